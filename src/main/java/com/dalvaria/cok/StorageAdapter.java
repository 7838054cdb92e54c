/*
 * Chooses where the app reads and writes external files, and copies two identity files once into
 * app-specific storage when scoped storage applies. setContext must run before any other call. The
 * directory getters end the process when the context is missing, and shouldUseAndroidElevenMode
 * reads the context directly. shouldUseAndroidElevenMode picks either the shared external storage
 * root or the app's own external files directory. arrangeOldFiles applies the same test, copies
 * the files with copyFile, and records that the copy is done with a marker file in the old
 * location.
 */
package com.dalvaria.cok;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StorageAdapter {
    private static final String TAG = "COK_IF_StorageAdapter";

    /**
     * Shared static state set by setContext; every later method depends on it being non-null.
     */
    private static Context context;

    public static void setContext(Context context) {
        StorageAdapter.context = context;
    }

    public static File getExternalStorageDirectory() {
        if (context == null) {
            Log.e(TAG, "context null 1!");
            // A missing context ends the whole process with exit status 666 rather than returning
            // null.
            System.exit(666);
        }

        // Both getters make the same choice and return the same directory; in scoped mode the
        // result can be null when shared storage is unavailable.
        if (shouldUseAndroidElevenMode()) {
            return context.getExternalFilesDir(null);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public static File getPublicStorageDirectory() {
        if (context == null) {
            Log.e(TAG, "context null 2!");
            System.exit(666);
        }

        if (shouldUseAndroidElevenMode()) {
            return context.getExternalFilesDir(null);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public static boolean shouldUseAndroidElevenMode() {
        // Requires setContext first, since the context is read here without a check. Scoped mode
        // needs all three conditions: the app targets API 29 (Q) or higher, the device runs API 29
        // or higher, and the app is not running with legacy external storage. Example: target 30
        // on an API 28 device gives false, so the shared root is used.
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Environment.isExternalStorageLegacy()) {
            Log.i(TAG, "shouldUseAndroidElevenMode:yes");
            return true;
        } else {
            Log.i(TAG, "shouldUseAndroidElevenMode:no");
            return false;
        }
    }

    public static void arrangeOldFiles() {
        // Outside scoped mode the old root is still in use, so nothing needs moving.
        if (!shouldUseAndroidElevenMode()) {
            Log.d(TAG, "still use old mode.");
            return;
        }

        Log.d(TAG, "will use new mode.");
        File oldExternalStorageDirectory = Environment.getExternalStorageDirectory();

        Log.d(TAG, String.format("old permission status. read=%b, write=%b",
                oldExternalStorageDirectory.canRead(),
                oldExternalStorageDirectory.canWrite()));
        // Both read and write access to the old root are required; without them the copy is
        // skipped, and since no marker is written a later call tries again.
        if (oldExternalStorageDirectory.canRead() && oldExternalStorageDirectory.canWrite()) {
            Log.d(TAG, "has old permission, start processing.");
        } else {
            Log.d(TAG, "no old permission, stop processing.");
            return;
        }

        // The marker sits beside the source files in the old location; its existence alone means
        // the copy already finished.
        String markFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName() +  "-SeeYou.bin";
        if (judgeMark(markFile)) {
            // 已经copy了
            return;
        }

        String originFile0 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName();
        String originFile1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/identity/" + context.getPackageName() +  "EXT";

        // The target keeps the same system/identity/ sub-path under the app's external files
        // directory, so both files land in one folder with their original names.
        String targetDirectory = context.getExternalFilesDir(null).getAbsolutePath() + "/system/identity/";
        try {
            Log.d(TAG, "copyFile process.");
            // 从旧的外部存储路径复制到应用专属目录
            copyFile(originFile0, targetDirectory);
            // A missing source is skipped without error, so the marker is still written when only
            // one file or neither file exists.
            copyFile(originFile1, targetDirectory);
            // 创建标记
            createMark(markFile);
            Log.d(TAG, "copyFile process ok.");
        } catch (Exception e) {
            // Any failure, including one in the second copy after the first succeeded, is only
            // logged; the marker is then not created, so the next call repeats both copies.
            Log.d(TAG, "copyFile exception! " + e);
        }
    }

    public static boolean judgeMark(String markFile) {
        return new File(markFile).exists();
    }

    /**
     * Creates an empty file only if absent; an IOException, for example from a missing parent
     * directory, is logged and swallowed, leaving judgeMark false.
     */
    public static void createMark(String markFile) {
        File file = new File(markFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "createMark exception! " + e);
            }
        }
    }

    /**
     * Recursively copies a directory tree. A missing source returns silently, while a source that
     * is a plain file or a target that exists as a file throws. Target folders are created as
     * needed, and same-named target files are overwritten.
     */
    public static void copyFolder(String from, String to) throws Exception {
        File sourceFile = new File(from);
        File targetFile = new File(to);
        //如果源文件夹不存在
        if (!sourceFile.exists()) {
            return ;
        }
        //如果不是文件夹
        if (!sourceFile.isDirectory()) {
            throw new Exception("sourceFile is not dir.");
        }
        //如果目标文件夹不存在
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        //如果目标文件夹存在但不是文件夹
        if (!targetFile.isDirectory()) {
            throw new Exception("targetFile is not dir.");
        }
        File[] file = sourceFile.listFiles();
        //如果文件夹为空时，则直接完成
        if (file == null || file.length == 0) {
            return ;
        }
        // One 2048-byte buffer serves every file at this level; each recursive call allocates its
        // own.
        byte[] temp = new byte[2048];
        for (File value : file) {
            String currentSourcePath = value.getAbsolutePath();
            String currentTargetPath = targetFile + File.separator + value.getName();
            if (!value.isDirectory()) {
                try (BufferedInputStream bInput = new BufferedInputStream(new FileInputStream(value));
                     BufferedOutputStream bOutput = new BufferedOutputStream(new FileOutputStream(currentTargetPath))) {
                    int len;
                    while (true) {
                        len = bInput.read(temp);
                        if (len == -1) break;
                        bOutput.write(temp, 0, len);
                    }
                }
                //清空
                Arrays.fill(temp, (byte) 0);
            } else {
                //递归
                copyFolder(currentSourcePath, currentTargetPath);
            }
        }
    }

    /**
     * Copies one file into the directory named by to, under its own name, overwriting any existing
     * copy. Example: from /a/b/x.bin and to /c/ give /c/x.bin, because File drops the trailing
     * separator before one is appended.
     */
    public static void copyFile(String from, String to) throws Exception {
        File sourceFile = new File(from);
        File targetFile = new File(to);
        //如果源文件不存在
        if (!sourceFile.exists()) {
            return ;
        }
        //如果不是文件
        if (sourceFile.isDirectory()) {
            throw new Exception("sourceFile is not file.");
        }
        //如果目标目录不存在
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        //如果目标目录存在但不是文件夹
        if (!targetFile.isDirectory()) {
            throw new Exception("targetFile is not dir.");
        }
        byte[] temp = new byte[2048];
        //目标文件路径
        String currentTargetPath = targetFile + File.separator + sourceFile.getName();
        //开始复制
        try (BufferedInputStream bInput = new BufferedInputStream(new FileInputStream(sourceFile));
             BufferedOutputStream bOutput = new BufferedOutputStream(new FileOutputStream(currentTargetPath))) {
            int len;
            // Reads until read returns -1 at end of file, writing only the len bytes actually filled
            // in each pass.
            while (true) {
                len = bInput.read(temp);
                if (len == -1) break;
                bOutput.write(temp, 0, len);
            }
        }
        //清空
        Arrays.fill(temp, (byte) 0);
    }


}
