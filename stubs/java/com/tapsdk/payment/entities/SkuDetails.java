// Stand-in for TapTap payment's product, read and written as JSON.
package com.tapsdk.payment.entities;

public class SkuDetails {
    public String productId;
    public String title;

    public SkuDetails(String productId, String title) {
        this.productId = productId;
        this.title = title;
    }
}
