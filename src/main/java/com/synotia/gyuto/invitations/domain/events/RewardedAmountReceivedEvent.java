/*
 * Carries a rewarded amount as an int; InvitationsListView puts it in its header beside the
 * remaining-invitations count read from settings.
 */
package com.synotia.gyuto.invitations.domain.events;

public class RewardedAmountReceivedEvent {

    private int rewardedAmount;

    public RewardedAmountReceivedEvent(int rewardedAmount) {
        this.rewardedAmount = rewardedAmount;
    }

    public int getRewardedAmount() {
        return rewardedAmount;
    }

    public void setRewardedAmount(int rewardedAmount) {
        this.rewardedAmount = rewardedAmount;
    }
}
