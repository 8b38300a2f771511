package com.tapsdk.antiaddictionui.model;

import com.tapsdk.antiaddiction.reactor.Observable;
import com.tapsdk.antiaddictionui.entities.response.TapTapIdentifyInfoResult;

import java.util.concurrent.Callable;

public class TapTapModel {

    public Observable<TapTapIdentifyInfoResult> fetchTapTapIdentifyInfo(final String clientId) {
        return Observable.fromCallable(new Callable<TapTapIdentifyInfoResult>() {
            @Override
            public TapTapIdentifyInfoResult call() {
                return null;
            }
        });
    }
}
