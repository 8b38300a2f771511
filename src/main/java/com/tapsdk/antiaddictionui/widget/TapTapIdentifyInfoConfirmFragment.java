/*
 * Shows an alert dialog that asks the user to confirm real-name identity details received from
 * TapTap and, on confirm, submits them through AntiAddictionKit. newInstance packs every value
 * into the fragment arguments and keeps the click callback in a field. getContentView later copies
 * the arguments into fields and builds the body text, so it must run before the positive button's
 * handler reads those fields. The left button only dismisses, while the right button starts the
 * request and the dialog closes itself only on a successful result.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ActivityUtils;
import com.tapsdk.antiaddictionui.utils.ToastUtils;
import com.tapsdk.antiaddictionui.utils.UIUtil;

public class TapTapIdentifyInfoConfirmFragment extends AbstractAlertDialogFragment {
    public static String TAG = "IdentifyInfoConfirmFragment";

    /**
     * Bundle keys under which newInstance stores its arguments; getContentView and the button
     * events read them back with the same keys.
     */
    private static final String IDENTIFY_INFO_TAPTAP_CLIENT_ID = "identify_info_taptap_client_id";
    private static final String IDENTIFY_INFO_USER_IDENTIFIER = "identify_info_user_identifier";

    private static final String IDENTIFY_INFO_TAPTAP_CODE = "identify_info_taptap_code";
    private static final String IDENTIFY_INFO_TAPTAP_NAME = "identify_info_taptap_name";
    private static final String IDENTIFY_INFO_TAPTAP_ID_CARD = "identify_info_taptap_id_card";
    private static final String IDENTIFY_INFO_CONFIRM_TITLE = "identify_info_confirm_title";

    private static final String IDENTIFY_INFO_CONFIRM_DESCRIPTION = "authorization_description";
    private static final String NEGATIVE_BUTTON = "negative_button";
    private static final String POSITIVE_BUTTON = "positive_button";

    /**
     * Set only by newInstance and not stored in the arguments; when it is null, button clicks
     * report nothing and the right button sends no request.
     */
    private AlertClickCallback mCallback;

    /**
     * Filled from the arguments in getContentView; until then they are null, and authIdentify
     * stops at its empty-code check.
     */
    private String clientId;
    private String userIdentifier;
    private String code;
    private String name;
    private String idCard;

    /**
     * Every string goes into the arguments Bundle. Title, description, negative and positive are
     * shown as text, while clientId, userIdentifier and code are passed unchanged to the identify
     * request.
     */
    public static TapTapIdentifyInfoConfirmFragment newInstance(String clientId, String userIdentifier, String code,
                                                                String title,
                                                                String description,
                                                                String identifyName,
                                                                String identifyIdCard,
                                                                String negative,
                                                                String positive,
                                                                AlertClickCallback callback) {
        TapTapIdentifyInfoConfirmFragment fragment = new TapTapIdentifyInfoConfirmFragment();
        fragment.mCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putString(IDENTIFY_INFO_TAPTAP_CLIENT_ID, clientId);
        bundle.putString(IDENTIFY_INFO_USER_IDENTIFIER, userIdentifier);
        bundle.putString(IDENTIFY_INFO_TAPTAP_CODE, code);
        bundle.putString(IDENTIFY_INFO_TAPTAP_NAME, identifyName);
        bundle.putString(IDENTIFY_INFO_TAPTAP_ID_CARD, identifyIdCard);
        bundle.putString(IDENTIFY_INFO_CONFIRM_TITLE, title);
        bundle.putString(IDENTIFY_INFO_CONFIRM_DESCRIPTION, description);
        bundle.putString(NEGATIVE_BUTTON, negative);
        bundle.putString(POSITIVE_BUTTON, positive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Event leftEvent() {
        // Uses the negative label, notifies the callback with an empty string if one exists, and
        // dismisses either way.
        return new Event(getArguments().getString(NEGATIVE_BUTTON), v -> {
            if (mCallback != null) {
                mCallback.onLeftClick("");
            }
            this.dismiss();
        });
    }

    @Override
    public Event rightEvent() {
        // The dialog stays open after this click; authIdentify decides whether to dismiss based on
        // the result state.
        return new Event(getArguments().getString(POSITIVE_BUTTON), v -> {
            if (mCallback != null) {
                mCallback.onRightClick("");
                // 发起实名
                authIdentify();
            }
        });
    }

    private void authIdentify() {
        // An empty or null code, including the case where getContentView has not yet filled the
        // field, shows an error toast and sends no request.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.safeToast(getActivity(), "用户实名信息异常");
            return;
        }
        AntiAddictionKit.authIdentityFromTapTap(clientId, userIdentifier, code, new Callback<IdentifyResult>() {
            @Override
            public void onSuccess(IdentifyResult identifyResult) {
                // State 0 means success and closes the dialog; state 1 keeps it open with an
                // in-progress toast; any other value shows a failure toast and also leaves it
                // open.
                if (identifyResult.identifyState == 0) {
                    safeToast("实名成功");
                    dismiss();
                } else if (identifyResult.identifyState == 1) {
                    safeToast("实名中...");
                } else {
                    safeToast("实名失败");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                safeToastError(throwable);
            }
        });
    }

    @Override
    public int[] getLayoutParams() {
        // With a dead activity both entries stay 0; otherwise they hold 335 dp and 75 dp converted
        // to pixels for this activity.
        int[] layoutParams = new int[2];
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return layoutParams;
        }
        layoutParams[0] = UIUtil.dp2px(activity, 335.0F);
        layoutParams[1] = UIUtil.dp2px(activity, 75.0F);
        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getContentView() {
        final Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return null;
        }
        Bundle args = getArguments();
        // Without arguments there is nothing to display, so the dialog closes and no view is
        // returned.
        if (args == null) {
            dismiss();
            return null;
        }

        clientId = args.getString(IDENTIFY_INFO_TAPTAP_CLIENT_ID);
        userIdentifier = args.getString(IDENTIFY_INFO_USER_IDENTIFIER);
        code = args.getString(IDENTIFY_INFO_TAPTAP_CODE);
        name = args.getString(IDENTIFY_INFO_TAPTAP_NAME);
        idCard = args.getString(IDENTIFY_INFO_TAPTAP_ID_CARD);

        final View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.antiaddictionui_view_confirm_identify_info_content, null, false);

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Replaces the WRAP_CONTENT height set just above with a fixed 335 dp.
        rootParams.height = UIUtil.dp2px(activity, 335.0F);
        contentView.setLayoutParams(rootParams);

        TextView titleTextView = contentView.findViewById(R.id.confirmIdentifyInfoTitleTextView);
        String title = args.getString(IDENTIFY_INFO_CONFIRM_TITLE);
        titleTextView.setText(title);

        TextView descTextView = contentView.findViewById(R.id.confirmIdentifyInfoDescTextView);
        // Java string concatenation writes a null name or idCard as the text null after its label.
        descTextView.setText(args.getString(IDENTIFY_INFO_CONFIRM_DESCRIPTION) + " name:" + name + " idCard:" + idCard);

        return contentView;
    }
}
