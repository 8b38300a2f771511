package com.tapsdk.antiaddictionui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment built from its layout: it inflates layoutResId(), reads its arguments with
 * handleArgumentsData(), then binds the views in initView(rootView).
 */
public abstract class AbsBaseDialogFragment extends DialogFragment {

    public abstract int layoutResId();

    public abstract void initView(View rootView);

    public abstract void handleArgumentsData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutResId(), container, false);
        handleArgumentsData();
        initView(rootView);
        return rootView;
    }
}
