/*
 * Animates between two Matrix values by linearly blending each of their nine entries.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import com.google.android.material.math.MathUtils;

public final class MatrixEvaluator implements TypeEvaluator {
    public final float[] endValues = new float[9];
    public final Matrix matrix = new Matrix();
    public final float[] startValues = new float[9];

    @Override
    public final Object evaluate(float fraction, Object sv, Object ev) {
        Matrix startMatrix = (Matrix) sv;
        Matrix endMatrix = (Matrix) ev;
        float[] startValues2 = this.startValues;
        startMatrix.getValues(startValues2);
        float[] endValues2 = this.endValues;
        endMatrix.getValues(endValues2);
        for (int i = 0; i < 9; i++) {
            float end = endValues2[i];
            float start = startValues2[i];
            // Results overwrite endValues in place; each entry is read before it is written.
            endValues2[i] = MathUtils.lerp(start, end, fraction);
        }
        this.matrix.setValues(endValues2);
        // Every call returns this same Matrix, so a caller that keeps a result must copy it before
        // the next evaluate.
        return this.matrix;
    }
}
