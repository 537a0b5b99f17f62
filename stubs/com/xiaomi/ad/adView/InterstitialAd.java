// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Becomes ready after a request with a non-empty id; show() puts the placeholder ad in a dialog
 * on the activity and uses the ad up.
 */
public class InterstitialAd {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private AdListener mListener;
    private boolean mReady;

    public InterstitialAd(Context context, Activity activity) {
        mActivity = activity;
    }

    public boolean isReady() {
        return mReady;
    }

    public void requestAd(final String positionId, final AdListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onAdError(new AdError("empty positionId"));
                    return;
                }
                mReady = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        mReady = false;
        NativeAdView view = new NativeAdView(mActivity, AdType.AD_BANNER);
        view.setAdListener(mListener);
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(view);
        // Closing the dialog (back or outside) counts as skipping the ad.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onAdEvent(AdEvent.TYPE_SKIP);
            }
        });
        dialog.show();
        mListener.onViewCreated(view);
        mListener.onAdEvent(AdEvent.TYPE_VIEW);
    }
}
