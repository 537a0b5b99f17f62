// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.common.pojo;

/**
 * The events the placeholder ads report: shown (0), clicked (1), skipped/closed (2).
 */
public enum AdEvent {
    TYPE_VIEW(0), TYPE_CLICK(1), TYPE_SKIP(2);

    public final int mType;

    AdEvent(int type) {
        mType = type;
    }
}
