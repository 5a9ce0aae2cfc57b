// Stand-in for TapTap payment's purchase callback: code 0 is paid.
package com.tapsdk.payment;

public interface PurchaseCallback {
    void onPurchaseUpdated(int code, String msg);
}
