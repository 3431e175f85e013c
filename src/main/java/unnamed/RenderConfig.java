/*
 * A static slot, null until something assigns it, for the ShapeDrawer. draw takes a canvas,
 * bounds, a float named roundRect and a paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The shape drawer shared by everything that draws.
 */
public class RenderConfig {
    public static ShapeDrawer shapeDrawer;

    public interface ShapeDrawer {
        void draw(Canvas canvas, RectF rectF, float roundRect, Paint paint);
    }
}
