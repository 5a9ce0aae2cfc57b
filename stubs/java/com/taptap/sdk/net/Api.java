// Stand-in for the TapTap login SDK's Api: only the callback that profile requests answer through.
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }
}
