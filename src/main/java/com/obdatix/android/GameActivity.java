/*
 * Forwards every lifecycle, activity-result, permission and new-intent callback to
 * SdkProxy.shared, each after the framework's own call, so the SDK sees them in the order the
 * system drives them.
 */
package com.obdatix.android;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. Each lifecycle call is forwarded to SdkProxy, which must be set up first.
 */
public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy receives this activity before it is told of onCreate; the later forwards pass
        // no activity, so they rely on the one given here.
        SdkProxy.shared.initProxy(this);
        SdkProxy.shared.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkProxy.shared.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxy.shared.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkProxy.shared.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkProxy.shared.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkProxy.shared.onStop();
    }

    @Override
    protected void onDestroy() {
        // super runs first here as well, so the SDK learns of destruction only after the activity
        // has torn itself down.
        super.onDestroy();
        SdkProxy.shared.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkProxy.shared.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the SDK through this path, which is how GameStart's granted
        // permissions let init finish.
        SdkProxy.shared.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are passed on to the SDK's handleIntent.
        SdkProxy.shared.handleIntent(intent);
    }
}
