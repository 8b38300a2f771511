/*
 * A full-screen translucent dialog that creates and initialises its gift layout, then shows itself
 * from inside the constructor. Constructing one therefore displays it immediately.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.view.floatingwindow.FloatingWindowGiftLayout;

public class OkGiftDialog extends OkBaseDialog {
    private FloatingWindowGiftLayout mFloatingWindowGiftLayout;


    public OkGiftDialog(Activity act) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        if (mFloatingWindowGiftLayout == null) {
            mFloatingWindowGiftLayout = new FloatingWindowGiftLayout(act, this);
        }
        mFloatingWindowGiftLayout.init();
        show();
    }


}
