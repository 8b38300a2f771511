/*
 * A VideoView that keeps the Back key from reaching the video player and always sizes itself to
 * the space its parent offers. It logs the measured width and height each time it is measured.
 */
package com.obmetro.sdk.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.obmetro.sdk.utils.OkLogger;

/**
 * 视频播放组件
 */
@Deprecated
public class OkVideoView extends VideoView {

    public OkVideoView(Activity context) {
        super(context);
    }

    public OkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the Back key as handled, so Back never reaches VideoView or the
        // hosting Activity while this view has focus. All other keys go to the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OkLogger.d("OkVideoView ： 返回键");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 to getDefaultSize gives the spec size under EXACTLY or AT_MOST and 0 under
        // UNSPECIFIED, so the video's aspect ratio never affects the size.
        int defaultWidth = getDefaultSize(0, widthMeasureSpec);
        int defaultHeight = getDefaultSize(0, heightMeasureSpec);
        OkLogger.d("width:" + defaultWidth);
        OkLogger.d("height:" + defaultHeight);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

}
