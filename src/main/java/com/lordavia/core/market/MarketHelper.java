package com.lordavia.core.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class MarketHelper {
    private static MarketHelper instance;
    /**
     * Store code set by setChannel: 1 for Google Play and 2 to 6 for other channels. Only 1, 2 and
     * 4 have dedicated open methods; the rest go through the default store paths.
     */
    private int marketType = 1;

    private boolean free = false;

    public static MarketHelper getInstance() {
        if (instance == null) {
            instance = new MarketHelper();
        }
        return instance;
    }

    /**
     * Returns true only when startActivity did not throw. With a package name, the intent is
     * pinned to that package only if it is among the resolved handlers. Otherwise nothing starts
     * and false is returned, so the caller can fall back to a web URL.
     */
    private boolean tryOpenIntent(Context context, String url, String packageName) {
        boolean result = true;
        Intent marketIntent = buildViewIntent(url);
        if (!TextUtils.isEmpty(packageName)) {
            boolean marketExist = false;
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, 0);
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    marketExist = true;
                    break;
                }
            }
            if (marketExist) {
                marketIntent.setPackage(packageName);
            } else {
                // market not found!!!
                return false;
            }
        }
        try {
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private Intent buildViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The result is ignored: if no app handles the URL, the exception is printed and nothing
     * opens.
     */
    private void openUrl(Context context, String url) {
        tryOpenIntent(context, url, null);
    }

    public void openMarket(Context context, String packageName) {
        switch (marketType) {
            case 1:
                // google play
                openGooglePlay(context, packageName);
                break;
            case 2:
                openXiaomiStore(context, packageName);
                break;
            case 4:
                openTencentStore(context, packageName);
                break;
            default:
                openDefaultStore(context, packageName);
        }
    }

    /**
     * Checks run in order, so an id such as "google_qq" maps to 1. A null or empty id leaves
     * marketType unchanged but still resets free to false; for example, "google_free" gives type 1
     * and free true.
     */
    public void setChannel(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            if (channelId.contains("google")) {
                marketType = 1;
            } else if (channelId.contains("xiao_mi")) {
                marketType = 2;
            } else if (channelId.contains("oppo")) {
                marketType = 3;
            } else if (channelId.contains("qq")) {
                marketType = 4;
            } else if (channelId.contains("vivo")) {
                marketType = 5;
            } else {
                marketType = 6;
            }
        }
        free = channelId != null && channelId.endsWith("free");
    }

    public void openDeveloperPage(Context context, String developerId) {
        switch (marketType) {
            case 1:
                openGooglePlayDeveloper(context, developerId);
                break;
            case 2:
                openXiaomiStore(context, developerId);
                break;
            case 4:
                openTencentStore(context, developerId);
                break;
            default:
                openDefaultDeveloperPage(context, developerId);
        }
    }

    public boolean isGoogleChannel() {
        return marketType == 1;
    }

    public void openGooglePlay(Context context, String packageName) {
        if (!tryOpenIntent(context, "market://details?id=" + packageName, "com.android.vending")) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public boolean isFreeChannel() {
        return free;
    }

    public int getMarketType() {
        return marketType;
    }

    public void openXiaomiStore(Context context, String packageName) {
        if (!tryOpenIntent(context, "market://details?id=" + packageName, "com.xiaomi.market")) {
            openUrl(context, "http://app.mi.com/details?id=" + packageName);
        }
    }

    public void openTencentStore(Context context, String packageName) {
        if (!tryOpenIntent(context, "market://details?id=" + packageName, "com.tencent.android.qqdownloader")) {
            openUrl(context, "http://sj.qq.com/myapp/detail.htm?apkName=" + packageName);
        }
    }

    public void openDefaultStore(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }

    public void openGooglePlayDeveloper(Context context, String developerId) {
        if (!tryOpenIntent(context, "market://search?q=pub:" + developerId, "com.android.vending")) {
            openUrl(context, "http://play.google.com/store/search?q=pub:" + developerId);
        }
    }

    public void openDefaultDeveloperPage(Context context, String developerId) {
        openUrl(context, "market://search?q=pub:" + developerId);
    }

}
