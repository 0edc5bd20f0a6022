/*
 * Implements Html.ImageGetter for a TextView. getDrawable returns an empty placeholder at once and
 * starts an AsyncTask that fetches the image source in the background, can re-encode it as JPEG,
 * and works out a scale. Back on the UI thread, the task sizes the placeholder, hands it the
 * loaded drawable, and sets the TextView's own text again so layout sees the new size. The task
 * holds only weak references, so if the getter or placeholder has been collected it returns
 * without updating.
 */
package com.alvenix.certmodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

public class CertImageGetter implements Html.ImageGetter {
    TextView container;
    URI baseUri;
    boolean matchParentWidth;
    boolean compressImage;
    int compressQuality;

    /**
     * No base URI is set, so every image source must be an absolute URI.
     */
    public CertImageGetter(TextView textView) {
        container = textView;
        matchParentWidth = false;
    }

    /**
     * With baseUrl, relative image sources are resolved against it. URI.create throws on a malformed baseUrl.
     */
    public CertImageGetter(TextView textView, String baseUrl) {
        container = textView;
        if (baseUrl != null) {
            baseUri = URI.create(baseUrl);
        }
    }

    /**
     * Only this constructor sets matchParentWidth; the other two leave it false.
     */
    public CertImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        container = textView;
        this.matchParentWidth = matchParentWidth;
        if (baseUrl != null) {
            baseUri = URI.create(baseUrl);
        }
    }

    /**
     * With compression on, each loaded image is re-encoded as JPEG at the given quality (0-100).
     */
    public void enableCompressImage(boolean enable, int quality) {
        // fetchDrawable reads these fields when the background fetch runs, not when getDrawable is
        // called, so a change also reaches tasks still in flight.
        compressImage = enable;
        compressQuality = quality;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder starts with empty bounds, so it takes no space in the text until
        // onPostExecute sizes it.
        UrlDrawable holder = new UrlDrawable();
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(holder, this, container, matchParentWidth);

        // The default AsyncTask executor is serial, so several images in one text load one after
        // another.
        asyncTask.execute(source);

        return holder;
    }

    private static class ImageGetterAsyncTask extends AsyncTask <String, Void, Drawable>{
        private final WeakReference<CertImageGetter> imageGetterReference;
        private final WeakReference<UrlDrawable> drawableReference;
        private final WeakReference<View> containerReference;
        /**
         * fetchDrawable writes this on the background thread and onPostExecute reads it, so both
         * sizes use the same scale.
         */
        private float scale;
        private String source;
        private boolean matchParentWidth;

        public ImageGetterAsyncTask(UrlDrawable drawable, CertImageGetter imageGetter, View container, boolean matchParentWidth) {
            this.drawableReference = new WeakReference<>(drawable);
            this.imageGetterReference = new WeakReference<>(imageGetter);
            this.containerReference = new WeakReference<>(container);
            this.matchParentWidth = matchParentWidth;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Null means the fetch or decode failed, and the placeholder stays blank and
            // zero-sized.
            if (result == null) {
                return;
            }

            UrlDrawable urlDrawable = drawableReference.get();
            if (urlDrawable == null) {
                return;
            }

            // The placeholder gets the same scaled size as the inner drawable, so drawing the
            // inner drawable fills it.
            urlDrawable.setBounds(0, 0, (int) (result.getIntrinsicWidth() * scale), (int)(result.getIntrinsicHeight() * scale));
            urlDrawable.drawable = result;

            CertImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null) {
                return;
            }

            imageGetter.container.invalidate();
            // Setting the same text again makes the TextView lay out its image spans and measure
            // the placeholder's new bounds; invalidate alone would only redraw at the old size.
            imageGetter.container.setText(imageGetter.container.getText());
        }

        public Drawable fetchDrawable(String urlString) {
            // Any exception from the network, decoding or compression ends here and gives null.
            try {
                InputStream is = fetch(urlString);
                Drawable drawable = Drawable.createFromStream(is, "src");
                CertImageGetter imageGetter = imageGetterReference.get();
                if (imageGetter != null && imageGetter.compressImage) {
                    // Compressing to JPEG bytes and decoding them again replaces the drawable with
                    // the lossy bitmap; the cast needs the stream to have decoded as a
                    // BitmapDrawable.
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, imageGetter.compressQuality, jpeg);
                    drawable = new BitmapDrawable(imageGetter.container.getResources(), BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()));
                }

                scale = getScale(drawable);
                drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        private float getScale(Drawable drawable) {
            View container = containerReference.get();

            float scale = 1f;

            // The scale fits the image to the TextView's line height: a line height of 48 and an
            // intrinsic height of 96 give 0.5, so a 200x96 image is drawn 100x48.
            if (matchParentWidth && container != null) {
                CertImageGetter imageGetter = imageGetterReference.get();
                float lineHeight = imageGetter.container.getLineHeight();
                scale = lineHeight / drawable.getIntrinsicHeight();
            }

            return scale;
        }

        private InputStream fetch(String urlString) throws IOException {
            CertImageGetter imageGetter = imageGetterReference.get();

            if (imageGetter == null) {
                return null;
            }

            URL url;

            // A relative source is resolved against the base URI; without a base, a relative
            // source is not absolute and toURL throws, which fetchDrawable turns into null.
            if (imageGetter.baseUri != null) {
                url = imageGetter.baseUri.resolve(urlString).toURL();
            } else {
                url = URI.create(urlString).toURL();
            }

            // Whatever getContent returns is cast to InputStream; any other content object throws
            // ClassCastException, and fetchDrawable catches it.
            return (InputStream) url.getContent();
        }
    }

    /**
     * As an inner class, each placeholder keeps its getter reachable, and it draws nothing until
     * onPostExecute sets the inner drawable.
     */
    public class UrlDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
