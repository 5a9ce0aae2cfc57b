// Stand-in for TapTap payment's error.
package com.tapsdk.payment.exceptions;

public class TapPaymentException extends Exception {
    public String message;

    public TapPaymentException(String message) {
        super(message);
        this.message = message;
    }
}
