// A plain stand-in for Google sign-in (com.google.android.gms.auth, needs Play services on a
// device): a sign-in error that cannot be recovered from.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
