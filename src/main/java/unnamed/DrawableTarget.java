/*
 * Puts drawables into the one ImageView it wraps, replacing whatever the view showed before.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in an ImageView.
 */
public class DrawableTarget {
    public final ImageView view;

    public DrawableTarget(ImageView view) {
        this.view = view;
    }

    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    /**
     * The transition argument is ignored, and ImageLoader always passes null.
     */
    public void onResourceReady(ImageResource resource, TransitionEffect<? super ImageResource> transition) {
        view.setImageDrawable(resource.get());
    }
}
