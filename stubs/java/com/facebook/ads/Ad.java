// Stand-in for the ad network's common ad type (ads: plain stand-in).
package com.facebook.ads;

public interface Ad {
}
