package app.alvolia.ui;

import android.graphics.drawable.Drawable;

import com.google.android.material.imageview.ShapeableImageView;

import jalrotec.alvolia.MainActivity;

import s1.c_2;

import t1.b_2;

/**
 * Sets the loaded drawable on the image view. `h` is empty, so the view keeps its current image
 * until `f` delivers.
 */
public class ImageTarget extends c_2 {
    private ShapeableImageView imageView;
    private ImageHost host;

    public interface ImageHost {
    }

    public ImageTarget(ShapeableImageView imageView, MainActivity activity) {
        this.imageView = imageView;
        this.host = activity;
    }

    @Override
    public void h(Drawable placeholder) {

    }

    @Override
    public void f(Object resource, b_2 transition) {
        showDrawable((Drawable) resource, transition);
    }

    /**
     * Invalidates and relayouts so a drawable of a different size is measured again. Failures are
     * ignored.
     */
    public void showDrawable(Drawable resource, b_2 transition) {
        try {
            this.imageView.setImageDrawable(resource);
            this.imageView.invalidate();
            this.imageView.requestLayout();
            this.imageView.forceLayout();
        } catch (Exception ignored) {

        }
    }
}
