/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call. Identification is decided from the input:
 * a name of Chinese characters with an ID number whose check character is right identifies (state
 * 0), another name with such a number awaits review (1), a wrong number is refused (2); an empty
 * field, or a TapTap code that the TapTap sign-in stand-in did not issue, is an error.
 */
package com.tapsdk.antiaddiction;

import android.text.TextUtils;

import com.obmetro.sdk.utils.IdCardUtils;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddiction.reactor.Observable;
import com.tapsdk.antiaddiction.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tapsdk.antiaddiction.reactor.schedulers.Schedulers;
import com.tds.signin.TapSignIn;

import java.util.concurrent.Callable;

public class AntiAddictionKit {

    public static void authIdentityManually(String clientId, String userId, final String name, final String idCard,
                                            Callback<IdentifyResult> callback) {
        answer(new Callable<IdentifyResult>() {
            @Override
            public IdentifyResult call() {
                return identify(name, idCard);
            }
        }, callback);
    }

    public static void authIdentityFromTapTap(String clientId, String userIdentifier, final String code,
                                              Callback<IdentifyResult> callback) {
        answer(new Callable<IdentifyResult>() {
            @Override
            public IdentifyResult call() {
                return identifyTapTapCode(code);
            }
        }, callback);
    }

    public static IdentifyResult identifyTapTapCode(String code) {
        TapSignIn.Account account = TapSignIn.accountOfCode(code);
        if (account == null) throw new IllegalArgumentException("TapTap 授权无效，请重新授权");
        return identify(account.realName, account.idCard);
    }

    private static IdentifyResult identify(String name, String idCard) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            throw new IllegalArgumentException("请填写姓名和身份证号");
        }
        if (!IdCardUtils.isValidIdCardNum(idCard)) return new IdentifyResult(2);
        return new IdentifyResult(name.matches("[\\u4e00-\\u9fa5]{2,}") ? 0 : 1);
    }

    private static void answer(Callable<IdentifyResult> work, final Callback<IdentifyResult> callback) {
        Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onError);
    }
}
