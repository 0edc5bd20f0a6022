// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; builds ad settings.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    public CaulyAdInfoBuilder(String appCode) {
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}
