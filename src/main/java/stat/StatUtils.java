/*
 * Routes cashier statistics logging to the context's stat config and keeps a small persistent
 * queue of stat records that are sent on a background thread. A submission first appends the
 * record to the stored list. A worker thread then sends it and, only on success, resends up to
 * four older pending records in insertion order. Each successful send deletes every stored entry
 * holding the sent value. The record list lives as one JSON string in the config store, so every
 * change is a load, modify and save cycle guarded by the RecordStore class lock.
 */
package stat;

import message.StatOperation;

import operation.LocalStatOperation;
import operation.RemoteStatOperation;

import cashier.CashierContext;

import config.GlobalConfig;

import app.util.ConfigStore;
import app.util.Logger;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class StatUtils {
    /**
     * Each log helper below treats a null cashier context as a no-op and otherwise delegates to
     * that context's stat config.
     */
    public static void logInfo(CashierContext cashierContext, String operationText, String resultText) {
        if (cashierContext == null) {
            return;
        }
        cashierContext.statConfig.logInfo(operationText, resultText);
    }

    public static void logDetail(CashierContext cashierContext, String operationText, String resultText, String detailText) {
        if (cashierContext == null) {
            return;
        }
        cashierContext.statConfig.logDetail(operationText, resultText, detailText);
    }

    public static void logError(CashierContext cashierContext, String operationText, String resultText, Throwable throwable) {
        if (cashierContext == null) {
            return;
        }
        cashierContext.statConfig.logError(operationText, resultText, throwable);
    }

    public static void logErrorWithExtra(CashierContext cashierContext, String operationText, String resultText, Throwable throwable, String extraText) {
        if (cashierContext == null) {
            return;
        }
        cashierContext.statConfig.logErrorWithExtra(operationText, resultText, throwable, extraText);
    }

    /**
     * The converted operation text is passed as the record value and resultText as its map key, so
     * an empty resultText gets a random UUID key; any failure is logged and swallowed here.
     */
    public static synchronized void saveRecord(Context context, CashierContext cashierContext, String operationText, String resultText) {
        if (context == null || cashierContext == null) {
            return;
        }
        try {
            RecordStore.appendRecord(context, cashierContext.statConfig.getKey(operationText), resultText);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    public static final class CounterStore {
        /**
         * Reads the stored counter, treating an absent, empty or unparsable value as zero, then
         * increments it and writes it back, so the first call returns 1. The new count is returned
         * even when the write fails, in which case the next call returns the same number again.
         */
        public static synchronized long incrementCounter(Context context) {
            long count = 0;
            try {
                String value = ConfigStore.get(null, context, "alipay_cashier_statistic_v", null);
                if (!TextUtils.isEmpty(value)) {
                    count = Long.parseLong(value);
                }
            } catch (Throwable ignored) {
                // a missing or unreadable counter starts from zero
            }
            count++;
            try {
                ConfigStore.put(null, context, "alipay_cashier_statistic_v", Long.toString(count));
            } catch (Throwable ignored) {
            }
            return count;
        }
    }

    /**
     * The throwable's simple class name becomes the result text, so an IllegalStateException is
     * logged with result IllegalStateException; a null throwable logs nothing.
     */
    public static void logException(CashierContext cashierContext, String operationText, Throwable throwable) {
        if (cashierContext == null || throwable == null) {
            return;
        }
        cashierContext.statConfig.logError(operationText, throwable.getClass().getSimpleName(), throwable);
    }

    public static void logWarn(CashierContext cashierContext, String operationText, String resultText, String detailText) {
        if (cashierContext == null) {
            return;
        }
        cashierContext.statConfig.logWarn(operationText, resultText, detailText);
    }

    /**
     * recordContent goes through the stat config's key conversion and priority becomes the
     * record's map key in the stored list; sending happens on a separate thread, so this returns
     * without waiting for the send.
     */
    public static synchronized void submitRecord(Context context, CashierContext cashierContext, String recordContent, String priority) {
        if (context == null || cashierContext == null) {
            return;
        }
        StatSubmitter.submit(context, cashierContext.statConfig, recordContent, priority);
    }

    /**
     * Every method here is static synchronized on the RecordStore class, so each load, modify and
     * save sequence runs whole with respect to the others; StatUtils and StatSubmitter methods
     * lock different class objects.
     */
    public static final class RecordStore {
        /**
         * Returns how many entries were removed. If anything throws, the whole stored list is
         * replaced by an empty one and the number of entries it held is returned instead.
         */
        public static synchronized int removeRecordsByValue(Context context, String value) {
            Logger.logInfo("RecordPref", "stat remove " + value);
            if (context == null || TextUtils.isEmpty(value)) {
                return 0;
            }
            RecordList recordList = loadRecords(context);
            if (recordList.entries.size() == 0) {
                return 0;
            }
            try {
                // Keys are gathered first and removed afterwards, because removing from the map
                // while iterating its entry set would throw ConcurrentModificationException.
                ArrayList keysToRemove = new ArrayList();
                for (Map.Entry<String, String> entr : recordList.entries.entrySet()) {
                    String entryValue = entr.getValue();
                    if (value.equals(entryValue)) {
                        keysToRemove.add(entr.getKey());
                    }
                }
                Iterator it = keysToRemove.iterator();
                while (it.hasNext()) {
                    recordList.entries.remove((String) it.next());
                }
                saveRecords(context, recordList);
                return keysToRemove.size();
            } catch (Throwable remThr) {
                Logger.logThrowable(remThr);
                int size = recordList.entries.size();
                saveRecords(context, new RecordList());
                return size;
            }
        }

        /**
         * Returns the value of the oldest entry, since the LinkedHashMap keeps insertion order and
         * loadRecords rebuilds it in stored order; null when nothing is stored.
         */
        public static synchronized String peekRecord(Context context) {
            Logger.logInfo("RecordPref", "stat peek");
            if (context == null) {
                return null;
            }
            RecordList recordList = loadRecords(context);
            if (recordList.entries.size() == 0) {
                return null;
            }
            try {
                return (String) recordList.entries.entrySet().iterator().next().getValue();
            } catch (Throwable e) {
                Logger.logThrowable(e);
                return null;
            }
        }

        /**
         * Returns the key used, generating a UUID when none is given; an empty value stores
         * nothing and returns null. An existing key keeps its position and only its value is
         * replaced.
         */
        public static synchronized String appendRecord(Context context, String recordValue, String key) {
            Logger.logInfo("RecordPref", "stat append " + key + " , " + recordValue);
            if (context == null || TextUtils.isEmpty(recordValue)) {
                return null;
            }
            if (TextUtils.isEmpty(key)) {
                key = UUID.randomUUID().toString();
            }
            RecordList recordList = loadRecords(context);
            // keep the stored record list bounded
            if (recordList.entries.size() > 20) {
                recordList.entries.clear();
            }
            recordList.entries.put(key, recordValue);
            saveRecords(context, recordList);
            return key;
        }

        /**
         * A null list is saved as empty, which clears the stored records.
         */
        public static synchronized void saveRecords(Context context, RecordList recordList) {
            if (recordList == null) {
                recordList = new RecordList();
            }
            try {
                ConfigStore.put(null, context, "alipay_cashier_statistic_record", recordList.toJson());
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }

        /**
         * An absent value or any read failure yields an empty list, so callers never receive null.
         */
        public static synchronized RecordList loadRecords(Context context) {
            try {
                String v = ConfigStore.get(null, context, "alipay_cashier_statistic_record", null);
                if (TextUtils.isEmpty(v)) {
                    return new RecordList();
                }
                return new RecordList(v);
            } catch (Throwable e) {
                Logger.logThrowable(e);
                return new RecordList();
            }
        }

        /**
         * Serialized as a JSON array of two-element key and value arrays to keep order, so entries
         * a→x then b→y become [["a","x"],["b","y"]].
         */
        public static final class RecordList {
            public final LinkedHashMap<String, String> entries = new LinkedHashMap();

            public RecordList() {
            }

            public String toJson() {
                try {
                    JSONArray result = new JSONArray();
                    for (Map.Entry<String, String> e : this.entries.entrySet()) {
                        JSONArray entry = new JSONArray();
                        entry.put(e.getKey()).put(e.getValue());
                        result.put(entry);
                    }
                    return result.toString();
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                    return new JSONArray().toString();
                }
            }

            /**
             * Parsing stops at the first malformed element but keeps the entries read before it,
             * so a partly corrupt string loads partially instead of failing.
             */
            public RecordList(String json) {
                try {
                    JSONArray result = new JSONArray(json);
                    for (int i = 0; i < result.length(); i++) {
                        JSONArray entry = result.getJSONArray(i);
                        this.entries.put(entry.getString(0), entry.getString(1));
                    }
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                }
            }
        }
    }

    public static final class StatSubmitter {
        /**
         * The record is queued before the thread starts, so it stays stored if the send fails;
         * recordId is its map key. With an empty key nothing is appended and the worker goes
         * straight to resending older records.
         */
        public static synchronized void submitInBackground(final Context context, final String key, final String recordId) {
            if (context != null) {
                if (!TextUtils.isEmpty(key)) {
                    RecordStore.appendRecord(context, key, recordId);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(key) && !StatSubmitter.submitSingle(context, key)) {
                            return;
                        }
                        // resend at most four pending records, stopping at the first failure
                        for (int i = 0; i < 4; i++) {
                            // Each success removes the peeked value from the store, so the next
                            // peek returns the following oldest record; an empty store ends the
                            // loop early.
                            String peekRecord = RecordStore.peekRecord(context);
                            if (TextUtils.isEmpty(peekRecord) || !StatSubmitter.submitSingle(context, peekRecord)) {
                                break;
                            }
                        }
                    }
                }).start();
            }
        }

        /**
         * A null context, config or key does nothing; the key is converted by the stat config
         * before queuing, and value becomes the record's map key.
         */
        public static synchronized void submit(Context context, StatConfig statConfig, String key, String value) {
            if (context != null && statConfig != null && key != null) {
                submitInBackground(context, statConfig.getKey(key), value);
            }
        }

        public static boolean submitSingle(Context context, String key) {
            return doSubmit(context, key);
        }

        /**
         * The global config flag picks a local or a remote operation. A null result or a thrown
         * error counts as failure and leaves the record stored for a later retry. On success every
         * stored entry whose value equals key is removed, including duplicates queued under other
         * map keys.
         */
        public static synchronized boolean doSubmit(Context context, String key) {
            StatOperation statOperation;
            Logger.logInfo("mspl", "stat sub " + key);
            if (GlobalConfig.getInstance().getDegLogMcgw()) {
                statOperation = new LocalStatOperation();
            } else {
                statOperation = new RemoteStatOperation();
            }
            try {
                if (statOperation.execute(null, context, key) == null) {
                    return false;
                }
                RecordStore.removeRecordsByValue(context, key);
                return true;
            } catch (Throwable e) {
                Logger.logThrowable(e);
                return false;
            }
        }
    }
}
