package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;

import com.obmetro.sdk.dialog.OkGiftDialog;

public class FloatingWindowGiftLayout {

    public FloatingWindowGiftLayout(Activity activity, OkGiftDialog dialog) {
    }

    public void init() {
    }
}
