// Stand-in for Facebook's FacebookSdk: there is nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
