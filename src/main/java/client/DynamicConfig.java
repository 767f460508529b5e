/*
 * Holds runtime switches for the cashier, filled from a stored JSON string and refreshed from the
 * server. getInstance creates the singleton and loads it through load, parseConfig and parseJson;
 * refreshAsync fetches a letter on a background thread, applies its "st_sdk_config" object through
 * parseStSdkConfig and parseJson, then writes everything back through persist and toJson.
 * parseJson assigns all fields under the instance lock, so a single getter call never sees a
 * half-applied update, although separate getter calls may straddle one. The field defaults equal
 * parseJson's fallbacks, so a key missing from an update resets that field rather than keeping its
 * earlier value.
 */
package client;

import config.ConfigFetcher;

import env.CashierContext;
import env.CashierEnv;

import app.util.ConfigStore;
import app.util.Logger;

import message.Letter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicConfig {

    /**
     * Created and loaded from storage by the first getInstance call.
     */
    public static DynamicConfig instance = null;

    /**
     * Read through getTimeout, which accepts only 1000 to 20000 and otherwise reports 10000.
     */
    public int timeout              = 10000;
    public boolean h5PortDegrade    = false;
    public String tbReturnUrl       = "https://h5.m.taobao.com/mlapp/olist.html";
    public int configQueryInterval  = 10;
    public boolean schemePay2       = true;
    public boolean interceptBatch    = true;
    public boolean fallbackEnabled  = false;
    public boolean degLogMcgw       = false;

    public boolean degStartSrvFirst  = true;
    public boolean prevJumpDual      = true;

    public String useScOnly         = "";
    public boolean bindUseImp       = false;
    public boolean retryBindOnce    = false;
    public boolean skipTrans        = false;
    public boolean upBeforePay      = false;
    /**
     * Stays null when no "launchAppSwitch" array was parsed, so readers of getLaunchAppSwitch must
     * handle null.
     */
    public List<LaunchAppSwitch> launchAppSwitch = null;

    /**
     * Static wrappers used by the Runnable in refreshAsync to reach this instance.
     */
    public static void persistFor(DynamicConfig config, CashierContext context) {
        config.persist(context);
    }

    public static void applyStSdkConfig(DynamicConfig config, String result) {
        config.parseStSdkConfig(result);
    }

    /**
     * The first call reads storage on the calling thread before returning.
     */
    public static DynamicConfig getInstance() {
        if (instance == null) {
            instance = new DynamicConfig();
            instance.load();
        }

        return instance;
    }

    /**
     * H5端口是否降级
     * @return 是降级
     */
    public synchronized boolean getH5PortDegrade() {
        return h5PortDegrade;
    }

    /**
     * 返回超时时长
     * @return 超时时长
     */
    public synchronized int getTimeout() {
        // Example: a stored 500 or 25000 reports 10000, while 15000 is returned as is; both bounds
        // 1000 and 20000 are accepted.
        if (timeout < 1000 || timeout > 20000) {
            Logger.logInfo("DynCon", "time(def) = 10000");
            return 10000;
        }

        Logger.logInfo("DynCon", "time = " + timeout);
        return timeout;
    }

    public final void persist(CashierContext context) {
        // Any failure, including a JSONException from toJson, is logged and the stored config
        // keeps its previous content.
        try {
            JSONObject body = toJson();

            ConfigStore.save(context, CashierEnv.getInstance().getContext(), "alipay_cashier_dynamic_config", body.toString());
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        }
    }

    /***
     * 解析配置字符串
     * @param result 配置字符串
     */
    public final void parseConfig(String result) {
        // Null or empty input leaves every field unchanged, and malformed JSON throws in the
        // JSONObject constructor before parseJson runs, so fields are untouched there too.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            parseJson(new JSONObject(result));
        } catch (Throwable ex) {
            Logger.logThrowable(ex);
        }
    }

    /***
     * 请求最新配置，并写入到配置中
     * @param context 上下文
     */
    public void refreshAsync(final CashierContext context,final Context ctxAndroid) {
        // Each call starts a new thread; a null letter changes nothing, and the result is
        // persisted with CashierContext.getInstance() rather than the passed context.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Letter letter = new ConfigFetcher().fetch(context,ctxAndroid);
                    if (null != letter) {
                        applyStSdkConfig(DynamicConfig.this, letter.getBody());
                        persistFor(DynamicConfig.this, CashierContext.getInstance());
                    }
                } catch (Throwable ex) {
                    Logger.logThrowable(ex);
                }
            }
        }).start();
    }

    /***
     * 解析json配置
     * @param json 配置对象
     */
    public final synchronized void parseJson(JSONObject json) {
        // Every key is read with a fallback, so e.g. {"timeout":5000} sets timeout to 5000 and
        // returns every other field to its default, with launchAppSwitch becoming null.
        this.timeout             = json.optInt("timeout", 10000);
        this.h5PortDegrade       = json.optBoolean("h5_port_degrade", false);  // 默认不降级
        // Surrounding whitespace is trimmed from the URL before it is kept.
        this.tbReturnUrl         = json.optString("tbreturl", "https://h5.m.taobao.com/mlapp/olist.html").trim();
        this.configQueryInterval = json.optInt("configQueryInterval", 10);
        this.launchAppSwitch     = LaunchAppSwitch.parseList(json.optJSONArray("launchAppSwitch"));
        this.schemePay2          = json.optBoolean("scheme_pay_2", true);
        this.interceptBatch      = json.optBoolean("intercept_batch", true);
        this.degLogMcgw          = json.optBoolean("deg_log_mcgw", false);
        this.degStartSrvFirst    = json.optBoolean("deg_start_srv_first", true);
        this.prevJumpDual        = json.optBoolean("prev_jump_dual", true);

        this.useScOnly           = json.optString("use_sc_only", "");
        this.bindUseImp          = json.optBoolean("bind_use_imp", false);
        // The key "retry_bnd_once" must match the one toJson writes, or a saved value is lost on
        // reload.
        this.retryBindOnce       = json.optBoolean("retry_bnd_once", false);
        this.skipTrans           = json.optBoolean("skip_trans", false);
        this.upBeforePay         = json.optBoolean("up_before_pay", false);
    }

    public final void parseStSdkConfig(String retResult) {
        if (TextUtils.isEmpty(retResult)) {
            return;
        }

        try {
            JSONObject dj = new JSONObject(retResult);
            // Only the nested "st_sdk_config" object is applied; without it the current values are
            // kept and only a debug line is logged.
            JSONObject config = dj.optJSONObject("st_sdk_config");
            if(null != config) {
                parseJson(config);
            } else {
                Logger.logDebug("DynCon","empty config");
            }
        } catch (Throwable ex) {
            Logger.logThrowable(ex);
        }
    }

    public synchronized boolean getSchemePay2() {
        return schemePay2;
    }

    public synchronized boolean getInterceptBatch() {
        return interceptBatch;
    }

    public synchronized String getTbReturnUrl() {
        return tbReturnUrl;
    }

    public synchronized boolean getDegLogMcgw() {
        return degLogMcgw;
    }

    public synchronized int getConfigQueryInterval() {
        return configQueryInterval;
    }

    public synchronized boolean getDegStartSrvFirst() {
        return degStartSrvFirst;
    }

    public synchronized boolean getPrevJumpDual() { return prevJumpDual; }

    public synchronized String getUseScOnly() { return useScOnly; }

    public synchronized boolean getBindUseImp() { return bindUseImp; }

    public synchronized boolean getRetryBindOnce() { return retryBindOnce; }

    public synchronized boolean getSkipTrans() { return skipTrans; }

    public synchronized boolean getUpBeforePay() { return upBeforePay; }

    public synchronized List<LaunchAppSwitch> getLaunchAppSwitch() {
        return launchAppSwitch;
    }

    public final void load() {
        Context androidContext = CashierEnv.getInstance().getContext();
        // A missing stored value reads as null, which parseConfig ignores, leaving the field
        // defaults in place.
        String content = ConfigStore.read(CashierContext.getInstance(), androidContext, "alipay_cashier_dynamic_config", null);
        parseConfig(content);
    }

    /**
     * The lock is reentrant, so calling the synchronized getters here is allowed; timeout goes
     * through getTimeout, so an out-of-range value is saved as 10000.
     */
    public final synchronized JSONObject toJson() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("timeout", getTimeout());
        body.put("h5_port_degrade", getH5PortDegrade());
        body.put("tbreturl", getTbReturnUrl());
        body.put("configQueryInterval", getConfigQueryInterval());
        // A null list yields a null array, and putting null removes the key, so after reload
        // parseJson again finds no array and sets null.
        body.put("launchAppSwitch", LaunchAppSwitch.toJsonArray(getLaunchAppSwitch()));
        body.put("scheme_pay_2", getSchemePay2());
        body.put("intercept_batch", getInterceptBatch());
        body.put("deg_log_mcgw", getDegLogMcgw());
        body.put("deg_start_srv_first", getDegStartSrvFirst());
        body.put("prev_jump_dual", getPrevJumpDual());

        body.put("use_sc_only", getUseScOnly());
        body.put("bind_use_imp", getBindUseImp());
        body.put("retry_bnd_once", getRetryBindOnce());
        body.put("skip_trans", getSkipTrans());
        body.put("up_before_pay", getUpBeforePay());

        return body;
    }

    /**
     * One launch-switch entry of package name, version and key, stored in JSON under "pn", "v" and
     * "pk"; instances are immutable.
     */
    public static final class LaunchAppSwitch {
        public final String packageName;
        public final int version;
        public final String packageKey;

        public LaunchAppSwitch(String pn, int v, String pk) {
            this.packageName = pn;
            this.version = v;
            this.packageKey = pk;
        }

        public static LaunchAppSwitch fromJson(JSONObject json) {
            if(null == json) {
                return null;
            }

            // Missing "pn" or "pk" become empty strings and a missing "v" becomes 0.
            LaunchAppSwitch obj = new LaunchAppSwitch(
                    json.optString("pn"),
                    json.optInt("v", 0),
                    json.optString("pk")
            );

            return obj;
        }

        /**
         * A null array gives null, not an empty list; elements that are not objects are skipped,
         * e.g. [{"pn":"a"}, 5] gives one entry.
         */
        public static List<LaunchAppSwitch> parseList(JSONArray jsonArray) {
            if(null == jsonArray) {
                return null;
            }

            List<LaunchAppSwitch> list = new ArrayList<LaunchAppSwitch>();
            int len = jsonArray.length();
            for(int i = 0; i < len; i++) {
                LaunchAppSwitch obj = fromJson(jsonArray.optJSONObject(i));
                if(null != obj) {
                    list.add(obj);
                }
            }

            return list;
        }

        public static JSONArray toJsonArray(List<LaunchAppSwitch> list) {
            // A null list gives null, which the caller's put turns into an absent key.
            if(null == list) {
                return null;
            }

            JSONArray json = new JSONArray();
            for(LaunchAppSwitch obj : list) {
                json.put(toJson(obj));
            }

            return json;
        }

        public static JSONObject toJson(LaunchAppSwitch obj) {
            // Returns null for a null entry or a failed put, and JSONArray.put then stores a null
            // element.
            if (null == obj) {
                return null;
            }

            try {
                JSONObject json = new JSONObject();

                json.put("pn", obj.packageName);
                json.put("v",  obj.version);
                json.put("pk", obj.packageKey);

                return json;
            } catch (JSONException ex) {
                Logger.logThrowable(ex);
                return null;
            }
        }

        @Override
        public String toString() {
            // A failed conversion prints as the text "null".
            return String.valueOf(toJson(this));
        }
    }
}
