/*
 * Shows a splash layout for about three seconds on a background thread, then opens the home screen
 * and finishes itself.
 */
package com.apps.HealingVoiceFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashMain extends Activity {

    /**
     * While true the wait keeps counting; once cleared, the loop ends early and the home screen
     * opens at once.
     */
    protected boolean _active = true;
    protected int _splashTime = 3000; // time to display the splash screen in ms

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Runs before setContentView, where a title request is still accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        // Set the content view to res/layout/splash.xml
        setContentView(R.layout.splash);
        startSplashing();
    }

    private void startSplashing() {
        final Thread splashThread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                	// Polls every 100 ms, so 3000 ms takes about 30 passes.
                	while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active)
                            waited += 100;
                    }
                } catch (InterruptedException e) {
                } finally {
                    Intent i = new Intent(SplashMain.this, HealingVoiceLite.class);
                    // reuse an existing home screen instead of stacking a new one
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    // Removes the splash from the back stack, so Back does not return to it.
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
