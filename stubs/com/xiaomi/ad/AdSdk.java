// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad;

import android.content.Context;

/**
 * SDK entry point. The stand-in has no account to register with, so initializing does nothing.
 */
public class AdSdk {

    public static void initialize(Context context, String appId) {
    }
}
