package com.github.urho3d;

public final class BuildConfig {
    public static final boolean USE_TAPPAYMENT = true;
    public static final boolean TOKEN_VERIFICATION = true;
}
