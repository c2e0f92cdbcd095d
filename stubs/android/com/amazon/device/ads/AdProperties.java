// A plain stand-in for Amazon mobile ads (com.amazon.device.ads, not served): the properties of a
// loaded ad.
package com.amazon.device.ads;

public class AdProperties {

    public enum AdType {
        IMAGE_BANNER
    }

    private final AdType adType;

    AdProperties(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
