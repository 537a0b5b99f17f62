// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.common.pojo;

/**
 * Ad content handed to NativeAdView.render; the stand-in resolves ads from the position id only.
 */
public class NativeAdInfo {
}
