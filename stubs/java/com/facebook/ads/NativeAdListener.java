// Stand-in for the ad network's native ad callbacks (ads: plain stand-in).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
