/*
 * Each entry is one file of three newline-separated parts: the expiry in epoch milliseconds (0 for
 * none), the class name (empty for plain strings), and the body. Writes, reads and removals hold
 * the instance lock, so these calls never interleave on one file. A read deletes an expired file
 * at once. getAsObject uses the stored class name to rebuild the value through JsonUtil.
 */
package com.selvirel.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small file cache in the app's cache folder: one file per key. Objects are kept as JSON with
 * their class name; a value put with a lifetime reads as absent once it has expired.
 */
public class SimpleCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SEP = "\n";
    private static SimpleCache instance;
    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized SimpleCache get(Context context) {
        if (instance == null) {
            // The folder comes from the first caller's context; contexts passed on later calls are
            // ignored.
            instance = new SimpleCache(new File(context.getCacheDir(), "SimpleCache"));
        }
        return instance;
    }

    private File file(String key) {
        // Names the file by the key's hashCode and length; for example, "ab" gives 3105_2.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    private synchronized void write(String key, String expiry, String type, String body) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write((expiry + SEP + type + SEP + body).getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * {expiry, type, body} of a live entry, or null; an expired entry is deleted.
     */
    private synchronized String[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        // The buffer is sized from the file length, and the loop is needed because one read call
        // may return fewer bytes than asked.
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
        } catch (IOException e) {
            return null;
        }
        // The limit of 3 keeps any newlines inside the body in the third part.
        String[] parts = new String(data, UTF8).split(SEP, 3);
        if (parts.length < 3) {
            return null;
        }
        long expiry = Long.parseLong(parts[0]);
        // An expiry of 0 or below never lapses.
        if (expiry > 0 && System.currentTimeMillis() > expiry) {
            f.delete();
            return null;
        }
        return parts;
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime lifetime in seconds; not above 0 keeps it until removed
     */
    public void put(String key, String value, int saveTime) {
        // A 60-second lifetime stores now plus 60000 ms. The long multiply keeps large lifetimes
        // from overflowing int.
        write(key, saveTime > 0 ? String.valueOf(System.currentTimeMillis() + saveTime * 1000L) : "0", "", value);
    }

    public void put(String key, Object value) {
        // Strings keep an empty type so they read back as plain text. Other objects are stored as
        // JSON with no expiry.
        if (value == null) {
            remove(key);
        } else if (value instanceof String) {
            put(key, (String) value);
        } else {
            write(key, "0", value.getClass().getName(), JsonUtil.toJson(value));
        }
    }

    public String getAsString(String key) {
        String[] entry = read(key);
        return entry == null ? null : entry[2];
    }

    /**
     * The object put under the key, rebuilt as its own class; null when absent.
     */
    public Object getAsObject(String key) {
        String[] entry = read(key);
        if (entry == null) {
            return null;
        }
        // An empty type marks a plain string, which is returned as stored.
        if (entry[1].isEmpty()) {
            return entry[2];
        }
        try {
            return JsonUtil.fromJson(entry[2], Class.forName(entry[1]));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public <T> T getAsType(String key, TypeToken<T> type) {
        String[] entry = read(key);
        // Ignores the stored class name and parses the body into the given type; the result is
        // also null when the JSON does not parse.
        return entry == null ? null : JsonUtil.fromJson(entry[2], type);
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
