/*
 * Shows an alert dialog where the user types a name and ID number for manual identity
 * verification. getContentView reads the arguments set by newInstance, fills in the title and user
 * ID label, and keeps userId and clientId in fields. The submit button sends the typed text
 * through AntiAddictionKit.authIdentityManually and passes each successful result to
 * IdentifyCallback. Because submit reads those fields and views, it relies on getContentView
 * having run first.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.IdentificationInfo;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ActivityUtils;
import com.tapsdk.antiaddictionui.utils.UIUtil;

/**
 * 手动认证的弹框
 */
public class IdentifyDialogFragment extends AbstractAlertDialogFragment {
    public static final String TAG = "IdentifyDialog";
    private static final String IDENTIFY_TITLE = "identify_title";
    private static final String CLIENT_ID_EXTRA_PARAM = "client_id_extra_param";
    private static final String USER_ID_EXTRA_PARAM = "user_id_extra_param";
    private static final String CONFIRM_NEGATIVE = "CONFIRM_NEGATIVE";
    private static final String CONFIRM_POSITIVE = "CONFIRM_POSITIVE";
    /**
     * Set only by newInstance and not kept in the arguments, so a recreated dialog has none and
     * submitting then does nothing.
     */
    IdentifyCallback mCallback;

    TextView userIdTextView;
    EditText userNameEditText;
    EditText idCardEditView;


    /**
     * Copied from the arguments in getContentView; both are null if that method returned early.
     */
    private String userId;

    private String clientId;

    private Gson gson = new GsonBuilder().create();


    /**
     * 构造实名弹框
     *
     * @param title         标题
     * @param userId        用户ID
     * @param clientId      基础配置的
     * @param cancelText    取消按钮文案
     * @param confirmText   确认按钮文案
     * @param identifyCallback 回调函数
     */
    public static IdentifyDialogFragment newInstance(String title,
                                                     String userId,
                                                     String clientId,
                                                     String cancelText,
                                                     String confirmText,
                                                     IdentifyCallback identifyCallback) {
        IdentifyDialogFragment dialogFragment = new IdentifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IDENTIFY_TITLE, title);
        bundle.putString(CLIENT_ID_EXTRA_PARAM, clientId);
        bundle.putString(USER_ID_EXTRA_PARAM, userId);
        bundle.putString(CONFIRM_NEGATIVE, cancelText);
        bundle.putString(CONFIRM_POSITIVE, confirmText);
        dialogFragment.mCallback = identifyCallback;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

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

        View view = LayoutInflater.from(activity).inflate(R.layout.antiaddictionui_view_identify_content, null, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is fixed at 250dp, replacing the WRAP_CONTENT height passed to the
        // constructor.
        layoutParams.height = UIUtil.dp2px(activity, 250);

        view.setLayoutParams(layoutParams);
        TextView titleTextView = view.findViewById(R.id.tv_alert_confirm_title);
        titleTextView.setText(arguments.getString(IDENTIFY_TITLE));

        userIdTextView = view.findViewById(R.id.userIdTextView);
        // The label prefixes the raw argument, so a missing user ID shows as "用户ID:null".
        userIdTextView.setText("用户ID:" + arguments.getString(USER_ID_EXTRA_PARAM));

        userId = arguments.getString(USER_ID_EXTRA_PARAM);
        clientId = arguments.getString(CLIENT_ID_EXTRA_PARAM);
        userNameEditText = view.findViewById(R.id.userNameEditText);
        idCardEditView = view.findViewById(R.id.idCardEditText);

        // Both fields start empty and show an example as a hint, which is never submitted.
        userNameEditText.setHint("张三");
        idCardEditView.setHint("000000200001010000");

        return view;
    }

    @Override
    public Event leftEvent() {
        // The button labelled with the CONFIRM_POSITIVE text submits, and only when a callback is
        // set. The dialog stays open after submitting; the result goes to the callback and errors
        // are toasted.
        return new Event(getArguments().getString(CONFIRM_POSITIVE), view -> {
            if (mCallback != null) {
                IdentificationInfo data = new IdentificationInfo();
                if (!TextUtils.isEmpty(userNameEditText.getText())) {
                    data.name = userNameEditText.getText().toString();

                }
                if (!TextUtils.isEmpty(idCardEditView.getText())) {
                    data.idCard = idCardEditView.getText().toString();
                }

                // Sends the raw field text, so empty fields go to the server as empty strings and
                // any check is left to it.
                AntiAddictionKit.authIdentityManually(clientId, userId, userNameEditText.getText().toString(), idCardEditView.getText().toString(), new Callback<IdentifyResult>() {
                    @Override
                    public void onSuccess(IdentifyResult data) {
                        // mCallback is checked again because the response arrives later than the
                        // tap.
                        if (mCallback != null) {
                            mCallback.onIdentifyResult(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures only toast through safeToastError; the dialog stays open so the
                        // user can correct the fields and submit again.
                        safeToastError(throwable);
                    }
                });
            }
        });
    }

    @Override
    public Event rightEvent() {
        // The button labelled with the CONFIRM_NEGATIVE text cancels: it dismisses without calling
        // the callback.
        return new Event(getArguments().getString(CONFIRM_NEGATIVE), view -> {
            dismiss();
        });
    }

    @Override
    public int[] getLayoutParams() {
        // Stays {0, 0} if the activity is gone; otherwise it becomes {335dp, 75dp}, the same
        // values GotoManualIdentifyFragment uses.
        int[] layoutParams = new int[2];
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return layoutParams;
        }

        layoutParams[0] = UIUtil.dp2px(activity, 335);
        layoutParams[1] = UIUtil.dp2px(activity, 75);
        return layoutParams;
    }

    /**
     * Receives every successful result whatever its state, and this dialog never dismisses itself
     * after a submit, so closing it is up to the implementer.
     */
    public interface IdentifyCallback {
        void onIdentifyResult(IdentifyResult data);
    }
}
