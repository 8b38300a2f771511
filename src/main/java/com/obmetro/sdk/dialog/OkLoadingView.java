/*
 * A modal loading dialog that shows only a centred, indeterminate ProgressBar on a transparent
 * frame, built in code rather than from a layout. It cannot be dismissed by touching outside it.
 * It also closes itself as soon as its window loses focus.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obmetro.sdk.utils.ResourceUtils;

public class OkLoadingView extends Dialog {


    public OkLoadingView(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_new_loadingDialogStyle"));
        // The views are built with the application context, while the Dialog itself is attached to
        // the Activity.
        initView(activity.getApplicationContext());

    }

    public OkLoadingView(Activity context, int loadingDialogStyle) {
        super(context, loadingDialogStyle);
        initView(context.getApplicationContext());
    }


    private void initView(Context context) {
        // Touching outside the dialog has no effect. Back is not disabled here, so cancelling with
        // Back still follows Dialog's defaults.
        setCanceledOnTouchOutside(false);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(new ProgressBar(context), layoutParams);

        setContentView(frameLayout);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When another window takes focus, for example a dialog shown above this one, the loader
        // dismisses itself. It is never left hidden behind that window.
        if (!hasFocus) {
            dismiss();
        }
    }

}
