// A plain stand-in for Google sign-in (com.google.android.gms.auth, needs Play services on a
// device): Play services are missing or out of date.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
