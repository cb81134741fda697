package com.data;

/**
 * The order being placed; every screen makes its own instance, so the values are shared by all
 * of them. Nothing in this program sets the product values or the quantity.
 */
public class OrderInfo {
    /**
     * These are static and start as empty strings. They are shared by every instance for as long
     * as the process runs.
     */
    private static String orderDate = "", receive = "", amount = "";

    /** The pickup date and time. */
    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String value) {
        orderDate = value;
    }

    /** The delivery date and time. */
    public String getReceive() {
        return receive;
    }

    public void setReceive(String value) {
        receive = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String value) {
        amount = value;
    }

    public String getQuantity() {
        // Always "1", whatever was ordered.
        return "1";
    }

    public String getProductId() {
        // This and the product getters below always return an empty string.
        return "";
    }

    public String getProductName() {
        return "";
    }

    public String getSellPrice() {
        return "";
    }

    public String getDiscount() {
        return "";
    }

    public String getProductQty() {
        return "";
    }

    public String getProductSubtotal() {
        return "";
    }

    public String getProductImage() {
        return "";
    }
}
