// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER
}
