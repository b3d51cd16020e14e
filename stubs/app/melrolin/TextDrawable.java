// Stands in for amulyakhare's TextDrawable (com.amulyakhare.textdrawable, not served): a filled
// shape with a few letters drawn in its centre, used as a letter avatar.
package app.melrolin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {

    public static class Builder {
        public final int textColor;
        public Shape shape = new RectShape();
        /** Fill colour of the shape. */
        public int color = Color.GRAY;
        public int borderThickness;
        public String text = "";

        public Builder(int textColor) {
            this.textColor = textColor;
        }

        /** A rectangle with rounded corners. */
        public void round() {
            // The radius here is fixed at 16 pixels; the TextDrawable library's builder takes the
            // corner radius from the caller in roundRect.
            float radius = 16f;
            shape = new RoundRectShape(new float[] {radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        }
    }

    private final Builder builder;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(Builder builder) {
        super(builder.shape);
        this.builder = builder;
        getPaint().setColor(builder.color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is always fake-bold here, while the library makes it bold only when its builder
        // asks for it.
        textPaint.setFakeBoldText(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderThickness);
        // the border is the fill colour darkened by a quarter
        borderPaint.setColor(Color.rgb((int) (Color.red(builder.color) * 0.75f),
                (int) (Color.green(builder.color) * 0.75f), (int) (Color.blue(builder.color) * 0.75f)));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (builder.borderThickness > 0) {
            float inset = builder.borderThickness / 2f;
            RectF rect = new RectF(bounds);
            rect.inset(inset, inset);
            if (builder.shape instanceof OvalShape) {
                canvas.drawOval(rect, borderPaint);
            } else if (builder.shape instanceof RoundRectShape) {
                canvas.drawRoundRect(rect, 16f, 16f, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(builder.text, bounds.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }
}
