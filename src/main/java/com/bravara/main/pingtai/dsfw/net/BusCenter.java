/*
 * Sends every network call of this module and hands the outcome back to a caller-supplied
 * android.os.Handler. Each public method clears the shared mParams map, fills it, wraps it in a
 * request type and picks a transport. doHttp sends an HttpParams as GET or POST through the static
 * AsyncHttpClient. doNet always POSTs an HttpXParams or HttpCyParams through xUtils. Both report a
 * Message with what set to SUCCESS and the response text in obj, or to FAIELD with an error in
 * obj; the orderNo field carries an order number from setOrderNo or orderPay into
 * checkOrderStatus.
 */
package com.bravara.main.pingtai.dsfw.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.bean.AssessDetail;
import com.bravara.main.pingtai.dsfw.bean.Delivery;
import com.bravara.main.pingtai.dsfw.bean.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络访问工作类 使用单类实现
 *
 */
public class BusCenter {
    private static BusCenter instance;
    /**
     * Shared by all calls and created only inside getInstance, together with the single instance,
     * so doHttp relies on getInstance having run first.
     */
    private static AsyncHttpClient client;
    /**
     * Read once, in milliseconds, when the client is built; changing it later does not affect the
     * client that already exists.
     */
    private static int TIME_OUT = 5000;
    /**
     * Selectors for doHttp; any other value sends nothing and the handler never gets a message.
     */
    private static final int POST = 1;
    private static final int GET = 0;
    /**
     * One map reused by every request method, which clears and refills it, so it holds only the
     * parameters of the call being built. HttpXParams and HttpCyParams turn it into a JSON string
     * in their constructors, so clearing it for the next call does not change a request already
     * built.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    /**
     * Holds the last HttpParams built; each doHttp caller replaces it before sending.
     */
    private HttpParams hp;
    /**
     * Order number that checkOrderStatus puts into its query path; that method resets it to null
     * after use.
     */
    private String orderNo;
    /**
     * Values placed in Message.what, so callers can tell whether obj holds the response text or an
     * error.
     */
    public static final int SUCCESS = 1;
    public static final int FAIELD = 2;

    /**
     * 设置查询订单号
     *
     * @param orderNo
     */
    public void setOrderNo(String orderNo) {
        // Consumed by the next checkOrderStatus call that gets no order id of its own.
        this.orderNo = orderNo;
    }

    private BusCenter() {

    }

    /**
     * Creates the single instance and the HTTP client with TIME_OUT on the first call; later calls
     * return the same object and leave the client as it is.
     */
    public static BusCenter getInstance() {
        if (instance == null) {
            instance = new BusCenter();
            client = new AsyncHttpClient();
            client.setTimeout(TIME_OUT);
        }
        return instance;
    }

    /**
     * Sends hp to hp.getUrl() with the shared client; MyHandler turns the reply into one Message
     * for handler.
     */
    private void doHttp(int method, HttpParams hp, final Handler handler) {
        switch (method) {
            case POST:
                client.post(hp.getUrl(), hp, new MyHandler(handler));
                break;
            case GET:
                client.get(hp.getUrl(), hp, new MyHandler(handler));
                break;
        }
    }

    /**
     * Always POSTs, whatever the endpoint name suggests. On success obj is the response string; on
     * error obj is the Throwable and arg1 is always 0, whereas MyHandler stores the HTTP status
     * code there.
     */
    private void doNet(RequestParams mParams, final Handler handler) {
        x.http().post(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message msg = new Message();
                msg.obj = ex;
                msg.arg1 = 0;
                msg.what = FAIELD;
                handler.sendMessage(msg);
            }

            // Cancellation and completion send nothing, so a cancelled request leaves the handler
            // without any message.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 新增配送区域
     * @param areaName
     * @param handler
     */
    public void addDeliveryArea(String areaName, Handler handler) {
        String url = "/smart/qy/saveqy";
        mParams.clear();
        mParams.put("qymc", areaName);
        // The body becomes a JSON object with a single key, qymc, and is posted to the host that
        // HttpXParams uses.
        HttpXParams hxp = new HttpXParams(url, mParams);
        doNet(hxp, handler);
    }

    /**
     * 订餐--微信请求预支付订单
     *
     * @param body
     * @param total_fee
     * @param ip
     * @param orderNo
     * @param handler
     */
    public void orderPay(String body, int total_fee, String ip, String orderNo,
                         Handler handler) {
        // Values go into the path unencoded, so each must fit in one path segment; for example,
        // total_fee 100 appears as the text 100 in the path.
        String base = "/cyfw/cyfwWcf/GetWxPayData" + "/" + body + "/"
                + total_fee + "/" + ip + "/" + orderNo;
        mParams.clear();
        // Remembered so that a later checkOrderStatus call without an id queries this order.
        this.orderNo = orderNo;
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 订餐--生成订单号
     *
     * @param handler
     */
    public void genOrderNo(Handler handler) {
        String base = "/cyfw/cyfwWcf/GetOutTradeNo";
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 查询支付宝订单支付状态
     *
     * @param orderId
     * @param handler
     */
    public void checkOrderStatus(String orderId, Handler handler) {
        // A non-empty id makes this send two requests to the same handler, the pay status query
        // first and then the order info query below, so the handler gets two messages. A null or
        // empty id falls back to the orderNo set earlier by setOrderNo or orderPay.
        if (orderId != null && orderId.length() > 0) {// 支付宝支付成功查询
            this.orderNo = orderId;
            queryPayStatus(orderId, handler);
        }
        String base = "/cyfw/cyfwWcf/GetZfBookInfo" + "/" + orderNo;
        // Cleared so that a later call without an id does not reuse this number.
        orderNo = null;
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 获取待办已办数量
     *
     * @param userid
     * @param handler
     */
    public void getAccpetOrder(String userid, Handler handler) {
        String base = "/cyfw/cyfwWcf/GetSlCount/" + userid;
        Log.e("xx", base);
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);

    }

    /**
     * 查询订单退款状态
     *
     * @param id
     * @param handler
     */
    public void getRefundStatus(String id, Handler handler) {
        String base = "/cyfw/cyfwWcf/RefundQueryPage/" + id;
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 请求退款
     *
     * @param id
     * @param handler
     */
    public void applyRefund(String id, Handler handler) {
        String base = "/cyfw/cyfwWcf/RefundPage/" + id;
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 取消订单
     *
     * @param id
     * @param beizhu
     * @param handler
     */
    public void cancleOrder(String id, String beizhu, Handler handler) {
        // Posted with an empty parameter map; the id and the remark travel only in the path.
        String base = "/cyfw/cyfwWcf/DelBookInfo/" + id + "/" + beizhu;
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(POST, hp, handler);
    }

    /**
     * 接单或拒绝
     *
     * @param id
     * @param operCode
     * @param mid
     * @param username
     * @param handler
     */
    @Deprecated
    public void refuseOrder(String id, String operCode, String mid,
                            String username, Handler handler) {
        String base = "/cyfw/cyfwWcf/ReplyDingDan";
        mParams.put("ID", id);
        mParams.put("BookState", operCode);
        mParams.put("SlUserMemo", mid);
        mParams.put("SlUserID", username);
        hp = new HttpParams(base, mParams);
        doHttp(POST, hp, handler);
    }

    /**
     * 获取报修订单数量
     *
     * @param userId
     * @param handler
     */
    public void getRapireOrderNum(String userId, Handler handler) {
        String base = "/rspwcf/RspService/getslcountmx/" + userId;
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    public void getdsl_list(String userID, String mZT, Handler handler,
                            String dsltype, int pageindex) {
        String uri = "/rspwcf/RspService/mgrepairedlist/";
        // The path order is state, user, page index and type; for example, mZT "1", userID "u",
        // pageindex 2 and dsltype "a" give mgrepairedlist/1/u/2/a.
        uri = uri + mZT + "/" + userID + "/" + pageindex + "/" + dsltype;
        System.out.println("=========uri====" + uri);
        mParams.clear();
        hp = new HttpParams(uri, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 新增楼宇
     * @param qyid
     * @param lymc
     * @param handler
     */
    public void addBuildingInfo(String lymc, String qyid,Handler handler) {
        String url = "/smart/qy/savely";
        mParams.clear();
        mParams.put("lymc", lymc);
        mParams.put("qyid", qyid);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 修改楼宇
     * @param qyid
     * @param lymc
     * @param lyid
     * @param handler
     */
    public void updateBuildingInfo(String lyid,String lymc,String qyid,Handler
            handler){
        String url = "/smart/qy/updately";
        mParams.clear();
        mParams.put("lyid",lyid);
        mParams.put("lymc",lymc);
        mParams.put("qyid",qyid);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 修改配送区域
     * @param qyid
     * @param qymc
     * @param handler
     */
    public void updateAreaInfo(String qyid,String qymc,Handler handler){
        String url = "/smart/qy/updateqy";
        mParams.clear();
        mParams.put("qyid",qyid);
        mParams.put("qymc",qymc);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 新增配送人员
     * @param Delivery
     * @param handler
     */
    public void addDeliveryer(Delivery Delivery,Handler handler) {
        String url = "/smart/psry/save";
        mParams.clear();
        // A getter that returns null drops its key from the JSON body, because JSONObject.put with
        // a null value removes the mapping.
        mParams.put("psryzp",Delivery.getPsryzp());
        mParams.put("psryxm",Delivery.getPsryxm());
        mParams.put("psrysjh",Delivery.getPsrysjh());
        mParams.put("jsid",Delivery.getJsid());
        mParams.put("qyid",Delivery.getQyid());
        mParams.put("userid",Delivery.getUserid());
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 修改配送人员
     * @param Delivery
     * @param handler
     */
    public void updateDeliveryer(Delivery Delivery,Handler handler){
        String url="/smart/psry/update";
        mParams.clear();
        // Same body as addDeliveryer plus psryid, which identifies the record to change.
        mParams.put("psryid",Delivery.getPsryid());
        mParams.put("psryzp",Delivery.getPsryzp());
        mParams.put("psryxm",Delivery.getPsryxm());
        mParams.put("psrysjh",Delivery.getPsrysjh());
        mParams.put("jsid",Delivery.getJsid());
        mParams.put("qyid",Delivery.getQyid());
        mParams.put("userid",Delivery.getUserid());
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 上传图片
     * @param img
     * @param handler
     * @throws FileNotFoundException
     */
    public void uploadHeadImg(File img,Handler handler) throws FileNotFoundException{
        String url = "/smart/img/save";
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        // The map is empty, so HttpXParams set no JSON body. The file is sent as a multipart part
        // named imgFile, with no explicit content type.
        hxp.setMultipart(true);
        hxp.addBodyParameter("imgFile",img,null);
        doNet(hxp,handler);
    }

    /**
     * 获取配送区域
     * @param handler
     */
    public void getAreaList(Handler handler){
        String url = "/smart/qy/findqy";
        mParams.clear();
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    /**
     * 删除楼宇
     * @param id
     * @param handler
     */
    public void delBuilding(String id,Handler handler){
        // The delete goes out as a POST with no body; the id is only in the path.
        String url = "/smart/qy/deletely/"+id;
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void getBuildingList(String id,Handler handler){
        // A /smart path, so HttpParams routes this GET to the third host.
        String url = "/smart/qy/findLyByQyId/"+id;
        mParams.clear();
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void delDeliveryer(String id,Handler handler) {
        String url = "/smart/psry/delete/"+id;
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }
    public void getDeliveryerList(String id,Handler handler) {
        String url ="/smart/psry/selectByQyid/"+id;
        mParams.clear();
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void delArea(String id, Handler handler) {
        String url = "/smart/qy/deleteqy/"+id;
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void getGoodsList(int pageSize, int pageNum,Handler handler) {
        String url = "/smart/cpml/find";
        mParams.clear();
        // Page values are sent as JSON strings; for example, pageSize 20 goes out as "20", not as
        // a number.
        mParams.put("pageSize", String.valueOf(pageSize));
        mParams.put("pageNum", String.valueOf(pageNum));
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void uploadGoodsImg(File img, Handler handler) throws FileNotFoundException {
        String url = "/smart/spimg/save";
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        hxp.setMultipart(true);
        hxp.addBodyParameter("imgFile",img,null);
        doNet(hxp,handler);
    }

    public void orderDetail(String id,Handler handler) {
        String url = "/smart/ddgl/selectByDdglId/"+id;
        mParams.clear();
        hp =new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void getMyOrderList(String userid, int pagenum, int pagesize, Handler
            handler) {
        String url = "/smart/ddgl/find";
        mParams.clear();
        mParams.put("userid",userid);
        mParams.put("pageNum", String.valueOf(pagenum));
        mParams.put("pageSize", String.valueOf(pagesize));
        // This GET carries the map entries through HttpParams rather than in the path.
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    /**
     * Parameter names do not match the keys: status goes out as ddzt, orderNo as ddid, pid as
     * psryid, uid as bhyy and ckdh as bhr. The orderNo parameter hides the field of the same name,
     * so the field stays unchanged.
     */
    public void processOrder(int status,String orderNo,String pid,String uid,String ckdh,Handler  handler) {
        String url = "/smart/ddgl/updateddzt";
        mParams.clear();
        mParams.put("ddzt",String.valueOf(status));
        mParams.put("ddid",orderNo);
        mParams.put("psryid",pid);
        mParams.put("bhyy",uid);
        mParams.put("bhr",ckdh);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void addRole(String jsmc,String idlist,Handler handler) {
        String url = "/smart/yhjsmkxx/save";
        mParams.clear();
        mParams.put("jsmc",jsmc);
        // idlist is sent as one string value under mkidlist.
        mParams.put("mkidlist",idlist);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void delRole(String id,Handler handler) {
        String url = "/smart/yhjs/delete/"+id;
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void modifyRole(String jsmc,String id,String idlist,Handler handler) {
        String url = "/smart/yhjs/update";
        mParams.clear();
        mParams.put("jsmc",jsmc);
        mParams.put("mkidlist",idlist);
        mParams.put("jsid",id);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void getOrderList(int pagesize, int pagenum, String ddzt,Handler handler) {
        mParams.clear();
        mParams.put("pageSize", String.valueOf(pagesize));
        mParams.put("pageNum",String.valueOf(pagenum));
        // A null status leaves ddzt out so no status filter is sent; an empty string is still
        // sent.
        if(ddzt!=null) {
            mParams.put("ddzt", ddzt);
        }
        String url = "/smart/ddgl/findGlList";
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void saveMid(String userid,String mid,Handler handler) {
        String url ="/smart/yh/save";
        mParams.clear();
        mParams.put("userid",userid);
        mParams.put("mid",mid);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void getModulePromission(String userid,Handler handler) {
        String url = "/smart/yhyhjs/findYhYhjs";
        mParams.clear();
        mParams.put("userid",userid);
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void doOrderPay(String sIDNo,String nMonDeal,String ddid,Handler handler) {
        String url = "/smart/hzsun/paymentA";
        mParams.clear();
        mParams.put("sIDNo",sIDNo);
        mParams.put("nMonDeal",nMonDeal);
        mParams.put("ddid",ddid);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    /**
     * 角色列表
     *
     * @param handler
     */
    public void getRoleList(Handler handler) {
        String url = "/smart/yhjs/find";
        mParams.clear();
        hp = new HttpParams(url, mParams);
        doHttp(GET, hp, handler);
    }

    public void getCardBalance(String cardNo,Handler handler) {
        String url ="/smart/hzsun/getAccDBMoney";
        mParams.clear();
        mParams.put("sIDNo",cardNo);
        HttpXParams hxp = new HttpXParams(url,mParams);
        doNet(hxp,handler);
    }

    public void oneCardPay(String ctid, String orderNo, double totalfee, Handler handler) {
        String url = "/cyfw/cyfwWcf/CardPay/"+ctid+"/"+orderNo+"/"+totalfee;
        mParams.clear();
        // A local hp hides the field, so the field keeps its previous request. totalfee becomes
        // text by concatenation, so 10.0 appears as "10.0" and 12.5 as "12.5" in the path.
        HttpParams hp = new HttpParams(url,mParams);
        doHttp(POST,hp,handler);
    }

    public void getDOrderList(String userid, int pageSize, int pagenum, String ddzt,
                              Handler handler) {
        mParams.clear();
        mParams.put("userid",userid);
        mParams.put("pageSize", String.valueOf(pageSize));
        mParams.put("pageNum",String.valueOf(pagenum));
        if(ddzt!=null) {
            mParams.put("ddzt", ddzt);
        }
        String url = "/smart/ddgl/findPsList";
        hp = new HttpParams(url,mParams);
        doHttp(GET,hp,handler);
    }

    public void doAliPay(String orderId, String tel, String desc,
                         String total_fee,String qyid,String lyid,String userid,String isPay,Handler handler) {
        String address = "";
        // isPay must not be null. "1" picks the /hydf path with qyid; anything else picks
        // /hydfysxq and leaves qyid out. Both prefixes start with /hydf, so HttpParams sends
        // either one to the second host.
        if (isPay.equals("1")){
            address = "/hydf/alipay/paying/" + orderId + "/" + tel
                    + "/" + desc + "/" + total_fee + "/" + qyid + "/" + lyid+"/"+userid;
        }else{
            address = "/hydfysxq/alipay/paying/" + orderId + "/" + tel
                    + "/" + desc + "/" +total_fee + "/" + lyid+"/"+userid;
        }
        System.out.println("=======dddd==========" + address);
        mParams.clear();
        hp = new HttpParams(address, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 电费--微信请求预支付订单
     *
     * @param body
     * @param orderNo
     * @param ip
     * @param total_fee
     * @param handler
     */
    public void orderPay_dianfei(String body, String orderNo, String ip,
                                 int total_fee,String qyid,String lyid,String userid,String isPay,Handler handler) {
        String base = null;
        // Same split as the Alipay method above, but both paths keep qyid; for example, isPay "0"
        // gives /hydfysxq/weixinpay/paying/body/orderNo/ip/total_fee/qyid/lyid/userid.
        if (isPay.equals("1")) {
            base = "/hydf/weixinpay/paying/" + body + "/" + orderNo + "/" + ip
                    + "/" + total_fee + "/" + qyid + "/" + lyid + "/" + userid;
        } else {
            base = "/hydfysxq/weixinpay/paying/" + body + "/" + orderNo + "/" + ip
                    + "/" + total_fee + "/" + qyid + "/" + lyid+"/"+userid;
        }
        mParams.clear();
        hp = new HttpParams(base, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 修改用户
     *
     * @param user
     * @param handler
     */
    public void userModify(User user, Handler handler) {
        String url = "/smart/yhyhjs/update";
        mParams.clear();
        // id identifies the record to change; userAdd sends the same keys without it.
        mParams.put("id", user.getId());
        mParams.put("userid", user.getUserid());
        mParams.put("jsid", user.getJsid());
        mParams.put("xm", user.getXm());
        HttpXParams hxp = new HttpXParams(url, mParams);
        doNet(hxp, handler);
    }

    /**
     * 添加用户
     *
     * @param user
     * @param handler
     */
    public void userAdd(User user, Handler handler) {
        String url = "/smart/yhyhjs/save";
        mParams.clear();
        mParams.put("userid", user.getUserid());
        mParams.put("jsid", user.getJsid());
        mParams.put("xm", user.getXm());
        HttpXParams hxp = new HttpXParams(url, mParams);
        doNet(hxp, handler);
    }

    /**
     * 删除用户
     *
     * @param id
     * @param handler
     */
    public void userDel(String id, Handler handler) {
        String url = "/smart/yhyhjs/delete/" + id;
        mParams.clear();
        HttpXParams hxp = new HttpXParams(url, mParams);
        doNet(hxp, handler);
    }

    /**
     * 用户列表
     *
     * @param handler
     */
    public void getUserList(Handler handler) {
        String url = "/smart/yhyhjs/find";
        mParams.clear();
        hp = new HttpParams(url, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * 通过支付宝支付订单
     *
     * @param orderId
     * @param tel
     * @param desc
     * @param total_fee
     * @param handler
     */
    public void doAliPay(String orderId, String tel, String desc,
                         String total_fee, Handler handler) {
        // This overload uses the /cyfw service, so its request goes to the first host, unlike the
        // /hydf variant with the same name.
        String address = "/cyfw/cyfwWcf/getOrderInfo" + "/" + orderId + "/"
                + tel + "/" + desc + "/" + total_fee;
        mParams.clear();
        hp = new HttpParams(address, mParams);
        doHttp(GET, hp, handler);
    }

    public void loadAssessItem(Handler handler) {
        String address = "/cyfw/cyfwWcf/GetBookPjxm";
        mParams.clear();
        hp = new HttpParams(address, mParams);
        doHttp(GET, hp, handler);
    }

    public void loadAssessDetail(String orderId, Handler handler) {
        String address = "/cyfw/cyfwWcf/GetBookPjData" + "/" + orderId;
        mParams.clear();
        hp = new HttpParams(address, mParams);
        doHttp(GET, hp, handler);
    }

    public void saveAssessData(AssessDetail assess, Handler handler) {
        String url = "/cyfw/cyfwWcf/SavePjData";
        mParams.clear();
        mParams.put("BookID", assess.getBookID());
        mParams.put("MID", assess.getMID());
        mParams.put("PjDesc", assess.getPjDesc());
        mParams.put("UserName", assess.getUserName());
        mParams.put("PjUrl", assess.getPjUrl());
        mParams.put("E1", assess.getE1());
        mParams.put("E2", assess.getE2());
        mParams.put("E3", assess.getE3());
        mParams.put("E4", assess.getE4());
        mParams.put("E5", assess.getE5());
        // Scores are converted with String.valueOf, so they reach the JSON as strings; E1 to E5
        // are passed as given.
        mParams.put("S1", String.valueOf(assess.getS1()));
        mParams.put("S2", String.valueOf(assess.getS2()));
        mParams.put("S3", String.valueOf(assess.getS3()));
        mParams.put("S4", String.valueOf(assess.getS4()));
        mParams.put("S5", String.valueOf(assess.getS5()));
        // HttpCyParams posts to the same host that HttpParams uses for /cyfw paths.
        HttpCyParams hxp = new HttpCyParams(url, mParams);
        doNet(hxp, handler);
    }

    public void uploadMutiImg(List<String> imglist, Handler handler) {
        String url = "/cyfw/APP/UploadPic";
        mParams.clear();
        HttpCyParams hxp = new HttpCyParams(url, mParams);
        hxp.setMultipart(true);
        // Every file goes under the same field name, picFile, with type image/jpg; an empty list
        // sends a multipart request with no file parts.
        for (String s : imglist) {
            hxp.addBodyParameter("picFile", new File(s),"image/jpg");
        }
        doNet(hxp, handler);
    }

    public void assessManagerReply(String message, String mid, String BookID, Handler handler) {
        String url = "/cyfw/cyfwWcf/SaveHfPjData";
        mParams.clear();
        mParams.put("BookID", BookID);
        mParams.put("AuditMemo", message);
        mParams.put("AuditUser", mid);
        HttpCyParams hxp = new HttpCyParams(url, mParams);
        doNet(hxp, handler);
    }

    public void loadCtAssessList(String CtID, Handler handler) {
        // A read request sent as a POST with no body; the id is only in the path.
        String url = "/cyfw/cyfwWcf/GetPjDataList/" + CtID;
        mParams.clear();
        HttpCyParams hxp = new HttpCyParams(url, mParams);
        doNet(hxp, handler);
    }

    public void queryPayStatus(String OrderID, Handler handler) {
        // Also called from checkOrderStatus, before that method's own request.
        String url = "/cyfw/cyfwWcf/AlipayTradeQueryRequest/" + OrderID;
        mParams.clear();
        hp = new HttpParams(url, mParams);
        doHttp(GET, hp, handler);
    }

    /**
     * Adapts AsyncHttpClient callbacks to the same Message format that doNet uses, so callers can
     * handle both transports alike.
     */
    static class MyHandler extends AsyncHttpResponseHandler {
        private Handler handler;

        public MyHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            Message msg = new Message();
            // Decoded with the platform default charset.
            msg.obj = new String(responseBody);
            msg.what = SUCCESS;
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            Message msg = new Message();
            // A failure with no body leaves obj null, so callers must check it before use; arg1
            // carries the HTTP status code.
            if (responseBody != null) {
                msg.obj = new String(responseBody);
            }
            msg.arg1 = statusCode;
            msg.what = FAIELD;
            handler.sendMessage(msg);
        }
    }
}
