// A plain stand-in for Amazon mobile ads (com.amazon.device.ads, not served): the targeting
// options of an ad request (none are set by the app).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
