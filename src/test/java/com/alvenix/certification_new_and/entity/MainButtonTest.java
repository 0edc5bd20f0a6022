/*
 * Checks that a MainButton turns its iconRes name into the app's drawable id, and that it answers
 * -1 for a name with no such drawable.
 */
package com.alvenix.certification_new_and.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;

import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certification_new_and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainButtonTest {

    @Test
    public void iconNameResolvesToTheAppsDrawable() {
        MainButton button = new MainButton();
        button.iconRes = "btn_keyword";
        // The name is looked up on each call, so setting iconRes again further down changes the
        // answer.
        int id = button.getImageResource();
        assertEquals(R.drawable.btn_keyword, id);
        // Loading the drawable through the application context shows that the id points at a real
        // resource, not only that it matches the R constant.
        Drawable icon = ApplicationProvider.getApplicationContext().getDrawable(id);
        assertNotNull(icon);
        assertEquals(96, icon.getIntrinsicWidth());

        button.iconRes = "no_such_icon";
        assertEquals(-1, button.getImageResource());
    }
}
