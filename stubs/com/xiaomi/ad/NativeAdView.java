// Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): a plain placeholder service, no network.
package com.xiaomi.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;

/**
 * The placeholder ad: the word "Ad" on a solid colour. A tap reports a click event.
 */
public class NativeAdView extends FrameLayout {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    public NativeAdView(Context context, AdType adType) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF607D8B);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdEvent(AdEvent.TYPE_CLICK);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Answers on the main looper: an empty "positionId" is an error, any other shows the placeholder.
     */
    public void render(NativeAdInfo adInfo, JSONObject pos) {
        final String positionId = pos.optString("positionId");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    mListener.onAdError(new AdError("empty positionId"));
                    return;
                }
                mListener.onAdLoaded();
                mListener.onViewCreated(NativeAdView.this);
                mListener.onAdEvent(AdEvent.TYPE_VIEW);
            }
        });
    }
}
