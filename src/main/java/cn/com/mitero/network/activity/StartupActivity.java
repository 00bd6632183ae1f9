/*
 * Runs the startup screen. If a user was saved before, it re-sends that user's login name and
 * password to the login endpoint. On success it keeps the HTTP client's cookie store on UserBean
 * and stores the joined cookie string back into the saved user. Separately, initAfterData starts
 * an UpdateManager with this activity as its IUpdateManager; the show() callback starts a timer
 * whose first tick opens MaynActivity, sets the first-run flag and closes this screen.
 */
package cn.com.mitero.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseActivity;
import cn.com.mitero.network.base.BaseUtil;
import cn.com.mitero.network.base.IUpdateManager;
import cn.com.mitero.network.base.ResponseBean;
import cn.com.mitero.network.base.SpUtil;
import cn.com.mitero.network.base.UpdateManager;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

@ContentView(R.layout.activity_startup)
public class StartupActivity extends BaseActivity implements IUpdateManager {

    /**
     * TimerTask runs on the timer's own thread, so ticks reach the UI only through the handler
     * below; onDestroy cancels it.
     */
    Timer timer = new Timer();
    /**
     * Counts timer ticks; the first tick sends what = 1.
     */
    private int flag = 0;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the first tick acts. A tick at 600 ms sends 1 and opens MaynActivity, while a
            // tick at 1600 ms sends 2 and is ignored, so MaynActivity is never started twice.
            if (msg.what == 1) {
                startActivity(MaynActivity.class);
                SpUtil.putBoolean(StartupActivity.this, Constant.IS_FIRST_RUN, true);

                finish();
            }
        }
    };

    @Override
    protected void setMainLayout() {
        Log.d("mayn:startup", "setMainLayout");
    }

    @Override
    protected void initBeforeData() throws DbException {
        Log.d("mayn:startup", "initBeforeData");
        // Kept final so the callback can write the cookie string back onto this same record.
        final UserBean savedUser = DB.findFirst(UserBean.class);
        if (savedUser != null) {
            Log.d("mayn:startup", "user:" + savedUser.getLoginName());

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userName", savedUser.getLoginName());
            // The login name goes in the query string and the password in the request body.
            params.addBodyParameter("passWord", savedUser.getLoginPassword());
            // Kept final so onSuccess can read this instance's HTTP client, which holds the
            // cookies set by the login reply.
            final HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/people/checkLogin.do", params, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    Log.d("mayn:login", total + ":" + current + ":" + isUploading);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final ResponseBean response = JSONObject.parseObject(responseInfo.result, ResponseBean.class);
                    Log.d("mayn:login", responseInfo.result);
                    for (Header header : responseInfo.getAllHeaders()) {
                        Log.d("mayn:login-header", header.getName());
                    }
                    // A false result means the server refused the login, and its resultMsg is
                    // shown as the reason.
                    if (response.isResult()) {

                        UserBean user = JSONObject.parseObject(response.getResultMsg(), UserBean.class);
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constant.USER, user);
                        resultIntent.putExtras(bundle);
                        // The result code and the parsed user only reach a caller that started
                        // this activity for a result.
                        setResult(Constant.LOGIN_SUCCESS_CODE, resultIntent);

                        DefaultHttpClient client = (DefaultHttpClient) http.getHttpClient();
                        // The static field holds the client's own store object, so other code
                        // reading UserBean.cookieStore sees these session cookies.
                        UserBean.cookieStore = client.getCookieStore();

                        String cookies = "";
                        CookieStore store = client.getCookieStore();
                        List<Cookie> list = store.getCookies();
                        // Joins cookies as name=value pairs with ";" and no space, e.g. a=1 and
                        // b=2 give "a=1;b=2". WebActivity later splits this string on ";".
                        for (int i = 0; i < list.size(); i++) {
                            Cookie cookie = list.get(i);
                            cookies = cookies + cookie.getName() + "=" + cookie.getValue();

                            if (i < list.size() - 1) {
                                cookies = cookies + ";";
                            }
                        }

                        // The cookies are stored on the saved record, not on the user parsed from
                        // the reply.
                        savedUser.setCookies(cookies);

                        try {
                            // Deleting before saving leaves a single UserBean, so the next
                            // DB.findFirst returns this record.
                            DB.deleteAll(UserBean.class);
                            DB.save(savedUser);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BaseUtil.notify(context, response.getResultMsg());
                    }
                }

                @Override
                public void onStart() {
                    Log.d("mayn:login", "start");
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.d("mayn:login", error + ":" + msg);
                    // A network failure shows the generic login_fail string rather than any server
                    // message.
                    BaseUtil.notify(context, getString(R.string.login_fail));
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        Log.d("mayn:startup", "initEvents");

    }

    @Override
    public void show() {
        // The first tick comes 600 ms after show() and later ticks every 1000 ms until the timer
        // is cancelled.
        this.timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                Message message = new Message();
                flag++;
                message.what = flag;
                handler.sendMessage(message);

            }
        }, 600L, 1000L);

    }

    @Override
    protected void initAfterData() {
        UpdateManager um = new UpdateManager(this, Constant.PACKAGE_NAME, this);
        um.checkUpdate();
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks, so no message reaches the handler after
        // destroy.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void back(View view) {
        Log.d("mayn:startup", "back");
        // System.exit ends the whole process, not just this activity.
        System.exit(0);
    }
}
