/*
 * Stand-in for the billing service's cashier, which can't be had here. It shows the order in a
 * plain dialog that takes no money: closing it answers unpaid. A payment provider would notify the
 * OkGame server of a paid order; here only the tests do that.
 */
package com.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Cashier {

    public interface Listener {
        void onResult(boolean paid);
    }

    public static void pay(Activity activity, String orderNo, int price, final Listener listener) {
        System.out.println("Cashier stand-in: order " + orderNo + ", " + price + " yuan");
        new AlertDialog.Builder(activity)
                .setTitle("收银台")
                .setMessage("订单 " + orderNo + "\n金额 " + price + " 元\n（替身收银台，不收款）")
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("Cashier stand-in: order " + orderNo + " closed unpaid");
                        listener.onResult(false);
                    }
                })
                .show();
    }
}
