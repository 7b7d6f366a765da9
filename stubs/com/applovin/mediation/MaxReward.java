// Stand-in for an AppLovin MAX reward: plain constants.
package com.applovin.mediation;

public class MaxReward {

    public int getAmount() {
        return 1;
    }

    public String getLabel() {
        return "reward";
    }
}
