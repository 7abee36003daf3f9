/*
 * Turns configuration JSON text into a FileData object: top-level keys become app settings and
 * each element of the models array becomes a FileData.FileModel. Absent scalar keys fall back to
 * the opt defaults of org.json, an empty string or zero. Any exception during parsing is printed
 * and the method returns null, so callers must handle a null result.
 */
package app.scale;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.filedata.FileData;

public class AppConfigParser {

    public static FileData parseConfig(String jsonData) {
        try {
            // Malformed JSON throws here and ends in the null return.
            JSONObject root = new JSONObject(jsonData);
            FileData appConfig = new FileData();
            appConfig.setAppId(root.optString("app_id"));
            appConfig.setServerType(root.optInt("server_type"));
            appConfig.setPackageNameArray(root.optString("package_name_array"));
            appConfig.setConnectOther(root.optInt("connect_other"));
            appConfig.setDefaultModel(root.optString("default_model"));
            appConfig.setDefaultMethod(root.optInt("default_method"));
            appConfig.setDefaultIndexFlag(root.optLong("default_index_flag"));
            appConfig.setDefaultAddedFlag(root.optInt("default_added_flag"));
            appConfig.setUpdateTimeStamp(root.optLong("update_time_stamp"));

            List<FileData.FileModel> deviceModels = new ArrayList<>();
            // If models is missing or not an array this is null, the length call in the loop
            // throws, and the whole parse returns null.
            JSONArray modelsArray = root.optJSONArray("models");
            for (int i = 0; i < modelsArray.length(); i++) {
                FileData.FileModel model = new FileData.FileModel();
                // A non-object element yields null here and likewise makes the parse return null.
                JSONObject item = modelsArray.optJSONObject(i);
                model.setModel(item.optString("model"));
                model.setMethod(item.optInt("method"));
                model.setInternalModel(item.optString("internal_model"));
                model.setBodyIndexFlag(item.optLong("body_index_flag"));
                model.setAddedIndexFlag(item.optInt("added_index_flag"));

                deviceModels.add(model);
            }
            appConfig.setModels(deviceModels);

            return appConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
