/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is not served): only the members that the app calls.
 * Each request runs on a background thread with this object's one DefaultHttpClient;
 * the callback is told on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * This returns nothing, unlike xUtils, whose send gives back a handler that can cancel the
     * request.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        url = params.appendQuery(url);
        final HttpUriRequest request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            post.setEntity(params.bodyEntity());
            request = post;
        } else {
            request = new HttpGet(url);
        }
        callBack.onStart();
        new Thread(() -> {
            try {
                HttpResponse response = httpClient.execute(request);
                int status = response.getStatusLine().getStatusCode();
                long total = response.getEntity().getContentLength();
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                // onLoading comes only once, after the whole body is read, with the character
                // count as current, unlike xUtils, which reports progress during the read.
                handler.post(() -> callBack.onLoading(total, body.length(), false));
                if (status >= 300) {
                    String reason = response.getStatusLine().toString();
                    handler.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
                } else {
                    ResponseInfo<T> info = new ResponseInfo<>((T) body, response.getAllHeaders());
                    handler.post(() -> callBack.onSuccess(info));
                }
            } catch (IOException e) {
                handler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        }).start();
    }
}
