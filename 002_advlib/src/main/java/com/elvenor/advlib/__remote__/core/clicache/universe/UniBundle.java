/*
 * Wraps one app-private SharedPreferences file in static helpers: typed get and put calls that
 * write through one shared editor and apply each change, a Base64 path for storing Java-serialized
 * objects, and an in-memory cache of JSONObjects keyed by context name. putValue and takeValue
 * work on the cached JSONObject for a context, loading it from its stored JSON string on first
 * use. Those changes reach storage only when sync or memflush writes each cached object back as a
 * string. Each accessor opens the preferences lazily through checkAndMakeSureNotNull, so the
 * application context must be reachable before first use. Device-identifier getters keep a copy in
 * CoreConstant fields and read storage only while that copy is empty.
 */
package com.elvenor.advlib.__remote__.core.clicache.universe;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UniBundle {
    private static final String SHRPREF_PREFIX = "com.elvenor.advlib";
    public static final String SP_APPSTORE_CURRENT_TASK = "currentTask";
    public static final String SP_AUTO_COIN_TIME = "sp_auto_coin_time";
    public static final String SP_VIDEO_SOUND = "sp_video_sound";//普通视频播放带声音
    public static final String SP_VIDEO_SOUND_RESET_TIME = "sp_video_sound_reset_time";//普通视频播放带声音重置时间
    public static final String SP_TIME_APPSTORE_SWITCH_TAB = "sp_time_appstore_switch_tab";//切换到应用商店tab的时间
    public static final String SP_CHANCE_APPSTORE_SWITCH_TAB = "sp_chance_appstore_switch_tab";
    public static final String SP_CHANCE_GUIDE_TO_APPSTORE = "sp_chance_guide_to_appstore";
    public static final String SP_LAST_REALCALL_TIME = "sp_last_realcall_time";
    public static final String SP_APPSTORE_SIGN = "sp_appstore_sign2";
    /**
     * Built by concatenating AppStoreFragment.sUserId when this class is initialized; as a static
     * final field it is not recomputed if that user id changes later.
     */
    public static final String SP_WELFARE_COIN = AppStoreFragment.sUserId + "welfareCoin";
    public static final String SP_TASK_COIN = "taskCoin";
    public static final String SP_MY_TASKS = "myTasks";
    public static final String SP_MY_TASK_PKGS = "myTaskPkgs";
    public static final String SP_INSTALLED_APPS= "installedApps";
    public static final String SP_PENDING_TASKS = "pendingTasks";
    public static final String SP_LOCAL_INSTALLED = "localInstalled";
    public static final String SP_SEARCH_ID = "searchId";
    public static final String SP_TIME_APPSTORE_BIG_GIFT = "sp_time_appstore_big_gift";//弹出大礼包弹窗的时间
    public static final String SP_TIME_GUIDE_TO_APPSTORE = "sp_time_guide_to_appstore";//触发引导到appstore的时间
    public static final String SP_DOING_TASKS = "doingTasks";
    public static final String SP_DOING_TASKS_PKG = "doingTaskPkgs";
    public static final String SP_REPORT_APP_LIST_TIME = "sp_report_app_list_time";
    public static final String SP_PHONE_APP_LIST = "phoneAppList";//手机设备中装有的app列表的包名
    public static final String SP_PRELOAD_DOMAIN_NAMES = "sp_preload_domain_names";
    public static final String SP_INCITE_VIDEO_SOUND = "sp_incite_video_sound";//激励视频播放带声音
    public static final String SP_INCITE_VIDEO = "sp_incite_video";
    public static final String SP_DOMAIN_NAMES = "sp_domain_names";
    public static final String SP_DEBUG_MODEL_SWITCH = "sp_debug_model_switch";
    public static final String SP_DEBUG_MODEL_CONTENT = "sp_debug_model_content";
    public static final String SP_DEBUG_MODEL_ADS_CONTENT = "sp_debug_model_ads_content";
    public static final String SP_DEBUG_MODEL_ADSLOT_ID = "sp_debug_model_adslot_id";
    public static final String SP_DEV_IMEI = "sp_dev_imei";
    public static final String SP_DEV_IMSI = "sp_dev_imsi";
    public static final String SP_DEV_MEID = "sp_dev_meid";
    public static final String SP_DEV_ANDROID_ID = "sp_dev_android_id";
    public static final String SP_CHROME_CONFIG = "sp_chrome_config";


    /**
     * Opened lazily by checkAndMakeSureNotNull; the single editor is shared by every writer, so
     * one caller's apply also commits anything another caller has queued on it.
     */
    private static SharedPreferences shrPref = null;
    private static SharedPreferences.Editor shrPrefEditor = null;
    /**
     * ublock is held by prepare and both sync methods; mblock is held wherever memMap is read or
     * changed.
     */
    private static final Object ublock = new Object();
    private static final Object mblock = new Object();
    /**
     * Maps a context name to its parsed JSON object; values written by putValue live only here
     * until a sync writes them back.
     */
    private static Map<String, JSONObject> memMap = new HashMap<>();
    /**
     * Holds a second preferences file, separate from shrPref, cached by getQKSharedPreferences.
     */
    private static volatile SharedPreferences mCydarexSharedPreferences = null;

    /**
     * True once checkAndMakeSureNotNull has run at least once, which any accessor below does.
     */
    public static boolean isPrepared() {
        return shrPref != null && shrPrefEditor != null;
    }

    public static void prepare() {
        synchronized (ublock) {
            checkAndMakeSureNotNull();
        }
    }

    /**
     * A null ctxName is ignored. On first use the stored string is parsed, and a missing entry
     * gives "{}", an empty object; if the stored string is not valid JSON the exception is printed
     * and the value is dropped.
     */
    public static void putValue(String ctxName,String key, Object value){
        if (ctxName == null) {
            return;
        }
        synchronized (mblock) {
            try {
                checkAndMakeSureNotNull();
                JSONObject jobj = memMap.get(ctxName);
                if (jobj == null) {
                    jobj = new JSONObject(shrPref.getString(ctxName, "{}"));
                }

                // Replaces any earlier value under the same key; putting the object back into
                // memMap is needed for the newly parsed case.
                jobj.put(key, value);
                memMap.put(ctxName, jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public static void putString(String key, String value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        shrPrefEditor.apply();
    }

    public static void asyncPutString(String key, String value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putString(key, value);
        shrPrefEditor.apply();
    }

    public static void putLong(String key, long value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putLong(key, value);
        shrPrefEditor.apply();
    }

    public static long getLong(String key) {
        checkAndMakeSureNotNull();
        // An absent key reads as 0, the same as a stored 0.
        return shrPref != null ? shrPref.getLong(key, 0l) : 0l;
    }

    public static String getString(String key, String defValue) {
        checkAndMakeSureNotNull();
        // A missing key returns defValue.
        return shrPref != null ? shrPref.getString(key, defValue) : "";
    }

    public static void putStrings(String key, Set<String> value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putStringSet(key, value);
        shrPrefEditor.apply();
    }

    public static void asyncPutStrings(String key, Set<String> value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putStringSet(key, value);
        shrPrefEditor.apply();
    }

    public static void putInt(String key, int value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putInt(key, value);
        shrPrefEditor.apply();
    }

    public static int getInt(String key) {
        checkAndMakeSureNotNull();
        return shrPref != null ? shrPref.getInt(key, 0) : 0;
    }

    /**
     * Duplicates collapse and order is lost in the HashSet: putStrings("k", "a", "a", "b") stores
     * the two values a and b.
     */
    public static void putStrings(String key, String... value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putStringSet(key, new HashSet<String>(Arrays.asList(value)));
        shrPrefEditor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        checkAndMakeSureNotNull();
        shrPrefEditor.putBoolean(key, value);
        shrPrefEditor.apply();
    }

    public static boolean getBoolean(String key) {
        checkAndMakeSureNotNull();
        return shrPref != null ? shrPref.getBoolean(key, false) : false;
    }

    public static boolean getBoolean(String key, boolean defalut) {
        checkAndMakeSureNotNull();
        return shrPref != null ? shrPref.getBoolean(key, defalut) : defalut;
    }

    public static Set<String> getStrings(String key) {
        checkAndMakeSureNotNull();
        // Unlike the other getters, an absent key returns null rather than an empty set.
        return shrPref.getStringSet(key, null);
    }

    public static void remove(String key) {
        checkAndMakeSureNotNull();
        shrPrefEditor.remove(key);
        shrPrefEditor.apply();
    }

    /**
     * Returns null for a null ctxName, an empty or unparseable stored object, or a missing key.
     */
    public static Object takeValue(String ctxName,String key) {
        Object value = null;
        if (ctxName == null) {
            return value;
        }
        checkAndMakeSureNotNull();
        // The cache is read under mblock, the same lock putValue and memflush hold while
        // changing memMap.
        JSONObject jobj;
        synchronized (mblock) {
            jobj = memMap.get(ctxName);
        }
        if (jobj == null) {
            try {
                jobj = new JSONObject(shrPref.getString(ctxName, "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty or unparseable stored object is not cached, so the next call parses storage
            // again.
            if(jobj == null || jobj.length()<=0) {
                return value;
            }
            // Another thread may have cached this context meanwhile; keeping its object rather
            // than the fresh parse preserves any values it added that have not been synced yet.
            synchronized (mblock) {
                JSONObject cached = memMap.get(ctxName);
                if (cached != null) {
                    jobj = cached;
                } else {
                    memMap.put(ctxName, jobj);
                }
            }
        }

        try {
            synchronized (mblock) {
                // JSONObject.get throws for a missing key, so an absent key ends as null after a
                // printed stack trace.
                value = jobj.get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Writes every cached context into the shared editor and applies them all in one go. Takes
     * mblock and then ublock, so memMap cannot be changed by putValue while it is being walked.
     */
    public static void sync() {
        synchronized (mblock) {
        synchronized (ublock) {
            checkAndMakeSureNotNull();
            Set<String> keys = memMap.keySet();
            // Each context's string is only queued on the editor here; the single apply below
            // commits them together. memMap is not cleared, so the cached objects stay the live
            // copies.
            for (String key : keys) {
                __unatomicsync(key);
            }
            shrPrefEditor.apply();
        }
        }
    }

    /**
     * A context with no cached object writes nothing, but apply still commits whatever else is
     * pending on the shared editor.
     */
    public static void sync(String ctxName) {
        synchronized (mblock) {
        synchronized (ublock) {
            checkAndMakeSureNotNull();
            __unatomicsync(ctxName);
            shrPrefEditor.apply();
        }
        }
    }

    /**
     * sync takes mblock again, which works because Java monitors are reentrant. Clearing has to
     * come after sync; done the other way round, values not yet synced would be lost. Later
     * takeValue calls then reload from the freshly written strings.
     */
    public static void memflush() {
        synchronized (mblock) {
            checkAndMakeSureNotNull();
            sync();
            memMap.clear();
        }
    }

    /**
     * Only queues the string; callers must call apply on the shared editor for it to be stored.
     */
    private static void __unatomicsync(String ctxName) {
        checkAndMakeSureNotNull();
        JSONObject jobj = memMap.get(ctxName);
        if (jobj != null) {
            shrPrefEditor.putString(ctxName, jobj.toString());
        }
    }

    /**
     * Missing or empty entries give null, and any failure in decoding or deserializing is printed
     * and also gives null. The cast to T is unchecked, so a wrong type shows up as
     * ClassCastException where the caller assigns the result, not here.
     */
    public static <T> T getObject(String key) {
        T value = null;
        try {
            checkAndMakeSureNotNull();
            String encoded = shrPref.getString(key, "");
            if (!TextUtils.isEmpty(encoded)) {
                byte[] redCode = Base64.decode(encoded, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(redCode);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Object object = ois.readObject();
                value = (T) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A null value stores "", which getObject reads back as null. The value must be serializable;
     * otherwise the exception is caught and false is returned. True means only that the write was
     * queued with apply.
     */
    public static <T> boolean putObject(String key, T value) {

        boolean flag = true;
        try {
            checkAndMakeSureNotNull();
            if (value == null) {
                shrPrefEditor.putString(key, "");
                shrPrefEditor.apply();
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(value);
                byte[] yourBytes = byteArrayOutputStream.toByteArray();
                String encoded = new String(Base64.encode(yourBytes, Base64.DEFAULT));
                shrPrefEditor.putString(key, encoded);
                shrPrefEditor.apply();
            }
        } catch (Throwable e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Most accessors call this without holding a lock; it reopens the preferences whenever either
     * field is null.
     */
    private static void checkAndMakeSureNotNull() {
        if ((shrPref == null) || (shrPrefEditor == null)) {
            shrPref = ICliUtils.ContextUtil.getAppContext().getSharedPreferences(SHRPREF_PREFIX, Context.MODE_PRIVATE);
            shrPrefEditor = shrPref.edit();
        }
    }

    /**
     * 获取sharedPreferences
     */
    public static SharedPreferences getQKSharedPreferences(@NonNull Context context) {
        // The context passed in is used only on the first call; later calls return the cached
        // instance whatever context they pass.
        if (mCydarexSharedPreferences == null) {
            mCydarexSharedPreferences = context.getSharedPreferences("qk_app", Context.MODE_PRIVATE);
        }
        return mCydarexSharedPreferences;
    }

    /**
     * On only when the stored int is exactly 1; an absent key reads as 0, so the switch is off by
     * default.
     */
    public static boolean isDebugModel(){
        return getInt(UniBundle.SP_DEBUG_MODEL_SWITCH) == 1;
    }
    public static String getDebugModelContent(){
        return getString(UniBundle.SP_DEBUG_MODEL_CONTENT,"");
    }
    public static String getDebugModelAdsContent(){
        return getString(UniBundle.SP_DEBUG_MODEL_ADS_CONTENT,"");
    }
    public static String getDebugModelAdsId(){
        return getString(UniBundle.SP_DEBUG_MODEL_ADSLOT_ID,"");
    }

    public static String getImei(){
        // Storage is read only while the CoreConstant copy is empty; once it holds a value, that
        // copy is returned without touching preferences.
        if(TextUtils.isEmpty(CoreConstant.DEVIMEI)){
            CoreConstant.DEVIMEI = getString(UniBundle.SP_DEV_IMEI,"");
        }
        return CoreConstant.DEVIMEI;
    }
    public static String getImsi(){
        if(TextUtils.isEmpty(CoreConstant.DEVIMSI)){
            CoreConstant.DEVIMSI = getString(UniBundle.SP_DEV_IMSI,"");
        }
        return CoreConstant.DEVIMSI;
    }
    public static String getMeid(){
        if(TextUtils.isEmpty(CoreConstant.DEVMEID)){
            CoreConstant.DEVMEID = getString(UniBundle.SP_DEV_MEID,"");
        }
        return CoreConstant.DEVMEID;
    }
    public static String getAndroidId(){
        if(TextUtils.isEmpty(CoreConstant.DEVANDROIDID)){
            CoreConstant.DEVANDROIDID = getString(UniBundle.SP_DEV_ANDROID_ID,"");
        }
        return CoreConstant.DEVANDROIDID;
    }

    /**
     * The value is stored even when empty, but the CoreConstant copy changes only for a non-empty
     * value, so after putting "" the getter keeps returning the earlier copy while storage holds
     * "".
     */
    public static void putAndroidId(String androidId) {
        putString(UniBundle.SP_DEV_ANDROID_ID,androidId);
        if(!TextUtils.isEmpty(androidId)){
            CoreConstant.DEVANDROIDID = androidId;
        }
    }
    public static void putImei(String imei) {
        putString(UniBundle.SP_DEV_IMEI,imei);
        if(!TextUtils.isEmpty(imei)){
            CoreConstant.DEVIMEI = imei;
        }
    }
    public static void putImsi(String imsi) {
        putString(UniBundle.SP_DEV_IMSI,imsi);
        if(!TextUtils.isEmpty(imsi)){
            CoreConstant.DEVIMSI = imsi;
        }
    }
    public static void putMeid(String meid) {
        putString(UniBundle.SP_DEV_MEID,meid);
        if(!TextUtils.isEmpty(meid)){
            CoreConstant.DEVMEID = meid;
        }
    }
}
