/*
 * Plain data object for the configuration record that ScaleCache.load copies into static fields:
 * app-level defaults plus a list of FileModel entries. The four default fields feed
 * ScaleCache.createDefaultModel, which builds the fallback model when no entry matches an internal
 * model code, and ScaleCache.findModel searches the models list by internalModel. FileModel
 * carries per-model settings, with bodyIndexFlag read as a bit set and addedIndexFlag read as a
 * yes/no value.
 */
package app.data.filedata;

import java.util.List;

public class FileData {

    private String appId;
    private int serverType;
    private int connectOther;
    private String defaultModel;
    private String packageNameArray;
    private int defaultMethod;
    /**
     * Copied into a fallback model's bodyIndexFlag and read bit by bit there; ScaleCache's default
     * of 7 sets bits 0, 1 and 2.
     */
    private long defaultIndexFlag;
    private int defaultAddedFlag;
    private long updateTimeStamp;
    /**
     * Stored and returned as the same list reference; ScaleCache.load copies its elements into its
     * own list and treats null like an empty list.
     */
    private List<FileModel> models;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getConnectOther() {
        return connectOther;
    }

    public void setConnectOther(int connectOther) {
        this.connectOther = connectOther;
    }

    public String getDefaultModel() {
        return defaultModel;
    }

    public void setDefaultModel(String defaultModel) {
        this.defaultModel = defaultModel;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public int getDefaultMethod() {
        return defaultMethod;
    }

    public void setDefaultMethod(int defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    public long getDefaultIndexFlag() {
        return defaultIndexFlag;
    }

    public void setDefaultIndexFlag(long defaultIndexFlag) {
        this.defaultIndexFlag = defaultIndexFlag;
    }

    public int getDefaultAddedFlag() {
        return defaultAddedFlag;
    }

    public void setDefaultAddedFlag(int defaultAddedFlag) {
        this.defaultAddedFlag = defaultAddedFlag;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public List<FileModel> getModels() {
        return models;
    }

    public void setModels(List<FileModel> models) {
        this.models = models;
    }


    /**
     * The models list prints through each FileModel's own toString, whose label is "ModelsBean".
     */
    @Override
    public String toString() {
        return "FileData{" +
                "appId='" + appId + '\'' +
                ", serverType=" + serverType +
                ", packageNameArray='" + packageNameArray + '\'' +
                ", connectOther=" + connectOther +
                ", defaultModel='" + defaultModel + '\'' +
                ", defaultMethod=" + defaultMethod +
                ", defaultIndexFlag=" + defaultIndexFlag +
                ", defaultAddedFlag=" + defaultAddedFlag +
                ", updateTimeStamp=" + updateTimeStamp +
                ", models=" + models +
                '}';
    }

    /**
     * One entry of the models list; ScaleCache matches entries by internalModel, which must be
     * non-null for that lookup.
     */
    public static class FileModel {
        private String model;
        private int method;
        private String internalModel;
        private long bodyIndexFlag;
        private int addedIndexFlag;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public long getBodyIndexFlag() {
            return bodyIndexFlag;
        }

        public void setBodyIndexFlag(long bodyIndexFlag) {
            this.bodyIndexFlag = bodyIndexFlag;
        }

        /**
         * Shifts right by position and tests the lowest bit, so with 7 positions 0 to 2 are true
         * and 3 is false; Java uses only the low six bits of a long shift distance, so position 64
         * reads bit 0.
         */
        public boolean isBodyFlagSet(int position) {
            long l = bodyIndexFlag >> position & 1;
            return 1 == l;
        }

        /**
         * No getter exists for this value; it is read only through isAddedFlagSet.
         */
        public void setAddedIndexFlag(int addedIndexFlag) {
            this.addedIndexFlag = addedIndexFlag;
        }

        /**
         * True only for exactly 1; values such as 2 or -1 count as unset.
         */
        public boolean isAddedFlagSet() {
            return 1 == addedIndexFlag;
        }

        @Override
        public String toString() {
            return "ModelsBean{" +
                    "model='" + model + '\'' +
                    ", method=" + method +
                    ", internalModel='" + internalModel + '\'' +
                    ", bodyIndexFlag=" + bodyIndexFlag +
                    ", addedIndexFlag=" + addedIndexFlag +
                    '}';
        }
    }
}
