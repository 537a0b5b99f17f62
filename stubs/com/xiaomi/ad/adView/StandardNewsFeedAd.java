// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed ads: a request with a non-empty id answers with as many entries as asked, each built into
 * a placeholder ad view.
 */
public class StandardNewsFeedAd {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public StandardNewsFeedAd(Context context) {
        mContext = context;
    }

    public void requestAd(final String positionId, final int adCount, final NativeAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onNativeInfoFail(new AdError("empty positionId"));
                    return;
                }
                List<NativeAdInfoIndex> list = new ArrayList<>();
                for (int i = 0; i < adCount; i++) {
                    list.add(new NativeAdInfoIndex());
                }
                listener.onNativeInfoSuccess(list);
            }
        });
    }

    /**
     * Builds the placeholder view, as wide as asked when the width is known (greater than 0).
     */
    public void buildViewAsync(NativeAdInfoIndex adInfoIndex, final int width, final AdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeAdView view = new NativeAdView(mContext, AdType.AD_BANNER);
                view.setAdListener(listener);
                if (width > 0) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listener.onAdLoaded();
                listener.onViewCreated(view);
                listener.onAdEvent(AdEvent.TYPE_VIEW);
            }
        });
    }
}
