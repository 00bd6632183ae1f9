/*
 * Record of the signed-in user, stored as a database row through xUtils DbUtils.
 * BaseActivity.getCurrentUser reads the first row, and the tests save and replace it by id.
 */
package cn.com.mitero.network.bean;

import cn.com.mitero.network.base.BaseBean;

import org.apache.http.client.CookieStore;

/**
 * 用户Bean
 */
public class UserBean extends BaseBean {

    /**
     * 当前会话的cookie, 不保存
     */
    public static CookieStore cookieStore;

    /**
     * Row identity: the tests give it 1 and call replace to update that same row rather than add a
     * new one.
     */
    private int id;
    private String userName;
    private String userIcon;
    private String loginName;
    private String loginPassword;
    /**
     * Session cookies kept as one string, for example beginning with JSESSIONID=, stored in the
     * row unlike the in-memory cookieStore.
     */
    private String cookies;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
