/*
 * Funnels reads and writes of the normal-data and cache-data Room tables through one shared pool
 * of four threads. Writes are queued as fire-and-forget tasks whose errors are only logged. Reads
 * submit a task and block the caller on its Future until the worker returns. One instance, made by
 * getManager, holds both DAOs. The nowCount field is raised by putNormalData and lowered by the
 * delete methods, so single inserts stop once the cap is passed. Every public method is
 * synchronized, which orders the submissions but not the running of tasks on the pool.
 */
package com.bi.demo.mode;

import android.content.Context;
import android.util.Log;

import com.bi.demo.bean.CacheDataDao;
import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataDao;
import com.bi.demo.bean.NormalDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DbManager {
    private static final String TAG = "DbManager";
    /**
     * Static, so every DbManager shares these four worker threads, and tasks from separate calls
     * may run at the same time.
     */
    private static ExecutorService dbService = Executors.newFixedThreadPool(4);
    /**
     * Kept from the constructor argument, while both databases are opened with its application
     * context instead.
     */
    private final Context context;
    // putNormalData stops inserting once nowCount exceeds maxCount
    private  int maxCount = 2000;
    /**
     * Running tally of rows added by putNormalData minus rows removed by deleteNormalData and
     * deleteNormalDataList; it starts at zero in the constructor.
     */
    private  int nowCount = 0;
    private final Object countLock = new Object();

    private CacheDataDao cacheDataDao;
    private NormalDataDao normalDataDao = null;

    /**
     * Assigned by getManager on its first call and returned on every later call.
     */
    public static volatile DbManager manager;
    private DbManager(Context activity ){
        this.context = activity;
        // Both DAOs come from the process-wide database singletons, which are built from the
        // application context rather than from the passed context.
        cacheDataDao = CacheDatabase.getDatabase(activity.getApplicationContext()).getCacheDataDao();
        normalDataDao = NormalDatabase.getDatabase(activity.getApplicationContext()).getNormalDataDao();
        nowCount = 0;
    }

    public static DbManager getManager(Context activity){
        // The first call builds the instance; later calls return it and ignore their context
        // argument.
        if (manager == null) {
            synchronized (DbManager.class) {
                if (manager == null) {
                    manager = new DbManager(activity);
                }
            }
        }
        return manager;
    }


    public synchronized void putNormalDataList(List<NormalDataEntity> normalDataList) {
        // Null or empty input returns at once without queuing a task.
        if(normalDataList == null || normalDataList.isEmpty()){
            return;
        }

        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder log = new StringBuilder();
                    // The list is copied into an array because the DAO insert takes the entities
                    // that way and returns one row id per inserted entity.
                    NormalDataEntity[] entitys = new NormalDataEntity[normalDataList.size()];
                    normalDataList.toArray(entitys);
                    List<Long> list = normalDataDao.putNormalDataEntity(entitys);
                    for(Long i : list){
                        log.append("InsertSuccess,insert id=").append(i).append("\n");
                    }

                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    public synchronized void putNormalData(NormalDataEntity normalData) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                // With maxCount 2000 this check passes while nowCount is 0 through 2000. nowCount
                // is raised before the insert, so the task that sees 2000 still inserts and lifts
                // the count to 2001, and later calls are skipped silently.
                synchronized (countLock) {
                if(nowCount <= maxCount) {
                    try {
                        // The count rises even if the insert below throws.
                        nowCount += 1;
                        normalDataDao.putNormalDataEntity(normalData);
                        if(Config.debug) {
                            Log.i("BISDK DbManager","nowCount:" + nowCount);
                        }
                    }catch (Exception e){
                        Log.e("BISDK DbManager",e.getMessage());
                        e.printStackTrace();
                    }
                }
                }
            }
        });
    }

    /**
     * Updates the row on a worker thread and leaves nowCount unchanged.
     */
    public synchronized void putNormalUpData(NormalDataEntity normalData) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    normalDataDao.updateNormalDataEntity(normalData);
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Blocks the calling thread until the worker finishes. A DAO failure is logged and yields the
     * empty list made first. An interrupt while waiting surfaces as InterruptedException.
     */
    public synchronized List<NormalDataEntity> getNormalDataList() throws ExecutionException, InterruptedException {
        Future<List<NormalDataEntity>> future =  dbService.submit(new Callable<List<NormalDataEntity>>() {
            @Override
            public List<NormalDataEntity> call() throws Exception {
                List<NormalDataEntity> list = new ArrayList<>();

                try {
                    list = normalDataDao.getAllNormalDataEntity();
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
                return list;
            }
        });

        return future.get();
    }

    /**
     * Same blocking pattern, with the DAO limiting the result to count rows.
     */
    public synchronized List<NormalDataEntity> getNormalDataList(int count) throws ExecutionException, InterruptedException {
        Future<List<NormalDataEntity>> future =  dbService.submit(new Callable<List<NormalDataEntity>>() {
            @Override
            public List<NormalDataEntity> call() throws Exception {
                List<NormalDataEntity> list = new ArrayList<>();

                try {
                    list = normalDataDao.getNormalDataEntitys(count);
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
                return list;
            }
        });

        return future.get();
    }

    /**
     * Reads up to count rows and deletes each in the same worker task before returning them,
     * lowering nowCount for each row deleted. If a delete throws part way, the full fetched list is
     * still returned although only the earlier rows were removed.
     */
    public synchronized List<NormalDataEntity> getandDelNormalDataList(int count) throws ExecutionException, InterruptedException {
        Future<List<NormalDataEntity>> future =  dbService.submit(new Callable<List<NormalDataEntity>>() {
            @Override
            public List<NormalDataEntity> call() throws Exception {
                List<NormalDataEntity> list = new ArrayList<>();

                try {
                    list = normalDataDao.getNormalDataEntitys(count);
                    if(list != null){
                        for(NormalDataEntity normalDataEntity : list){
                            normalDataDao.delNormalDataEntity(normalDataEntity);
                            synchronized (countLock) {
                                nowCount -= 1;
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }

                return list;
            }
        });

        return future.get();
    }

    /**
     * Returns null both when the DAO finds nothing for time and when it throws.
     */
    public synchronized NormalDataEntity getNormalData(String time) throws ExecutionException, InterruptedException {
        Future<NormalDataEntity> future =  dbService.submit(new Callable<NormalDataEntity>() {
            @Override
            public NormalDataEntity call() throws Exception {
                try {
                    NormalDataEntity normalDataEntity = normalDataDao.getNormalDataEntity(time);
                    if (normalDataEntity!= null) {
                        return normalDataEntity;
                    }
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }
        });

        return future.get();
    }

    public synchronized void deleteNormalData(NormalDataEntity data) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // nowCount drops before the delete, so it falls even if the row is absent or
                    // the delete fails. Unlike deleteNormalDataList, this path does not clamp the
                    // count at zero.
                    synchronized (countLock) {
                        nowCount -= 1;
                        if(Config.debug) {
                            Log.i("BISDK DbManager","nowCount:" + nowCount);
                        }
                    }
                    normalDataDao.delNormalDataEntity(data);
                }catch (Exception e){
                    Log.e("DbManager",e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void deleteNormalDataList(List<NormalDataEntity> list) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clamps at zero: with nowCount 3 and a list of five entities, the count
                    // becomes 0 rather than -2.
                    synchronized (countLock) {
                        if(nowCount >= list.size()) {
                            nowCount -= list.size();
                        }
                        else{
                            nowCount = 0;
                        }
                    }

                    if(Config.debug) {
                        Log.i("BISDK DbManager","deleteNormalDataList nowCount:" + nowCount);
                    }

                    if (list != null) {
                        for (NormalDataEntity normalDataEntity : list) {
                            normalDataDao.delNormalDataEntity(normalDataEntity);
                        }
                    }
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Cache writes are fire-and-forget, and failures are only logged.
     */
    public synchronized void putCacheDataEnity(CacheDataEntity cacheDataEntity) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    cacheDataDao.putCacheDataEnity(cacheDataEntity);
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    public synchronized CacheDataEntity getCacheDataEnity(String cacheId) throws ExecutionException, InterruptedException {
        Future<CacheDataEntity>  future = dbService.submit(new Callable<CacheDataEntity>() {
            @Override
            public CacheDataEntity call() throws Exception {
                try {
                    // An exception gives null with no stack trace, so a caller cannot tell a
                    // failure from an id that is not stored.
                    return cacheDataDao.getCacheDataEnity(cacheId);
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                    return null;
                }
            }
        });
        return future.get();
    }

    public synchronized void delCacheDataEnity(String cacheId) {
        dbService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup and the delete run in one worker task, and whatever the lookup
                    // returns is passed straight to the delete.
                    cacheDataDao.delCacheDataEnity(cacheDataDao.getCacheDataEnity(cacheId));
                }catch (Exception e){
                    Log.e("BISDK DbManager",e.getMessage());
                }
            }
        });
    }
}
