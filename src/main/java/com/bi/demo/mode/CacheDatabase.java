/*
 * Declares the Room database that holds the cache entity table at schema version 2. It hands out
 * one instance per process, and its DAO comes from the generated implementation.
 */
package com.bi.demo.mode;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bi.demo.bean.CacheDataDao;
import com.bi.demo.bean.CacheDataEntity;

@Database(entities = {CacheDataEntity.class}, version = 2, exportSchema = true)
public abstract class CacheDatabase extends RoomDatabase {
    //数据库名称
    private static final String DB_NAME = "CacheDataDatabase.db";
    private static volatile CacheDatabase instance;
    private static final int NUMBER_OF_THREADs = 4;

    public static CacheDatabase getDatabase(final Context context) {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field builds the database at most
                    // once. Later calls ignore their context argument.
                    instance = Room.databaseBuilder(context, CacheDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract CacheDataDao getCacheDataDao();
}
