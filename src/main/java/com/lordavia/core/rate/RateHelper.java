/*
 * Static helpers for the rate-the-app flow, backed by the private "rate" preferences file. The
 * "is_commented" flag is set as soon as rateApp runs. isCommented reads it, and the exit dialog
 * and BaseAdActivity use that result to choose between a rate prompt and other content. Outside
 * the Google channel, every check reports the app as already rated.
 */
package com.lordavia.core.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.core.R;
import com.lordavia.core.activity.dialog.BottomExitDialogFragment;
import com.lordavia.core.market.MarketHelper;

import java.lang.ref.WeakReference;

public class RateHelper {
    /**
     * Set right after the prompt is shown and cleared by its dismiss listener, so
     * showRatePromptIfNeeded does not open a second prompt while one is on screen.
     */
    private static boolean rateDialogShowing = false;

    public static void rateApp(final Context context) {
        // The flag is set before the store opens, so the prompt stops appearing even if no store
        // app could be launched.
        setCommented(context, true);
        MarketHelper.getInstance().openMarket(context, context.getPackageName());
    }

    private static void setStartUpTimes(Context context, int times) {
        getPreferences(context).edit().putInt("start_up_times", times).apply();
    }

    private static void setCommented(Context context, boolean isCommented) {
        getPreferences(context).edit().putBoolean("is_commented", isCommented).apply();
    }

    public static void showBottomExitDialog(AppCompatActivity activity, String adUnitId) {
        BottomExitDialogFragment.newInstance(adUnitId)
                .show(activity.getSupportFragmentManager(), "BottomExitDialogFragment");
    }

    /**
     * Does nothing if the referenced context has already been collected.
     */
    public static void showRatePromptIfNeeded(WeakReference<Context> contextReference) {
        Context context = contextReference.get();
        if (context != null) {
            if (!rateDialogShowing && shouldShowRatePrompt(context)) {
                showRatePrompt(context);
            }
        }
    }

    public static boolean isCommented(Context context) {
        // Non-Google channels return true without reading preferences, which suppresses every rate
        // prompt there.
        if (MarketHelper.getInstance().isGoogleChannel()) {
            return getPreferences(context).getBoolean("is_commented", false);
        } else {
            return true;
        }
    }

    public static int getStartUpTimes(Context context) {
        return getPreferences(context).getInt("start_up_times", 0);
    }

    public static void incrementStartUpTimes(Context context) {
        int times = getStartUpTimes(context);
        // Counting stops at 3, so the stored value stays between 0 and 3; a stored 3 stays 3.
        if (times < 3) {
            setStartUpTimes(context, times + 1);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    private static boolean shouldShowRatePrompt(Context context) {
        if (!isCommented(context)) {
            return true;
        } else {
            return false;
        }
    }

    private static void showRatePrompt(final Context context) {
        View ratePromptView = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog, null);
        // The negative button has no action of its own; the dialog simply closes, and the dismiss
        // listener clears the showing flag.
        new AlertDialog.Builder(context)
                .setView(ratePromptView)
                .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        rateApp(context);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        rateDialogShowing = false;
                    }
                })
                .show();
        rateDialogShowing = true;
    }
}
