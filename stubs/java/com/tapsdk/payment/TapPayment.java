// Stand-in for TapTap's payment service, a billing service that is not rebuilt: every purchase is unpaid
// unless a test sets paid.
package com.tapsdk.payment;

import android.app.Activity;

import com.tapsdk.payment.entities.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class TapPayment {
    public static boolean paid;

    public static void queryProducts(List<String> ids, ListCallback<SkuDetails> callback) {
        List<SkuDetails> products = new ArrayList<>();
        for (String id : ids) {
            products.add(new SkuDetails(id, id));
        }
        callback.onSuccess(products);
    }

    public static void launchBillingFlow(Activity activity, SkuDetails details, String roleId, String serverId,
                                         String extra, PurchaseCallback callback) {
        if (paid) {
            callback.onPurchaseUpdated(0, "paid " + details.productId);
        } else {
            callback.onPurchaseUpdated(1, "unpaid " + details.productId);
        }
    }
}
