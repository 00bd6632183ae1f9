/*
 * Shared base for screens with a header avatar button and a QR scan button. initEvents finds both
 * views, points them at one click listener and loads the signed-in user's icon into the avatar.
 * Tapping the avatar opens the user centre page in WebActivity when a user is signed in; otherwise
 * it starts LoginActivity for a result under Constant.LOGIN_CODE. Tapping the scan button starts
 * CaptureActivity for a result under Constant.QRCODE_CODE. Subclasses call super.initEvents and
 * handle both request codes in onActivityResult, as MaynActivity does.
 */
package cn.com.mitero.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseActivity;
import cn.com.mitero.network.constant.Constant;

import com.squareup.picasso.Picasso;
import com.zxing.activity.CaptureActivity;

public abstract class BasicActivity extends BaseActivity {
    //头像按钮
    private ImageView userHeadButton;
    //二维码
    private ImageView qrcodeButton;

    protected View failureWifi;

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        userHeadButton = findViewById(R.id.userHeadButton);
        qrcodeButton = findViewById(R.id.qrcodeButton);

        userHeadButton.setOnClickListener(listener);
        qrcodeButton.setOnClickListener(listener);


        // The icon is loaded only when a user exists and has a non-empty icon path; otherwise the
        // avatar keeps the image the layout gives it. The stored path is relative and is appended
        // to the server root.
        if (this.getCurrentUser() != null && !TextUtils.isEmpty(this.getCurrentUser().getUserIcon())) {
            Picasso.with(context).load("http://www.shop.example/" + getCurrentUser().getUserIcon()).into(userHeadButton);
        }

    }

    /**
     * 事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //头像
                case R.id.userHeadButton:
                    if (getCurrentUser() != null) {
                        //跳转到userCenter
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.URL, "http://www.shop.example/people/userCenter.do");
                        startActivity(WebActivity.class, bundle);
                    } else {
                        startActivity(LoginActivity.class, Constant.LOGIN_CODE);
                    }
                    break;
                case R.id.qrcodeButton:
                    Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, Constant.QRCODE_CODE);
                    break;
                default:
                    break;
            }
        }
    };

}
