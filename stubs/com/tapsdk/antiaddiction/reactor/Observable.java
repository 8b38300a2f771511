/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.reactor;

import com.tapsdk.antiaddiction.reactor.functions.Action1;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * One value worked out by a Callable: subscribeOn picks where the work runs, observeOn where the
 * subscriber hears of it (both in place by default).
 */
public class Observable<T> {
    private static final Executor IN_PLACE = new Executor() {
        @Override
        public void execute(Runnable task) {
            task.run();
        }
    };

    private final Callable<T> source;
    private final Executor workOn;
    private final Executor resultOn;

    private Observable(Callable<T> source, Executor workOn, Executor resultOn) {
        this.source = source;
        this.workOn = workOn;
        this.resultOn = resultOn;
    }

    public static <T> Observable<T> fromCallable(Callable<T> source) {
        return new Observable<>(source, IN_PLACE, IN_PLACE);
    }

    /**
     * Takes a plain Executor, where RxJava's subscribeOn and observeOn take a Scheduler.
     */
    public Observable<T> subscribeOn(Executor executor) {
        return new Observable<>(source, executor, resultOn);
    }

    public Observable<T> observeOn(Executor executor) {
        return new Observable<>(source, workOn, executor);
    }

    public Subscription subscribe(final Action1<T> onNext, final Action1<Throwable> onError) {
        return subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T value) {
                onNext.call(value);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.call(throwable);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public Subscription subscribe(final Subscriber<T> subscriber) {
        workOn.execute(new Runnable() {
            @Override
            public void run() {
                T value;
                try {
                    value = source.call();
                } catch (final Throwable throwable) {
                    resultOn.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!subscriber.isUnsubscribed()) subscriber.onError(throwable);
                        }
                    });
                    return;
                }
                final T result = value;
                resultOn.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriber.isUnsubscribed()) return;
                        // An exception thrown by onNext leaves through the executor instead of
                        // reaching onError, unlike RxJava's subscribe, which passes such an
                        // exception to onError.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });
            }
        });
        return subscriber;
    }
}
