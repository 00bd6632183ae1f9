/*
 * Base for the app's screens: onCreate runs a fixed sequence of hooks that subclasses fill in, and
 * the class adds shared helpers for reading the saved user, starting screens, checking
 * connectivity and showing toasts. The hooks run in this order: layout, view injection, pre-load
 * data, event wiring, post-load data, so each hook can rely on what the earlier ones set up. The
 * xUtils database handle DB is opened once per screen and is used both by subclasses and by
 * getCurrentUser.
 */
package cn.com.mitero.network.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.mitero.network.activity.WebActivity;
import cn.com.mitero.network.bean.UserBean;
import cn.com.mitero.network.constant.Constant;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 所有界面的基类: 设置布局, 注入控件, 加载前数据, 初始化事件, 加载后数据
 */
public abstract class BaseActivity extends Activity {

    protected Context context;
    protected DbUtils DB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Opened before any hook runs, so initBeforeData and getCurrentUser always find DB set.
        DB = DbUtils.create(this);
        setMainLayout();
        // Injection looks views up in the content view, so it must follow setMainLayout; injected
        // fields are filled before any data or event hook uses them.
        ViewUtils.inject(this);
        // A database failure here is only logged: initEvents and initAfterData still run, so they
        // must cope with whatever initBeforeData left unset.
        try {
            initBeforeData();
        } catch (DbException e) {
            Log.e("mayn:base", "initBeforeData", e);
        }
        initEvents();
        initAfterData();
    }

    /**
     * 设置主布局
     */
    protected abstract void setMainLayout();

    /**
     * 加载前数据
     */
    protected abstract void initBeforeData() throws DbException;

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * 加载后数据
     */
    protected abstract void initAfterData();

    /**
     * 返回
     */
    public abstract void back(View view);

    /**
     * 当前保存的用户, 没有则为null
     */
    public UserBean getCurrentUser() {
        // Returns the first stored UserBean row; a DbException also yields null, so callers can't
        // tell a failed read from having no saved user.
        try {
            return DB.findFirst(UserBean.class);
        } catch (DbException e) {
            Log.e("mayn:base", "getCurrentUser", e);
            return null;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivity(Class<?> cls, int requestCode) {
        // The result arrives in this screen's onActivityResult with the same requestCode.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public void showShortToast(String text) {
        BaseUtil.notify(this, text);
    }

    /**
     * Throws if id is missing from the current layout or isn't a TextView.
     */
    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * 在web页面打开url
     */
    public void openWap(String url) {
        // The URL travels under the Constant.URL key, so the web screen must read it under that
        // same key.
        Bundle bundle = new Bundle();
        bundle.putString(Constant.URL, url);
        startActivity(WebActivity.class, bundle);
    }
}
