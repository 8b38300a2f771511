/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.models;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddiction.reactor.Observable;

import java.util.concurrent.Callable;

public class IdentityModel {

    public Observable<IdentifyResult> identifyUserFromTapTap(String clientId, String userIdentifier, final String code) {
        return Observable.fromCallable(new Callable<IdentifyResult>() {
            @Override
            public IdentifyResult call() {
                return AntiAddictionKit.identifyTapTapCode(code);
            }
        });
    }
}
