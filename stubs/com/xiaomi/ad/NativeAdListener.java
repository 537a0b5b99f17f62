// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

public interface NativeAdListener {
    void onNativeInfoFail(AdError adError);

    void onNativeInfoSuccess(List<NativeAdInfoIndex> nativeAdInfoIndexList);
}
