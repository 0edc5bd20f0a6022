// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; ad settings.
package com.fsn.cauly;

public class CaulyAdInfo {
    CaulyAdInfo() {
    }
}
