/*
 * A banner that does nothing, used as the fallback when no network supplies one. Its load, resume,
 * pause and destroy are empty, so the view stays blank at its inherited WRAP_CONTENT initial
 * height.
 */
package com.lordavia.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.lordavia.ad.adapter.BaseBannerView;

public class SimpleBannerView extends BaseBannerView{
    public SimpleBannerView(Context context) {
        super(context);
    }

    public SimpleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The unit id is ignored and nothing is requested.
     */
    @Override
    public void load(String bannerAdUnitId) {
        
    }

    @Override
    public void resume() {
        
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        
    }
}
