package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request: carries nothing, as no ad service is reachable here.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
