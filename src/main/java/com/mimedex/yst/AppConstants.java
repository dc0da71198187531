/*
 * Holds the app's fixed service URLs, placeholder app IDs and cache directory names, plus static
 * get/put pairs over local preferences. Each accessor builds a SharedPreferencesUtil from the
 * given Context and reads or writes a single key. A pair therefore works only while both sides use
 * the same key string. String getters fall back to an empty string, the login flag to false, and
 * the first-load flags to the caller's default. No value is held in a field here; every call goes
 * through SharedPreferencesUtil again.
 */
package com.mimedex.yst;

import android.content.Context;

import com.mimedex.yst.util.SharedPreferencesUtil;

/**
 * App
 */
public class AppConstants {

    /** HOST Url */
    public static final String HOST = "http://app.example";

    /**
     * HOST_PUB, HOST_MNT, HOST_MSG and HOST_SEC are separate literals that repeat HOST plus one
     * path segment, so changing HOST alone leaves them pointing at the old host.
     */
    public static final String HOST_PUB = "http://app.example/pub";

    public static final String HOST_MNT = "http://app.example/mnt";

    public static final String HOST_MSG = "http://app.example/msg";

    public static final String HOST_SEC = "http://app.example/sec";

    /** 资讯Url */
    public static final String HOST_ZIXUN = "http://news.example/message_web/2/zixun";
    /** 资讯Url */
    public static final String HOST_ZIXUN_TITLE = "http://news.example/message_web/pub";
    /** 资讯Url */
    public static final String HOST_ZIXUN_HJZL = "http://news.example/message_web/3/zixun";

    /** 资讯Url */
    public static final String HOST_ZIXUN_XSJL = "http://news.example/message_web/6/zixun";

    public static final String HOST_WXJS = "http://search.example/WFSearch/index.do";

    /** 注册的APP_ID */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 消息聊天注册的APP_ID */
    public static final String MESSAGE_APP_ID = "YOUR_MESSAGE_WECHAT_APP_ID";

    /** 网上培训 */
    public static final String HOST_NET_STUDY_ = "http://edu.example/course/index.php";

    /** 网上培训 */
    public static final String HOST_NET_WSJJ_ = "http://edu.example/default.aspx";

    /**
     * HOST_ZTHT ends at a page path, while HOST_ZTHT_TWO already carries a query string, so any
     * extra parameter added to the second must be joined with & rather than ?.
     */
    public static final String HOST_ZTHT = "http://events.example/indexhd.aspx";

    public static final String HOST_ZTHT_TWO = "http://edu.example/3g/Activity.aspx?u=2";


    /**
     * CACHE_DIR is a single folder name, whereas IMAGE_CACHE_DIR is a two-level relative path; the
     * two are independent values.
     */
    public static final String CACHE_DIR = "image";

    public static final String IMAGE_CACHE_DIR = "blyt/image_cache";

    /**
     * Channel Fragemnt加载频道
     */
    public static void putChannelIsFirstLoad(Context context, boolean isLoad) {
        // Records whether the channel screen still needs its first-load handling; the key
        // channel_is_first_load is shared with getChannelIsFirstLoad below.
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putBooleanValue("channel_is_first_load", isLoad);
    }

    /**
     * Channel Fragemnt加载频道
     */
    public static boolean getChannelIsFirstLoad(Context context, boolean defalutValue) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Until a value has been stored, this returns whatever default the caller passes.
        return (sharedPreferencesUtil.getBooleanValue("channel_is_first_load", defalutValue));
    }


    /**
     * Uses its own key, hjzl_channel_is_first_load, so this flag is set and cleared independently
     * of the general channel flag.
     */
    public static void putHJZLChannelIsFirstLoad(Context context, boolean isLoad) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putBooleanValue("hjzl_channel_is_first_load", isLoad);
    }

    public static boolean getHJZLChannelIsFirstLoad(Context context, boolean defalutValue) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getBooleanValue("hjzl_channel_is_first_load", defalutValue));
    }

    /**
     * The setter's name carries an extra l that the getter's lacks, but both use the key
     * xhjl_is_first_load, so they still form one pair.
     */
    public static void putXHJLlIsFirstLoad(Context context, boolean isLoad) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putBooleanValue("xhjl_is_first_load", isLoad);
    }

    public static boolean getXHJLIsFirstLoad(Context context, boolean defalutValue) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getBooleanValue("xhjl_is_first_load", defalutValue));
    }


    /**
     * To single format of token
     * @param token String
     * @param context Context
     */
    public static void putToken(Context context, String token) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Overwrites any earlier token under the key token; there is one slot, not one per
        // account.
        sharedPreferencesUtil.putStringValue("token", token);
    }

    /**
     * @return String
     */
    public static String getToken(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // An empty string comes back both when no token was ever stored and when an empty one was,
        // so callers cannot tell these apart.
        return (sharedPreferencesUtil.getStringValue("token", ""));
    }

    /**
     * To single format of imageUrl
     * @param imageUrl String
     * @param context Context
     */
    public static void putDocImageUrl(Context context, String imageUrl) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putStringValue("imageUrl", imageUrl);
        // The chat messages (PauserPic) and comments (userPhoto) read the doctor's photo as patientphotourl.
        putPatientPhotoUrl(context, imageUrl);
    }

    /**
     * To single format of imageUrl
     * @return String
     */
    public static String getDocImageUrl(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Reads only imageUrl; the copy under patientphotourl can differ if putPatientPhotoUrl is
        // later called on its own.
        return (sharedPreferencesUtil.getStringValue("imageUrl", ""));

    }

    /**
     * @return String
     */
    public static String getGesture(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Both this getter and putGesture use the key gestrue exactly as spelled; changing it on
        // one side would make stored gestures unreadable.
        return (sharedPreferencesUtil.getStringValue("gestrue", ""));
    }

    /**
     * To single format of gesture
     * @param gesture String
     * @param context Context
     */
    public static void putGesture(Context context, String gesture) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putStringValue("gestrue", gesture);
    }

    /**
     * @return boolean
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Defaults to false, so before any putIsLogin call the app reads as logged out.
        return (sharedPreferencesUtil.getBooleanValue("is_login", false));
    }

    /**
     * To single format of is_login
     * @param is_login boolean
     * @param context Context
     */
    public static void putIsLogin(Context context, boolean is_login) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putBooleanValue("is_login", is_login);
    }

    /**
     * To single format of isauth
     */
    public static void putIsAuth(Context context, String isauth) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // The auth state is kept as a string rather than a boolean, and getIsAuth returns an empty
        // string when nothing was stored.
        sharedPreferencesUtil.putStringValue("isauth", isauth);
    }

    /**
     * To single format of isauth
     */
    public static String getIsAuth(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getStringValue("isauth", ""));

    }

    /**
     * To single format of patientname
     */
    public static void putPatientName(Context context, String name) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // DemoHelper.getCurrentUserInfo reads this value as the current user's nickname, but only
        // when it builds a new user object.
        sharedPreferencesUtil.putStringValue("patientname", name);
    }

    /**
     * To single format of patientname
     */
    public static String getPatientName(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getStringValue("patientname", ""));

    }


    /**
     * To single format of userid
     */
    public static void putUserIdNum(Context context, String name) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // The value passed as name is stored under userid.
        sharedPreferencesUtil.putStringValue("userid", name);
    }

    /**
     * To single format of userid
     */
    public static String getUserIdNum(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getStringValue("userid", ""));

    }


    /**
     * To single format of jobtitle
     */
    public static void putJobtitle(Context context, String name) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        sharedPreferencesUtil.putStringValue("jobtitle", name);
    }

    /**
     * To single format of jobtitle
     */
    public static String getJobtitle(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getStringValue("jobtitle", ""));

    }


    /**
     * To single format of hospital
     */
    public static void putHospital(Context context, String name) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Like the other string fields, hospital is overwritten on each call and read back with an
        // empty-string default.
        sharedPreferencesUtil.putStringValue("hospital", name);
    }

    /**
     * To single format of hospital
     */
    public static String getHospital(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        return (sharedPreferencesUtil.getStringValue("hospital", ""));

    }


    /**
     * To single format of patientphotourl
     */
    public static void putPatientPhotoUrl(Context context, String name) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Also written by putDocImageUrl with the same value as imageUrl, so whichever of the two
        // calls runs last decides what getPatientPhotoUrl returns.
        sharedPreferencesUtil.putStringValue("patientphotourl", name);
    }

    /**
     * To single format of patientphotourl
     */
    public static String getPatientPhotoUrl(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.Build(context);
        // Returns an empty string when neither this setter nor putDocImageUrl has run.
        return (sharedPreferencesUtil.getStringValue("patientphotourl", ""));

    }

}
