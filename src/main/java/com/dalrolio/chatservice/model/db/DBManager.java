/*
 * The chat database (SQLite through Android's own API): stores, updates, reads back and deletes
 * the messages of each conversation in its own table, and trims old messages. Writes that callers
 * need not wait for run on getExecutorService. Every value goes in as a parameter; a table name is
 * always one that ChatTable made.
 */
package com.dalrolio.chatservice.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.thread.ThreadFactoryUtils;
import com.dalrolio.chatservice.util.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBManager {
    private static final String TAG = "DBManager";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactoryUtils.threadFactory(TAG));
    private DBHelper helper;

    private DBManager() {
    }

    private static class Instance {
        public static final DBManager instance = new DBManager();
    }

    public static DBManager getInstance() {
        return Instance.instance;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public synchronized SQLiteDatabase getSQLiteDatabase() {
        if (helper == null) {
            helper = new DBHelper(UIManager.getContext());
        }
        return helper.getWritableDatabase();
    }

    private SQLiteDatabase open(ChatTable table) {
        SQLiteDatabase db = getSQLiteDatabase();
        DBHelper.createTable(db, table.getTableName());
        return db;
    }

    /** Stores a message; false when the table already holds its sequence number. */
    public boolean insertMessage(MsgItem item, ChatTable table) {
        try {
            return open(table).insertWithOnConflict(table.getTableName(), null, toValues(item),
                    SQLiteDatabase.CONFLICT_IGNORE) != -1;
        } catch (Exception e) {
            SDKLog.e(TAG, "insertMessage err:", e);
            return false;
        }
    }

    public void updateMessage(MsgItem item, ChatTable table) {
        try {
            open(table).update(table.getTableName(), toValues(item), "sequenceId = ?",
                    new String[]{String.valueOf(item.sequenceId)});
        } catch (Exception e) {
            SDKLog.e(TAG, "updateMessage err:", e);
        }
    }

    public void deleteMessage(ChatTable table, long sequenceId) {
        try {
            open(table).delete(table.getTableName(), "sequenceId = ?", new String[]{String.valueOf(sequenceId)});
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteMessage err:", e);
        }
    }

    public void deleteChatTable(ChatTable table) {
        try {
            getSQLiteDatabase().execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteChatTable err:", e);
        }
    }

    /** Up to count messages older than the given server time, oldest first. */
    public List<MsgItem> getMessages(ChatTable table, int beforeCreateTime, int count) {
        return getMessages(table, beforeCreateTime, 0, count);
    }

    /** The same, counting too the messages of that time numbered before beforeSequenceId. */
    public List<MsgItem> getMessages(ChatTable table, int beforeCreateTime, long beforeSequenceId, int count) {
        List<MsgItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = open(table).query(table.getTableName(), null, "createTime < ? OR (createTime = ? AND sequenceId < ?)",
                    new String[]{String.valueOf(beforeCreateTime), String.valueOf(beforeCreateTime),
                            String.valueOf(beforeSequenceId)}, null, null,
                    "createTime DESC, sequenceId DESC", String.valueOf(count));
            String self = UserManager.getInstance().getCurrentUserId();
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor, self));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessages err:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.reverse(result);
        return result;
    }

    /** In every chat table holding more than triggerCount messages, keeps the keepCount newest. */
    public void deleteOldChatData(int triggerCount, int keepCount) {
        if (triggerCount <= 0 || keepCount < 0) {
            return;
        }
        Cursor tables = null;
        try {
            SQLiteDatabase db = getSQLiteDatabase();
            tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?",
                    new String[]{DBHelper.TABLE_PREFIX + "%"});
            List<String> names = new ArrayList<>();
            while (tables.moveToNext()) {
                names.add(tables.getString(0));
            }
            for (String table : names) {
                long count = android.database.DatabaseUtils.queryNumEntries(db, table);
                if (count > triggerCount) {
                    db.execSQL("DELETE FROM " + table + " WHERE _id NOT IN (SELECT _id FROM " + table
                            + " ORDER BY createTime DESC, _id DESC LIMIT ?)", new Object[]{keepCount});
                    SDKLog.d(TAG, "deleteOldChatData " + table + ": " + count + " -> " + keepCount);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteOldChatData err:", e);
        } finally {
            if (tables != null) {
                tables.close();
            }
        }
    }

    private static ContentValues toValues(MsgItem item) {
        ContentValues values = new ContentValues();
        if (item.sequenceId > 0) {
            values.put("sequenceId", item.sequenceId);
        }
        values.put("uid", item.uid);
        values.put("name", item.name);
        values.put("msg", item.msg);
        values.put("post", item.post);
        values.put("createTime", item.createTime);
        values.put("sendLocalTime", item.sendLocalTime);
        values.put("originalLang", item.originalLang);
        values.put("translateMsg", item.translateMsg);
        values.put("translatedLang", item.translatedLang);
        values.put("attachmentId", item.attachmentId);
        values.put("mediaUrl", item.mediaUrl);
        values.put("mediaMd5", item.mediaMd5);
        values.put("localFilePath", item.localFilePath);
        values.put("localUuid", item.localUuid);
        values.put("readStatus", item.readStatus);
        return values;
    }

    private static MsgItem fromCursor(Cursor cursor, String self) {
        MsgItem item = new MsgItem();
        item.sequenceId = cursor.getLong(cursor.getColumnIndexOrThrow("sequenceId"));
        item.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        item.msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
        item.post = cursor.getInt(cursor.getColumnIndexOrThrow("post"));
        item.createTime = cursor.getInt(cursor.getColumnIndexOrThrow("createTime"));
        item.sendLocalTime = cursor.getInt(cursor.getColumnIndexOrThrow("sendLocalTime"));
        item.originalLang = cursor.getString(cursor.getColumnIndexOrThrow("originalLang"));
        item.translateMsg = cursor.getString(cursor.getColumnIndexOrThrow("translateMsg"));
        item.translatedLang = cursor.getString(cursor.getColumnIndexOrThrow("translatedLang"));
        item.attachmentId = cursor.getString(cursor.getColumnIndexOrThrow("attachmentId"));
        item.mediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("mediaUrl"));
        item.mediaMd5 = cursor.getString(cursor.getColumnIndexOrThrow("mediaMd5"));
        item.localFilePath = cursor.getString(cursor.getColumnIndexOrThrow("localFilePath"));
        item.localUuid = cursor.getString(cursor.getColumnIndexOrThrow("localUuid"));
        item.readStatus = cursor.getInt(cursor.getColumnIndexOrThrow("readStatus"));
        item.isSelfMsg = item.uid != null && item.uid.equals(self);
        item.inputAtList = MessageUtils.getAtList(item.attachmentId);
        return item;
    }

    public void insertMessages(MsgItem[] items, ChatTable table) {
        for (MsgItem item : items) {
            insertMessage(item, table);
        }
    }

    /** Up to count stored messages older than beforeCreateTime, oldest first. */
    public List<MsgItem> getMsgsByTime(ChatTable table, int beforeCreateTime, int count) {
        return getMessages(table, beforeCreateTime, count);
    }

    /** The create times of the oldest and newest of those messages; null when there are none. */
    public Pair<Long, Long> getHistoryTimeRange(ChatTable table, int beforeCreateTime, int count) {
        List<MsgItem> items = getMessages(table, beforeCreateTime, count);
        if (items.isEmpty()) {
            return null;
        }
        return new Pair<>((long) items.get(0).createTime, (long) items.get(items.size() - 1).createTime);
    }
}
