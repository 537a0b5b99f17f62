/*
 * The base for splash ads. It stores the unit id, an optional SplashAdListener, a loaded flag and
 * the application id. Subclasses implement show, set isAdLoaded and raise the listener events.
 */
package com.lordavia.ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 启动广告
 */
public abstract class BaseSplashAd implements IAppAd {
    /**
     * Raised by subclasses for clicks, load failures with an error code, a successful load and
     * skip requests.
     */
    public interface SplashAdListener {
        //当广告被点击的是时候调用
        void onVideoClicked();
        /**
         * 当广告加载错误时调用
         * @param errorCode
         */
        void onFailed(String errorCode);
        void onAdLoaded();
        //请求跳过
        void requestSkip();
    }
    protected String splashAdUnitId;
    protected SplashAdListener splashAdListener;
    /**
     * False until a subclass sets it. isAdLoaded() returns it unless a subclass overrides that
     * method.
     */
    protected boolean isAdLoaded = false;
    private String mAdAppId;

    public BaseSplashAd (String splashAdUnitId) {
        this.splashAdUnitId = splashAdUnitId;
    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    /**
     * Null when setSplashAdListener was never called.
     */
    protected SplashAdListener getSplashAdListener() {
        return splashAdListener;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    @Override
    public void setAdAppId(String adAppId) {
        mAdAppId = adAppId;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    /**
     * 显示广告，注意必须在 handler中或者 runUI中显示。否则不好关闭页面.!!!!
     * @param activity
     * @param adContainer
     */
    public abstract void show(Activity activity, ViewGroup adContainer);
}
