/*
 * Shows a dialog that offers to reuse the user's TapTap real-name record for identity checks, with
 * manual entry as the fallback. initView fills the tips page from UIConfigHelper prompts, and it
 * reads gameName, so handleArgumentsData must run before it. Agreeing fetches the record on an io
 * thread, stores it in identifyInfoResult, sets isIdentifyInfoResultEnable from
 * checkIdentifyInfoValid and switches to the info page. The confirm button then either uploads the
 * record's code together with clientId and userIdentifier, or routes to manual identification.
 * Each outcome reaches the host through AuthorizationCallback, and both requests are cancelled
 * when re-issued and in onDestroy.
 */
package com.tapsdk.antiaddictionui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddiction.models.IdentityModel;
import com.tapsdk.antiaddiction.reactor.Subscriber;
import com.tapsdk.antiaddiction.reactor.Subscription;
import com.tapsdk.antiaddiction.reactor.functions.Action1;
import com.tapsdk.antiaddiction.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tapsdk.antiaddiction.reactor.schedulers.Schedulers;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.entities.response.TapTapIdentifyInfoResult;
import com.tapsdk.antiaddictionui.model.TapTapModel;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

public class DialogTapAuthorization extends AbsBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "DialogTapAuthorization";

    /**
     * Bundle keys written by getInstance and read back by handleArgumentsData.
     */
    private static final String CLIENT_ID = "client_id";
    private static final String GAME_NAME = "game_name";
    private static final String USER_IDENTIFIER = "user_identifier";

    private ImageView ivBack;
    private ImageView ivClose;
    private WebView webContent;
    private WebView webUserRealNameInfo;

    private LinearLayout llUseTapRealNameTips;

    private TextView tvAgreeUseButton;
    private TextView tvDisagreeUseButton;

    private TextView tvTitle;
    private TextView tvUseTapAuthorizationConfirmButton;

    /**
     * Kept so that tapping agree again cancels a fetch still in flight, and so onDestroy can
     * cancel it.
     */
    private Subscription fetchTapTapInfoSubscription;

    private String clientId;
    private String userIdentifier;
    private String gameName;

    private AuthorizationCallback authorizationCallback;

    /**
     * True only after a fetched result passes checkIdentifyInfoValid; onClick uses it to choose
     * between uploading and the manual route.
     */
    private boolean isIdentifyInfoResultEnable = false;

    private Subscription identifyFromTapTapSubscription;

    /**
     * The last result the fetch delivered, stored even when it fails validation;
     * uploadTapTapAuthorizationInfo sends its code.
     */
    private TapTapIdentifyInfoResult identifyInfoResult;

    private final TapTapModel tapTapModel = new TapTapModel();

    private final IdentityModel identityModel = new IdentityModel();

    /**
     * @param clientId          游戏ClieintId
     * @param gameName          游戏名称
     * @param userIdentifier    用户标识
     * @param authorizationCallback 回调接口
     */
    public static DialogTapAuthorization getInstance(String clientId,
                                                     String gameName,
                                                     String userIdentifier,
                                                     AuthorizationCallback authorizationCallback) {
        DialogTapAuthorization dialogTapAuthorization = new DialogTapAuthorization();
        Bundle extras = new Bundle();
        extras.putString(CLIENT_ID, clientId);
        extras.putString(GAME_NAME, gameName);
        extras.putString(USER_IDENTIFIER, userIdentifier);
        dialogTapAuthorization.setArguments(extras);
        // The callback lives only in this field and not in the Bundle, so a fragment the system
        // recreates from saved state has none; every use checks it for null.
        dialogTapAuthorization.authorizationCallback = authorizationCallback;
        return dialogTapAuthorization;
    }

    @Override
    public int layoutResId() {
        return R.layout.antiaddictionui_dialog_tap_authorization;
    }

    @Override
    public void initView(View rootView) {
        View titleBar = rootView.findViewById(R.id.include_title_bar);
        ivBack = titleBar.findViewById(R.id.iv_back);
        tvTitle = titleBar.findViewById(R.id.tv_title);
        ivClose = titleBar.findViewById(R.id.iv_close);

        llUseTapRealNameTips = rootView.findViewById(R.id.ll_use_tap_real_name_tips);
        webContent = rootView.findViewById(R.id.web_content);
        webUserRealNameInfo = rootView.findViewById(R.id.web_user_real_name_info);
        tvAgreeUseButton = rootView.findViewById(R.id.tv_agree_use_button);
        tvDisagreeUseButton = rootView.findViewById(R.id.tv_disagree_use_button);
        tvUseTapAuthorizationConfirmButton = rootView.findViewById(R.id.tv_use_tap_authorization_confirm_button);

        ivBack.setOnClickListener(this);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(this);
        tvAgreeUseButton.setOnClickListener(this);
        tvDisagreeUseButton.setOnClickListener(this);
        tvUseTapAuthorizationConfirmButton.setOnClickListener(this);

        // When this prompt is null, the title, HTML content and button texts keep whatever the
        // layout defines.
        Prompt tapAuthorizationTipsPrompt = UIConfigHelper.INSTANCE.tapAuthorizationTipsPrompt;

        if (tapAuthorizationTipsPrompt != null) {
            tvTitle.setText(tapAuthorizationTipsPrompt.title);
            String description = "";

            if (tapAuthorizationTipsPrompt.description != null) {
                description = tapAuthorizationTipsPrompt.description;
                // Placeholder with a trailing "#": for example "Let #{gameName}# use your record"
                // with gameName "Foo" becomes "Let Foo use your record".
                if (description.contains("#{gameName}#")) {
                    description = description.replace("#{gameName}#", gameName);
                }
            }

            webContent.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

            tvAgreeUseButton.setText(tapAuthorizationTipsPrompt.positiveButton);
            tvDisagreeUseButton.setText(tapAuthorizationTipsPrompt.negativeButton);
        }
    }

    @Override
    public void handleArgumentsData() {
        Bundle extras = getArguments();
        if (extras != null) {
            clientId = extras.getString(CLIENT_ID);
            gameName = extras.getString(GAME_NAME);
            userIdentifier = extras.getString(USER_IDENTIFIER);
        }
    }

    private void fetchTapTapIdentifyInfo() {
        // Cancels an earlier fetch so that two results cannot race to set identifyInfoResult and
        // the flag.
        if (fetchTapTapInfoSubscription != null && !fetchTapTapInfoSubscription.isUnsubscribed()) {
            fetchTapTapInfoSubscription.unsubscribe();
        }
        // The request runs on the io scheduler and results are observed on the main thread, so
        // both actions below can touch views directly.
        fetchTapTapInfoSubscription = tapTapModel
                .fetchTapTapIdentifyInfo(clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TapTapIdentifyInfoResult>() {
                    @Override
                    public void call(TapTapIdentifyInfoResult tapTapIdentifyInfoResult) {
                        identifyInfoResult = tapTapIdentifyInfoResult;
                        if (checkIdentifyInfoValid(tapTapIdentifyInfoResult)) {
                            isIdentifyInfoResultEnable = true;
                            showTapTapIdentifyInfo(tapTapIdentifyInfoResult);
                        } else {
                            isIdentifyInfoResultEnable = false;
                            showNoTapTapIdentifyInfo();
                        }
                        // Both the success and the error path switch to the info page; after an
                        // error or an invalid record, confirm leads to manual identification.
                        showFetchTapTapIdentifyInfoResult(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isIdentifyInfoResultEnable = false;
                        showNoTapTapIdentifyInfo();
                        showFetchTapTapIdentifyInfoResult(true);
                    }
                });
    }


    private void uploadTapTapAuthorizationInfo() {
        // With no fetched record there is no code to send, so the user gets an error toast and
        // nothing is requested.
        if (identifyInfoResult == null) {
            ToastUtils.safeToast(getActivity(), "用户实名信息异常");
            return;
        }

        // Cancels an earlier upload still in flight, so repeated confirm taps produce only one
        // result.
        if (identifyFromTapTapSubscription != null && !identifyFromTapTapSubscription.isUnsubscribed()) {
            identifyFromTapTapSubscription.unsubscribe();
        }
        identifyFromTapTapSubscription = identityModel
                .identifyUserFromTapTap(clientId, userIdentifier, identifyInfoResult.code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IdentifyResult>() {

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors only toast and leave the dialog open, so the user can confirm
                        // again or go back.
                        String errorHintMessage = ToastUtils.fetchErrorMessage(throwable, "认证未通过，请提交真实信息");
                        ToastUtils.safeToast(getActivity(), errorHintMessage);
                    }

                    @Override
                    public void onNext(IdentifyResult identifyResult) {
                        processIdentifyResult(identifyResult);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * A null result dismisses with no callback. identifyState 0 toasts, dismisses, then reports
     * success. State 1 dismisses and routes to the under-review screen. Any other state only
     * toasts and keeps the dialog open.
     */
    private void processIdentifyResult(IdentifyResult identifyResult) {
        if (identifyResult == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (identifyResult.identifyState == 0) {
            ToastUtils.safeToast(getActivity(), "提交成功");
            dismissAllowingStateLoss();
            if (authorizationCallback != null) {
                this.authorizationCallback.onRealNameSuccess(identifyResult);
            }
        } else if (identifyResult.identifyState == 1) {
            // 审核中
            dismissAllowingStateLoss();
            if (authorizationCallback != null) {
                authorizationCallback.navigateToUnderReview();
            }
        } else {
            // 展示 审核未通过
            AntiToastManager.instance().show(getActivity(), "认证未通过，请提交真实信息", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 展示TapTap信息
     */
    private void showTapTapIdentifyInfo(TapTapIdentifyInfoResult tapTapIdentifyInfoResult) {
        Prompt tapAuthorizationInfoPrompt = UIConfigHelper.INSTANCE.tapAuthorizationInfoPrompt;
        if (tapAuthorizationInfoPrompt != null) {
            String description = "";
            if (tapAuthorizationInfoPrompt.description != null) {
                description = tapAuthorizationInfoPrompt.description;

                // Placeholders here have no trailing "#", unlike the game-name one. For example
                // "Name: #{userName}" with name "Li" gives "Name: Li". A record that passed
                // checkIdentifyInfoValid has a non-empty name and idCard.
                if (description.contains("#{userName}")) {
                    description = description.replace("#{userName}", tapTapIdentifyInfoResult.name);
                }

                if (description.contains("#{userIdCard}")) {
                    description = description.replace("#{userIdCard}", tapTapIdentifyInfoResult.idCard);
                }
            }
            webUserRealNameInfo.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

            tvUseTapAuthorizationConfirmButton.setText(tapAuthorizationInfoPrompt.positiveButton);
        }
    }

    /**
     * 没有TapTap用户实名认证的数据
     */
    private void showNoTapTapIdentifyInfo() {
        Prompt noTapAuthorizationInfoPrompt = UIConfigHelper.INSTANCE.noTapAuthorizationInfoPrompt;
        if (noTapAuthorizationInfoPrompt != null) {
            // The no-record description is loaded as-is, with no placeholder replacement.
            webUserRealNameInfo.loadDataWithBaseURL(null, noTapAuthorizationInfoPrompt.description, "text/html", "utf-8", null);
            tvUseTapAuthorizationConfirmButton.setText(noTapAuthorizationInfoPrompt.positiveButton);
        }
    }

    /**
     * 切换到TapTap实名信息页（true）或授权提示页（false）
     */
    private void showFetchTapTapIdentifyInfoResult(boolean fetchTapUser) {

        // true shows the info page with the back arrow; false restores the tips page and hides the
        // back arrow, since it would have nowhere to go.
        if (fetchTapUser) {
            llUseTapRealNameTips.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);

            webUserRealNameInfo.setVisibility(View.VISIBLE);
            tvAgreeUseButton.setVisibility(View.GONE);
            tvDisagreeUseButton.setVisibility(View.GONE);
            tvUseTapAuthorizationConfirmButton.setVisibility(View.VISIBLE);
        } else {
            llUseTapRealNameTips.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);

            webUserRealNameInfo.setVisibility(View.GONE);
            tvAgreeUseButton.setVisibility(View.VISIBLE);
            tvDisagreeUseButton.setVisibility(View.VISIBLE);
            tvUseTapAuthorizationConfirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * All three fields must be non-empty. For example, a name and idCard with an empty code still
     * fail, because the upload needs the code, so confirm takes the manual route.
     */
    private boolean checkIdentifyInfoValid(TapTapIdentifyInfoResult tapTapIdentifyInfoResult) {
        return tapTapIdentifyInfoResult != null
                && !TextUtils.isEmpty(tapTapIdentifyInfoResult.idCard)
                && !TextUtils.isEmpty(tapTapIdentifyInfoResult.name)
                && !TextUtils.isEmpty(tapTapIdentifyInfoResult.code);
    }

    /**
     * The host is told first, then this dialog dismisses itself, whether or not a callback is set.
     */
    private void navigateToManualIdentify() {
        if (authorizationCallback != null) {
            authorizationCallback.navigateToRealName();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close notifies the host before dismissing. Back only swaps pages and keeps the fetched
        // record and flag, so confirm on a later visit still uses them.
        if (id == R.id.iv_close) {
            if (authorizationCallback != null) {
                authorizationCallback.onCloseRealName();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_back) {
            showFetchTapTapIdentifyInfoResult(false);
        } else if (id == R.id.tv_agree_use_button) {
            fetchTapTapIdentifyInfo();
        } else if (id == R.id.tv_disagree_use_button) {
            navigateToManualIdentify();
        } else if (id == R.id.tv_use_tap_authorization_confirm_button) {
            // A valid fetched record is uploaded. A missing, invalid or failed fetch falls back to
            // manual identification.
            if (isIdentifyInfoResultEnable) {
                uploadTapTapAuthorizationInfo();
            } else {
                navigateToManualIdentify();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a late result from updating destroyed views or calling the
        // callback after the dialog is gone.
        if (fetchTapTapInfoSubscription != null) {
            fetchTapTapInfoSubscription.unsubscribe();
        }
        if (identifyFromTapTapSubscription != null) {
            identifyFromTapTapSubscription.unsubscribe();
        }
    }


    /**
     * Implemented by the host. navigateToRealName follows disagree or a confirm without a valid
     * record. onCloseRealName follows the close icon. onRealNameSuccess follows identifyState 0,
     * and navigateToUnderReview follows state 1.
     */
    public interface AuthorizationCallback {
        /**
         * 跳转手动认证
         */
        void navigateToRealName();

        /**
         * 关闭窗口
         */
        void onCloseRealName();

        /**
         * @param identifyResult 用户实名结果
         */
        void onRealNameSuccess(IdentifyResult identifyResult);

        /**
         * 跳转到审核界面
         */
        void navigateToUnderReview();
    }
}
