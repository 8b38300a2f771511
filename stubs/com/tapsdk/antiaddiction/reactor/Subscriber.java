/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.reactor;

/**
 * Receives one observable's value or error; once unsubscribed it receives nothing more.
 */
public abstract class Subscriber<T> implements Subscription {
    private volatile boolean unsubscribed;

    public abstract void onNext(T value);

    public abstract void onError(Throwable throwable);

    public abstract void onCompleted();

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        unsubscribed = true;
    }
}
