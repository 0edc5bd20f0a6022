// Stand-in for InMobi (com.inmobi, not served): plain stand-in that loads nothing; a native ad.
package com.inmobi.ads;

public class InMobiNative {
}
