package app.melrolin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import app.config.CitConstants;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;

/** A screen as the app builds one: its layout holds the given controls, and it records what they report. */
public class FormScreen extends CITCoreFragment {

    public final ArrayList<Integer> events = new ArrayList<>();
    public final LinkedHashMap<String, ArrayList<Object>> submitted = new LinkedHashMap<>();

    @Override
    public void onControlEvent(int controlId, View ctrl, ArrayList<Object> formatData) {
        events.add(controlId);
    }

    @Override
    public void onSubmitData(String ctrlName, ArrayList<Object> resultData) {
        submitted.put(ctrlName, resultData);
    }

    /**
     * A control as the layout inflater builds it, from its id and attribute name/value pairs
     * ("android:text", "Go", "hbIndex", "code", ...).
     */
    public static <T extends View> T control(Context context, Class<T> type, String id, String... attributes) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/" + id);
        for (int i = 0; i < attributes.length; i += 2) {
            String name = attributes[i];
            boolean system = name.startsWith("android:");
            int attr = context.getResources().getIdentifier(system ? name.substring(8) : name, "attr",
                    system ? "android" : context.getPackageName());
            builder.addAttribute(attr, attributes[i + 1]);
        }
        AttributeSet set = builder.build();
        try {
            return type.getConstructor(Context.class, AttributeSet.class).newInstance(context, set);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen whose layout holds the controls; the framework collects and attaches them. */
    public static FormScreen open(MainActivity activity, View... controls) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View control : controls) {
            layout.addView(control);
        }
        FormScreen screen = new FormScreen();
        screen.setRootView(layout);
        Launch.screen(activity).navigateTo("welcome", screen, "push", true);
        Launch.idle(1000);
        return screen;
    }

    /** Types the text key by key through the field's input connection, as the keyboard does. */
    public static void type(View field, String text) {
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        for (char c : text.toCharArray()) {
            input.commitText(String.valueOf(c), 1);
        }
    }

    /** Hands rows to the named control as the screen does when a request for it ends. */
    public void respond(String control, String... nameCodePairs) {
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i < nameCodePairs.length; i += 2) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("name", nameCodePairs[i]);
            row.put("code", nameCodePairs[i + 1]);
            rows.add(row);
        }
        handleApiResponse(getControlByName(control), control + "_request", rows, CitConstants.EventType.LOAD, new ArrayList<>());
        Launch.idle(500);
    }
}
