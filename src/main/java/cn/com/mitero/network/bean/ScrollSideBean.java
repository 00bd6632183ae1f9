/*
 * Holds one home page scroll slide's data, a thumbnail string and a source string, on top of
 * BaseBean, through plain setters and getters that store values unchanged.
 */
package cn.com.mitero.network.bean;

import cn.com.mitero.network.base.BaseBean;

/**
 * 首页滚动页对象
 */
public class ScrollSideBean extends BaseBean {

    private String articleThumbnails;
    private String articleSource;

    public String getArticleThumbnails() {
        return articleThumbnails;
    }

    public void setArticleThumbnails(String articleThumbnails) {
        this.articleThumbnails = articleThumbnails;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }
}
