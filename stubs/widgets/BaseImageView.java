// Stands in for the shape image view of android-shape-imageview: an ImageView clipped to its shape
// (app:siShapeType "rectangle", "circle" or "rounded"; a positive app:siRadius alone means
// rounded), with a border of app:siBorderWidth (dp) in app:siBorderColor drawn along the shape.
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import common.StringUtils;

/**
 * Draws the image clipped to a circle, a rounded rectangle or a plain rectangle, with the shape
 * and radius read from layout attributes, then strokes an optional border of the set width and
 * colour along that same shape.
 */
public class BaseImageView extends ImageView {

    public enum Shape {
        RECTANGLE,
        CIRCLE,
        ROUNDED
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shape type = Shape.RECTANGLE;
    private int borderWidth;
    private int radius;

    {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = StringUtils.getDimensionAttribute(context, attrs, "siBorderWidth", 0);
        radius = StringUtils.getDimensionAttribute(context, attrs, "siRadius", 0);
        borderPaint.setColor(StringUtils.getColorAttr(context, attrs, "siBorderColor", Color.BLACK));
        String shapeName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "siShapeType");
        if (shapeName != null) {
            type = Shape.valueOf(shapeName.toUpperCase());
        } else if (radius > 0) {
            type = Shape.ROUNDED;
        }
    }

    public Shape getType() {
        return type;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == Shape.RECTANGLE) {
            super.onDraw(canvas);
        } else {
            int saved = canvas.save();
            canvas.clipPath(shapePath(0));
            super.onDraw(canvas);
            canvas.restoreToCount(saved);
        }
        if (borderWidth > 0) {
            // the stroke is centred on the path, so the path is inset by half the width
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(shapePath(borderWidth / 2f), borderPaint);
        }
    }

    private Path shapePath(float inset) {
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        Path path = new Path();
        switch (type) {
            case CIRCLE:
                path.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
                break;
            case ROUNDED:
                path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
                break;
            default:
                path.addRect(bounds, Path.Direction.CW);
                break;
        }
        return path;
    }
}
