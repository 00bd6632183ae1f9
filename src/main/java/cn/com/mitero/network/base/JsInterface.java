package cn.com.mitero.network.base;

import android.webkit.JavascriptInterface;

/**
 * JavaScript接口对象
 */
public class JsInterface {

    private ClientClickListener enventPro = null;

    public void setClientClickListener(ClientClickListener listener) {
        enventPro = listener;

    }

    /**
     * 定义的一个供web调用的方法
     */
    @JavascriptInterface
    public void javaFunction() {
        if (enventPro != null) {
            enventPro.clientClickListener();
        }
    }


    public interface ClientClickListener {
        public void clientClickListener();
    }
}
