/*
 * Holds one timestamped record with an index, a status code and an x/y position, with a setter for
 * each field and a shallow clone.
 */
package cn.galvilio.icdevicemanager.entity.data;

public class DataRecord implements Cloneable {
    public long timestamp;
    public int index;
    public int status;
    /* 坐标 */
    public int x;
    public int y;

    @Override
    public DataRecord clone() {
        try {
            DataRecord tmp = (DataRecord) super.clone();

            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Not reached in practice, because the class implements Cloneable.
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

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
