/*
 * Percent-encodes a query string one &-separated part at a time, using the charset configured on
 * Requester, while leaving the & and = separators readable.
 */
package com.qualelin.ma.util.java.http;

import com.qualelin.ma.util.java.event.LogEvent;
import com.qualelin.ma.util.java.req.Requester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP请求工具
 */
public class HttpRequester extends Requester {

    public HttpRequester() {

    }

    public HttpRequester(LogEvent logger) {
        super(logger);
    }

    public String encode(String url) {
        String encoded = "";
        try {
            // Each part is encoded on its own and %3D is turned back into =, so a b=1&c=x y
            // becomes a+b=1&c=x+y; an unsupported charset is only printed and yields an empty
            // string.
            String[] strs = url.split("&");
            String joined = "";
            for (int i = 0; i < strs.length; i++) {
                strs[i] = URLEncoder.encode(strs[i], charset);
                strs[i] = strs[i].replaceAll("%3D", "=");
                if (i == 0) {
                    joined += strs[i];
                } else {
                    joined += "&" + strs[i];
                }
            }
            encoded = joined;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
