/*
 * Checks the server for a newer build and, if the user agrees, downloads and installs it.
 * checkUpdate fetches JSON carrying versionCode and apkUrl, and only a higher versionCode than the
 * installed one opens the prompt. Accepting downloads the file on a worker thread into the
 * external cache while progress is posted to the main thread, then hands the file to the package
 * installer. Every other outcome (not newer, request failure, declining, download error) ends in
 * IUpdateManager.show(), so that callback is where the caller continues.
 */
package cn.com.mitero.network.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.mitero.network.R;
import cn.com.mitero.network.constant.Constant;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测app更新: 有新版本时提示, 下载并安装; 否则交给IUpdateManager.show()
 */
public class UpdateManager {

    private final Context context;
    private final String packageName;
    private final IUpdateManager updateManager;
    /**
     * Bound to the main looper so the download thread can post dialog and progress-bar updates
     * back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String packageName, IUpdateManager updateManager) {
        this.context = context;
        this.packageName = packageName;
        this.updateManager = updateManager;
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, Constant.RSYNC_URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                // Example: a server code of 5 against an installed 4 opens the prompt, while an
                // equal or lower code goes straight on. An unresolvable package reads as 0, so any
                // positive server code prompts.
                if (json.getIntValue("versionCode") > getVersionCode()) {
                    // apkUrl is appended to Constant.HOST_URL, so the server sends a path relative
                    // to that host.
                    showNoticeDialog(Constant.HOST_URL + json.getString("apkUrl"));
                } else {
                    updateManager.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("mayn:update", error + ":" + msg);
                updateManager.show();
            }
        });
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 提示更新
     */
    private void showNoticeDialog(final String apkUrl) {
        // Not cancelable, so the only ways out are the two buttons; back can't close the dialog
        // without reaching updateManager.show().
        new AlertDialog.Builder(context)
                .setTitle("软件版本更新")
                .setMessage("发现新版本, 是否更新?")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateManager.show();
                    }
                })
                .show();
    }

    /**
     * 下载进度
     */
    private void showDownloadDialog(final String apkUrl) {
        // Inflated without a parent because the AlertDialog attaches it as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.include_softupdate_progress, null);
        final ProgressBar progressBar = view.findViewById(R.id.update_progress);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("正在下载")
                .setView(view)
                .setCancelable(false)
                .show();
        // The name is fixed, so each download overwrites the previous file.
        final File apk = new File(context.getExternalCacheDir(), "network.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // This is -1 when the server sends no length; progress then stays at 0, but
                    // the download still completes.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[4096];
                    int count = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        count += n;
                        // Example: with a length of 8192, progress is 50 after the first 4096-byte
                        // chunk and 100 after the second. It is held in a final local so each
                        // posted Runnable keeps its own value.
                        final int progress = length > 0 ? count * 100 / length : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // Dismissing and installing run on the main thread after both streams are
                    // closed, so the installer gets the finished file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            installApk(apk);
                        }
                    });
                } catch (Exception e) {
                    Log.d("mayn:update", "download", e);
                    // Any failure while connecting, reading or writing closes the dialog and
                    // carries on as if no update existed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            updateManager.show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 安装apk
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
