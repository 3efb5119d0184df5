package com.symerex.nanogps.model.payment;

/**
 * A package's price for a number of months, and its discount, as packages/prices.php returns it.
 */
public class PackagePriceModel {
    private String price;
    private String discount;

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }
}
