/*
 * ViewPager subclass with only the Context constructor, so inflating it from XML fails.
 */
package cn.com.mitero.network.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 首页滚动页组件
 */
public class ScrollSideView extends ViewPager {

    public ScrollSideView(Context context) {
        super(context);
    }

}
