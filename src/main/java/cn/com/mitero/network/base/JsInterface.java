/*
 * Bridges web page script to Java. Script calls javaFunction, which forwards to the listener last
 * passed to setClientClickListener, or does nothing when none is set.
 */
package cn.com.mitero.network.base;

import android.webkit.JavascriptInterface;

/**
 * JavaScript接口对象
 */
public class JsInterface {

    private ClientClickListener clickListener = null;

    public void setClientClickListener(ClientClickListener listener) {
        clickListener = listener;

    }

    /**
     * 定义的一个供web调用的方法
     */
    @JavascriptInterface
    public void javaFunction() {
        // WebView invokes bridge methods off the main thread, so the listener must not touch views
        // directly.
        if (clickListener != null) {
            clickListener.clientClickListener();
        }
    }


    public interface ClientClickListener {
        public void clientClickListener();
    }
}
