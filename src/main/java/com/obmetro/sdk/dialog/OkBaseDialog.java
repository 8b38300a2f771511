/*
 * A plain Dialog base that passes the context and theme straight through to Dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class OkBaseDialog extends Dialog {

    public OkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);

    }


}
