// Stand-in for the TapTap SDK's TapDB settings, kept and not read back.
package com.tds.common.entities;

public class TapDBConfig {
    boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
