/*
 * Performs one blocking HTTP request and returns the whole body as UTF-8 text. encode URL-encodes
 * the parameters once. They are appended to the URL for GET or written as the form body for POST.
 * Any status other than 200, and any I/O error, surfaces as MbaException.
 */
package com.ixneren.dxkt.component;

import android.content.Context;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.renraro.version.exception.MbaException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP请求：GET时参数拼在地址后，POST时以表单提交，返回应答正文
 */
public class HttpRequest {
    private static final int TIMEOUT = 15000;

    public static String openUrl(Context context, String url, String method, MbaParameters params) throws MbaException {
        try {
            String query = encode(params);
            if ("GET".equals(method) && query.length() > 0) {
                // Appends with & when the URL already has a query; e.g. uid=5 on .../topics
                // becomes .../topics?uid=5.
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each for connecting and for reading.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The message carries the status code and the final URL, query included.
                throw new MbaException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (MbaException e) {
            // Rethrown as it is, so the status-code message is not wrapped again.
            throw e;
        } catch (Exception e) {
            throw new MbaException(e);
        }
    }

    private static String encode(MbaParameters params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; params != null && i < params.size(); i++) {
            // Null values are skipped entirely, key included.
            if (params.getValue(i) == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns a space into +, so uid 5 followed by content "a b" encodes as
            // uid=5&content=a+b.
            sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                    .append(URLEncoder.encode(params.getValue(i), "UTF-8"));
        }
        return sb.toString();
    }
}
