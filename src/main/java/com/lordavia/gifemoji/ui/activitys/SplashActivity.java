/*
 * Launcher screen: the ad library's splash ad for its splash id is shown in a container while a
 * skip counter runs. Ad failure, the ad's skip request, a counter timeout or a cancel all call
 * goHome, and its flag lets only the first of them start home.
 */
package com.lordavia.gifemoji.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.ad.adapter.BaseSplashAd;
import com.lordavia.core.view.SkipCounterView;
import com.lordavia.gifemoji.R;

/**
 * Launcher: the splash ad under a skip countdown; time-out, skip, or the ad dismissed or failed
 * open the home screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Several events can ask to leave (ad and countdown); only the first one opens home.
     */
    private boolean goneHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewGroup container = findViewById(R.id.splash_container);
        final SkipCounterView skipCounter = findViewById(R.id.skip_counter);

        LordaViaAds ads = LordaViaAds.getInstance();
        BaseSplashAd splashAd = ads.getSplashAd(ads.getAdUnits().getSplashId());
        splashAd.setSplashAdListener(new BaseSplashAd.SplashAdListener() {
            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onFailed(String errorCode) {
                // A failed ad leaves at once instead of waiting out the counter.
                goHome();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void requestSkip() {
                goHome();
            }
        });
        splashAd.show(this, container);

        skipCounter.setOnTimeOutListener(new SkipCounterView.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                // Called on the counter's timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to the UI thread keeps startActivity, finish and the flag on the
                        // main thread.
                        goHome();
                    }
                });
            }

            @Override
            public void onCancel() {
                goHome();
            }
        });
        skipCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not call goHome itself; it only cancels the counter.
                skipCounter.cancel();
            }
        });
        // The counter starts after both listeners are set, so a timeout always finds its listener.
        skipCounter.start();
    }

    private void goHome() {
        if (goneHome) return;
        // The flag is set before home starts, so any later call returns at once.
        goneHome = true;
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash keeps back on home from returning to it.
        finish();
    }
}
