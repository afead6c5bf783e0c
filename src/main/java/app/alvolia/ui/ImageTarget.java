/*
 * Glide target that puts a loaded image into a `ShapeableImageView`. `onResourceReady` hands the
 * result to `showDrawable`, which sets it and then invalidates the view and requests a new layout.
 */
package app.alvolia.ui;

import android.graphics.drawable.Drawable;

import com.google.android.material.imageview.ShapeableImageView;

import jalrotec.alvolia.MainActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Sets the loaded drawable on the image view. `onLoadCleared` is empty, so the view keeps its
 * current image until `onResourceReady` delivers.
 */
public class ImageTarget extends CustomTarget {
    private ShapeableImageView imageView;
    private ImageHost host;

    public interface ImageHost {
    }

    /**
     * No size is given, so the target uses the `CustomTarget` default of the original image size.
     */
    public ImageTarget(ShapeableImageView imageView, MainActivity activity) {
        this.imageView = imageView;
        this.host = activity;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast is outside any try, so a result that is not a `Drawable` throws here.
        showDrawable((Drawable) resource, transition);
    }

    /**
     * Exceptions from the view are swallowed, which leaves the previous image showing.
     */
    public void showDrawable(Drawable resource, Transition transition) {

        try {
            this.imageView.setImageDrawable(resource);
            this.imageView.invalidate();
            this.imageView.requestLayout();
            this.imageView.forceLayout();
        } catch (Exception ignored) {

        }
    }
}
