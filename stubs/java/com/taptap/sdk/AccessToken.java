// Stand-in for the TapTap login SDK's access token: a fresh random token and mac key.
package com.taptap.sdk;

import java.util.UUID;

public class AccessToken {
    public String access_token = UUID.randomUUID().toString();
    public String mac_key = UUID.randomUUID().toString();
}
