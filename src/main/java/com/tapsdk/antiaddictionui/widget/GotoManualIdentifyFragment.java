/*
 * Shows an alert dialog that asks whether to switch to manual identification. newInstance puts the
 * title, description and both button texts in the arguments, which getContentView, leftEvent and
 * rightEvent read back. Each button reports to AlertClickCallback with an empty string and then
 * dismisses the dialog.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ActivityUtils;
import com.tapsdk.antiaddictionui.utils.UIUtil;

/**
 * 跳转手动实名弹窗
 */
public class GotoManualIdentifyFragment extends AbstractAlertDialogFragment {
    public static String TAG = "GotoManualIdentify";

    private static final String NEGATIVE_BUTTON = "negative_button";
    private static final String POSITIVE_BUTTON = "positive_button";
    private static final String GOTO_MANUAL_IDENTIFY_TITLE = "goto_manual_identify_title";
    private static final String GOTO_MANUAL_IDENTIFY_DESCRIPTION = "goto_manual_identify_description";

    /**
     * Held only in a field and not in the arguments, so a dialog the system recreates has no
     * callback; both buttons check it for null.
     */
    private AlertClickCallback mCallback;

    public static GotoManualIdentifyFragment newInstance(String gotoManualIdentifyTitle,
                                                         String gotoManualIdentifyDescription,
                                                         String negativeButton,
                                                         String positiveButton,
                                                         AlertClickCallback clickCallback) {

        GotoManualIdentifyFragment dialogFragment = new GotoManualIdentifyFragment();
        dialogFragment.mCallback = clickCallback;
        Bundle bundle = new Bundle();
        bundle.putString(GOTO_MANUAL_IDENTIFY_TITLE, gotoManualIdentifyTitle);
        bundle.putString(GOTO_MANUAL_IDENTIFY_DESCRIPTION, gotoManualIdentifyDescription);
        bundle.putString(NEGATIVE_BUTTON, negativeButton);
        bundle.putString(POSITIVE_BUTTON, positiveButton);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns null if the activity is gone. With no arguments it also dismisses, since there would
     * be no title or description to show.
     */
    @Override
    public View getContentView() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return null;
        }

        Bundle arguments = getArguments();

        if (arguments == null) {
            dismiss();
            return null;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.antiaddictionui_view_goto_manual_identify_content, null, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed height of 335dp replaces the WRAP_CONTENT height set just above.
        layoutParams.height = UIUtil.dp2px(activity, 335);

        view.setLayoutParams(layoutParams);
        TextView titleTextView = view.findViewById(R.id.gotoManualIdentifyTitleTextView);
        titleTextView.setText(arguments.getString(GOTO_MANUAL_IDENTIFY_TITLE));
        TextView descriptionTextView = view.findViewById(R.id.gotoManualIdentifyDescTextView);
        descriptionTextView.setText(arguments.getString(GOTO_MANUAL_IDENTIFY_DESCRIPTION));

        return view;
    }

    @Override
    public Event leftEvent() {
        // The left button carries the negative text and calls onLeftClick, the right carries the
        // positive text and calls onRightClick. Both pass "" and dismiss afterwards, with or
        // without a callback.
        return new Event(getArguments().getString(NEGATIVE_BUTTON), view -> {
            if (mCallback != null) {
                mCallback.onLeftClick("");
            }
            dismiss();
        });
    }

    @Override
    public Event rightEvent() {
        return new Event(getArguments().getString(POSITIVE_BUTTON), view -> {
            if (mCallback != null) {
                mCallback.onRightClick("");
            }
            dismiss();
        });
    }

    @Override
    public int[] getLayoutParams() {
        // Stays {0, 0} when the activity is gone; otherwise it becomes {335dp, 75dp} converted by
        // UIUtil.dp2px.
        int[] layoutParams = new int[2];
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return layoutParams;
        }

        layoutParams[0] = UIUtil.dp2px(activity, 335);
        layoutParams[1] = UIUtil.dp2px(activity, 75);
        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
