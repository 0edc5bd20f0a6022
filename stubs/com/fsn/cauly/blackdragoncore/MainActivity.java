// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; the SDK's own activity, which shows nothing.
package com.fsn.cauly.blackdragoncore;

import android.app.Activity;

public class MainActivity extends Activity {
}
