/*
 * Application subclass holding one flag that BaseAdActivity sets in onStop and reads and clears in
 * onResume.
 */
package com.lordavia.core;

import androidx.multidex.MultiDexApplication;

public class CoreApplication extends MultiDexApplication {
    private boolean adPending = false;

    public void setAdPending() {
        adPending = true;
    }

    public boolean isAdPending() {
        return adPending;
    }

    public void clearAdPending() {
        adPending = false;
    }
}
