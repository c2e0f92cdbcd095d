// A plain stand-in for Amazon mobile ads (com.amazon.device.ads, not served): an ad, as handed to
// the AdListener callbacks.
package com.amazon.device.ads;

public interface Ad {
}
