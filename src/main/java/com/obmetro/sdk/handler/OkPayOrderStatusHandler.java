/*
 * A singleton that keeps a set of order numbers in shared preferences. addOrder saves one number,
 * and work queries each saved order through query. An order the server calls paid is dropped and
 * reported to the callback given to setOkCallback. getInstance must be called first, because it
 * stores the context that every preference read uses.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.present.BasePresent;
import com.obmetro.sdk.utils.helper.HttpHelper;
import com.obmetro.sdk.utils.helper.PrefsHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The orders that are not known to be paid yet, kept on the device by their numbers. Each is asked
 * about at ORDER_STATE_URL; a paid one leaves the list and goes to the callback.
 */
public class OkPayOrderStatusHandler {
    private static final String PENDING_ORDERS_KEY = "ok_pending_orders";
    private static final OkPayOrderStatusHandler sInstance = new OkPayOrderStatusHandler();
    private Context mContext;
    private OkCallBackEcho<OkPayOrderEntity> mCallback;

    public static OkPayOrderStatusHandler getInstance(Context context) {
        // Each call replaces the stored context with the application context rather than keeping
        // the activity.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void setOkCallback(OkCallBackEcho<OkPayOrderEntity> callback) {
        mCallback = callback;
    }

    public void addOrder(String cno) {
        Set<String> pending = getPending();
        // Because the list is a set, adding a number that is already pending keeps one entry.
        pending.add(cno);
        getPrefs().edit().putStringSet(PENDING_ORDERS_KEY, pending).apply();
    }

    /**
     * Asks about one order: a paid one reaches echo.onSuccess, an unpaid or unknown one onFail.
     */
    public void query(String cno, final OkCallBackEcho<OkPayOrderEntity> echo) {
        HttpHelper.post(OkConstants.ORDER_STATE_URL, BasePresent.fields(OkConstants.CNO_KEY, cno),
                OkPayOrderEntity.class, new OkCallBackEcho<OkPayOrderEntity>() {
                    @Override
                    public void onSuccess(OkPayOrderEntity order) {
                        if (order.isSuccess() && order.isPaid()) {
                            echo.onSuccess(order);
                        } else {
                            echo.onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        echo.onFail();
                    }
                });
    }

    /**
     * With no pending orders nothing is sent. Each query runs on its own, so three unpaid orders
     * give the callback three onFail calls.
     */
    public void work() {
        for (final String cno : getPending()) {
            query(cno, new OkCallBackEcho<OkPayOrderEntity>() {
                @Override
                public void onSuccess(OkPayOrderEntity order) {
                    // remove reports whether this call took the number out, so an order found paid
                    // by two overlapping runs of work reaches the callback once.
                    if (remove(cno) && mCallback != null) mCallback.onSuccess(order);
                }

                @Override
                public void onFail() {
                    // An unpaid order stays saved and is asked about again by the next work.
                    if (mCallback != null) mCallback.onFail();
                }
            });
        }
    }

    private boolean remove(String cno) {
        Set<String> pending = getPending();
        boolean removed = pending.remove(cno);
        getPrefs().edit().putStringSet(PENDING_ORDERS_KEY, pending).apply();
        return removed;
    }

    private Set<String> getPending() {
        // The set that SharedPreferences returns must not be changed, so a copy is changed instead
        // and writing it back stores the update.
        return new HashSet<>(getPrefs().getStringSet(PENDING_ORDERS_KEY, new HashSet<String>()));
    }

    private SharedPreferences getPrefs() {
        return PrefsHelper.getPrefs(mContext);
    }
}
