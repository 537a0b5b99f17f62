/*
 * Bottom-sheet exit dialog whose buttons depend on whether the user has rated the app. Before
 * rating, confirm opens the store through RateHelper.rateApp and keeps the app open, while cancel
 * closes the host activity. After rating, the rate block is hidden, confirm closes the activity,
 * cancel only dismisses, and a native ad is loaded into the ad container when an ad unit id was
 * supplied.
 */
package com.lordavia.core.activity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.core.R;
import com.lordavia.core.rate.RateHelper;

public class BottomExitDialogFragment extends DialogFragment {

    protected ViewGroup adContainer;
    /**
     * Stores the ad unit id under the "adUnitId" argument that onViewCreated reads. A fragment
     * created any other way has null arguments when the rated branch reads them.
     */
    public static DialogFragment newInstance(String nativeAdId) {
        DialogFragment fragment = new BottomExitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("adUnitId", nativeAdId);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_exit, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() can be null before the dialog exists, so the window is sized only when it is
        // present. Width matches the parent and height wraps the layout, pinned to the bottom
        // centre.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Button sureBtn = view.findViewById(R.id.btn_sure);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        adContainer = view.findViewById(R.id.ad_container);

        // In this branch the buttons keep the labels from the layout; only the rated branch
        // relabels them.
        if (!RateHelper.isCommented(getActivity())) {

            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RateHelper.rateApp(getActivity());
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    getActivity().finish();
                }
            });
        } else {
            sureBtn.setText(R.string.sure_exit_app);
            cancelBtn.setText(android.R.string.cancel);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    getActivity().finish();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);

            String id = getArguments().getString("adUnitId");
            // A null or empty id skips the ad request. Any exception from loading is printed and
            // swallowed, so the dialog still works without an ad.
            if (!TextUtils.isEmpty(id)) {

                try {
                    LordaViaAds.getInstance()
                            .getNativeAd(LordaViaAds.AD_FACEBOOK, getActivity(), id)
                            .loadNativeAd(adContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
