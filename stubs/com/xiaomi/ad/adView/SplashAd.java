// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;

/**
 * Splash ad: shows its background drawable in the container and reports it present; a tap on it
 * dismisses it.
 */
public class SplashAd {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private ViewGroup mContainer;
    private int mBackgroundRes;
    private SplashAdListener mListener;

    public SplashAd(Activity activity, ViewGroup container, int backgroundRes, SplashAdListener listener) {
        mActivity = activity;
        mContainer = container;
        mBackgroundRes = backgroundRes;
        mListener = listener;
    }

    public void requestAd(final String positionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    mListener.onAdFailed("empty positionId");
                    return;
                }
                // The ad is only the constructor's background drawable, and nothing is fetched for
                // the position id, unlike the SDK, which loads ad content from its servers.
                View view = new View(mActivity);
                view.setBackgroundResource(mBackgroundRes);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdDismissed();
                    }
                });
                mContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mListener.onAdPresent();
            }
        });
    }
}
