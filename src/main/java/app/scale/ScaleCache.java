/*
 * Process-wide static copy of the FileData configuration plus a lookup of per-model settings by
 * internal model code. load overwrites every field and refills models; findModel and containsModel
 * search that list, and findModel falls back to a model built from the default fields. Before any
 * load the defaults are "Scale", method 4 and index flag 7.
 */
package app.scale;

import app.data.filedata.FileData;
import app.data.filedata.FileData.FileModel;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScaleCache {
    public static String appId;
    public static int serverType;
    public static String packageNameArray;
    public static int connectOther;
    public static String defaultModel = "Scale";
    public static int defaultMethod = 4;
    public static long defaultIndexFlag = 7;
    public static int defaultAddedFlag;
    public static long updateTimeStamp;

    /**
     * The list instance never changes; load clears and refills it, so any caller holding it sees
     * the new contents.
     */
    public static final List<FileModel> models = new ArrayList<>();

    public static FileModel createDefaultModel() {
        FileModel model = new FileModel();
        model.setModel(ScaleCache.defaultModel);
        model.setBodyIndexFlag(ScaleCache.defaultIndexFlag);
        model.setInternalModel("0000");
        model.setMethod(ScaleCache.defaultMethod);
        model.setAddedIndexFlag(ScaleCache.defaultAddedFlag);
        return model;
    }

    /**
     * Returns the first entry whose internalModel equals the argument; with no match it returns a
     * new default with internalModel "0000", built from the current defaults on each call. An
     * entry with a null internalModel throws here.
     */
    public static FileModel findModel(String internalModel) {
        for (FileModel model : models) {
            if (model.getInternalModel().equals(internalModel)) {
                Logger.debug("QNFileDataUtils", "getTargetDeviceData--ddName:" + model.getModel() + "" + model.getMethod() + "internalModel:" + model.getInternalModel() + "bodyFlag:" + model.getBodyIndexFlag());
                return model;
            }
        }
        return createDefaultModel();
    }

    public static void load(FileData data) {
        appId = data.getAppId();
        serverType = data.getServerType();
        packageNameArray = data.getPackageNameArray();
        connectOther = data.getConnectOther();
        defaultModel = data.getDefaultModel();
        defaultMethod = data.getDefaultMethod();
        defaultIndexFlag = data.getDefaultIndexFlag();
        defaultAddedFlag = data.getDefaultAddedFlag();
        updateTimeStamp = data.getUpdateTimeStamp();
        models.clear();
        // A null or empty list from data leaves models empty.
        if (data.getModels() != null && !data.getModels().isEmpty()) {
            models.addAll(data.getModels());
        }
    }

    /**
     * Same match rule as findModel, but with no fallback.
     */
    public static boolean containsModel(String internalModel) {
        for (FileModel model : models) {
            if (model.getInternalModel().equals(internalModel)) {
                Logger.debug("QNFileDataUtils",
                        "getTargetDeviceData--ddName:" + model.getModel() + "" + model.getMethod() + "internalModel:" + model.getInternalModel() + "bodyFlag:" + model.getBodyIndexFlag());
                return true;
            }
        }
        return false;
    }
}
