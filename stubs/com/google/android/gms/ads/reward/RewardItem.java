// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardItem): the ad service is not rebuilt.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
