package com.valterel.online.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image getter for Html.fromHtml: each <img> first gets an empty placeholder, then Glide loads the
 * picture and the TextView's text is set again so the loaded image is drawn.
 */
public class MImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;

    public MImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned with no level and zero bounds, so the <img> takes no space until the picture
        // loads.
        final LevelListDrawable drawable = new LevelListDrawable();
        // Glide delivers the bitmap on the main thread, so the TextView can be touched here.
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    return;
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                // A picture wider than the text is scaled down to the text's width, keeping its
                // proportions.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Before layout the width is 0 or less, and the picture then keeps its own size.
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplying before dividing keeps integer precision, e.g. 1200x800 into 600
                    // gives 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // Level 1 is the only range, so setLevel(1) below selects this bitmap.
                drawable.addLevel(1, 1, bitmapDrawable);
                // The container's bounds are passed on to the bitmap when the level selects it.
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                textView.invalidate();
                // Setting the same text again makes the TextView lay out the spans with the new
                // size.
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
