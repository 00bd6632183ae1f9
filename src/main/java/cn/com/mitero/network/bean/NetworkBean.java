/*
 * Carries one shop outlet's data on top of BaseBean: an integer id, name, address, phone, price,
 * image strings, a description and its product list. Every accessor stores or returns the value as
 * given, with no checks or conversion.
 */
package cn.com.mitero.network.bean;

import cn.com.mitero.network.base.BaseBean;

import java.util.List;

/**
 * 网点Bean
 */
public class NetworkBean extends BaseBean {

    /**
     * A primitive int reads 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int entityShopNetworkBasicId;
    private String entityShopNetworkName;
    private String entityShopNetworkAddress;
    private String entityShopNetworkPhone;
    /**
     * Boxed Double so a missing price can stay null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double entityShopNetworkConsumerPrice;
    private String entityShopNetworkImage;
    private String entityShopNetworkDescription;
    /**
     * Kept as one String, separate from the single image above; nothing in this class splits it
     * into parts.
     */
    private String entityShopNetworkImages;
    /**
     * Null until setProducts is called; callers should check before iterating.
     */
    private List<ProductBean> products;

    public int getEntityShopNetworkBasicId() {
        return entityShopNetworkBasicId;
    }

    public void setEntityShopNetworkBasicId(int entityShopNetworkBasicId) {
        this.entityShopNetworkBasicId = entityShopNetworkBasicId;
    }

    public String getEntityShopNetworkName() {
        return entityShopNetworkName;
    }

    public void setEntityShopNetworkName(String entityShopNetworkName) {
        this.entityShopNetworkName = entityShopNetworkName;
    }

    public String getEntityShopNetworkAddress() {
        return entityShopNetworkAddress;
    }

    public void setEntityShopNetworkAddress(String entityShopNetworkAddress) {
        this.entityShopNetworkAddress = entityShopNetworkAddress;
    }

    public String getEntityShopNetworkPhone() {
        return entityShopNetworkPhone;
    }

    public void setEntityShopNetworkPhone(String entityShopNetworkPhone) {
        this.entityShopNetworkPhone = entityShopNetworkPhone;
    }

    public Double getEntityShopNetworkConsumerPrice() {
        return entityShopNetworkConsumerPrice;
    }

    public void setEntityShopNetworkConsumerPrice(Double entityShopNetworkConsumerPrice) {
        this.entityShopNetworkConsumerPrice = entityShopNetworkConsumerPrice;
    }

    public String getEntityShopNetworkImage() {
        return entityShopNetworkImage;
    }

    public void setEntityShopNetworkImage(String entityShopNetworkImage) {
        this.entityShopNetworkImage = entityShopNetworkImage;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getProducts.
     */
    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public String getEntityShopNetworkDescription() {
        return entityShopNetworkDescription;
    }

    public void setEntityShopNetworkDescription(String entityShopNetworkDescription) {
        this.entityShopNetworkDescription = entityShopNetworkDescription;
    }

    public String getEntityShopNetworkImages() {
        return entityShopNetworkImages;
    }

    public void setEntityShopNetworkImages(String entityShopNetworkImages) {
        this.entityShopNetworkImages = entityShopNetworkImages;
    }
}
