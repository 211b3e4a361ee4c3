package com.lorlaren.dyrs.life.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One shared repeating timer: interval ticks the observer on the main thread every period
 * milliseconds (the first tick after one period) until cancel. Starting a new interval does not
 * stop the old one, so callers cancel first.
 */
public class RxTimer {
    /**
     * One subscription for the whole process, so only the latest timer can be cancelled.
     */
    private static Subscription subscription;

    public static void interval(long period, Observer<Long> observer) {
        subscription = Observable.interval(period, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void cancel() {
        // A timer that already ended is not unsubscribed again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Cleared so a second cancel does nothing.
        subscription = null;
    }
}
