/*
 * Login screen that posts the typed name and password to the server's login endpoint. On success
 * it stores the returned user with its session cookies and moves on to MaynActivity. One click
 * listener drives everything: the login button sends the request, and the register and
 * forgotten-password buttons open web pages in WebActivity and close this screen. The request
 * callback disables the button while it waits and re-enables it on failure or a rejected login. A
 * successful login also reports the user to the calling screen through setResult with
 * Constant.LOGIN_SUCCESS_CODE before finishing.
 */
package cn.com.mitero.network.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseActivity;
import cn.com.mitero.network.base.BaseUtil;
import cn.com.mitero.network.base.ResponseBean;
import cn.com.mitero.network.bean.UserBean;
import cn.com.mitero.network.constant.Constant;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /**
     * Set to this activity in initBeforeData and used by the request callbacks for notices; it
     * stays null until that method has run.
     */
    private Context context;
    @ViewInject(R.id.loginName)
    private EditText loginName;
    @ViewInject(R.id.loginPassword)
    private EditText loginPassword;
    @ViewInject(R.id.loginButton)
    private Button loginButton;
    @ViewInject(R.id.regButton)
    private Button regButton;
    @ViewInject(R.id.forgetPasswordButton)
    private Button forgetPasswordButton;

    /**
     * 加载前数据
     */
    @Override
    protected void initBeforeData() {
        context = this;
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        loginButton.setOnClickListener(listener);
        regButton.setOnClickListener(listener);
        forgetPasswordButton.setOnClickListener(listener);
    }

    /**
     * 事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loginButton:
                    // The name goes in the query string, while the password goes in the POST body.
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("userName", loginName.getText().toString());
                    params.addBodyParameter("passWord", loginPassword.getText().toString());

                    // Kept final because the success callback reads the session cookies from this
                    // same instance's HTTP client.
                    final HttpUtils http = new HttpUtils();


                    http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/people/checkLogin.do", params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                    Log.d("mayn:login", "start");
                                    // Disabling the button keeps a second tap from sending another
                                    // request while this one is pending. Both failure paths
                                    // restore its text and enable it again.
                                    loginButton.setText(R.string.login_start);
                                    loginButton.setEnabled(false);
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    Log.d("mayn:login", total + ":" + current + ":" + isUploading);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // The body is parsed as a ResponseBean whose result flag tells
                                    // success from rejection. On success, resultMsg carries the
                                    // user as JSON; on rejection, it carries the message shown to
                                    // the user.
                                    ResponseBean response = JSONObject.parseObject(responseInfo.result, ResponseBean.class);
                                    Log.d("mayn:login", responseInfo.result);
                                    Header[] hs = responseInfo.getAllHeaders();
                                    for (Header h : hs) {
                                        // 会话cookie不写入日志
                                        if (!"Set-Cookie".equalsIgnoreCase(h.getName())) {
                                            Log.d("mayn:login-header", h.getName() + ":" + h.getValue());
                                        }
                                    }
                                    if (response.isResult()) {
                                        UserBean user = JSONObject.parseObject(response.getResultMsg(), UserBean.class);
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Constant.USER, user);
                                        intent.putExtras(bundle);
                                        // The user goes back to whichever screen started this one
                                        // for a result, keyed by Constant.USER.
                                        LoginActivity.this.setResult(Constant.LOGIN_SUCCESS_CODE, intent);

                                        // 解cookie
                                        DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
                                        // The whole cookie store is kept in the static
                                        // UserBean.cookieStore, where it outlives this activity.
                                        UserBean.cookieStore = dh.getCookieStore();
                                        CookieStore cs = dh.getCookieStore();
                                        List<Cookie> cookies = cs.getCookies();

                                        // Builds name=value pairs joined by semicolons with no
                                        // trailing separator. For cookies a=1 and b=2 the loop
                                        // yields a=1;b=2, and with no cookies the string stays
                                        // empty.
                                        String cookieString = "";
                                        for (int i = 0; i < cookies.size(); i++) {
                                            Cookie cookie = cookies.get(i);
                                            cookieString += cookie.getName() + "=" + cookie.getValue();
                                            if (i < cookies.size() - 1) {
                                                cookieString += ";";
                                            }
                                        }
                                        user.setCookies(cookieString);
                                        try {
                                            // Name and password are read from the input fields
                                            // when the response arrives and are saved with the
                                            // user through DB.replace. A DbException is only
                                            // printed, so the login still completes.
                                            user.setLoginPassword(loginPassword.getText().toString());
                                            user.setLoginName(loginName.getText().toString());
                                            DB.replace(user);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }

                                        BaseUtil.notify(context, getString(R.string.login_success));
                                        // The main screen is started and this one finished, so the
                                        // button stays disabled on this path.
                                        startActivity(MaynActivity.class);
                                        finish();
                                    } else {
                                        loginButton.setEnabled(true);
                                        loginButton.setText(R.string.login);
                                        // Rejected login: the server's message in resultMsg is
                                        // shown unchanged.
                                        BaseUtil.notify(context, response.getResultMsg());
                                    }
                                }


                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // Network or HTTP failure: only a generic failure notice is
                                    // shown, and the error details go to the log.
                                    Log.d("mayn:login", error + ":" + msg);
                                    loginButton.setEnabled(true);
                                    loginButton.setText(R.string.login);
                                    BaseUtil.notify(context, getString(R.string.login_fail));
                                }
                            });
                    break;
                case R.id.regButton:
                    Bundle regBundle = new Bundle();
                    regBundle.putString(Constant.URL, "http://www.shop.example/reg.do");
                    startActivity(WebActivity.class, regBundle);
                    // Finishing here means leaving the web page does not lead back to the login
                    // screen.
                    finish();

                    break;
                case R.id.forgetPasswordButton:
                    Bundle loginBundle = new Bundle();
                    loginBundle.putString(Constant.URL, "http://www.shop.example/forgetpassword.do");
                    startActivity(WebActivity.class, loginBundle);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 加载后数据
     */
    @Override
    protected void initAfterData() {

    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        // Closes the login screen without setting a result.
        finish();
    }

    /**
     * 设置主布局
     */
    @Override
    protected void setMainLayout() {

    }
}
