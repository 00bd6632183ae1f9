/*
 * Serializable product entry of a shop network, holding an image, a title, a price and a mobile
 * link URL, exposed through plain getters and setters.
 */
package cn.com.mitero.network.bean;

import cn.com.mitero.network.base.BaseBean;

/**
 * 网点商品Bean
 */
public class ProductBean extends BaseBean {

    private String productImage;
    private String productTitle;
    /**
     * A boxed Double, so a missing price stays null; unboxing it to double would throw.
     */
    private Double productPrice;
    private String productMobileLinkUrl;

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductMobileLinkUrl() {
        return productMobileLinkUrl;
    }

    public void setProductMobileLinkUrl(String productMobileLinkUrl) {
        this.productMobileLinkUrl = productMobileLinkUrl;
    }
}
