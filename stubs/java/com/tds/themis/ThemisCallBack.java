// Stand-in for TapTap Themis' crash report callback.
package com.tds.themis;

public interface ThemisCallBack {
    void onHandleThemisState(int state, String msg);

    String getExtraMessage();

    String getExceptionMessage();

    String getExtraMessageEx(String msg);
}
