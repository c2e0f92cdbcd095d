// A plain stand-in for Google sign-in (com.google.android.gms.auth, needs Play services on a
// device): hands out a token made from the account name, without reaching any sign-in service.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "token-" + accountName;
    }
}
