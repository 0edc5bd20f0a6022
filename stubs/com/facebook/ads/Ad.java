// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; an ad.
package com.facebook.ads;

public interface Ad {
}
