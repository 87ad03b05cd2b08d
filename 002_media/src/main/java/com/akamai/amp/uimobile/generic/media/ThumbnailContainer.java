/*
 * A frame over the scrub bar that holds a time label and an image. updateThumbnailImage shows a
 * cached bitmap at once, or else queues a download on one background thread shared by all
 * instances. It then posts the result to the main thread, where the bitmap is cached but shown
 * only if its URL is still the latest request. inflateThumbnailContainer must run before the other
 * public methods, since they use the views it looks up.
 */
package com.akamai.amp.uimobile.generic.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.akamai.amp.uimobile.R;
import com.akamai.amp.utils.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the target time and the thumbnail image over the scrub bar while it is dragged. Images
 * load off the main thread and stay in a memory cache.
 */
public class ThumbnailContainer extends FrameLayout {

    private static final String TAG = "ThumbnailContainer";
    /**
     * LruCache's default sizeOf counts entries, so this holds 32 bitmaps whatever their byte size.
     */
    private static final int CACHED_IMAGES = 32;

    /**
     * Static and single-threaded, so downloads from every container run one at a time, in the
     * order they were queued.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(CACHED_IMAGES);
    /**
     * Loaded bitmaps are handed back through the main looper, so views are only touched on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageView thumbnailImage;
    private TextView targetTime;
    private String requestedUrl;

    public ThumbnailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the container's own layout; the container stays hidden until the bar is dragged.
     */
    public void inflateThumbnailContainer() {
        LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_container, this, true);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image);
        targetTime = (TextView) findViewById(R.id.thumbnail_time);
        setVisibility(INVISIBLE);
    }

    public void updateTargetTime(String time) {
        targetTime.setText(time);
    }

    /**
     * Shows the image at this URL, from the cache or else once it has loaded.
     */
    public void updateThumbnailImage(final String url) {
        // A repeat of the pending or shown URL does nothing, so drag moves within one thumbnail
        // start no new load; url must not be null.
        if (url.equals(requestedUrl)) {
            return;
        }
        // Set before the cache check, so a slower load of an earlier URL that arrives later is
        // cached but not shown.
        requestedUrl = url;
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            thumbnailImage.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadImage(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadedImage(url, bitmap);
                    }
                });
            }
        });
    }

    public void clearThumbnailImage() {
        // Resetting requestedUrl lets the next request for the same URL go through again.
        requestedUrl = null;
        thumbnailImage.setImageDrawable(null);
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    private void showLoadedImage(String url, Bitmap bitmap) {
        // A superseded image is still cached, so moving back to it later shows it at once.
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        // A later request replaces this one.
        if (!url.equals(requestedUrl)) {
            return;
        }
        if (bitmap != null) {
            thumbnailImage.setImageBitmap(bitmap);
        } else {
            // A failed load of the current URL blanks the image and resets requestedUrl, so asking
            // again for that URL retries the download.
            clearThumbnailImage();
        }
    }

    private static Bitmap loadImage(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogManager.error(TAG, "Thumbnail " + url + " not loaded: " + e);
            return null;
        }
    }
}
