/*
 * Shows the detail page for one network entry. getNetwork posts the int "id" extra as basicId,
 * parses the reply into a NetworkBean, and fills the text fields, head title, product grid and
 * image pager from it. Product cells open WebActivity with the product's mobile link, and pager
 * pages load their image with Picasso; both URLs are built by putting the request host root in
 * front of relative paths from the reply. queryScrollSide separately fetches an article list and
 * collects the entries that have thumbnails.
 */
package cn.com.mitero.network.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.mitero.network.R;
import cn.com.mitero.network.base.BaseViewPagerAdapter;
import cn.com.mitero.network.bean.NetworkBean;
import cn.com.mitero.network.bean.ProductBean;
import cn.com.mitero.network.bean.ScrollSideBean;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NetworkDetailActivity extends BasicActivity {

    @ViewInject(R.id.headTitle)
    private TextView headTitle;
    /**
     * Image pager for the entry's pictures; it gets an adapter only when the reply carries a
     * non-empty images string.
     */
    @ViewInject(R.id.scrollSilde)
    private ViewPager scrollSilde;
    @ViewInject(R.id.networkDetailScrollView)
    private ScrollView networkDetailScrollView;
    /**
     * Product grid; every successful getNetwork reply gives it a new QuickAdapter over that
     * reply's products.
     */
    @ViewInject(R.id.networkProduts)
    private GridView networkProducts;

    @Override
    protected void setMainLayout() {
        setContentView(R.layout.activity_network_detail);
    }

    @Override
    protected void initBeforeData() {
        // Starts the request; the reply arrives later in the callback, so the views are filled
        // after this method returns.
        getNetwork();
    }

    @Override
    protected void initAfterData() {
        // smoothScrollTo(0, 0) animates the scroll view back to its top edge.
        networkDetailScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void back(View view) {
        finish();
    }

    private void getNetwork() {

        // The launching intent must carry extras; if the "id" key is absent, getInt returns 0 and
        // 0 is still sent.
        int id = getIntent().getExtras().getInt("id");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The id goes in the query string even though the method is POST, e.g. id 42 gives
        // basicId=42.
        params.addQueryStringParameter("basicId", ""+id);

        http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/network/getEntity.do", params,new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("mayn:network-detail", total + ":" + current + ":" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.d("mayn:network-detail", "network" + responseInfo.result);
                // fastjson maps the JSON fields onto NetworkBean by property name; a null result
                // leaves every view untouched.
                NetworkBean nb = JSONObject.parseObject(responseInfo.result, NetworkBean.class);
                if (nb == null) {
                    return;
                }
                // A reply without products gets an empty list, so the size log and the adapter
                // below always see a non-null list and the grid shows nothing.
                if (nb.getProducts() == null) {
                    nb.setProducts(new ArrayList<ProductBean>());
                }
                setText(R.id.entityShopNetworkName, nb.getEntityShopNetworkName());
                setText(R.id.entityShopNetworkAddress, nb.getEntityShopNetworkAddress());
                setText(R.id.entityShopNetworkPhone, nb.getEntityShopNetworkPhone());
                // The average-spend label wraps the raw price, e.g. price 30 gives "人均消费30元/时".
                setText(R.id.entityShopNetworkConsumerPrice, "人均消费" + nb.getEntityShopNetworkConsumerPrice()+"元/时");
                setText(R.id.entityShopNetworkDescription, nb.getEntityShopNetworkDescription());
                headTitle.setText(nb.getEntityShopNetworkName());
                Log.d("mayn:network-detail", "size:"+ nb.getProducts().size());
                final List<ProductBean> list = nb.getProducts();
                // The list is captured final so the anonymous adapter holds it; QuickAdapter
                // inflates include_network_diy_list per cell and calls convert for each bean.
                networkProducts.setAdapter(new QuickAdapter<ProductBean>(context,R.layout.include_network_diy_list,list) {


                    @Override
                    protected void convert(BaseAdapterHelper baseAdapterHelper, final ProductBean productBean) {
                        // The product image path is relative and gets the host root in front, e.g.
                        // "img/p.png" becomes root + "img/p.png".
                        baseAdapterHelper.setImageUrl(R.id.productImage,"http://www.shop.example/"+productBean.getProductImage());
                        baseAdapterHelper.setText(R.id.productTitle,productBean.getProductTitle());
                        baseAdapterHelper.setText(R.id.productPrice,"￥"+productBean.getProductPrice());
                        // The click is bound to the R.id.product view inside the cell, and the
                        // final productBean makes each cell open its own product.
                        baseAdapterHelper.setOnClickListener(R.id.product,new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                // WebActivity reads this string back under Constant.URL in its
                                // initBeforeData.
                                bundle.putString(Constant.URL,"http://www.shop.example/"+productBean.getProductMobileLinkUrl());
                                startActivity(WebActivity.class,bundle);
                            }
                        });
                    }
                });

                // With no images string the pager keeps whatever adapter it had before, or none.
                if(!TextUtils.isEmpty(nb.getEntityShopNetworkImages())){

                    // The pipe is escaped because split takes a regex and a bare "|" is
                    // alternation. "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"], and trailing empty
                    // parts are dropped.
                    String[] images = nb.getEntityShopNetworkImages().split("\\|");


                    // The raw list holds the String paths; newView reads them back by position.
                    final List imageList = Arrays.asList(images);

                    scrollSilde.setAdapter(new BaseViewPagerAdapter<ScrollSideBean>(imageList) {
                        @Override
                        public View newView(int position) {
                            Log.d("mayn:mayn-scroll", "" + position);
                            // Each page gets a fresh ImageView, and FIT_XY stretches the picture
                            // to fill the page regardless of its aspect ratio.
                            ImageView image = new ImageView(context);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Picasso loads asynchronously, so the page is returned at once and
                            // the picture fills in when it arrives.
                            Picasso.with(context).load("http://www.shop.example/"+imageList.get(position)).into(image);
                            return image;
                        }
                    });
                }
            }


            @Override
            public void onStart() {
                Log.d("mayn:network-detail", "start");
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure is only logged; the views keep their layout defaults.
                Log.d("mayn:network-detail", error + ":" + msg);
            }
        });
    }

    /**
     * Posts with no parameters; the category is fixed in the query string of the URL.
     */
    private void queryScrollSide(){

        final HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/api/article/list.do?categoryId=4963", new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("mayn:scorll", "onloading:" + total + ":" + current + ":" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.d("mayn:scroll", "" + responseInfo.result);
                // An empty body skips all parsing.
                if (!TextUtils.isEmpty(responseInfo.result)) {

                    final List<ScrollSideBean> data = new ArrayList<ScrollSideBean>();

                    Map obj = JSONObject.parseObject(responseInfo.result);
                    // count is read through string concatenation, so a missing key becomes "null"
                    // and parseInt throws NumberFormatException.
                    int count = Integer.parseInt("" + obj.get("count"));

                    // The "list" value is turned back into JSON text by "" + and parsed again as
                    // an array of maps.
                    List array = JSONArray.parseArray("" + obj.get("list"));
                    for (int i = 0; i < array.size(); i++) {
                        Map map = (Map) array.get(i);

                        // Only entries with a non-empty articleThumbnails string are kept. The
                        // cast expects a String value there, so a value of another type throws
                        // ClassCastException.
                        if (!TextUtils.isEmpty((String) map.get("articleThumbnails"))) {
                            ScrollSideBean scrollSideBean = new ScrollSideBean();
                            // "" + turns a missing articleSource into the text "null".
                            scrollSideBean.setArticleSource("" + map.get("articleSource"));
                            scrollSideBean.setArticleThumbnails("" + map.get("articleThumbnails"));

                            data.add(scrollSideBean);
                        }
                    }

                }
            }

            @Override
            public void onStart() {
                Log.d("mayn:scorll", "onStart");
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("mayn:scorll", "onFailure");
            }
        });
    }
}
