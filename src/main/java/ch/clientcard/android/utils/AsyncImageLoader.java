/*
 * Lazily builds one shared Picasso instance, with an OkHttp downloader, an LRU memory cache and a
 * failure logger, and offers helpers that load URLs into ImageViews. loadImage and
 * loadTransformImage both end in endLoad, which hides the optional ProgressBar and forwards
 * success or failure to the caller's Callback. loadAvatarImage instead loads into a Target kept in
 * the view's tag, so a newer request cancels the older one. getInstance must run first, since it
 * sets both the Picasso instance and the corner radius the transformations read.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ch.clientcard.android.R;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * Loads images with Picasso<br>
 * start: getInstance(Context)<br>
 * loadImage(String url, ImageView imageView, ProgressBar pBar, {optional
 * Callback callback, optional Float scale})<br>
 * 
 * @see Callback
 */

public class AsyncImageLoader {

    /**
     * Process-wide singleton. Only the Context passed on the first getInstance call is kept.
     */
    private static AsyncImageLoader                  loader;

    private Context                                  mContext;

    private static Picasso                           mPicasso;

    /**
     * onSuccess() and onFailure() fire for plain ImageView loads. onSuccess(Bitmap) has an empty
     * default and is called only from the avatar Target path, which also uses onFailure.
     */
    public static abstract class Callback {
        public abstract void onSuccess();

        public abstract void onFailure();

        public void onSuccess(Bitmap bmp) {
        }
    }

    /**
     * Rounds the corners of a decoded image. It allocates an ARGB_8888 bitmap of the same size,
     * then endTransform masks the source into a rounded rectangle; subclasses override only
     * endTransform.
     */
    public class YourTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {

            // A null source is passed through as null rather than building an empty bitmap.
            if (source == null) {
                return null;
            }

            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Opaque black serves only as the mask. The SRC_IN step later keeps source pixels
            // wherever this mask was drawn.
            final int color = 0xff000000;
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            endTransform(source, output, canvas, rectF, paint);

            return output;
        }

        protected void endTransform(Bitmap source, Bitmap output, Canvas canvas,
                final RectF rectF, Paint paint) {
            // Clearing to fully transparent first keeps the area outside the rounded corners
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radiusPixels, radiusPixels, paint);

            // SRC_IN keeps source pixels only where the rounded mask already has alpha, which cuts
            // off the corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            // Picasso requires a transformation that returns a new bitmap to recycle its input,
            // and output is always a new bitmap here.
            if (source != output) {
                source.recycle();
            }
        }

        /**
         * Picasso combines this key with the request to cache transformed results, so it must
         * differ between transformations that produce different output.
         */
        @Override
        public String key() {
            return "customTransformation" + "qqwq11";
        }
    }

    private AsyncImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Corner radius in pixels, read from R.dimen.image_rounded on the first getInstance call. Both
     * transformations read it, and it stays 0 until that call.
     */
    private static int radiusPixels;

    /**
     * Synchronized so that concurrent first calls cannot build two Picasso instances. Later calls
     * ignore their context and return the existing loader.
     */
    public synchronized static AsyncImageLoader getInstance(Context context) {
        if (loader == null) {
            loader = new AsyncImageLoader(context);
            // getDimensionPixelSize converts the dimension to whole pixels for the current screen
            // density.
            radiusPixels = context.getResources().getDimensionPixelSize(
                    R.dimen.image_rounded);
            // LruCache(Context) sizes the memory cache from the memory available to the app.
            LruCache cache = new LruCache(context);
            final OkHttpClient client = new OkHttpClient();
            mPicasso = new Picasso.Builder(context).listener(
                    new Picasso.Listener() {

                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri,
                                Exception exception) {
                            // Failures are only logged here; per-request callbacks still receive
                            // onError.
                            Log.e(AsyncImageLoader.class.getName(),
                                    exception.getMessage(), exception);

                        }
                    }).downloader(new OkHttpDownloader(client))
                    .memoryCache(cache).build();
        }

        return loader;
    }

    public synchronized void loadImage(String url, ImageView imageView,
            ProgressBar pBar) {
        // Defaults to no callback and a scale of 1.
        loadImage(url, imageView, pBar, null, 1f);
    }

    public synchronized void loadImage(String url, ImageView imageView,
            ProgressBar pBar, Float scale) {
        loadImage(url, imageView, pBar, null, scale);
    }

    public synchronized void loadImage(String url, final ImageView imageView,
            final ProgressBar pBar, final Callback callback, Float scale) {
        // mPicasso is null until getInstance has run.
        RequestCreator creator = mPicasso.load(url);

        endLoad(creator, imageView, pBar, callback, scale);
    }

    private void endLoad(RequestCreator creator, final ImageView imageView,
            final ProgressBar pBar, final Callback callback, Float scale) {
        // Picasso delivers these callbacks on the main thread, so onSuc and onErr can change the
        // ProgressBar's visibility directly.
        creator.into(imageView, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {
                onSuc(pBar, callback);

            }

            @Override
            public void onError() {
                onErr(pBar, callback);
            }

        });
    }

    /**
     * Both outcomes hide the ProgressBar before notifying the callback, so the spinner goes away
     * whichever way the load ends.
     */
    private void onSuc(ProgressBar pBar, Callback callback) {
        if (pBar != null) {
            pBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onErr(ProgressBar pBar, Callback callback) {
        if (pBar != null) {
            pBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onFailure();
        }
    }

    public synchronized void loadAvatarImage(String url,
            final ImageView imageView, final Callback callback) {
        // Picasso holds Targets only weakly, so the tag keeps this one alive. A Target left by an
        // earlier call is cancelled first, so a slow older image cannot overwrite the newer one.
        if ((imageView.getTag() != null)
                && (imageView.getTag() instanceof Target)) {
            Target target = (Target) imageView.getTag();
            mPicasso.cancelRequest(target);
        }

        Target target = initTarget(imageView, callback);
        imageView.setTag(target);
        mPicasso.load(url).into(target);

    }

    /**
     * Plain variant with no callback and no tag handling, so it does not cancel a Target set by
     * the other overload.
     */
    public synchronized void loadAvatarImage(String url, ImageView imageView) {
        mPicasso.load(url).into(imageView);
    }

    private Target initTarget(final ImageView imageView, final Callback callback) {
        return new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bmpLoad(imageView, callback, bitmap);

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // These requests set no error image, so Picasso passes null here and the view is
                // cleared.
                imageView.setImageDrawable(errorDrawable);

                if (callback != null) {
                    callback.onFailure();
                }

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    /**
     * Shows the bitmap first, then hands the same bitmap to onSuccess(Bitmap), not to the
     * no-argument onSuccess.
     */
    public void bmpLoad(final ImageView imageView, final Callback callback,
            Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);

        if (callback != null) {
            callback.onSuccess(bitmap);
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, the URI's own path is returned instead.
     */
    public String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = mContext.getContentResolver().query(contentURI, null,
                null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                // The finally block closes the cursor even if reading the column throws.
                cursor.close();
            }
        }
    }

    public synchronized void loadTransformImage(String url,
            ImageView imageView, ProgressBar pBar, Callback callback,
            Float scale) {
        loadTransformImage(url, imageView, pBar, callback, scale, false);
    }

    /**
     * With dot set to true, DotTransformation is added to the request. Otherwise the image loads
     * untransformed, exactly as with loadImage.
     */
    public synchronized void loadTransformImage(String url,
            ImageView imageView, ProgressBar pBar, Callback callback,
            Float scale, boolean dot) {
        RequestCreator creator = mPicasso.load(url);

        if (dot) {
            creator = creator.transform(new DotTransformation());
        }

        endLoad(creator, imageView, pBar, callback, scale);
    }

    /**
     * Overrides only the masking step and inherits the bitmap setup and cache key from
     * YourTransformation.
     */
    public class DotTransformation extends YourTransformation implements
            Transformation {

        @Override
        protected void endTransform(Bitmap source, Bitmap output,
                Canvas canvas, final RectF rectF, Paint paint) {

            Paint shapePaint = new Paint();
            shapePaint.setAntiAlias(true);

            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radiusPixels, radiusPixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            if (source != output) {
                source.recycle();
            }
        }

    }

    public void clearImageView(ImageView imageView) {
        // Setting a transparent colour resource blanks the view so the previous bitmap no longer
        // shows.
        imageView.setImageResource(android.R.color.transparent);
    }
}
