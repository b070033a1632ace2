/*
 * Gathers the server base URLs, service endpoint URLs and intent extra keys used across the app.
 * Most endpoints are string literals or BASE_ADDRESS plus a path, so they are compile-time
 * constants that Java copies into the classes using them, and changing one here requires
 * rebuilding those classes. The five ADDRESS_ values instead read system properties once, when the
 * class initialises, and BASE_dainfei is built from one of them at run time.
 */
package com.bravara.utils;

/**
 * Every member is static and final, so the class is used only through its fields and holds no
 * per-instance state.
 */
public class Constants {

    /** Fixed server addresses of the code, each a setting (system property) that defaults to the address as given. */
    public static final String ADDRESS_POWER_SERVER = System.getProperty("address.power", "203.0.113.10");
    /**
     * Each property is read once when Constants is first loaded, so setting it afterwards changes
     * nothing; BASE_dainfei must stay below ADDRESS_POWER_SERVER because static fields initialise
     * in textual order.
     */
    public static final String ADDRESS_POWER_RECORDS = System.getProperty("address.power.records", "203.0.113.1");
    public static final String ADDRESS_ORDERING_SERVER = System.getProperty("address.ordering", "203.0.113.25");
    public static final String ADDRESS_WELCOME_SERVER = System.getProperty("address.welcome", "10.2.42.144");
    public static final String ADDRESS_ROOM_SERVER = System.getProperty("address.room", "10.2.42.223");

    /**
     * 基础地址
     */
    public static final String BASE_dainfei = "http://" + ADDRESS_POWER_SERVER + ":8088";
    /*用水量*/
    public static final String BASE_water = "http://water-service.example:88";
    /**
     * BASE_ADDRESS stays a literal, unlike BASE_dainfei, so every field built as BASE_ADDRESS plus
     * a path is still a compile-time constant.
     */
    public static final String BASE_ADDRESS = "http://campus-services.example";
    /**使用登录*/
    public static final String APP_LOGIN = "http://campus-services.example/pc/loginwcf/login";

    /**
     * 信息通知
     */
    public static final String XWTZ_MAIN_PICS = "http://campus-services.example/dshwcf/DshApp/getnewspic";
    public static final String XWTZ_MAIN_LIST = "http://campus-services.example/dshwcf/DshApp/GetNewsList";
    public static final String XWTZ_ITEM_INFO = "http://campus-services.example/dshwcf/DshApp/GetNewsInfo";
    public static final String APP_MODULES_MORE = "http://campus-services.example/dshwcf/DshApp/GetAppNav/1";
    public static final String APP_MODULES_TWO = "http://campus-services.example/dshwcf/DshApp/GetAppNav/0";
    public static final String APP_MODULES_dongtai = "http://campus-services.example/dshwcf/DshApp/GetAppSubject";
    /**
     * Unlike the fields around it, PERSON_PHOTO uses the same path root as APP_LOGIN rather than
     * the DshApp service.
     */
    public static final String PERSON_PHOTO = "http://campus-services.example/pc/UserAvatar";
    public static final String WELCOME = "http://campus-services.example/dshwcf/DshApp/GetWapPic";
    public static final String APP_ARGS = "http://campus-services.example/dshwcf/DshApp/GetAppSys";

    /**
     * NanJingyuming repeats the host of BASE_ADDRESS as a separate literal, so changing one does
     * not change the other.
     */
    public static final String NanJingyuming = "http://campus-services.example";

    /**
     * 二手市场
     */
    public static final String ESSC_MARKET_TYPE = "http://campus-services.example/dshwcf/DshApp/GetMarketType";
    public static final String ESSC_MAIN_LIST = "http://campus-services.example/dshwcf/DshApp/GetLostgetList";
    public static final String ESSC_ITEM_INFO = "http://campus-services.example/dshwcf/DshApp/GetLostgetInfo";
    public static final String WODE_MSG_LIST = "http://campus-services.example/dshwcf/DshApp/GetMyMsgList";
    public static final String WODE_MSG_INFO = "http://campus-services.example/dshwcf/DshApp/GetMyMsgInfo";
    public static final String ESSC_DELETE = "http://campus-services.example/dshwcf/DshApp/Delmarket";
    /**
     * 失物招领
     */
    public static final String SWZL_TYPE = "http://campus-services.example/dshwcf/DshApp/GetLostgetType";
    public static final String SWZL_DELETE = "http://campus-services.example/dshwcf/DshApp/Dellostget";

    /**
     * 服务指南
     */
    public static final String FWZN_MAIN_LIST = "http://campus-services.example/dshwcf/DshApp/GetSiteServiceList";
    /**
     * The SspService endpoints are built from BASE_ADDRESS and follow it when it changes, while
     * the literal URLs above repeat the host and must be edited one by one.
     */
    public static final String FWJD_FWXM = BASE_ADDRESS + "/sspwcf/SspService/projectlist/0";
    public static final String FWJD_FWLX = "";
    public static final String FWJD_MAIN_LIST = BASE_ADDRESS + "/sspwcf/SspService/GetSSPList";
    public static final String FWJD_ITEM_INFO = BASE_ADDRESS + "/sspwcf/SspService/getBaseModel";
    public static final String FWJD_REPLY_LIST = BASE_ADDRESS + "/sspwcf/SspService/getReplayList";
    public static final String FWJD_REPLY_ISOFFICIAL = BASE_ADDRESS + "/sspwcf/SspService/isGfhf";
    public static final String FWJD_REPLY = BASE_ADDRESS + "/sspwcf/SspService/savebaseinfpost";
    public static final String FWJD_PRAISE = BASE_ADDRESS + "/sspwcf/SspService/topriase";
    public static final String FWJD_UNPRAISE = BASE_ADDRESS + "/sspwcf/SspService/repriase";
    public static final String FWJD_ITEM_PICS = BASE_ADDRESS + "/sspwcf/SspService/getPhotoList";
    public static final String FWJD_ITEM_ZHUANDAN = BASE_ADDRESS + "/sspwcf/SspService/getRights";
    public static final String FWJD_ITEM_SL = BASE_ADDRESS + "/sspwcf/SspService/sl";
    public static final String FWJD_NOT_ACCEPT_NUM = BASE_ADDRESS + "/sspwcf/SspService/getNotAcceptCount";
    public static final String FWJD_TERRIBLE_WORDS = BASE_ADDRESS + "/sspwcf/SspService/getSSPKeyword";
    public static final String FWJD_SSP_ARGS = BASE_ADDRESS + "/sspwcf/SspService/getSetSys";
    public static final String FWJD_GT_EDIT = BASE_ADDRESS + "/sspwcf/SspService/editContent";

    public static final String DT_MAIN_PICS = "http://campus-services.example/dshwcf/DshApp/GetAppPic";
    /**
     * 维修服务
     */
    public static final String WXFW_ARGS = "http://campus-services.example/rspwcf/RspService/getRepairSetSys";
    /**
     * WXFW_ARGS above repeats the host as a literal, while the other repair endpoints are built
     * from BASE_ADDRESS.
     */
    public static final String WXFW_SL_RIGHTS = BASE_ADDRESS + "/rspwcf/RspService/getRepair_SlRights";
    public static final String WXFW_WGQX = BASE_ADDRESS + "/rspwcf/RspService/getRepair_WgRights";
    public static final String WXFW_ITEM_SL = BASE_ADDRESS + "/rspwcf/RspService/sl";
    public static final String WXFW_NOT_ACCEPT_NUM = BASE_ADDRESS + "/rspwcf/RspService/getslcount/sl";
    /**
     * WXFW_NOT_ACCEPT_NUM1 ends in a slash, unlike WXFW_NOT_ACCEPT_NUM, so any text appended to it
     * becomes the next path segment.
     */
    public static final String WXFW_NOT_ACCEPT_NUM1 = BASE_ADDRESS + "/rspwcf/RspService/getslcountmx/";

    public static final String WXFW_NOT_WANCHENG_NUM = BASE_ADDRESS + "/rspwcf/RspService/wgwccount";
    public static final String WXFW_NOT_WANGONG_NUM = BASE_ADDRESS + "/rspwcf/RspService/wxwgcount";


    public static final String WXFW_ACCEPT_BH_REASONS = BASE_ADDRESS + "/rspwcf/RspService/getRepair_RejectList";

    /**
     * url_basic is a separate host, not derived from BASE_ADDRESS or from any ADDRESS_ property,
     * so the address settings do not change it.
     */
    public static final String url_basic = "http://203.0.113.20";

    /**
     * 欢迎系统地址
     */
    public static final String url_szyx = "http://enrollment.example/welcomewcf/";

    /**
     * 餐厅相关常量
     */
    public static final String DC_CANTING_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCtxxList";
    /**
     * Every DC_ endpoint is BASE_ADDRESS plus a path, so pointing BASE_ADDRESS elsewhere moves the
     * whole group.
     */
    public static final String DC_CANTING_CPLB_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCplbList";
    public static final String DC_SC_TIME_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCanTingTime";
    public static final String DC_CANTING_CPXX_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCpxxList";
    /**
     * Ends in an id query parameter, so an image id can be appended directly to form the full
     * request URL.
     */
    public static final String DC_CANTING_PIC_PREFIX = BASE_ADDRESS + "/cyfw/LinkImg.ashx?id=";
    public static final String DC_ADDRESS_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetAddressList";
    public static final String DC_ADDRESS_DELETE = BASE_ADDRESS + "/cyfw/cyfwWcf/DelAddress";
    public static final String DC_ADDRESS_SAVE = BASE_ADDRESS + "/cyfw/cyfwWcf/SaveAddress";
    public static final String DC_ADDRESS_DEFAULT = BASE_ADDRESS + "/cyfw/cyfwWcf/SetAddress";
    public static final String DC_ORDER_SAVE = BASE_ADDRESS + "/cyfw/cyfwWcf/SaveBookInfo";


    /**
     * 图片地址列表
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * 当前图片位置
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
}
