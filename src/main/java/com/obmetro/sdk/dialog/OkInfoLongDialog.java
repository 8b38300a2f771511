/*
 * A scrollable single-button dialog for long messages. The layout id is resolved in the
 * constructor, and the views are bound in onCreate. The dialog's height is estimated from the
 * message's line count, and short messages get a fixed, smaller height. Clicks dismiss the dialog
 * and then call onOk or onCancel, depending on whether the clicked view is the OK button.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtils;

public class OkInfoLongDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int mViewId;
    private DialogListener mDialogListener;
    private String mMessage;
    RelativeLayout mRelativeLayout;
    TextView mTextMessage;
    TextView mOkBt;

    public OkInfoLongDialog(Context context, String message, DialogListener listener) {
        super(context, ResourceUtils.getStyleId(context, "ok_Dialog_theme"));

        mContext = context;
        mMessage = message;
        mDialogListener = listener;
        // The layout id is resolved eagerly here, and onCreate only inflates it.
        mViewId = ResourceUtils.getLayoutId(context, "ok_dialog_info_long");


    }

    /**
     * The dialog is dismissed before the listener is told. Any view other than mOkBt is routed to
     * onCancel.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == mOkBt) {
            if (mDialogListener != null) {
                mDialogListener.onOk(v);
            }
        } else {
            if (mDialogListener != null) {
                mDialogListener.onCancel(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mViewId);
        mOkBt = findViewById(ResourceUtils.getViewId(mContext, "dialog_ok"));

        mTextMessage = findViewById(ResourceUtils.getViewId(mContext, "tv_ct_long"));
        mRelativeLayout = findViewById(ResourceUtils.getViewId(mContext, "ok_dialog_back"));

        mOkBt.setOnClickListener(this);
        // Estimates the wrapped lines by assuming about 18 characters per line. For example, lines
        // of 10, 40 and 0 characters count as 1 + 3 + 1 = 5. Java's split drops trailing empty
        // strings, so a final newline adds nothing.
        String[] contents = mMessage.split("\n");
        int lineCount = 0;
        for (int i = 0; i < contents.length; i++) {
            lineCount += contents[i].length() / 18 + 1;
        }
        // Below 12 estimated lines, the height is set to lines*20+80 dp, so 5 lines gives 180 dp.
        // At 12 or more, the layout's own height is kept and the text scrolls.
        if (lineCount < 12) {
            int height = (lineCount * 20 + 80);
            mRelativeLayout.getLayoutParams().height = dp2px(mContext, height);
        }
        mTextMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTextMessage.setText(mMessage);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Rounds to the nearest pixel. For example, 180 dp at a density of 2.0 gives 360.5, which
     * becomes 360.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface DialogListener {
        void onOk(View view);

        void onCancel(View view);
    }
}
