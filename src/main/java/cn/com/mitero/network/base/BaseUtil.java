/*
 * Shows msg as a short Toast; Toast needs a Looper thread, normally the main thread.
 */
package cn.com.mitero.network.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 工具类
 */
public class BaseUtil {

    /**
     * 提示信息
     */
    public static void notify(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
