/*
 * Stand-in for the ad SDK's start-up, which no registry here serves. It reaches no ad network and
 * shows no ad; a listener is told so at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(String initializationStatus);
    }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete("stand-in: no ad network");
    }
}
