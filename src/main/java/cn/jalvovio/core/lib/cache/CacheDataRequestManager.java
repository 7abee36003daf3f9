/*
 * Rebuilds HTTP requests from JSON text read through FileManager and queues them on the network
 * thread pool, and converts between flat string maps and JSON text. The single instance comes from
 * getInstance. The GET and POST methods read the file named by their argument, take url, headers,
 * param, APIId and mark from it, and pass a GetUtil or PostUtil task to execute, together with
 * that same argument.
 */
package cn.jalvovio.core.lib.cache;

import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.threadpool.entity.NetThreadPool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据管理类
 */
public class CacheDataRequestManager{

    private final String TAG = getClass().getSimpleName();
    private static CacheDataRequestManager cacheManager;


    private CacheDataRequestManager() {

    }

    public static CacheDataRequestManager getInstance() {
        // The instance is created on the first call and reused for every later call.
        if (cacheManager == null) cacheManager = new CacheDataRequestManager();
        return cacheManager;
    }


    protected void execute(BasePriorityTask task) {
        // Tasks go to the pool registered under NetThreadPool.THREAD_POOL_NAME; this returns
        // without waiting for the request to run.
        ThreadPoolManager.getInstance().getThreadPoolEntity(NetThreadPool.THREAD_POOL_NAME).execute(task);
    }

    /**
     * 将hashmap转化成json字符串
     */
    public String hashMapToJson(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                // If put throws, that key is left out and the loop continues with the next one.
                json.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
    //将json字符串转换成hashmap对象
    public HashMap<String, String> jsonToHashMap(String data) {
        HashMap<String, String> hashmap = new HashMap<>();
        try {
            // Invalid JSON is caught below, so the method returns an empty map.
            JSONObject jObject = new JSONObject(data);
            Iterator<String> it = jObject.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                // optString turns non-string values into text, so {"a":1} gives "a" mapped to "1".
                String value = jObject.optString(key);
                hashmap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashmap;
    }
    public void setGETRequset(String map) {
        String headers= FileManager.getInstance().readStringFromFile( map);
        try {
            JSONObject json = new JSONObject(headers);
            // A missing url becomes an empty string, and a missing APIId or mark becomes 0.
            String url=json.optString("url");
            String headersTxt=json.optString("headers");

            int APIId = json.optInt("APIId");  //ID(不可重复)
            int tag = json.optInt("mark");  //标记是否走了缓存

            // An absent headers field gives "", which fails to parse and so yields an empty header
            // map.
            execute(new GetUtil(APIId, url, tag,map,true).addHeaders(jsonToHashMap(headersTxt)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setPOSTRequset(String map) {
        String headers= FileManager.getInstance().readStringFromFile( map);
        try {
            JSONObject json = new JSONObject(headers);
            String url=json.optString("url");
            String headersTxt=json.optString("headers");
            String paramsTxt=json.optString("param");
            int APIId = json.optInt("APIId");  //ID(不可重复)
            int tag = json.optInt("mark");  //标记是否走了缓存
            // The param text goes to PostUtil as it is and is not parsed.
            execute(new PostUtil(APIId, url,paramsTxt, tag,map,true).addHeaders(jsonToHashMap(headersTxt)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
