package com.lordavia.ad.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * Contract each ad network implements. LordaViaAds loads the subclasses by class name, then calls
 * initialize.
 */
public abstract class BaseAds {

	/**
	 * 初始化广告平台，
	 * @param context
	 * @param appId
	 */
	public abstract void initialize(Context context, String appId);
	/**
	 * 获取Banner视图，
	 * @param context
	 * @return
	 */
	public abstract BaseBannerView getBannerView(Context context);

	/**
	 * 获取一个插页广告，需要调用其初始代码
	 * @param activity
	 * @param interstitialAdUnitId
     * @return
     */
	public abstract BaseInterstitialAd getInterstitialAd(Activity activity, String interstitialAdUnitId);

	/**
	 * 获取小原生广告
	 * @param activity
	 * @param nativeAdUnitId
	 * @return
	 */
	public abstract BaseNativeAd getNativeAd(Activity activity, String nativeAdUnitId);

	/**
	 * 获取用于列表的小原生广告
	 * @param activity
	 * @param nativeAdId
	 * @return
	 */
	public abstract BaseNativeAdListAdapter getNativeAdListAdapter( Activity activity, String nativeAdId);

	/**
	 * 广告秀专用，原生大图片广告
	 * @param activity
	 * @param nativeAdUnitId
	 * @return
	 */
	public BaseNativeAd getNativeAdShowcase(Activity activity, String nativeAdUnitId){
		// Defaults to the plain native ad. Networks override this for a big-image variant.
		return getNativeAd(activity, nativeAdUnitId);
	}

	/**
	 * 广告秀专用。用于列表的大原生广告
	 * @param activity
	 * @param nativeAdId
	 * @return
	 */
	public BaseNativeAdListAdapter getNativeAdListShowcase(Activity activity, String nativeAdId){
		// Defaults to the plain list adapter.
		return getNativeAdListAdapter(activity, nativeAdId);
	}

	/**
	 * 获取启动广告，跟广告平台相关实现
	 * @param splashAdUnitId
	 * @return
	 */
	public abstract BaseSplashAd getSplashAd(String splashAdUnitId);



}
