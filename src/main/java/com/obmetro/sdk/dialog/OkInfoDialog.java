/*
 * A two-button confirmation dialog that shows a message. The views are looked up by resource name
 * when the dialog is created. Each button dismisses the dialog first and then reports to the
 * listener: OK calls onSuccess with the clicked View, and Cancel calls onFail.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.utils.ResourceUtils;

public class OkInfoDialog extends Dialog {
    private final Context mContext;
    private final String mMessage;
    final OkCallBackEcho mDialogListener;

    public OkInfoDialog(Context context, String message, OkCallBackEcho listener) {
        // The theme, layout and view ids are resolved by name at runtime through ResourceUtils,
        // not through generated R constants.
        super(context, ResourceUtils.getStyleId(context, "ok_Dialog_theme"));
        mContext = context;
        mMessage = message;
        mDialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(mContext, "ok_dialog_info"));
        TextView okBt = findViewById(ResourceUtils.getViewId(mContext, "dialog_ok"));
        TextView cancelBt = findViewById(ResourceUtils.getViewId(mContext, "dialog_cancel"));
        TextView messageView = findViewById(ResourceUtils.getViewId(mContext, "textView2"));
        // The dialog is dismissed before the listener runs, so the listener may open another
        // dialog. The raw-typed listener receives the clicked View as its response.
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onSuccess(view);
                }
            }
        });
        // Cancel passes nothing to the listener, because onFail takes no arguments.
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onFail();
                }
            }
        });
        messageView.setText(mMessage);
        // Setting the window type to TYPE_APPLICATION keeps the dialog as an ordinary application
        // window tied to its Activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public interface DialogListener {
        void onOk(View view);

        void onCancel(View view);
    }

}
