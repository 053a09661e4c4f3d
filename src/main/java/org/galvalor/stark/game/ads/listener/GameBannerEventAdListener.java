/*
 * Reports when a shown banner is impressed and when it is clicked.
 */
package org.galvalor.stark.game.ads.listener;

/**
 * The game's listener for a shown banner, handed in through BannerAdManager.setBannerListener.
 */
public interface GameBannerEventAdListener {
    void onAdImpressed();

    void onAdClicked();
}
