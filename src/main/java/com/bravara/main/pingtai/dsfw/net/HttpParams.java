/*
 * Carries a loopj RequestParams built from the map, plus a full URL chosen by path prefix, which
 * doHttp reads through getUrl.
 */
package com.bravara.main.pingtai.dsfw.net;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 请求封装类
 * 
 */
public class HttpParams extends RequestParams {
    private String url = "";
    private static final long serialVersionUID = 1L;

    public String getUrl() {
        return url;
    }

    /**
     * 请求封装类
     * 
     * @param paramUri
     * @param paramsJsonObject
     */
    public HttpParams(String paramUri, Map<String, String> paramsJsonObject) {
        super(paramsJsonObject);

        // /cyfw and /rspwcf go to the first host, and any path starting with /hydf, /hydfysxq
        // included, goes to the second. Everything else goes to the third host, the only one that
        // uses the JSON streamer.
        if (paramUri.startsWith("/cyfw") || paramUri.startsWith("/rspwcf"))
            this.url = "http://api-one.example" + paramUri;
        else if (paramUri.startsWith("/hydf")) {
            this.url = "http://api-two.example" + paramUri;
        } else {
            setUseJsonStreamer(true);
            this.url = "http://api-three.example:88" + paramUri;
        }
        System.out.println("======url==========" + url);
    }
}
