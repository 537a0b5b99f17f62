/*
 * Feeds feed ads into list rows. loadNativeAd records how many ads were asked for and the width to
 * build them at, then requests that many. onNativeInfoSuccess stores the batch and signals
 * ALL_LOADED. Each renderAd call builds the next stored ad into an empty container, cycling
 * through the batch. Filled containers are skipped, so a row that already holds an ad keeps it;
 * fetch failures are only logged, with no callback.
 */
package com.lordavia.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.adapter.BaseNativeAdListAdapter;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.StandardNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class NativeAdListAdapter extends BaseNativeAdListAdapter implements NativeAdListener {

    private static final String TAG = "XiaoMi NativeAdList";
    /**
     * Replaced wholesale by each successful response and null until the first one.
     */
    private ArrayList<NativeAdInfoIndex> mNativeAdInfoList;
    private StandardNewsFeedAd standardNewsFeedAd = null;

    private int nativeAdContainerWidth = 0;
    /**
     * Caps how many stored ads renderAd cycles through, even when the SDK returns more.
     */
    private int requestAdNum = 0;
    /**
     * Index of the next ad to build; after each build it lies in 0..adNumber-1.
     */
    private int adPosition = 0;

    public NativeAdListAdapter(Activity context, String nativeAdId) {
        super(context, nativeAdId);

        standardNewsFeedAd = new StandardNewsFeedAd(context);
    }

    @Override
    public void loadNativeAd(ViewGroup nativeAdContainer, int adNumber) throws Exception {
        requestAdNum = adNumber;
        // Read at load time; the screen width stands in while the container is not laid out.
        nativeAdContainerWidth = nativeAdContainer.getWidth();
        if (nativeAdContainerWidth == 0) {
            nativeAdContainerWidth = getScreenWidth((Activity) mContext);
        }
        standardNewsFeedAd.requestAd(nativeAdId, adNumber, this);
    }

    @Override
    public void onNativeInfoFail(AdError adError) {
        Log.e(TAG, "native info e : " + adError);
    }

    @Override
    public void onNativeInfoSuccess(List<NativeAdInfoIndex> nativeAdInfoIndexList) {
        mNativeAdInfoList = new ArrayList<>();
        // Copied into a list the adapter owns, separate from the list passed in.
        mNativeAdInfoList.addAll(nativeAdInfoIndexList);
        // A new batch rotates from its first ad.
        adPosition = 0;

        if (getOnNativeAdViewLoaded() != null) {
            // No specific slot is given.
            getOnNativeAdViewLoaded().onLoaded(OnNativeAdViewLoaded.ALL_LOADED);
        }
    }

    @Override
    public void renderAd(ViewGroup container, int position) {
        // The effective count is the smaller of received and requested: asking for 5 and getting 3
        // gives 3, getting 7 gives 5.
        int adNumber = mNativeAdInfoList.size() <= requestAdNum ? mNativeAdInfoList.size() : requestAdNum;

        // A container that already has children is left alone and adPosition does not advance;
        // with zero usable ads nothing is built.
        if (adNumber > adPosition && container.getChildCount() == 0) {
            NativeAdInfoIndex nativeAdInfoIndex = mNativeAdInfoList.get(adPosition);
            // The listener captures this container, so the async view lands in the slot that asked
            // for it even after renderAd has moved on.
            standardNewsFeedAd.buildViewAsync(nativeAdInfoIndex, nativeAdContainerWidth, new ItemAdListener(adPosition, container));
            // With 3 usable ads the index runs 0,1,2,0. mNativeAdInfoList is null before a
            // successful load, so renderAd must follow onLoaded.
            adPosition = (++adPosition) % adNumber;
        }
    }

    /**
     * Per-render callback that only places the built view. Errors and events are ignored, so a
     * failed build leaves the container empty, and a later renderAd into that container can try
     * again.
     */
    private final class ItemAdListener implements AdListener {

        private int adIndex;
        private ViewGroup adContainer;

        ItemAdListener(int adIndex, ViewGroup adContainer) {
            this.adIndex = adIndex;
            this.adContainer = adContainer;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdError(AdError adError) {
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
        }

        @Override
        public void onViewCreated(View view) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }
}
