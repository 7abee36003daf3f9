/*
 * Runs on its own thread to fetch the current weather for one city over HTTPS and keep it in the
 * settings SharedPreferences. run calls getRealTimeWeatherData, which builds the URL from the city
 * and the default locale, executes a GET with a client from getClient, and passes a 200 response
 * body to parseWeatherData. The parser writes today's and tomorrow's values through the editor
 * created in the constructor, commits them, and then asks WriteCommandToBLE to send the weather
 * forecast. Non-200 responses, network errors, JSON errors and an empty list all end in a null
 * result, which run discards.
 */
package com.yc.pedometer.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.GlobalVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台线程获取天气并保存到设置中
 */

public class GetWeather extends Thread {

    /**
     * Changed in place by getRealTimeWeatherData, which replaces spaces with %20 before the value
     * becomes the last path segment of the URL.
     */
    private String city;
    private Context context;
    private SharedPreferences sp;
    /**
     * Created once in the constructor and reused by parseWeatherData, which commits all weather
     * keys in one batch.
     */
    private SharedPreferences.Editor editor;

    /**
     * The preferences file and its editor are opened here, so the context must already be usable
     * when the thread object is built, not only when it starts.
     */
    public GetWeather(String city, Context context) {
        this.city = city;
        this.context = context;
        sp = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    private ArrayList getRealTimeWeatherData() {
        int code;
        HttpClient client;

        HttpResponse httpResponse;

         // Only spaces are escaped, e.g. "New York" becomes "New%20York"; other characters go into
         // the path unchanged.
         if (city != null)
            city = city.replaceAll(" ", "%20");
        String locale = Locale.getDefault().toString();
        String uriAPI = "";
        // contains is used, so locale strings with extra suffixes still match, e.g. "zh_CN_#Hans".
        // Every other locale, such as "en_US", gets "/en" appended to the path.
        if (locale.contains("zh_CN") || locale.contains("zh_TW") || locale.contains("zh_MO") || locale.contains("zh_HK")) {
            uriAPI = "https://www.weather-service.example/ci3/index.php/weather/getweatherforglobal/" + city;
        } else {
            uriAPI = "https://www.weather-service.example/ci3/index.php/weather/getweatherforglobal/" + city + "/en";
        }

        String      str = "locale ="+locale+",city="+city+",uriAPI ="+uriAPI;


        HttpGet httpRequest = new HttpGet(uriAPI);
        try {

            // A new client and connection manager are built for every request, so nothing is
            // pooled between runs.
            client = getClient();
            httpResponse = client.execute(httpRequest);
            code = httpResponse.getStatusLine().getStatusCode();
             str = "code="+code;

             // Any status other than 200 skips parsing and falls through to the null return.
             if (code == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                 str = "strResult="+strResult;
                return parseWeatherData(strResult);
            }

        } catch (ClientProtocolException e1) {
            // Exceptions are only printed; each failure path ends in the same null return, so run
            // cannot tell them apart.
            e1.printStackTrace();
             str = "e1="+e1;
        } catch (IOException e2) {
            e2.printStackTrace();
             str = "e2="+e2;
        } catch (Exception e3) {
            e3.printStackTrace();
             str = "e3="+e3;
        }
        return null;

    }


    /**
     * Expects
     * {"list":[{"now":{"cond":{"code","txt"},"tmp"},"aqi":{"city":{"aqi","pm25"}},"daily_forecast":[today,
     * tomorrow, ...]}]} and reads only the first element of list. Returns a single-element list
     * holding a WeatherInfo, or null when list is empty or any required key is missing.
     */
    private ArrayList parseWeatherData(String data) {
        ArrayList arrayList = null;
        String str = "";
        try {


            JSONObject jsonObject = new JSONObject(data);
            // getString returns the nested array as JSON text, which is then parsed again; every
            // nested object below is read the same way.
            String json2 = jsonObject.getString("list");
            str = "json2="+json2;
            JSONArray jsonArray = new JSONArray(json2);
            // With an empty list nothing is written to preferences, no BLE command is sent, and
            // null is returned.
            if (jsonArray.length() > 0) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                String json3 = jsonObject2.getString("now");
                JSONObject now = new JSONObject(json3);

                String json4 = now.getString("cond");
                JSONObject jsonObjectNow = new JSONObject(json4);
                // The condition code, not the txt text, is what gets stored as todayWeather.
                String weatherDescribe = jsonObjectNow.getString("code");
                String txt = jsonObjectNow.getString("txt");
                String now_tmp = now.getString("tmp");
                str = "weatherDescribe="+weatherDescribe+txt+"now_tmp="+now_tmp;

                // Both default to "0", and the inner try keeps a missing or malformed aqi block
                // from aborting the parse. If aqi is read but pm25 is missing, aqi keeps its read
                // value and pm25 stays "0".
                String aqi = "0";
                 String pm25 = "0";
                try {
                    String  json5 = jsonObject2.getString("aqi");
                    str = "aqi="+json5;
                    // This local shadows the city field; it holds the text of the aqi.city object,
                    // not the requested city.
                    String city = (new JSONObject(json5)).getString("city");
                     str = "city="+city;
                    JSONObject jsonObjectAQI = new JSONObject(city);

                     aqi = jsonObjectAQI.getString("aqi");
                     pm25 = jsonObjectAQI.getString("pm25");
                }catch (Exception e){
                    str = "没有aqi Exception ="+e;
                }
                str = "aqi_city="+aqi+",pm25="+pm25;

                // These stay null when daily_forecast has fewer than two entries, and are then
                // handed to the editor and to WeatherInfo as null.
                String tommorow_weather = null;
                String tommorow_txt = null;
                String tommorow_tmp_max = null;
                String tommorow_tmp_min = null;

                String today_tmp_max = null;
                String today_tmp_min = null;

                String json5 = jsonObject2.getString("daily_forecast");
                JSONArray jsonArray5 = new JSONArray(json5);
                // Only entry 0 (today's max and min) and entry 1 (tomorrow's max, min, code_d and
                // txt_d) are read; later days are ignored. A missing daily_forecast key throws
                // JSONException and discards the current values already read.
                for (int i = 0; i < jsonArray5.length(); i++) {
                    if (i == 0) {
                        JSONObject jsonObject5 = jsonArray5.getJSONObject(i);
                        String json6 = jsonObject5.getString("tmp");
                        JSONObject jsonObject6 = new JSONObject(json6);
                        today_tmp_max = jsonObject6.getString("max");
                        today_tmp_min = jsonObject6.getString("min");
                    }

                    if (i == 1) {
                          JSONObject jsonObject5 = jsonArray5.getJSONObject(i);
                         String json6 = jsonObject5.getString("tmp");
                        JSONObject jsonObject6 = new JSONObject(json6);
                        tommorow_tmp_max = jsonObject6.getString("max");
                        tommorow_tmp_min = jsonObject6.getString("min");
                        String json7 = jsonObject5.getString("cond");
                        JSONObject weathers = new JSONObject(json7);
                         tommorow_weather = weathers.getString("code_d");
                         tommorow_txt = weathers.getString("txt_d");
                    }
                }
                 str = "today_tmp_max="+today_tmp_max+",today_tmp_min="+today_tmp_min;
                 str = "tommorow_tmp_max="+tommorow_tmp_max+",tommorow_tmp_min="+tommorow_tmp_min+",tomorow_weather="+tommorow_weather+tommorow_txt;

                // Keys are spelled exactly as written here, e.g. tommorrowWeather, and any reader
                // must use the same strings.
                editor.putString("todayWeather", weatherDescribe);
                editor.putString("todayCurrentTmp", now_tmp);
                editor.putString("todayTmpMax", today_tmp_max);
                editor.putString("todayTmpMin", today_tmp_min);
                editor.putString("todayPM25", pm25);
                editor.putString("todayAqi", aqi);
                editor.putString("tommorrowWeather", tommorow_weather);
                editor.putString("tommorrowTmpMax", tommorow_tmp_max);
                editor.putString("tommorrowTmpMin", tommorow_tmp_min);
                // commit writes synchronously on this worker thread, so the values are stored
                // before sendKeyWeatherForecast is called below.
                editor.commit();
                arrayList = new ArrayList();
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setTodayWeather(weatherDescribe);
                weatherInfo.setTodayCurrentWeather(now_tmp);
                weatherInfo.setTodayTmpMax(today_tmp_max);
                weatherInfo.setTodayTmpMin(today_tmp_min);
                weatherInfo.setTodayPM25(pm25);
                weatherInfo.setTodayAqi(aqi);
                weatherInfo.setTommorrowWeather(tommorow_weather);
                weatherInfo.setTommorrowTmpMax(tommorow_tmp_max);
                weatherInfo.setTommorrowTmpMin(tommorow_tmp_min);
                arrayList.add(weatherInfo);

                // No weather data is passed in; this call only happens after a parse that reached
                // this point and committed.
                WriteCommandToBLE.getInstance(context).sendKeyWeatherForecast();
            }


        } catch (JSONException e) {
            e.printStackTrace();
             str = "ee="+e;
        }
        return arrayList;
    }

    /**
     * 获取httpclinent
     *
     * @return DefaultHttpClient
     */
    public static HttpClient getClient() {

        // Builds an HTTP/1.1 client with an ISO-8859-1 content charset and Expect: 100-continue.
        // Only the https scheme on port 443 is registered, so a plain http URL has no scheme to
        // connect with.
        HttpParams httpParams = new BasicHttpParams();

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.ISO_8859_1);
        HttpProtocolParams.setUseExpectContinue(httpParams, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Uses the library's default SSLSocketFactory, not TrustAllSSLSocketFactory.
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new DefaultHttpClient(manager, httpParams);
    }


       /**
        * The list from getRealTimeWeatherData is dropped. The thread was built without a Runnable,
        * so super.run() does nothing.
        */
       @Override
    public void run() {
        getRealTimeWeatherData();
        super.run();
    }


}
