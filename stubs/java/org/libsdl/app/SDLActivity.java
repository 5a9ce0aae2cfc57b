// Stand-in for SDL's org.libsdl.app.SDLActivity: the engine is not rebuilt; a plain Activity that remembers the running one.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SDLActivity extends Activity {
    protected static SDLActivity mSingleton;

    public static Context getContext() {
        return mSingleton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike SDL's onCreate, this loads no native libraries.
        super.onCreate(savedInstanceState);
        mSingleton = this;
    }
}
