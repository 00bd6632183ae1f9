/*
 * Main screen that shows a banner carousel of articles and a paged list of network entries. It
 * also handles the login and QR scan results started by BasicActivity. setMainLayout fires two
 * independent requests: queryScrollSide for the carousel and queryNetwork for the first page of
 * the list. pageNo and networkBeanList are the shared paging state. Each successful list response
 * appends to the list and advances pageNo, a footer pull loads the next page, and a header pull
 * resets pageNo to 1 so the next response replaces the list. Pressing back twice within two
 * seconds ends the process.
 */
package cn.com.mitero.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseUtil;
import cn.com.mitero.network.base.BaseViewPagerAdapter;
import cn.com.mitero.network.bean.NetworkBean;
import cn.com.mitero.network.bean.ScrollSideBean;
import cn.com.mitero.network.bean.UserBean;
import cn.com.mitero.network.view.PullToRefreshView;
import cn.com.mitero.network.constant.Constant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_mayn)
public class MaynActivity extends BasicActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.headTitle)
    private TextView headTitle;
    @ViewInject(R.id.scrollSilde)
    private ViewPager scrollSilde;
    private ArrayList<View> viewlist;
    @ViewInject(R.id.scrollSilde)
    private ViewPager viewpager;
    @ViewInject(R.id.networkListPanel)
    private ListView listView;
    /**
     * Fixed page size sent with every list request. pageNo is the page the next request asks for,
     * starting at 1.
     */
    private int pageSize = 30;
    private int pageNo = 1;
    @ViewInject(R.id.scrollViewPanel)
    private ScrollView scrollViewPanel;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    /**
     * Collects entries across pages. The list adapter is built over this same list, which is
     * cleared only when page 1 comes back.
     */
    private List<NetworkBean> networkBeanList = new ArrayList<>();

    /**
     * 加载前数据
     */
    @Override
    protected void initBeforeData() {
    }

    /**
     * 设置主布局
     */
    @Override
    protected void setMainLayout() {
        queryScrollSide();
        queryNetwork();
    }

    /**
     * 查询网络列表
     */
    private void queryNetwork() {

        Log.d("mayn:network", "http://www.shop.example/api/network/list.do");

        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Both paging values are sent as text in the POST body, for example pageSize=30 and
        // pageNo=2 on the second load.
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageNo", pageNo + "");
        http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/network/list.do", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.d("mayn:scroll", "start");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("mayn:scroll", total + ":" + current + ":" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("mayn:scroll", responseInfo.result + "");
                // The response is read as a map holding a count and a list; count is only logged
                // here.
                Map obj = (Map) JSONObject.parse(responseInfo.result);
                Log.d("count", obj.get("count") + "");
                Log.d("list", obj.get("list") + "");

                // When the response has no list, nothing changes, pageNo included, so the next
                // footer pull asks for the same page again.
                if (obj.get("list") != null) {
                    List<NetworkBean> networkBeans = JSONArray.parseArray(obj.get("list").toString(), NetworkBean.class);
                    // pageNo 1 means a first load or a header refresh, so earlier entries are
                    // dropped before the new page is added. Later pages are appended.
                    if (pageNo == 1) {
                        networkBeanList.clear();
                    }
                    networkBeanList.addAll(networkBeans);

                    // A new adapter is set over the whole accumulated list on every successful
                    // response, so the list view shows all pages loaded so far.
                    listView.setAdapter(new QuickAdapter<NetworkBean>(context, R.layout.include_network_list, networkBeanList) {
                        @Override
                        protected void convert(BaseAdapterHelper baseAdapterHelper, final NetworkBean networkBean) {
                            baseAdapterHelper.setText(R.id.entityShopNetworkConsumerPrice, networkBean.getEntityShopNetworkConsumerPrice() + "");
                            baseAdapterHelper.setText(R.id.entityShopNetworkName, networkBean.getEntityShopNetworkName() + "");
                            baseAdapterHelper.setText(R.id.entityShopNetworkAddress, networkBean.getEntityShopNetworkAddress() + "");
                            baseAdapterHelper.setText(R.id.entityShopNetworkPhone, networkBean.getEntityShopNetworkPhone() + "");
                            // Entries with an image path load it from the server root; entries
                            // without one fall back to the icon_address drawable.
                            if (!TextUtils.isEmpty(networkBean.getEntityShopNetworkImage())) {
                                baseAdapterHelper.setImageUrl(R.id.entityShopNetworkImage, "http://www.shop.example/" + networkBean.getEntityShopNetworkImage());
                            } else {
                                baseAdapterHelper.setImageResource(R.id.entityShopNetworkImage, R.drawable.icon_address);
                            }
                            // Tapping a row opens NetworkDetailActivity with the entry's basic id
                            // under the extra key "id".
                            baseAdapterHelper.setOnClickListener(R.id.networkList, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(MaynActivity.this, NetworkDetailActivity.class);
                                    intent.putExtra("id", networkBean.getEntityShopNetworkBasicId());
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                    // Advanced only after a page has been received, so the next query asks for the
                    // following page. Trace: the first load requests page 1 and sets pageNo to 2;
                    // a footer pull requests page 2 and sets it to 3; a header pull resets it to 1
                    // and the list is rebuilt.
                    pageNo++;
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("mayn:scroll", error + ":" + msg);

            }
        });
    }

    /**
     * 查询滚动
     */
    private void queryScrollSide() {

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/article/list.do?categoryId=4963", new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("mayn:scorll", "onloading:" + total + ":" + current + ":" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("mayn:scroll", responseInfo.result + "");

                // An empty body leaves the carousel without an adapter.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    final List<ScrollSideBean> scrollSideBeans = new ArrayList<>();
                    Map obj = JSONObject.parseObject(responseInfo.result);

                    // count must be present and numeric; otherwise Integer.parseInt throws.
                    int count = Integer.parseInt(obj.get("count") + "");
                    List articles = JSONArray.parseArray(obj.get("list") + "");

                    for (int i = 0; i < articles.size(); i++) {
                        Map map = (Map) articles.get(i);

                        // Only articles with a non-empty thumbnail become slides, so slide
                        // positions need not match article positions in the response.
                        if (!TextUtils.isEmpty((String) map.get("articleThumbnails"))) {
                            ScrollSideBean scrollSideBean = new ScrollSideBean();
                            scrollSideBean.setArticleSource(map.get("articleSource") + "");
                            scrollSideBean.setArticleThumbnails(map.get("articleThumbnails") + "");

                            scrollSideBeans.add(scrollSideBean);
                        }
                    }

                    viewpager.setAdapter(new BaseViewPagerAdapter<ScrollSideBean>(scrollSideBeans) {
                        // Each page is an ImageView stretched to fill the pager and loaded from
                        // the server root plus the slide's thumbnail path. position indexes
                        // scrollSideBeans, which the closure keeps.
                        @Override
                        public View newView(final int position) {
                            Log.d("mayn:mayn-scroll", "" + position);
                            ImageView image = new ImageView(context);
                            image.setAdjustViewBounds(true);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            Picasso.with(context).load("http://www.shop.example/" + scrollSideBeans.get(position).getArticleThumbnails()).into(image);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A tap passes the slide's articleSource to openWap.
                                    openWap(scrollSideBeans.get(position).getArticleSource());
                                }
                            });
                            return image;
                        }
                    });


                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("mayn:scorll", "onFailure");
            }

            @Override
            public void onStart() {
                Log.d("mayn:scorll", "onStart");
            }
        });
    }


    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        // The superclass call wires the avatar and scan buttons before the pull listeners are
        // attached here.
        super.initEvents();
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
    }

    /**
     * 加载后数据
     */
    @Override
    protected void initAfterData() {
        // Returns the scroll panel to its top once loading has been set up.
        scrollViewPanel.smoothScrollTo(0, 0);
    }


    /**
     * 后退
     *
     * @param view
     */
    @Override
    public void back(View view) {

    }

    /**
     * 从Login获取用户, 或处理二维码扫描结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Login result: only the returned user's name is logged. The user arrives under
            // Constant.USER, as LoginActivity sets it.
            case Constant.LOGIN_CODE:
                if (data != null && data.getExtras() != null) {
                    UserBean user = (UserBean) data.getExtras().get(Constant.USER);
                    Log.d("mayn:main-login", resultCode + ":" + resultCode + ":" + user.getUserName());
                }
                break;
            case Constant.QRCODE_CODE:
                if (data != null && data.getExtras() != null) {
                    // 处理二维码
                    Object obj = data.getExtras().get("result");
                    // The scanner's text comes back in the "result" extra. It is opened as a page
                    // address in WebActivity, and this screen is finished.
                    if (obj != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.URL, obj.toString());
                        startActivity(WebActivity.class, bundle);
                        finish();
                    } else {
                        // When the extra is missing, String.valueOf turns the null into the text
                        // "null", and that is what the notice shows.
                        BaseUtil.notify(this, String.valueOf(obj));
                    }
                    Log.d("mayn:main-qrcode", resultCode + ":" + resultCode + ":" + obj);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 退出
     */
    private long exitTime;

    /**
     * Back pressed twice within 2000 ms quits the app. exitTime starts at 0, so the first press
     * always shows the exit notice and records the time t. A press at t+1500 then finishes and
     * calls System.exit(0), while a press at t+2500 only shows the notice again and resets the
     * time. The event is consumed either way; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                BaseUtil.notify(context, getString(R.string.exit));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // 结束整个应用程序
                System.exit(0);
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载更多数据
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay, starts the next-page query and marks the footer done at once.
        // The request is asynchronous, so completion does not wait for the data.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryNetwork();
                showShortToast("加载更多数据!");
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 刷新数据
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header is marked done first. Then pageNo goes back to 1, so the response
                // replaces the list instead of appending to it.
                pullToRefreshView.onHeaderRefreshComplete();
                showShortToast("数据刷新完成!");
                pageNo = 1;
                queryNetwork();
            }
        }, 1000);
    }
}
