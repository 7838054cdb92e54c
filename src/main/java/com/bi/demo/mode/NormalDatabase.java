/*
 * Declares the Room database holding NormalDataEntity rows at schema version 2 and hands out one
 * shared instance, built on first request.
 */
package com.bi.demo.mode;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bi.demo.bean.NormalDataDao;
import com.bi.demo.bean.NormalDataEntity;

@Database(entities = {NormalDataEntity.class},version = 2,exportSchema = false)
public abstract class NormalDatabase extends RoomDatabase {

    private static final String DB_NAME = "NormalDatabase.db";
    // Volatile, so a thread passing the outer null check sees a fully built instance; the inner
    // check under the lock keeps two racing callers from each building one.
    private static volatile NormalDatabase instance;

    public abstract NormalDataDao getNormalDataDao();
    public static NormalDatabase getDatabase(final Context context) {
        if (null == instance) {
            synchronized (CacheDatabase.class) {
                if (null == instance) {
                    instance = Room.databaseBuilder(context, NormalDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return instance;
    }
}
