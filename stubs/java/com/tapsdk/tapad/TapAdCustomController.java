// Stand-in for TapAd's privacy controller.
package com.tapsdk.tapad;

public interface TapAdCustomController {
    boolean isCanUseLocation();
}
