/*
 * Opens the chat database and makes the message table of a conversation when it is first used.
 * Each table keeps the server's sequence number as unique, so a stored message is never stored
 * twice.
 */
package com.dalrolio.chatservice.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "chatservice.db";
    public static final String TABLE_PREFIX = "Chat_";
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static String getDBFileAbsolutePath(Context context) {
        return context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " sequenceId INTEGER UNIQUE, uid TEXT, name TEXT, msg TEXT, post INTEGER,"
                + " createTime INTEGER, sendLocalTime INTEGER, originalLang TEXT, translateMsg TEXT,"
                + " translatedLang TEXT, attachmentId TEXT, mediaUrl TEXT, mediaMd5 TEXT,"
                + " localFilePath TEXT, localUuid TEXT, readStatus INTEGER)");
    }

    /** Where the chat keeps the head pictures of group chats. */
    public static String getHeadDirectoryPath(Context context) {
        File dir = new File(context.getFilesDir(), "head");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
