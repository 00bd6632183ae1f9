/*
 * Stand-in for xUtils 2's RequestParams (xUtils is not served): query string and form body parameters.
 */
package com.lidroid.xutils.http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> query = new ArrayList<>();
    private final List<NameValuePair> body = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        body.add(new BasicNameValuePair(name, value));
    }

    public String appendQuery(String url) {
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, StandardCharsets.UTF_8);
    }

    /**
     * This is always a URL-encoded form; xUtils switches to multipart when files are added, which
     * this stub cannot hold.
     */
    public HttpEntity bodyEntity() {
        return new UrlEncodedFormEntity(body, StandardCharsets.UTF_8);
    }
}
