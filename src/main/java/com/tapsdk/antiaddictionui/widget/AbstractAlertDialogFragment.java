/*
 * Base for two-button alerts built on AbsBaseDialogFragment: the layout is fixed to the shared
 * alert layout, no arguments are read, and initView places the subclass's content view, binds both
 * buttons and sizes the frame. Subclasses supply the content, the two Events and the size pair,
 * and get toast helpers that do nothing once the activity is gone.
 */
package com.tapsdk.antiaddictionui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

/**
 * An alert: getContentView() in the alert frame, above the two buttons of leftEvent() and
 * rightEvent(). getLayoutParams() gives {width, height}: the frame's width and the button row's
 * height.
 */
public abstract class AbstractAlertDialogFragment extends AbsBaseDialogFragment {

    public abstract View getContentView();

    public abstract Event leftEvent();

    public abstract Event rightEvent();

    public abstract int[] getLayoutParams();

    @Override
    public int layoutResId() {
        return R.layout.antiaddictionui_dialog_alert;
    }

    @Override
    public void handleArgumentsData() {
    }

    @Override
    public void initView(View rootView) {
        View contentView = getContentView();
        // A null content view leaves the content area empty, and the buttons are still bound.
        if (contentView != null) {
            ((ViewGroup) rootView.findViewById(R.id.ll_alert_content)).addView(contentView);
        }
        bindEvent((TextView) rootView.findViewById(R.id.tv_alert_left), leftEvent());
        bindEvent((TextView) rootView.findViewById(R.id.tv_alert_right), rightEvent());
        int[] size = getLayoutParams();
        // Only the width comes from size[0], and the height wraps the content; size must hold at
        // least two entries, because size[1] is read next.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(size[0], ViewGroup.LayoutParams.WRAP_CONTENT));
        // Changes the button row's existing layout params in place, so size[1] is taken as a
        // height in pixels.
        rootView.findViewById(R.id.ll_alert_buttons).getLayoutParams().height = size[1];
    }

    private static void bindEvent(TextView button, Event event) {
        button.setText(event.text);
        button.setOnClickListener(event.listener);
    }

    protected void safeToast(String message) {
        ToastUtils.safeToast(getActivity(), message);
    }

    protected void safeToastError(Throwable throwable) {
        // Falls back to the network-error text when the throwable is null or has no message.
        safeToast(ToastUtils.fetchErrorMessage(throwable, "网络异常，请稍后重试"));
    }

    /**
     * A button: its text and what a click does.
     */
    public static class Event {
        final String text;
        final View.OnClickListener listener;

        public Event(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    public interface AlertClickCallback {
        void onLeftClick(String text);

        void onRightClick(String text);
    }
}
