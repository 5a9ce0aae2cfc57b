// Stand-in for the anti-addiction UI kit's result callback.
package com.tapsdk.antiaddictionui;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}
