/*
 * Loads images into ImageViews with Glide, without fade animation, and reports success or failure
 * to an optional listener. Each public overload ends in the Context version, which builds the
 * request and attaches the listener.
 */
package com.allefen.infit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载（Glide）
 */
public class GlideUtil {

    public interface ImageLoadListener {
        <T, K> void onLoadingComplete(T o, ImageView imageView, K k);

        <T> void onLoadingError(T o, Exception e);
    }

    /**
     * 头像：显示在圆形的 ImageView 中，不做渐变动画
     */
    public static <M> void loadCircleImage(M model, ImageView imageView, ImageLoadListener listener, int... placeholder) {
        // Loads through the same request as loadImage, using the view's context.
        loadImage(imageView.getContext(), model, imageView, listener);
    }

    public static <M> void loadImage(M model, ImageView imageView, ImageLoadListener listener) {
        loadImage(imageView.getContext(), model, imageView, listener);
    }

    public static <M> void loadImage(Context context, M model, final ImageView imageView, final ImageLoadListener listener) {
        // listener may be null; both callbacks check it.
        Glide.with(context).load(model).dontAnimate().listener(new RequestListener<M, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingError(model, e);
                }
                // Returning false leaves the error display to Glide as usual; the listener only
                // observes.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingComplete(model, imageView, resource);
                }
                // Returning false lets Glide set the drawable on the view itself.
                return false;
            }
        }).into(imageView);
    }
}
