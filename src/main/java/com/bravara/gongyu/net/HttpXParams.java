/*
 * Builds xUtils request parameters for a path on the fixed campus API host. It copies every map
 * entry in as a body parameter and turns on JSON content only when the map has entries.
 */
package com.bravara.gongyu.net;

import java.util.Map;

import org.xutils.http.RequestParams;

public class HttpXParams extends RequestParams{

    public HttpXParams(String path,Map<String,String> params) {
        super("http://campus-api.example:8080"+path);
        // With a null or empty map, no parameters are added and JSON content stays off, leaving
        // callers free to set their own body.
        if(params!=null&&params.size()>0){
            for(String key:params.keySet()){
                addBodyParameter(key,params.get(key));
            }
            setAsJsonContent(true);
        }
    }
}
