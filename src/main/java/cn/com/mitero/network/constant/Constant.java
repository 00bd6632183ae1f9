package cn.com.mitero.network.constant;

/**
 * 常量
 */
public interface Constant {

    /**
     * 项目包名
     */
    public final static String PACKAGE_NAME = "cn.com.mitero.network";
    /**
     * 链接web地址请求URL标识
     */
    public final static String URL = "url";

    /**
     * 主站域名
     */
    public final static String HOST_URL = "http://www.shop-network.example/";
    /**
     * 登录
     */
    public final static int LOGIN_CODE = 100;
    /**
     * 扫二维码请求码
     */
    public final static int QRCODE_CODE = 200;
    /**
     * 登录成功
     */
    public final static int LOGIN_SUCCESS_CODE = 101;
    /**
     * 登录失败
     */
    public final static int LOGIN_FAIL_CODE = 102;
    /**
     * 当前用户标识
     */
    public final static String USER = "user";
    /**
     * 是否第一次启动
     */
    public final static String IS_FIRST_RUN = "isFirstRun";
    /**
     * 手机注册URL
     */
    public final static String REG_URL = HOST_URL + "reg.do";
    /**
     * 忘记密码URL
     */
    public final static String FORGET_PASSWORD_URL = HOST_URL + "forgetpassword.do";
    /**
     * Rsync URL
     */
    public final static String RSYNC_URL = HOST_URL + "app/sysnc";
    /**
     * 登录接口
     */
    public static final String LOGIN_URL = HOST_URL + "api/people/checkLogin.do";
    /**
     * 用户中心URL
     */
    public static final String USER_CENTER_URL = HOST_URL + "people/userCenter.do";
    /**
     * 网点列表
     */
    public static final String NETWORK_LIST_URL = HOST_URL + "api/network/list.do";
    /**
     * 网点商品列表服务
     */
    public static final String NETWORK_PRODUCT_LIST_URL = HOST_URL + "api/mall/product/list.do";
    /**
     * 首页滚动页列表
     */
    public static final String NETWORK_SCROLL_SIDE_URL = HOST_URL + "api/article/list.do?categoryId=4963";
    /**
     * 网点详情
     */
    public static final String NETWORK_DETAIL = HOST_URL + "api/network/getEntity.do";

    /**
     * 网络请求错误码
     */
    public static final int NETWORK_ERR_CODE = 500;


}
