// Stand-in for the anti-addiction SDK's submitted payment: the amount taken and the player's total.
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
    public long amount;
    public long total;

    public SubmitPayResult(long amount, long total) {
        this.amount = amount;
        this.total = total;
    }

    @Override
    public String toString() {
        return "SubmitPayResult{amount=" + amount + ", total=" + total + "}";
    }
}
