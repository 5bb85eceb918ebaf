/*
 * Receives one boolean telling whether a campaign is currently active.
 */
package com.nordedex.rewards;

public interface ActiveCampaignObserver {
    public void isCampaginAcitve(boolean isActive);
}
