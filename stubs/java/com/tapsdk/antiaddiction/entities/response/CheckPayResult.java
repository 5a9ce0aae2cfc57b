// Stand-in for the anti-addiction SDK's pay check: whether the amount is allowed.
package com.tapsdk.antiaddiction.entities.response;

public class CheckPayResult {
    public boolean status;
    public long amount;

    public CheckPayResult(boolean status, long amount) {
        this.status = status;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "CheckPayResult{status=" + status + ", amount=" + amount + "}";
    }
}
