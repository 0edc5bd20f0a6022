// Stand-in for the Facebook SDK (com.facebook, not served): plain stand-in, sign-in always fails; passes activity results on (no results come here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
