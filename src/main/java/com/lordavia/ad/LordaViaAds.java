/*
 * Keeps two maps keyed by network class name: the AdUnits ids registered with addAdUnits, and the
 * BaseAds network objects built by initialize or added with addAds. Each getter picks a network
 * through getBaseAds and asks it for the ad. It then stamps the main network's application id onto
 * the result, except in getNativeAdapter. Register AdUnits, and set the main network name, before
 * initialize, and call setShowAd(true), or no network is ever consulted. A call counter paces
 * interstitials between canInterstitialAdShowNext and forceShowInterstitialAd.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lordavia.ad.adapter.BaseAds;
import com.lordavia.ad.adapter.BaseBannerView;
import com.lordavia.ad.adapter.BaseInterstitialAd;
import com.lordavia.ad.adapter.BaseNativeAd;
import com.lordavia.ad.adapter.BaseNativeAdListAdapter;
import com.lordavia.ad.adapter.BaseSplashAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Facade over the per-network ads. Every getter but getNativeAdapter falls back to a no-op
 * Simple* object, so callers never get null, but still reads getAdUnits() for the main network and
 * fails if no AdUnits was added for it.
 */
public class LordaViaAds extends BaseAds {
	/**
	 * initialize hands these names to Class.forName. Each must be the fully qualified name of a
	 * BaseAds subclass with a public no-argument constructor, and each is also the key used in
	 * both maps.
	 */
	public static final String AD_ADMOB = "com.lordavia.ad.admob.AdmobAds";
	public static final String AD_OPPO = "com.lordavia.ad.oppo.OppoAds";
	public static final String AD_XIAOMI = "com.lordavia.ad.xiaomi.XiaoMiAds";
	public static final String AD_FACEBOOK = "com.lordavia.ad.facebook.FacebookAds";
	public static final String AD_QQ = "com.lordavia.ad.qq.QQAds";
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static LordaViaAds _instance;
	/**
	 * A LinkedHashMap, so getAdNames iterates networks in the order their AdUnits were added.
	 */
	private Map<String, AdUnits> adUnitsMap;
	/**
	 * Filled by initialize or addAds. An entry with the same name replaces the earlier one.
	 */
	private Map<String, BaseAds> baseAdsMap;

	/**
	 * Incremented only by canInterstitialAdShowNext. Only forceShowInterstitialAd sets it back to
	 * zero.
	 */
	private int mInterstitialAdCounter = 0; // 插页广告计数器
	/**
	 * While false, getBaseAds returns null, so every getter skips the networks and builds its
	 * Simple* fallback.
	 */
	private boolean showAd = false;
	/**
	 * Number of counted calls before canInterstitialAdShowNext returns true. Zero or less stops
	 * both the counting and forced shows.
	 */
	private int interstitialFrequency = 7;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int listNativeFrequency = 15;
	/**
	 * Used when a getter gets a null network name. It also selects the AdUnits that supply the
	 * application id stamped on every ad.
	 */
	private String mainAdTypeName = AD_ADMOB;
	private static final String TAG = "LordaViaAds";

	/**
	 * Returns null when ads are off, when the named network is not registered, or when the name is
	 * null and no network is registered. A null name with a non-empty map returns the main
	 * network's entry, which is null if that network was never put in the map.
	 */
	private BaseAds getBaseAds(String adTypeName) {
		BaseAds baseAds = null;
		if (isShowAd()) {
			if(adTypeName != null && baseAdsMap.containsKey(adTypeName)){
				baseAds = baseAdsMap.get(adTypeName);
			}else if(adTypeName == null && baseAdsMap.size() > 0){
				baseAds = baseAdsMap.get(mainAdTypeName);
			}
		}
		return baseAds;
	}

	public LordaViaAds() {
		adUnitsMap = new LinkedHashMap<>();
		baseAdsMap = new LinkedHashMap<>();
	}

	public static LordaViaAds getInstance() {
		if (_instance == null) {
			_instance = new LordaViaAds();
		}
		return _instance;
	}

	/**
	 * Only networks with AdUnits are created by initialize, so add them before calling it.
	 */
	public void addAdUnits(String adType, AdUnits adUnits){
		adUnitsMap.put(adType, adUnits);
	}

	/**
	 * Registers a network that is already built, skipping the reflective creation and the
	 * initialize call done in initialize().
	 */
	public void addAds(String adType, BaseAds baseAds){
		baseAdsMap.put(adType, baseAds);
	}

	/**
	 * 当前插页广告是否可以再显示下一次了。
	 * @param context
	 * @return
	 */
	public boolean canInterstitialAdShowNext(Activity context) {
		// With frequency 7, calls one to six return false and the seventh returns true. The
		// counter is not reset here, so every later call also returns true until
		// forceShowInterstitialAd runs.
		int interstitialFrequency = getInterstitialFrequency();
		if (interstitialFrequency > 0 && isShowAd()) {
			mInterstitialAdCounter++;
			if (mInterstitialAdCounter >= interstitialFrequency) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 强制显示一次插页广告
	 * @param context
	 */
	public void forceShowInterstitialAd(Activity context) {
		forceShowInterstitialAd(context, null);
	}

	/**
	 * 强制显示一次插页广告,可以同时更新自定义插页广告大图
	 * @param context
	 * @param layout
	 */
	public void forceShowInterstitialAd(Activity context, RelativeLayout layout) {
		if (getInterstitialFrequency() > 0 && isShowAd()) {
			// Resetting first means the next show needs a full cycle of counted calls again. The
			// ad is requested with the main network's interstitial id, so the main network's
			// AdUnits must be registered.
			mInterstitialAdCounter = 0;
			//更新自定义插页广告大图
			BaseInterstitialAd interstitialAd = getInterstitialAd(context,getAdUnits().getInterstitialId());
			if(interstitialAd != null){
				interstitialAd.show(layout);
			}
		}
	}

	/**
	 * Returns the key set view of the map, so it reflects later additions and not a copy taken
	 * now.
	 */
	public Set<String> getAdNames(){
		return adUnitsMap.keySet();
	}

	/**
	 * Null when no AdUnits was added under mainAdTypeName.
	 */
	public AdUnits getAdUnits() {
		return adUnitsMap.get(mainAdTypeName);
	}

	public AdUnits getAdUnits(String adName) {
		return adUnitsMap.get(adName);
	}

	@Override
	public BaseBannerView getBannerView(Context context) {
		return getBannerView(null,context);
	}

	/**
	 * A null adTypeName selects the main network through getBaseAds.
	 */
	public BaseBannerView getBannerView ( String adTypeName, Context context) {
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseBannerView bannerView = null;
		if (baseAds != null) {
			bannerView = baseAds.getBannerView(context);
		}
		if(bannerView == null){
			bannerView = new SimpleBannerView(context);
		}
		// The id always comes from the main network's AdUnits, even when adTypeName chose another
		// network.
		bannerView.setAdAppId(getAdUnits().getApplicationId());
		return bannerView;
	}

	@Override
	public BaseInterstitialAd getInterstitialAd(Activity activity, String interstitialAdUnitId) {
		return getInterstitialAd(null, activity, interstitialAdUnitId);
	}
	
	public BaseInterstitialAd getInterstitialAd(String adTypeName, Activity activity, String interstitialAdUnitId){
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseInterstitialAd baseInterstitialAd = null;
		// A null or empty unit id skips the network entirely, and the fallback is built with that
		// same id.
		if(baseAds != null && !TextUtils.isEmpty(interstitialAdUnitId)){
			baseInterstitialAd = baseAds.getInterstitialAd(activity,interstitialAdUnitId);
		}
		if(baseInterstitialAd == null){
			baseInterstitialAd = new SimpleInterstitialAd(activity, interstitialAdUnitId);
		}
		baseInterstitialAd.setAdAppId(getAdUnits().getApplicationId());
		return baseInterstitialAd;
	}

	public int getInterstitialFrequency() {
		return interstitialFrequency;
	}

	public int getListNativeFrequency() {
		return listNativeFrequency;
	}

	@Override
	public BaseNativeAd getNativeAd(Activity activity, String nativeAdUnitId) {
		return getNativeAd(null, activity, nativeAdUnitId);
	}

	public BaseNativeAd getNativeAd(String adTypeName, Activity activity, String nativeAdUnitId){
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseNativeAd nativeAd = null;
		if(baseAds != null && !TextUtils.isEmpty(nativeAdUnitId)){
			nativeAd = baseAds.getNativeAd(activity, nativeAdUnitId);
		}
		if(nativeAd == null){
			nativeAd = new SimpleNativeAd(activity,nativeAdUnitId);
		}
		nativeAd.setAdAppId(getAdUnits().getApplicationId());
		return nativeAd;
	}

	@Override
	public BaseNativeAdListAdapter getNativeAdListAdapter(Activity activity, String nativeAdId) {
		return getNativeAdapter(null, activity, nativeAdId);
	}

	/**
	 * Calls the network's getNativeAdListShowcase. BaseAds by default answers that with its plain
	 * getNativeAdListAdapter.
	 */
	public BaseNativeAdListAdapter getNativeAdListShowcase(String adTypeName, Activity activity, String nativeAdId){
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseNativeAdListAdapter nativeList = null;
		if(baseAds != null && !TextUtils.isEmpty(nativeAdId)){
			nativeList = baseAds.getNativeAdListShowcase(activity, nativeAdId);
		}
		if(nativeList == null){
			nativeList = new SimpleNativeListAdapter(activity,nativeAdId);
		}
		nativeList.setAdAppId(getAdUnits().getApplicationId());
		return nativeList;
	}
	public BaseNativeAd getNativeAdShowcase(String adTypeName, Activity activity, String nativeAdUnitId){
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseNativeAd baseNativeAd = null;
		if(baseAds != null && !TextUtils.isEmpty(nativeAdUnitId)){
			baseNativeAd = baseAds.getNativeAdShowcase(activity, nativeAdUnitId);
		}
		if(baseNativeAd == null){
			baseNativeAd = new SimpleNativeAd(activity,nativeAdUnitId);
		}
		baseNativeAd.setAdAppId(getAdUnits().getApplicationId());
		return baseNativeAd;
	}

	/**
	 * The fallback here is built with a null activity and a null id.
	 */
	public BaseNativeAdListAdapter getNativeAdapter(String adTypeName, Activity activity, String nativeAdId ) {
		BaseAds baseAds = getBaseAds(adTypeName);
		return baseAds != null && !TextUtils.isEmpty(nativeAdId) ? baseAds.getNativeAdListAdapter(activity, nativeAdId )
				: new SimpleNativeListAdapter(null,null);
	}

	@Override
	public BaseSplashAd getSplashAd(String splashAdUnitId) {
		return getSplashAd(null,splashAdUnitId);
	}
	
	public BaseSplashAd getSplashAd(String adTypeName, String splashAdUnitId){
		BaseAds baseAds = getBaseAds(adTypeName);
		BaseSplashAd baseSplashAd = null;
		if(baseAds != null && !TextUtils.isEmpty(splashAdUnitId)){
			baseSplashAd = baseAds.getSplashAd(splashAdUnitId);
		}
		if(baseSplashAd == null){
			baseSplashAd = new SimpleSplashAd(splashAdUnitId);
		}
		baseSplashAd.setAdAppId(getAdUnits().getApplicationId());
		return baseSplashAd;
	}

	@Override
	public void initialize(Context context, String appId) {
		// Tries each of the five known networks in turn, and only those with registered AdUnits.
		// Each one is created through its no-argument constructor and initialized with its own
		// AdUnits application id. If any step throws, including a class that is missing or not a
		// BaseAds, the error is logged and the loop moves on to the next network.
		String[] adTypeNames = {AD_ADMOB,AD_OPPO, AD_XIAOMI, AD_FACEBOOK, AD_QQ};
		for (String adTypeName : adTypeNames) {
			AdUnits adUnits = getAdUnits(adTypeName);
			if(adUnits != null){
				try {
					Class baseAdsClass = Class.forName(adTypeName);
					BaseAds baseAds = (BaseAds) baseAdsClass.newInstance();
					baseAds.initialize(context,adUnits.getApplicationId());
					// The entry is stored only after initialize returns, so a network whose
					// initialize throws is never registered. It also replaces any object added
					// earlier with addAds under the same name.
					baseAdsMap.put(adTypeName, baseAds);
				}catch (Exception e){
					Log.e(TAG, adTypeName, e);
				}
			}
		}
	}

	public boolean isShowAd() {
		return showAd;
	}

	public void setInterstitialFrequency(int interstitialFrequency) {
		this.interstitialFrequency = interstitialFrequency;
	}

	public void setListNativeFrequency(int listNativeFrequency) {
		this.listNativeFrequency = listNativeFrequency;
	}

	public void setMainAdTypeName(String mainAdTypeName) {
		this.mainAdTypeName = mainAdTypeName;
	}

	public void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}
}
