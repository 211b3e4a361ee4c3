/*
 * Wraps Glide behind one shared instance to load images from URLs, paths or resource ids into
 * ImageViews, a LargeImageView or a caller's Target. Each show method either builds its own
 * RequestOptions or uses the shared options field. It then applies those options to a Glide
 * request bound to the given Context and hands the result to the view or to a callback target. The
 * variants differ in cropping, corner or circle shape, placeholder and error images, and whether
 * the memory or disk cache is skipped.
 */
package com.lorlaren.dyrs.life.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.shizhefei.view.largeimage.LargeImageView;

public class ImageManager {

    protected static final String SEPARATOR = "/";
    protected static final String FILE = "file://";
    protected static final String ANDROID_RESOURCE = "android.resource://";

    public static ImageManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The JVM initializes INSTANCE only when getInstance first touches this holder class. Class
     * initialization is thread-safe, so exactly one instance is created lazily without any
     * locking.
     */
    private static class SingletonInstance {
        private static final ImageManager INSTANCE = new ImageManager();
    }

    /**
     * Shared by the instance's showImage(Context, String, ImageView) overloads. It center-crops,
     * shows the loading and failure images, and runs at high priority.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.img_loading)
            .error(R.mipmap.img_loading_fail)
            .priority(Priority.HIGH);


    /**
     * Fetches the url into Glide's caches without any view, so a later show call for the same url
     * can be served from cache.
     */
    public void preLoad(Context mContext, String url) {
        Glide.with(mContext)
                .load(url)
                .preload();
    }

    public void showImage(Context mContext, String url, ImageView imgeview) {
        // The view's scale type matches the centerCrop in options. Glide's transformation applies
        // only to the loaded image, so this keeps the placeholder and error drawables cropped the
        // same way.
        imgeview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(imgeview);
    }

    public void showImageBig(Context mContext, String url, ImageView imgeview){
        // No crop transformation here, and skipMemoryCache keeps the decoded image out of the
        // memory cache; the disk cache is still used.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        Glide.with(mContext).load(url)
                .apply(options)
                .into(imgeview);
    }

    public void showImageBigTarget(Context mContext, String url, final ImageView imgeview){
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // SimpleTarget loads at the image's original size, and its placeholder and failure
        // callbacks do nothing. The view therefore changes only when the load succeeds; the
        // placeholder and error drawables set above never appear on it.
        Glide.with(mContext).load(url).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imgeview.setImageDrawable(resource);
            }
        });
    }

    public void showImageWithCorner(Context mContext, String url, final ImageView imgeview, int cor){
        // cor is converted with DensityUtil.dp2px and the context before it becomes the
        // RoundedCorners radius, which Glide treats as pixels.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dp2px(mContext,cor));
        // CenterCrop runs first and the corners are then rounded on the cropped bitmap. In the
        // reverse order the crop could cut the rounded corners away.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), roundedCorners);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .transform(multiTransformation)
                .priority(Priority.HIGH);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(imgeview);
    }

    public void showImageBigTargetLong(Context mContext, String url, final LargeImageView imgeview){
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        // Same full-size load as showImageBigTarget, but the finished drawable goes to
        // LargeImageView.setImage; nothing is shown until the load succeeds.
        Glide.with(mContext).load(url).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imgeview.setImage(resource);
            }
        });
    }

    public void showImage(Context mContext, String path, ImageView imageView, int defalt) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        options.placeholder(defalt);
        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    public void showImage(Context mContext, String path, Target target) {
        // Bare options: no placeholder, error image or crop. DiskCacheStrategy.NONE means the
        // image is neither read from nor written to the disk cache, and the caller's target
        // receives every callback.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH);

        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(target);
    }

    public void showImage(Context mContext, int path, ImageView imageView) {
        // Built per call with the same settings as the shared options field; path here is a
        // drawable resource id rather than a string.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_loading_fail)
                .priority(Priority.HIGH);

        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    public void showImageCircle(Context mContext, String path, ImageView imageView) {
        // Crops to a circle and uses default_head for both the loading and the failure image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .priority(Priority.HIGH);

        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
