/*
 * Holds a button's icon name, title and description, and resolves the icon name to a drawable
 * resource id by reflection, or -1 on failure.
 */
package com.alvenix.certification_new_and.entity;

import com.alvenix.certification_new_and.R;

import java.lang.reflect.Field;

public class MainButton {
    public String iconRes, title, desc;

    public int getImageResource(){
        try {
            Field field = R.drawable.class.getDeclaredField(iconRes);
            return field.getInt(field);
        }catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
