/*
 * Loads an image into an ImageView through Picasso's shared instance, from a URL or a drawable
 * resource; loading and display happen asynchronously.
 */
package com.ixneren.dxkt.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 用 Picasso 把网络图片或资源图片显示到 ImageView
 */
public class ImageLoader {

    /**
     * 显示网络图片；地址为空时不加载（Picasso 不接受空地址）
     */
    public static void load(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    public static void load(Context context, int resId, ImageView imageView) {
        Picasso.with(context).load(resId).into(imageView);
    }
}
