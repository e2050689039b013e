// Stand-in for Facebook's LoginResult: the app reads nothing from it.
package com.facebook.login;

public class LoginResult {
}
