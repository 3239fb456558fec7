// Plain stand-in for the ad service, which is not rebuilt here: it never has an ad to show.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
