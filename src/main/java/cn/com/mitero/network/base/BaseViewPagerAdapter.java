/*
 * Pager adapter whose pages are built on demand by the subclass's newView and used directly as the
 * pager's keys. instantiateItem adds a fresh view and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it, so a page is rebuilt each time it comes back into range.
 * The page count follows the shared list, which must not be null.
 */
package cn.com.mitero.network.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器, 每页由newView生成
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {

    protected List<T> list;

    public BaseViewPagerAdapter(List<T> list) {
        this.list = list;
    }

    public abstract View newView(int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
