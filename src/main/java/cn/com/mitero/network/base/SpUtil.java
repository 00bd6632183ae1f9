/*
 * Writes boolean flags to the app-private preferences file named mayn; apply changes the in-memory
 * value at once and writes it to disk asynchronously.
 */
package cn.com.mitero.network.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SpUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("mayn", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
