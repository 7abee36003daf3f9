/*
 * Holds the SDK's fixed values and the open-platform credentials as static state shared by the
 * whole process. Each credential getter keeps a cached string. While that string is empty and
 * MiaoCoreApplication has a context, the getter refills it from the private preferences file named
 * by sharedPreferencesName. The two save methods set the cache first and then commit the pair to
 * preferences, so later getter calls find the values in memory, and after a restart the getters
 * reload them if they were written to that same file. Until a value is saved or stored, each
 * getter returns an empty string.
 */
package cn.jalvovio.core.lib.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public class Constants {

    /**
     * Cached access token. Empty means not loaded, so getAccessToken retries the preferences read
     * on each call until a non-empty value is found or saved.
     */
    private static String ACCESS_TOKEN="";

    //开放平台相关信息
    private static String OPEN_ID="";
    private static String OPEN_APPID="";

    private static String OPEN_SECRET="";
    public static final int PLAT=1;

    public static final int SDK_VERSION=15;
    /**
     * Unlike the version constant above it is not final, so any code can reassign it at run time.
     */
    public static String SUBVERSION="3";

    ///存放本地shard信息的参数
    public static final String sharedPreferencesName = "MIAO_HEAL_SP";

    /**
     * Request tags (API ids) of the platform requests; a reply comes back with the tag of its
     * request, and MiaoHealthImpl picks the parser by it. The elder requests use 10023 to 10038 as
     * plain numbers in MiaoHealthElderImpl.
     */
    public static final int Constant_10001 = 10001;
    public static final int Constant_10002 = 10002;
    public static final int Constant_10003 = 10003;
    public static final int Constant_10004 = 10004;
    public static final int Constant_10005 = 10005;
    public static final int Constant_10006 = 10006;
    public static final int Constant_10007 = 10007;
    public static final int Constant_10008 = 10008;
    public static final int Constant_10009 = 10009;
    public static final int Constant_10010 = 10010;
    public static final int Constant_10011 = 10011;
    public static final int Constant_10012 = 10012;
    public static final int Constant_10013 = 10013;
    public static final int Constant_10014 = 10014;
    public static final int Constant_10015 = 10015;
    public static final int Constant_10016 = 10016;
    public static final int Constant_10017 = 10017;
    public static final int Constant_10018 = 10018;
    public static final int Constant_10019 = 10019;
    public static final int Constant_10020 = 10020;
    public static final int Constant_10021 = 10021;
    public static final int Constant_10022 = 10022;
    public static final int Constant_10023 = 10023;
    public static final int Constant_10024 = 10024;
    public static final int Constant_10025 = 10025;
    public static final int Constant_10026 = 10026;
    /**
     * Numbering jumps here: there are no constants for 10027 to 10037.
     */
    public static final int Constant_10038 = 10038;
    public static final int Constant_10039 = 10039;
    public static final int Constant_10040 = 10040;
    public static final int Constant_10041 = 10041;
    public static final int Constant_10042 = 10042;
    public static final int Constant_10043 = 10043;
    public static final int Constant_10044 = 10044;
    public static final int Constant_10045 = 10045;
    public static final int Constant_10046 = 10046;
    public static final int Constant_10047 = 10047;
    public static final int Constant_10048 = 10048;
    public static final int Constant_10049 = 10049;
    public static final int Constant_10050 = 10050;
    public static final int Constant_10051 = 10051;

    /**
     * Returns the cached token, loading it from the key miao_open_access_token while the cache is
     * empty. Example: with an empty cache and a stored token, the first call copies the token into
     * ACCESS_TOKEN and later calls skip the read. With nothing stored, the read yields "" and the
     * next call reads again.
     */
    public static String getAccessToken() {
        // With no application context yet, the read is skipped and the current cache, possibly
        // empty, is returned.
        if(TextUtils.isEmpty(ACCESS_TOKEN)&&MiaoCoreApplication.getMiaoContext()!=null){

            SharedPreferences pre=MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
            ACCESS_TOKEN=pre.getString("miao_open_access_token","");

        }
        return ACCESS_TOKEN;
    }

    /**
     * Same lazy load as getAccessToken, from the key miao_open_app_id that saveOpenAppID writes.
     */
    public static String getOpenAppId() {
        if(TextUtils.isEmpty(OPEN_APPID)&&MiaoCoreApplication.getMiaoContext()!=null){

            SharedPreferences pre=MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
            OPEN_APPID= pre.getString("miao_open_app_id","");
        }
        return OPEN_APPID;
    }

    /**
     * Same lazy load, from the key miao_open_id that saveOpenID writes.
     */
    public static String getOpenId() {
        if(TextUtils.isEmpty(OPEN_ID)&&MiaoCoreApplication.getMiaoContext()!=null){

            SharedPreferences pre=MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
            OPEN_ID= pre.getString("miao_open_id","");
        }
        return OPEN_ID;
    }

    /**
     * Same lazy load, from the key miao_open_secret that saveOpenAppID writes.
     */
    public static String getOpenSecret() {
        if(TextUtils.isEmpty(OPEN_SECRET)&&MiaoCoreApplication.getMiaoContext()!=null){

            SharedPreferences pre=MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
            OPEN_SECRET=pre.getString("miao_open_secret","");
        }
        return OPEN_SECRET;
    }

    /**
     * Stores the value passed as openID as the app id, and openSerecet as the secret, in memory
     * and then in preferences. A null sharedPreferences falls back to the MIAO_HEAL_SP file; if
     * there is no context either, the values live only in memory for this process.
     */
    public static void saveOpenAppID(SharedPreferences sharedPreferences, String openID, String openSerecet){
        OPEN_APPID=openID;
        OPEN_SECRET=openSerecet;
        if(sharedPreferences==null&& MiaoCoreApplication.getMiaoContext()!=null)
            sharedPreferences= MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
        // commit() writes synchronously. The getters reload only from MIAO_HEAL_SP, so a store
        // passed in by the caller must be that file for the pair to be found after a restart.
        if(sharedPreferences!=null)
        sharedPreferences.edit().putString("miao_open_app_id",OPEN_APPID).putString("miao_open_secret",OPEN_SECRET).commit();
    }

    /**
     * Same pattern as saveOpenAppID, for the open id and the access token, under the keys that
     * getOpenId and getAccessToken read.
     */
    public static void saveOpenID(SharedPreferences sharedPreferences, String openID, String token){
        OPEN_ID=openID;
        // Saving an empty token leaves the cache empty, so the next getAccessToken call rereads
        // preferences and gets the same empty value.
        ACCESS_TOKEN=token;
        if(sharedPreferences==null&& MiaoCoreApplication.getMiaoContext()!=null)
            sharedPreferences= MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
        if(sharedPreferences!=null)
        sharedPreferences.edit().putString("miao_open_id",OPEN_ID).putString("miao_open_access_token",ACCESS_TOKEN).commit();
    }


}
