// Stand-in for Account Kit's login result.
package com.facebook.accountkit;

public interface AccountKitLoginResult {
    boolean wasCancelled();

    AccountKitError getError();

    AccessToken getAccessToken();

    String getAuthorizationCode();
}
