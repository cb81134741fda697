/*
 * Holds one cart row with its values kept as strings, plus a double total. Only name, price,
 * quantity, subtotal, image and count can be read back here; the other fields are write-only in
 * this class. CartAdapter reads and rewrites the quantity and subtotal as the user changes them.
 */
package com.data;

/**
 * A row of the user's cart.
 */
public class CartItem {
    /**
     * For the cart buttons to work, productPrice must parse as a double and productQty as an int.
     */
    private String id, invoiceNo, productId, productName, actualPrice, actualPriceTemp, productPrice,
            productQty, subtotal, image, discount, count;
    /**
     * Set by setTotal, with no getter in this class.
     */
    private double total;

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setActualPriceTemp(String actualPriceTemp) {
        this.actualPriceTemp = actualPriceTemp;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductQty() {
        return productQty;
    }

    /**
     * CartAdapter writes String.valueOf of an int here, for example "3".
     */
    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getSubtotal() {
        return subtotal;
    }

    /**
     * CartAdapter writes String.valueOf of a double here, for example "330.0".
     */
    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /** The number of items in the cart. */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
