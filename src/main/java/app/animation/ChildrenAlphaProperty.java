/*
 * Lets an animator treat all of a ViewGroup's children as one alpha value, which is kept in a view
 * tag and copied to each child on set.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.torvalin.mehndidesign.R;

public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final ChildrenAlphaProperty instance = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override // android.util.Property
    public final Float get(ViewGroup object) {
        Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        // Before any set, the group reports 1, fully opaque.
        return alpha != null ? alpha : Float.valueOf(1.0f);
    }

    @Override // android.util.Property
    public final void set(ViewGroup object, Float value) {
        float alpha = value.floatValue();
        object.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = object.getChildCount();
        // Only the children present now are changed; children added later do not pick up the
        // tagged value.
        for (int i = 0; i < childCount; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
