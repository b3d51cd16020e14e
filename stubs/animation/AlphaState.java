// Stands in for NineOldAndroids' AnimatorProxy: before API 11 a view has no alpha of its own, so
// an Animation kept on the view applies the recorded alpha each time it is drawn.
package animation;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class AlphaState extends Animation {
    public static final boolean enabled = Build.VERSION.SDK_INT < 11;
    public static final WeakHashMap<View, AlphaState> alphaStates = new WeakHashMap<>();
    public final WeakReference<View> viewRef;
    public float alpha = 1.0f;

    public AlphaState(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.setAlpha(alpha);
    }
}
