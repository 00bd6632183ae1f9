/*
 * Hosts a WebView for the URL passed under Constant.URL. Before loading, it copies the current
 * user's stored cookie string into the WebView cookie manager for that URL. It enables JavaScript
 * and DOM storage and exposes a JsInterface as MaynJs whose client click closes the activity. A
 * progress bar tracks loading, and an error view is overlaid on load errors and hidden after a
 * completed load while the network is connected. The back key walks page history but will not step
 * back onto a page whose URL contains "alipay".
 */
package cn.com.mitero.network.activity;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseUtil;
import cn.com.mitero.network.base.JsInterface;
import cn.com.mitero.network.constant.Constant;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web)
public class WebActivity extends BasicActivity {
    /**
     * 网页地址
     */
    private String url;

    /**
     * webbrower
     */
    @ViewInject(R.id.webBrowser)
    private WebView webBrowser;

    @ViewInject(R.id.webPanel)
    private LinearLayout webPanel;

    /**
     * Registered below under the JavaScript name "MaynJs", so page scripts call this object.
     */
    private JsInterface MaynJs = new JsInterface();

    @Override
    protected void setMainLayout() {
    }

    @Override
    protected void initBeforeData() throws DbException {
        Log.d("mayn:webview", "connection:" + isNetworkConnected());
        Bundle bundle;
        if ((bundle = getIntent().getExtras()) != null) {

            // With no extras, url stays null and is passed on unchanged to setCookie and loadUrl.
            url = bundle.get(Constant.URL).toString();
        }

        // createInstance must run before the CookieSyncManager.getInstance() call below, which
        // throws IllegalStateException otherwise.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (getCurrentUser() != null) {

            // A string saved by StartupActivity such as "a=1;b=2" is set as two cookies, "a=1" and
            // "b=2", both for url.
            for (String cookie : getCurrentUser().getCookies().split(";")) {
                cookieManager.setCookie(url, cookie);//cookies是在HttpClient中获得的cookie
            }
        }
        CookieSyncManager.getInstance().sync();

        WebSettings webSettings = webBrowser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webBrowser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        MaynJs.setClientClickListener(new JsInterface.ClientClickListener() {
            @Override
            public void clientClickListener() {
                finish();
            }
        });
        // The interface is added before loadUrl so the first page's scripts can already see
        // MaynJs.
        webBrowser.addJavascriptInterface(MaynJs, "MaynJs");
        webBrowser.loadUrl(url);
        webBrowser.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only link taps, reported as SRC_ANCHOR_TYPE, are loaded here and marked handled
                // by returning true. Any other navigation returns false and the WebView loads it
                // itself.
                WebView.HitTestResult hit = view.getHitTestResult();
                int hitType = hit.getType();
                if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    view.loadUrl(url);
                }
                return hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                // Cancelling aborts the load on any certificate error.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage();
            }
        });

    }

    @Override
    protected void initEvents() {
        super.initEvents();

        final ProgressBar bar = findViewById(R.id.myProgressBar);


        webBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden. The error overlay is cleared only when the network is
                // connected, so an offline load keeps the overlay up.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                    if (isNetworkConnected()) {
                        hideErrorPage();
                    }
                } else {
                    // Only an INVISIBLE bar is made visible again; a bar already set GONE at 100
                    // stays GONE on later loads.
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

        });

        // Returning true consumes the long press, so the WebView starts no text selection or
        // context menu.
        webBrowser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    @Override
    protected void initAfterData() {
    }

    @Override
    public void back(View view) {
        // Shows the text "测试" through BaseUtil.notify and does not close the screen; closing is
        // left to the back key in onKeyDown.
        BaseUtil.notify(this,"测试");
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History walk: with pages [A, alipay page, C] and C current, the page before C contains
        // "alipay", so goBack is skipped and the key falls through to the default back handling in
        // super.onKeyDown.
        if (webBrowser.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList mWebBackForwardList = webBrowser.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() > 0 &&
                    !mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl().contains("alipay")) {
                webBrowser.goBack();
                return true;
            }
        } else if (!webBrowser.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history, back finishes the activity and still passes the key on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏错误页面
     */
    protected void hideErrorPage() {
        // The overlay is a child of webBrowser, which sits in the activity's view tree, so
        // findViewById on the activity finds it once showErrorPage has added it.
        View v = findViewById(R.id.failureWifi);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面
     */
    protected void showErrorPage() {
        View wifi = findViewById(R.id.failureWifi);
        // The overlay is inflated once and added at index 0 of webBrowser, filling it; later calls
        // reuse the same view.
        if (wifi == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            wifi = inflater.inflate(R.layout.failure_wifi, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webBrowser.addView(wifi, 0, lp);

        }
        Button button = wifi.findViewById(R.id.reloadButton);
        // Each call replaces the reload button's listener, so repeated errors leave exactly one
        // listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mayn:webview", "重试");
                // reload repeats the current page; reaching 100 with a connection hides the
                // overlay again.
                webBrowser.reload();
            }
        });
        // A null listener still makes the overlay clickable, so taps on it are consumed and do not
        // reach the page underneath.
        wifi.setOnClickListener(null);
    }
}
