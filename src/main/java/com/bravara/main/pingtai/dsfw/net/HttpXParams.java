/*
 * Same JSON-body request as HttpCyParams, but sent to the third host, which serves the /smart
 * paths used by doNet.
 */
package com.bravara.main.pingtai.dsfw.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HttpXParams extends RequestParams {

    public HttpXParams(String paramUri,Map<String, String> paramsJsonObject) {
        super("http://api-three.example:88" + paramUri);
        if (paramsJsonObject != null && paramsJsonObject.size() > 0) {
            JSONObject js_request = new JSONObject();
            for (String str : paramsJsonObject.keySet()) {
                try {
                    // A key that JSONObject rejects is skipped after its trace is printed; a null
                    // value leaves its key out.
                    js_request.put(str, paramsJsonObject.get(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setBodyContent(js_request.toString());
            setAsJsonContent(true);
        }
    }
}
