/*
 * Keeps loaded native ads in a singleton list ordered by priority, so poll hands out the lowest
 * priority value first and discards entries that are null or no longer usable. add sorts after
 * every insert. The size read from AdConfig at construction only drives isFull and is not enforced
 * by add.
 */
package org.galvalor.stark.game.ads.pool;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.config.AdConfig;
import org.galvalor.stark.openapi.NativeAd;

public class AdPool {
    private static AdPool instance;
    private List<NativeAd> ads = new ArrayList<>();
    private int maxSize;

    private AdPool() {
        this.maxSize = AdConfig.getInstance().getPoolSize();
    }

    public static AdPool getInstance() {
        if (instance == null) {
            synchronized (AdPool.class) {
                if (instance == null) {
                    instance = new AdPool();
                }
            }
        }
        return instance;
    }

    /**
     * Counts stored entries whether or not they are still usable, so hasAds can be true while poll
     * returns null.
     */
    public boolean isEmpty() {
        return ads.isEmpty();
    }

    private boolean isValid(NativeAd ad) {
        // An ad already impressed, expired or destroyed is never handed out again.
        return ad != null && !ad.isDestroyed() && !ad.isImpressed() && !ad.isExpired();
    }

    // Looks only at the head of the pool; an invalid head ad is destroyed and removed.
    public String getPlacementSummary() {
        StringBuilder sb = new StringBuilder();
        if (!ads.isEmpty()) {
            Iterator<NativeAd> it = ads.iterator();
            if (it.hasNext()) {
                NativeAd ad = it.next();
                if (!isValid(ad)) {
                    ad.destroy();
                    it.remove();
                } else {
                    String placementId = ad.getPlacementId();
                    if (!TextUtils.isEmpty(placementId) && !placementId.contains("FacebookLiteBanner")) {
                        sb.append(placementId).append(",");
                    }
                }
            }
        }
        return sb.toString();
    }

    public NativeAd poll() {
        while (!ads.isEmpty()) {
            // Invalid ads are destroyed as they are dropped; a null entry is just skipped.
            NativeAd ad = ads.remove(0);
            if (ad == null) {
                continue;
            }
            if (!isValid(ad)) {
                ad.destroy();
                continue;
            }
            return ad;
        }
        return null;
    }

    public synchronized void add(NativeAd ad) {
        ads.add(ad);
        sortByPriority();
    }

    public boolean isFull() {
        // With a pool size of 2, two stored entries count as full even if both are stale.
        return ads.size() >= maxSize;
    }

    public boolean hasAds() {
        return !isEmpty();
    }

    private void sortByPriority() {
        if (ads.size() > 1) {
            // Ascending order: priorities 5, 1, 3 end up as 1, 3, 5, and poll takes the 1.
            Collections.sort(ads, new Comparator<NativeAd>() {
                @Override
                public int compare(NativeAd lhs, NativeAd rhs) {
                    return compareByPriority(lhs, rhs);
                }

                public int compareByPriority(NativeAd lhs, NativeAd rhs) {
                    return lhs.getPriority() - rhs.getPriority();
                }
            });
        }
    }
}
