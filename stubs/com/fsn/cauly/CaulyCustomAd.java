// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; a custom ad holding no ads.
package com.fsn.cauly;

public class CaulyCustomAd {
    public String getJsonString() {
        return "[]";
    }
}
