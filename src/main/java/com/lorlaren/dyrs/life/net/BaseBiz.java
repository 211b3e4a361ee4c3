/*
 * Base holder for an application Context and an Rx Subscription; unsubscribe cancels that
 * subscription only when it is set and still active.
 */
package com.lorlaren.dyrs.life.net;

import android.content.Context;

import rx.Subscription;

public class BaseBiz {
    private static final String TAG = "BaseBiz";

    public Subscription subscription;

    protected Context context;

    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public BaseBiz(Context context) {
        // A null context leaves the field null instead of throwing.
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
    }
}
