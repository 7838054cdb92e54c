/*
 * The SDK's settings store, kept as a properties file (HyCommplatform gives huyu.cfg in the app's
 * files directory). init loads the file once for the process; getInstance stays null until then.
 * setBoolean changes the values in memory, and commit writes them all back to the file.
 */
package cn.com.evteria.basetool;

import android.content.Context;

import cn.com.evteria.basetool.exception.EInvalidException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class ToolHelper implements IPreference {
    private static ToolHelper instance;

    private final File file;
    private final Properties values = new Properties();

    private ToolHelper(File file) {
        this.file = file;
    }

    public static synchronized void init(Context context, File file) throws EInvalidException {
        if (instance != null) {
            return;
        }
        ToolHelper helper = new ToolHelper(file);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                helper.values.load(in);
            } catch (IOException | IllegalArgumentException e) {
                throw new EInvalidException("cannot read " + file, e);
            }
        }
        instance = helper;
    }

    public static synchronized ToolHelper getInstance() {
        return instance;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void setBoolean(String key, boolean value) {
        values.setProperty(key, String.valueOf(value));
    }

    public synchronized boolean commit() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
