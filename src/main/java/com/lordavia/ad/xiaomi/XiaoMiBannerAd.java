/*
 * Renders an SDK banner into a given container. The constructor checks its arguments and wraps the
 * caller's BannerListener in an SDK AdListener that passes on only errors and events. show
 * recycles any earlier ad view, clears the container, builds a new banner view for the position
 * id, renders it with no ad info and adds it centered at full width and wrapped height. recycle
 * empties and drops that view.
 */
package com.lordavia.ad.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;

public class XiaoMiBannerAd {

    private static final String TAG = "BannerAd";

    private Context mContext;
    private ViewGroup mContainer;
    /**
     * An adapter over the caller's listener; onAdLoaded and onViewCreated stop here and are not
     * passed on.
     */
    private AdListener mListener;

    /**
     * Holds only the latest banner; it is null before the first show and after recycle.
     */
    private NativeAdView mAdView;

    /**
     * Any null argument throws IllegalArgumentException before a field is set.
     */
    public XiaoMiBannerAd(final Context context, final ViewGroup container,
            final BannerListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }

        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mContainer = container;
        mListener = new AdListener() {
            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                listener.onAdEvent(adEvent);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onViewCreated(View view) {
            }
        };
    }

    public void recycle() {
        if (mAdView != null) {
            // Only the view's children are removed; the view itself stays in the container until
            // the next show clears it.
            mAdView.removeAllViews();
            mAdView = null;
        }

    }

    public void show(String positionId) {
        // Checked outside the try, so an empty id reaches the caller as an exception, unlike
        // failures during rendering.
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("Illegal Argument : positionId is empty");
        }

        try {
            // Recycling first drops the reference to an earlier banner before a new one is built.
            recycle();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mAdView = new NativeAdView(mContext, AdType.AD_BANNER);
            mAdView.setAdListener(mListener);
            mContainer.removeAllViews();
            JSONObject pos = new JSONObject();

            // The position id reaches the SDK inside this JSON object under the key positionId,
            // alongside a null ad info.
            pos.put("positionId", positionId);
            mAdView.render((NativeAdInfo) null, pos);
            // The MATCH_PARENT/WRAP_CONTENT params are copied into RelativeLayout params so that
            // the centering rule can be added.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);

            //设置view在容器中居中，居中的条件为 -1
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mContainer.addView(mAdView, params);
        } catch (Exception e) {
            // Render and layout errors are logged and swallowed here, so the container may be left
            // empty with no listener call.
            Log.e(TAG, "show e : ", e);
        }
    }

    public interface BannerListener {
        void onAdError(AdError adError);

        //AdEvent中包含了广告状态，如点击和展示事件等
        void onAdEvent(AdEvent adEvent);
    }
}
