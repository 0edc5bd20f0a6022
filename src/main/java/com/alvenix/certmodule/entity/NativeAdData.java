/*
 * Builds a native ad's display fields from a JSON string whose layout depends on the ad network.
 */
package com.alvenix.certmodule.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdData {

    public String title;
    public String content;
    public String icon;
    public String image;
    public String link;
    public int type;
    public static final int NATIVE_AD_TYPE_INMOBI = 0;
    public static final int NATIVE_AD_TYPE_CAULY = 1;

    /**
     * The title and description come first; a missing key throws JSONException, which is
     * swallowed, so that field and the ones after it stay null.
     */
    public NativeAdData(String content, int type) {
        this.type = type;
        try {
            JSONObject object = new JSONObject(content);
            title = object.getString("title");
            this.content = object.getString("description");

            // InMobi nests icon and screenshot URLs in objects, Cauly gives flat strings; any
            // other type leaves icon, image and link null.
            switch (type) {
                case NATIVE_AD_TYPE_INMOBI:
                    icon = object.getJSONObject("icon").getString("url");
                    image = object.getJSONObject("screenshots").getString("url");
                    link = object.getString("landingURL");
                    break;
                case NATIVE_AD_TYPE_CAULY:
                    icon = object.getString("icon");
                    image = object.getString("image");
                    link = object.getString("link");
                    break;
            }
        } catch (JSONException e) {

        }
    }
}
