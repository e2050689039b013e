// Stand-in for Account Kit's phone login screen: signs in the one local phone account at once and returns.
package com.facebook.accountkit;

import android.app.Activity;
import android.os.Bundle;

public class PhoneLogInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, AccountKit.signInLocalAccount());
        finish();
    }
}
