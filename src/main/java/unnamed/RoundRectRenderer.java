/*
 * Installs a global shape drawer that paints rounded rectangles, using one radius for both x and
 * y. It replaces RenderConfig.shapeDrawer for every user of it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectRenderer extends BaseRenderer {

    @Override
    public void installShapeDrawer() {
        RenderConfig.shapeDrawer = new RenderConfig.ShapeDrawer() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float roundRect, Paint paint) {
                canvas.drawRoundRect(rectF, roundRect, roundRect, paint);
            }
        };
    }
}
