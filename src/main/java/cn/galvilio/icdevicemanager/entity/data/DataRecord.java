package cn.galvilio.icdevicemanager.entity.data;

/**
 * Record holding only primitive fields, so the shallow clone copies the whole state.
 */
public class DataRecord implements Cloneable {
    public long timestamp;
    public int index;
    public int status;

    @Override
    public DataRecord clone() {
        try {
            DataRecord tmp = (DataRecord) super.clone();

            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if cloning fails, so callers must handle a null result.
        return null;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
