/*
 * Resolves the module's theme colors and drawables at call time, returning the cert resource when
 * the application reports isCertProject and the gosi counterpart otherwise. Each method reads the
 * application singleton again, so the choice follows the flag's current value and needs the
 * application instance to exist.
 */
package com.alvenix.certmodule.Helper;

import android.graphics.drawable.Drawable;

import static androidx.core.content.ContextCompat.getColor;
import static androidx.core.content.ContextCompat.getDrawable;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;

public class ThemeHelper {

    /**
     * Supplies the context for every lookup below; the resource calls need it to be non-null.
     */
    public static CertModuleApplication app() {
        return CertModuleApplication.getInstance();
    }
    /**
     * Colors come back as resolved color ints, not resource ids.
     */
    public static int PRIMARY_COLOR() {
        if (app().isCertProject()) return getColor(app(), R.color.colorPrimary);
        else return getColor(app(), R.color.gosiColorPrimary);
    }
    public static int PRIMARY_COLOR_DARK() {
        if (app().isCertProject()) return getColor(app(), R.color.colorPrimaryDark);
        else return getColor(app(), R.color.gosiColorPrimaryDark);
    }
    public static int PRIMARY_COLOR_LIGHT() {
        if (app().isCertProject()) return getColor(app(), R.color.colorPrimaryLight);
        else return getColor(app(), R.color.gosiColorPrimaryLight);
    }

    public static int ACCENT_COLOR() {
        if (app().isCertProject()) return getColor(app(), R.color.colorAccent); 
        else return getColor(app(), R.color.gosiColorAccent);
    }
    public static int ACCENT_COLOR_DARK() {
        if (app().isCertProject()) return getColor(app(), R.color.colorAccentDark);
        else return getColor(app(), R.color.gosiColorAccentDark);
    }
    public static int ACCENT_COLOR_LIGHT() {
        if (app().isCertProject()) return getColor(app(), R.color.colorAccentLight);
        else return getColor(app(), R.color.gosiColorAccentLight);
    }

    /**
     * Drawables follow the same flag as the colors, so a screen's background and its colors come
     * from the same theme.
     */
    public static Drawable QUESTION_BACKGROUND() {
        if (app().isCertProject()) return getDrawable(app(), R.drawable.question_bg);
        else return getDrawable(app(), R.drawable.question_bg_gosi);
    }

    public static int QUESTION_SELECT_COLOR() {
        if (app().isCertProject()) return getColor(app(), R.color.colorQuestionSelect); 
        else return getColor(app(), R.color.gosiColorQuestionSelect);
    }

    public static Drawable QUESTION_TOOLBAR_BG() {
        if (app().isCertProject()) return getDrawable(app(), R.drawable.toolbar_background);
        else return getDrawable(app(), R.drawable.toolbar_background_gosi);
    }
}
