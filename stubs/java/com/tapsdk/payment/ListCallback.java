// Stand-in for TapTap payment's list callback.
package com.tapsdk.payment;

import com.tapsdk.payment.exceptions.TapPaymentException;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> list);

    void onError(TapPaymentException e);
}
