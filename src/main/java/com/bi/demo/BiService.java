/*
 * Runs a background polling loop that uploads queued event rows from the local database and
 * manages retries for failed uploads. init stores the context and starts a Timer. Every 5 seconds,
 * after a first delay of 2 seconds, the Timer reads up to 100 rows, cuts them into batches of 10
 * and posts each batch as one form field, then deletes the batch when the reply code is 2xx or
 * 3xx. Otherwise splitDataList re-queues each row with a higher retry count. The counter
 * mergeIndex is shared across all batches and is stamped into each event's ext data.
 */
package com.bi.demo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.mode.Config;
import com.bi.demo.mode.DbManager;
import com.bi.demo.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiService extends Service {

    /**
     * Created only once, in initMainTask. All uploads run on this Timer's single thread, one tick
     * at a time.
     */
    Timer mTimer = null;

    /**
     * Set only by init, not by the service lifecycle. Every DbManager call below uses it, so init
     * must run before the first tick fires.
     */
    Context mContext = null;

    /**
     * Counts batches since the last init. It is raised once per non-empty batch before that
     * batch's events are built, so the first batch carries 1, the second 2, and so on.
     */
    private int mergeIndex = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancel stops all future ticks. A tick that is already running is allowed to finish.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if(Config.debug) {
            Log.i("BiService", "onDestroy");
        }
    }

    /**
     * Calling init again resets mergeIndex to 0 but does not start a second Timer, because
     * initMainTask checks for an existing one.
     */
    public void init(Context context) {
        mContext = context;
        mergeIndex = 0;
        initMainTask();
        Log.i("BiService", "init");
    }

    /**
     * 初始化轮询任务
     */
    private void initMainTask() {
        if(mTimer == null) {
            // This schedule overload is fixed-delay, and a Timer runs its tasks one at a time. Two
            // uploads therefore never overlap, and a slow network call pushes the next tick back.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mergeMainTaskSync();
                }
            }, 2000, 5000);
        }
    }

    /**
     * 同步 聚合任务 1
     */
    private void mergeMainTaskSync() {
        try {
            // When Config.biState is false, the tick does nothing and the rows wait in the table.
            if (!Config.biState) {
                return;
            }
            // A Timer thread has no Looper, so myLooper() returns null there and this guard
            // passes. It only returns early when the method is called on the main thread, which
            // keeps the blocking post and database work off that thread.
            if(isMainThread()) {
                return;
            }
            List<NormalDataEntity> list;
            // At most 100 rows are handled per tick. Any rows beyond that wait for later ticks.
            list = DbManager.getManager(mContext).getNormalDataList(100);
            if (list.size() == 0) {
                return;
            }
            if(Config.debug) {
                Log.i("BiService ", "mergeMainTaskSync listSize:" + list.size());
            }

            //拆分成新list
            List<List<NormalDataEntity>> newList = mergeDataList(list);
            if(Config.debug) {
                Log.i("BiService ", "mergeMainTaskSync newList:" + newList.size());
            }
            // Example: 23 rows become batches of 10, 10 and 3. Each batch is posted and judged on
            // its own, so one failed batch does not affect the others.
            if (newList.size() > 0) {
                for (List<NormalDataEntity> items : newList) {
                    HashMap<String, String> jsonData = mergeSendDataList(items);
                    // An empty map means building the batch failed before paramsList was set. The
                    // rows stay in the table untouched and are read again on a later tick.
                    if (jsonData.size() == 0) {
                        continue;
                    }
                    JSONObject jsonObject1 = NetManager.getInstance().xutilsPostSync(Config.url, jsonData);
                    // When no reply object comes back, the batch's rows are neither deleted nor
                    // retry-counted, so they are simply sent again on a later tick.
                    if (null == jsonObject1) {
                        if(Config.debug) {
                            Log.i("BiService", "jsonObject1 is null ");
                        }
                        continue;
                    }
                    // Stays 0 when the reply has no errorId.
                    int errorId = 0;
                    if(jsonObject1.has("errorId")) {
                        errorId = jsonObject1.getInt("errorId");
                    }

                    if(Config.debug) {
                        Log.i("BiService", "errorId:" + errorId);
                    }

                    if(Config.debug) {
                        if(jsonObject1.has("responseCode")) {
                            Log.i("BiService", "response is " + jsonObject1.optInt("responseCode") + " " + jsonObject1.optString("responseMessage"));
                        }
                    }

                    // Codes 200 to 399 count as delivered. For example, 204 or 302 deletes the
                    // batch, while 404, 500, or a reply with no responseCode goes to the retry
                    // path.
                    if ( jsonObject1.has("responseCode") && jsonObject1.optInt("responseCode") >= 200  && jsonObject1.optInt("responseCode") < 400) {
                        // items is a view into list, so these are exactly the rows that were sent.
                        DbManager.getManager(mContext).deleteNormalDataList(items);
                        if(Config.debug) {
                            Log.i("BiService", "mergeMainTaskSync success:" + String.valueOf(jsonObject1.optInt("responseCode")));
                        }
                    }else {
                        if(jsonObject1.has("responseCode")) {
                            if(Config.debug) {
                                Log.i("BiService", "deleteNormalDataList is false stream = " + jsonObject1.optInt("responseCode"));
                            }
                        }else {
                            if(Config.debug) {
                                Log.i("BiService", "responseStream is null ");
                            }
                        }
                        // 没有 responseCode 时沿用 errorId
                        int statusCode = errorId;
                        if(jsonObject1.has("responseCode")) {
                            statusCode =  jsonObject1.optInt("responseCode");
                        }
                        // Falls back to the string "fail" when the reply has no errorMsg.
                        String errorMsg = "fail";
                        if(jsonObject1.has("errorMsg")) {
                            errorMsg = jsonObject1.getString("errorMsg");
                        }
                        // Rewrites each row with its status and a bumped retry count, then removes
                        // the originals.
                        splitDataList(items, statusCode, errorMsg);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole tick. Batches after the failing one are left for the
            // next tick.
            if (Config.debug) {
                Log.e("BiService mainTaskSync1", e.getMessage());
            }
        }
    }

    /**
     * Copies only action, data and record time into new entities. Returns null for a null or empty
     * list and also on any exception.
     */
    private List<NormalDataEntity> copyNormalDataList(List<NormalDataEntity> list) {

        if (null == list || list.size() == 0) {
            return null;
        }
        try {
            List<NormalDataEntity> dataList = new ArrayList<>();
            for (NormalDataEntity ent : list) {
                NormalDataEntity newEnt = new NormalDataEntity();
                newEnt.setAction(ent.getAction());
                newEnt.setData(ent.getData());
                newEnt.setRecordTime(ent.getRecordTime());
                dataList.add(newEnt);
            }
            return dataList;
        } catch (Exception e) {
            if (Config.debug) {
                Log.e("copyNormalDataList", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Builds the flat field map for one event. Its ext field is the entity's inner object, taken
     * from the data JSON under the key equal to the action and parsed a second time, with device
     * fields added to it.
     */
    private HashMap<String, Object> createNormalDataList(NormalDataEntity entity, int mergeIndex) {
        HashMap<String, Object> jsonData = new HashMap<>();
        try {

            // If either parse throws, nothing has been put yet. The map comes back empty and the
            // caller still sends it as "{}".
            JSONObject tempObj = new JSONObject(entity.getData());
            JSONObject data1 = new JSONObject(tempObj.getString(entity.getAction()));

            jsonData.put("uid", Config.uid);

            jsonData.put("openid", Config.deviceId_App);

            jsonData.put("country", Config.country);

            jsonData.put("ip", "");

            jsonData.put("version", Config.version);

            jsonData.put("platform", Config.platform);

            jsonData.put("step", entity.getAction());

            jsonData.put("connection", Config.connection);

            jsonData.put("networkStatus", Config.networkStatus);

            // The unionid is chosen in order: gpid when it is non-null and non-empty, else
            // androidid, else the cached Config.unionid. For example, with gpid null and androidid
            // "abc" the result is "abc".
            String id = "";
            if (null != Config.gpid && !Config.gpid.equals("")) {
                id = Config.gpid;
            } else {
                id = Config.androidid;
            }
            if ("".equals(id)) {
                jsonData.put("unionid", Config.unionid);
            } else {
                jsonData.put("unionid", id);
            }

            jsonData.put("queueNum", "1");

            jsonData.put("prod", Config.prod);

            // With org.json, putting a null value removes the key, so gps_adid is left out while
            // Config.gpid is null.
            data1.put("gps_adid", Config.gpid);

            data1.put("android_id", Config.androidid);

            // Callers in this class always pass the already-raised counter, so on that path the
            // value is at least 1.
            if (mergeIndex > 0) {
                data1.put("mergeIndex", String.valueOf(mergeIndex));
            }

            data1.put("packageName", Config.packageName);

            // The server receives the inner object as JSON text inside a string field, not as a
            // nested object.
            jsonData.put("ext", data1.toString());

        } catch (Exception e) {
            Log.e("GetJsonData", e.getMessage());
        }

        if(Config.debug) {
            Log.i("BiService jsonData", jsonData.toString());
        }

        return jsonData;
    }

    /**
     * 将数据按每 10 条拆分成多组
     */
    private List<List<NormalDataEntity>> mergeDataList(List<NormalDataEntity> inputList) {
        // Example with 23 items: i takes 0, 10 and 20. On the last step 20 + 10 > 23, so limit
        // becomes 3, giving [0,10), [10,20) and [20,23). The sublists are views, so inputList must
        // not be resized while they are in use.
        List<List<NormalDataEntity>> newList = new ArrayList<>();
        try {
            if (inputList.size() == 0) {
                return newList;
            }
            int len = inputList.size();

            int limit = 10;

            for (int i = 0; i < inputList.size(); i = i + limit) {
                if (i + limit > len) {
                    limit = len - i;
                }
                newList.add(inputList.subList(i, i + limit));
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.e("BISDK BiService ", "mergeDataList :" + e.getMessage());
            }
        }
        return newList;
    }

    /**
     * Returns a one-key map. paramsList holds a JSON array in which every element is an event
     * object already serialized to a string. All events in one batch share the same mergeIndex.
     */
    private HashMap<String, String> mergeSendDataList(List<NormalDataEntity> inputList) {
        HashMap<String, String> newStr = new HashMap<String, String>();
        try {

            if (inputList.size() == 0) {
                return newStr;
            }

            mergeIndex++;

            JSONArray jsonArr = new JSONArray();
            for (NormalDataEntity item : inputList) {
                HashMap<String, Object> jsonData = createNormalDataList(item, mergeIndex);
                JSONObject objJson = new JSONObject(jsonData);
                String tmpStr = objJson.toString();
                jsonArr.put(tmpStr);
            }

            newStr.put("paramsList", jsonArr.toString());
        } catch (Exception e) {
            if (Config.debug) {
                Log.e("BISDK BiService ", "mergeSendDataList :" + e.getMessage());
            }
        }
        if(Config.debug) {
            Log.i("BISDK BiService ", "mergeSendDataList jsonData:" + newStr);
        }
        return newStr;
    }

    /**
     * split normal data list
     */
    private void splitDataList(List<NormalDataEntity> inputList, int statusCode, String errorMsg) {
        // Each failed row gets a new inner object: retryNum plus one, and the server's statusCode
        // and errorMsg. The row is re-inserted as a new row stamped with the current time, and
        // afterwards all originals are deleted. A row whose stored count is 10 reaches 11 here and
        // is dropped without re-insertion.
        try {
            List<NormalDataEntity> newEntList = new ArrayList<>();
            for (NormalDataEntity item : inputList) {

                JSONObject dataJson = new JSONObject(item.getData());
                JSONObject objJson = new JSONObject(dataJson.getString(item.getAction()));

                // getInt also parses the string form written at the next step. If any row lacks
                // retryNum, the exception skips the final delete, so the originals stay in the
                // table.
                int retryNum = objJson.getInt("retryNum");

                retryNum = retryNum + 1;
                objJson.put("retryNum", String.valueOf(retryNum));

                objJson.put("statusCode", statusCode);
                objJson.put("errorMsg", errorMsg);

                // Writes the updated inner object back into the outer data, so the re-inserted row
                // carries the new count and status.
                dataJson.put(item.getAction(), objJson);//data转成json

                if (retryNum > 10) {
                    continue;
                }

                if (Config.debug) {
                    Log.e("BISDK BiService ", "splitDataList num:" + retryNum);
                }

                NormalDataEntity ent = new NormalDataEntity();
                ent.setAction(item.getAction());
                ent.setData(dataJson.toString());
                ent.setRecordTime(String.valueOf(System.currentTimeMillis()));

                newEntList.add(ent);
            }
            for (NormalDataEntity ent : newEntList) {
                DbManager.getManager(mContext).putNormalData(ent);
            }

            // Runs only after every row has been handled. It removes the originals, both those
            // re-inserted and those dropped for exceeding the limit.
            DbManager.getManager(mContext).deleteNormalDataList(inputList);

        } catch (Exception e) {
            Log.e("BiService", "Error:" + e.getMessage());
        }
    }


    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Only a process whose name equals the package name exactly, and whose importance is
     * IMPORTANCE_FOREGROUND, counts as foreground. A null process list, or any exception, gives
     * false.
     */
    private boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                Log.i("BiService", "isAppForeground false");
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("BiService", "isAppForeground true");
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("BiService", "isAppForeground Error:" + e.getMessage());
        }
         Log.i("BiService", "isAppForeground 2 false");
        return false;
    }
}
