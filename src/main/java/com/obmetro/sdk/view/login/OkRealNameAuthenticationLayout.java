/*
 * Shows a real-name check inside an OkRealNameDialog: it collects a name and an 18-character ID
 * number, validates them locally and hands them to OkRealNamePresent. initPresenter and initView
 * set up the presenter and the dialog's views. onClick validates the form and submits it, and the
 * presenter reports back through onPresentSuccess or onPresentError. A 429 error records a
 * timestamp that onClick reads to hold back a retry for one minute. A success result dismisses the
 * dialog, while status "0" keeps it open and shows the server message.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RealNameResponse;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.OkRealNamePresent;
import com.obmetro.sdk.utils.IdCardUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证
 */
public class OkRealNameAuthenticationLayout extends BaseLayout {
    //取消
    private ImageView mCloseIv;
    private EditText mRealNameEt;
    private EditText mIdentityCardNumEt;
    private TextView mAuthenticationErrorTv;
    //完成
    private Button mOkBtn;

    /**
     * Zero means the resource has not been looked up yet; initView resolves each one by name once
     * and reuses the cached value afterwards.
     */
    private int mLayoutId;
    private int mCloseId;
    private int mRealNameId;
    private int mIdentityCardNumId;
    private int mAuthenticationErrorId;
    private int mOkId;

    /**
     * Created once and re-attached to this layout on every initPresenter call.
     */
    private OkRealNamePresent okRealNamePresent;

    private OkRealNameDialog okRealNameDialog;

    public OkRealNameAuthenticationLayout(Activity ctx, OkRealNameDialog okRealNameDialog) {
        super(ctx);
        this.okRealNameDialog = okRealNameDialog;
    }

    /**
     * 验证身份证号
     */
    private int checkIdentityCardNum(String cardNum){
        // Length is checked before the checksum, so a 17-character entry reports incomplete and
        // never reaches IdCardUtils, while an 18-character entry that fails IdCardUtils reports
        // inexistence.
        if(cardNum.length() != 18) return IdentityCardNumState.incomplete;
        else{
            if(!IdCardUtils.isValidIdCardNum(cardNum)) return IdentityCardNumState.inexistence;
        }
        return IdentityCardNumState.match;
    }

    private void setFilters(){
        // The ID field accepts letters and digits only, capped at 18 characters by the length
        // filter.
        mIdentityCardNumEt.setFilters(new InputFilter[]{
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // matches() needs the whole inserted text to be one character, so typing
                        // "x" is kept but pasting several characters at once is dropped entirely;
                        // a deletion passes an empty source, and returning "" leaves the deletion
                        // in place.
                        Pattern pattern = Pattern.compile("[a-z0-9A-Z]");
                        Matcher matcher= pattern.matcher(source.toString());
                        if (!matcher.matches()) {
                            return "";
                        }

                        return null;
                    }
                },
                new InputFilter.LengthFilter(18)
        });

        mRealNameEt.setFilters(new InputFilter[]{
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // Only an insert that is exactly one space is dropped; returning null
                        // keeps any other input, capped at 20 characters.
                        if(source.equals(" ")){
                            return "";
                        }
                        return null;
                    }
                },
                new InputFilter.LengthFilter(20)
        });
    }

    /**
     * 关闭按钮不再关闭弹窗，只提示给定的消息
     */
    public void cancelCloseButtonAndToast(final String message) {
        // Replaces the listener set in initView, so a tap no longer reaches onClick; before
        // initView mCloseIv is null and the call does nothing, and an empty message makes the
        // button do nothing at all.
        if (mCloseIv != null) {
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showActivityToast(mGameAct, message);
                    }
                }
            });
        }
    }

    @Override
    protected void initPresenter() {
        if(okRealNamePresent == null){
            okRealNamePresent = new OkRealNamePresent(mGameAct);
        }
        okRealNamePresent.attachView(this);
    }

    @Override
    protected void initView() {
        if(mLayoutId == 0){
            mLayoutId = ResourceUtils.getLayoutId(mCtx,"ok_real_name_authentication");
        }
        // The content view must be set before the findViewById calls below, because they search
        // the dialog's current view tree.
        okRealNameDialog.setContentView(mLayoutId);

        if (mCloseId == 0) {
            mCloseId = ResourceUtils.getId(mCtx, "ok_real_name_close_iv");
        }
        if (mRealNameId == 0) {
            mRealNameId = ResourceUtils.getId(mCtx, "ok_real_name_et");
        }
        if (mIdentityCardNumId == 0) {
            mIdentityCardNumId = ResourceUtils.getId(mCtx, "ok_identity_card_num_et");
        }
        if (mAuthenticationErrorId == 0) {
            mAuthenticationErrorId = ResourceUtils.getId(mCtx, "ok_authentication_error_tv");
        }
        if (mOkId == 0) {
            mOkId = ResourceUtils.getId(mCtx, "ok_real_name_ok_btn");
        }

        mCloseIv = okRealNameDialog.findViewById(mCloseId);
        mRealNameEt = okRealNameDialog.findViewById(mRealNameId);
        mIdentityCardNumEt = okRealNameDialog.findViewById(mIdentityCardNumId);
        mAuthenticationErrorTv = okRealNameDialog.findViewById(mAuthenticationErrorId);
        mOkBtn = okRealNameDialog.findViewById(mOkId);

        mCloseIv.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // INVISIBLE keeps the error line's space in the layout, so showing a message does not
        // shift the form.
        mAuthenticationErrorTv.setVisibility(View.INVISIBLE);

        setFilters();
    }

    @Override
    public void onClick(View v) {
        if(mCloseIv == v){
            okRealNameDialog.dismiss();
        }else if(mOkBtn == v){
            // Both values are trimmed, so input made only of spaces counts as empty.
            String realName = mRealNameEt.getEditableText().toString().trim();
            String idCardNum = mIdentityCardNumEt.getEditableText().toString().trim();
            // The checks run in order: name, then empty ID, length and check character. The user
            // sees one error at a time.
            if(realName.equals("")){
                mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                mAuthenticationErrorTv.setText("请输入您的姓名");
            } else if(idCardNum.equals("")){
                mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                mAuthenticationErrorTv.setText("请输入您的身份证号码");
            } else {
                // Example: "12345" gives incomplete and the 18-digit message, while an
                // 18-character number that fails the IdCardUtils check gives the incorrect-number
                // message.
                if (checkIdentityCardNum(idCardNum) == IdentityCardNumState.incomplete) {
                    mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                    mAuthenticationErrorTv.setText("身份证需为18位");
                } else if (checkIdentityCardNum(idCardNum) == IdentityCardNumState.inexistence) {
                    mAuthenticationErrorTv.setVisibility(View.VISIBLE);
                    mAuthenticationErrorTv.setText("身份证号码不正确");
                } else {
                    // Within 60 000 ms after a 429 error, the tap shows a retry toast and returns
                    // without sending a request; the flag is cleared on this path.
                    if (limitRequest && System.currentTimeMillis() - mLastRequestTime <= 60 * 1000) {
                        limitRequest = false;
                        ToastUtils.showToast(mCtx, "失败次数过多，请1分钟后重试");
                        return;
                    }

                    // The result comes back through onPresentSuccess or onPresentError.
                    okRealNamePresent.submitRealName(idCardNum, realName);
                }
            }
        }
    }

    /**
     * Set only when the server answers 429; onClick reads it together with limitRequest.
     */
    private long mLastRequestTime;

    private boolean limitRequest;

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onPresentError(int requestTag, OkError error) {
        // Falls back to a fixed failure text when the error carries no message.
        String errorMsg = error.getMsg();

        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "实名失败";
        }

        mAuthenticationErrorTv.setText(errorMsg);
        mAuthenticationErrorTv.setVisibility(View.VISIBLE);

        // 429: 请求过于频繁
        if (error.getCode() == 429) {
            limitRequest = true;
            mLastRequestTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        // The cast assumes the presenter delivers a RealNameResponse for the real-name request.
        RealNameResponse realNameResponse = (RealNameResponse) response;

        // Status "0" keeps the dialog open and shows the server message. Any other status counts
        // as success: it shows the tip or a default success toast, then dismisses the dialog.
        if (realNameResponse.getStatus().equals("0")) {
            mAuthenticationErrorTv.setText(realNameResponse.getMsg());
            mAuthenticationErrorTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(realNameResponse.getTipMessage())) {
                ToastUtils.showToast(mCtx, realNameResponse.getTipMessage());
            }
        }else{
            if(!TextUtils.isEmpty(realNameResponse.getTipMessage())){
                ToastUtils.showToast(mCtx, realNameResponse.getTipMessage());
            }else {
                ToastUtils.showToast(mCtx, "实名成功");
            }
            okRealNameDialog.dismiss();
        }
    }

    /**
     * Values returned by checkIdentityCardNum: 0 valid, 1 wrong length, 2 failed the ID check.
     */
    public interface IdentityCardNumState{
        int incomplete = 1;
        int inexistence = 2;
        int match = 0;
    }
}
