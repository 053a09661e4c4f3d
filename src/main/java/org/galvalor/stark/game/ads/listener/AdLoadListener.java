/*
 * Reports a banner load's success, or its failure with an error string.
 */
package org.galvalor.stark.game.ads.listener;

/**
 * The game's listener for banner loads, handed in through BannerAdManager.setLoadListener.
 */
public interface AdLoadListener {
    void onAdLoadSuccess();

    void onAdFail(String error);
}
