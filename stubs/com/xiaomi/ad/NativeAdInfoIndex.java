// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad;

/**
 * One entry of a feed answer; every entry stands for the same placeholder ad.
 */
public class NativeAdInfoIndex {
}
