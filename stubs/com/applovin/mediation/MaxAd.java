// Stand-in for an AppLovin MAX ad; the stand-in itself is the network that served it.
package com.applovin.mediation;

public class MaxAd {

    public String getNetworkName() {
        return "AppLovin stand-in";
    }
}
