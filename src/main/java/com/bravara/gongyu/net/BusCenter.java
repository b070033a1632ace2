/*
 * Issues the app's HTTP requests through the xUtils client and reports each outcome to a Handler
 * supplied by the caller. Each public request method clears the shared mParams map, fills it with
 * its query values, wraps it with a path in HttpXParams, and hands it to doNet, which sends a GET
 * or a POST. MyCallBack then posts the response string as a SUCCESS message, or the throwable as a
 * FAIELD message. One instance is shared through getInstance.
 */
package com.bravara.gongyu.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.bravara.gongyu.bean.JudgeScore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class BusCenter {

    /**
     * Private selectors used only by doNet.
     */
    private final static int GET=0;
    private final static int POST=1;

    /**
     * Values of Message.what that a caller's Handler checks to tell success from failure.
     */
    public final static int SUCCESS=0x0001;
    public final static int FAIELD=0x0002;

    /**
     * Reused by every request method, which clears and refills it. HttpXParams copies its entries
     * at construction, so refilling it later does not change a request already built.
     */
    private Map<String,String> mParams=new HashMap<String,String>();


    private static BusCenter instance;

    private BusCenter(){}

    /**
     * Created on the first call and returned on every later call.
     */
    public static BusCenter getInstance(){
        if(instance==null)
            instance=new BusCenter();
        return instance;
    }

    /**
     * Any type other than GET or POST sends nothing, and the handler never hears back.
     */
    private void doNet(int type,HttpXParams params,Handler handler){
        switch (type){
            case GET:
                x.http().get(params,new MyCallBack(handler));
                break;
            case POST:
                x.http().post(params,new MyCallBack(handler));
                break;
        }
    }

    public void deptSelect(String lyid,String xb,String nj,Handler handler){
        String base = "/api/rest/student/zs/tj-yx";
        mParams.clear();
        mParams.put("lyid",lyid);
        mParams.put("xb",xb);
        mParams.put("nj",nj);
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    public void getBuildList(Handler handler){
        String base = "/api/rest/ly/list";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    public void getGradeList(Handler handler){
        String base = "/api/rest/nj/list";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }
    //院系列表
    public void getDeptList(Handler handler){
        String base = "/api/rest/yx/list";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    //性别列表
    public void getSexList(Handler handler){
        String base = "/api/rest/xb/list";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    //年级状态统计
    public void GradeSelect(String yxid,String lyid,String xb,Handler handler){
        String base = "/api/rest/student/zs/tj-nj";
        mParams.clear();
        mParams.put("lyid",lyid);
        mParams.put("xb",xb);
        mParams.put("yxid",yxid);
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    /**
     * pageNo is sent as text, and the page size is fixed at 10 rows per request.
     */
    public void getCompareSeq(String nf,String yf,int pageNo,Handler handler){
        String base="/api/rest/pb/pici/list";
        mParams.clear();
        mParams.put("nf",nf);
        mParams.put("yf",yf);
        mParams.put("pageNo",pageNo+"");
        mParams.put("pageSize","10");
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    public void getCpRoomListScore(String lyid,String pcid,Handler handler){
        String base="/api/rest/pb/fj/dflist";
        mParams.clear();
        mParams.put("lyid",lyid);
        mParams.put("pcid",pcid);
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    public void getJudgeItemList(Handler handler){
        String base="/api/rest/pb/dfx";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        doNet(GET,hxp,handler);
    }

    /**
     * With the map empty, HttpXParams adds no body parameters and leaves JSON content off; the
     * Gson-serialised score becomes the whole request body.
     */
    public void doJudgeScore(JudgeScore score,Handler handler){
        String base="/api/rest/pb/savePb";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        hxp.setBodyContent(new Gson().toJson(score));
        doNet(POST,hxp,handler);
    }

    //图片上传
    public void uploadImg(File file,Handler handler){
        String base="/upload/uploadWmpbFj";
        mParams.clear();
        HttpXParams hxp=new HttpXParams(base,mParams);
        // Multipart mode sends the file as a form part named "Filedata".
        hxp.setMultipart(true);
        hxp.addBodyParameter("Filedata",file);

        doNet(POST,hxp,handler);
    }


    /**
     * Turns xUtils callbacks into Handler messages; it holds the caller's Handler for the life of
     * one request.
     */
    private class MyCallBack implements Callback.CommonCallback<String>{

        private Handler handler;

        public MyCallBack(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(String result) {
            // On success, obj is the raw response String, which the handler must cast and parse
            // itself.
            Message msg=new Message();
            msg.obj=result;
            msg.what=SUCCESS;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On failure, obj is the Throwable and arg1 is always 0.
            Message msg=new Message();
            msg.obj=ex;
            msg.arg1=0;
            msg.what=FAIELD;
            handler.sendMessage(msg);
        }

        /**
         * Cancellation and completion post no message, so a cancelled request produces neither
         * SUCCESS nor FAIELD.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

}
