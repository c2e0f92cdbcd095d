// A plain stand-in for Amazon mobile ads (com.amazon.device.ads, not served): the app's ad
// registration. No ad service is reached, so the settings are taken and not used.
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String appKey) {
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void enableTesting(boolean enabled) {
    }
}
