/*
 * Tests WebActivity, opened with its address in the "url" extra, through Robolectric's WebView
 * shadow, which loads nothing. The tests call the WebViewClient and the script interface
 * themselves, then check what the activity did through the shadow's last URL, counters and
 * history. One test also scans a generated QR picture from the home screen and checks which
 * activity the result starts. The picture reaches the CaptureActivity stub as a PNG named by the
 * "capture.picture" system property.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.WebActivity;
import cn.com.mitero.network.base.JsInterface;
import cn.com.mitero.network.bean.UserBean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.DbUtils;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppTest {

    private static final String URL = "http://www.shop.example/people/userCenter.do";

    /**
     * setup() runs the activity through create, start and resume, so its views and WebView
     * settings are in place when this returns.
     */
    private static WebActivity web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithTheUsersCookieAndItsScriptInterface() throws Exception {
        UserBean user = new UserBean();
        // The user is saved before the activity is built, so it is already there at start; the
        // expected cookie below has "; " where this string has only ";".
        user.setCookies("JSESSIONID=abc;city=hz");
        DbUtils.create(RuntimeEnvironment.getApplication()).save(user);
        WebActivity web = web(URL);
        WebView view = web.findViewById(R.id.webBrowser);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        assertEquals("JSESSIONID=abc; city=hz", CookieManager.getInstance().getCookie(URL));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());

        ((JsInterface) shadowOf(view).getJavascriptInterface("MaynJs")).javaFunction();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loadErrorShowsTheFailurePageWhoseButtonReloads() {
        WebActivity web = web(URL);
        WebView view = web.findViewById(R.id.webBrowser);
        ShadowWebView shadow = shadowOf(view);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadow.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertTrue(web.findViewById(R.id.failureWifi).isShown());
        web.findViewById(R.id.reloadButton).performClick();
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void tappedLinkLoadsAndOnlyTheBackKeyWalksTheHistoryThenClosesTheScreen() {
        WebActivity web = web(URL);
        WebView view = web.findViewById(R.id.webBrowser);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        String link = "http://www.shop.example/article/102.do";
        // This marks the link as a tapped anchor; returning true means the activity loads it into
        // the same view itself.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        // Robolectric's canGoBack holds while more than one entry remains, and goBack drops one,
        // so the first press goes back and the second finishes the activity.
        shadowOf(view).pushEntryToHistory(URL);
        shadowOf(view).pushEntryToHistory("http://www.shop.example/reg.do");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    /**
     * Scans the picture from the home screen's QR button; the system hands the scanner's result back.
     */
    private static Intent scan(BufferedImage picture) throws Exception {
        File file = File.createTempFile("frame", ".png");
        ImageIO.write(picture, "png", file);
        System.setProperty("capture.picture", file.getPath());
        MaynActivity home = home();
        home.findViewById(R.id.qrcodeButton).performClick();
        // A start for result also shows up in the plain started list; it is taken off here so the
        // last line sees only what the result starts.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        assertEquals(200, request.requestCode);
        // The stub decodes the picture in onCreate and finishes, so its result code and intent are
        // set once setup returns.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // This is null when the result starts nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void scannedUrlOpensInTheWebScreenAndAPictureWithoutCodeOpensNothing() throws Exception {
        String url = "http://www.shop.example/article/101.do";
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become black pixels and clear ones white.
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        Intent web = scan(picture);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));

        // A new TYPE_INT_RGB image is all black, so nothing decodes, the stub cancels, and no
        // screen opens.
        assertNull(scan(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)));
    }
}
