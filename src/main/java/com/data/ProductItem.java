package com.data;

/**
 * A product of a sub category as the product list shows it.
 */
public class ProductItem {
    /** The image of the product read last. */
    private static String currentImage;
    /**
     * All values are text as read, and nothing here parses the prices.
     */
    private String id, productName, sellingPrice, price, discount, image;

    /**
     * This is static, so there is one value for all products, and each call replaces it.
     */
    public static void setCurrentImage(String image) {
        currentImage = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    /** The actual price, before the discount. */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
