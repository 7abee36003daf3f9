package com.caldanor.nmg.cloud.util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON request bodies of the cloud clinic's calls. */
public final class JsonBody {

    private JsonBody() {
    }

    /**
     * A JSON object of the given key/value pairs (key, value, key, value ...). A null value leaves
     * its key out, as JSONObject.put does with null.
     */
    public static RequestBody of(String... keysAndValues) {
        JSONObject obj = new JSONObject();
        try {
            // The i + 1 bound stops before a key that has no value, so with an odd count the
            // trailing key is dropped.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                obj.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), obj.toString());
    }
}
