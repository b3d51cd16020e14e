package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
public class ListScreen extends CITCoreFragment {

    /** Each control event as {control id, data}; each page load as {control name, data}. */
    final ArrayList<Object[]> events = new ArrayList<>();
    final ArrayList<Object[]> loads = new ArrayList<>();

    @Override
    public void onControlEvent(int controlId, View ctrl, ArrayList<Object> formatData) {
        events.add(new Object[] {controlId, formatData});
    }

    @Override
    public void loadPage(int controlId, String key, ArrayList<Object> data) {
        loads.add(new Object[] {key, data});
    }

    /** A control as the layout inflater builds it, from its id and app: attribute name/value pairs. */
    static <T extends View> T control(Context context, Class<T> type, String id, String... attributes) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/" + id);
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute(context.getResources().getIdentifier(attributes[i], "attr", context.getPackageName()), attributes[i + 1]);
        }
        try {
            return type.getConstructor(Context.class, android.util.AttributeSet.class).newInstance(context, builder.build());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen whose layout holds the views, lists filling the rest; the framework collects and attaches them. */
    static ListScreen open(MainActivity activity, View... views) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            boolean list = view instanceof SelectableListControl;
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    list ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, list ? 1 : 0));
        }
        ListScreen screen = new ListScreen();
        screen.setRootView(layout);
        Launch.screen(activity).navigateTo("welcome", screen, "push", true);
        Launch.idle(1000);
        return screen;
    }

    /** Language rows {l_code, l_language1} for the names, the code being a name's first two letters. */
    static ArrayList<Object> rows(String... names) {
        ArrayList<Object> rows = new ArrayList<>();
        for (String name : names) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("l_code", name.substring(0, 2).toUpperCase());
            row.put("l_language1", name);
            rows.add(row);
        }
        return rows;
    }

    /** Hands the response to the named control as the screen does when a request for it ends. */
    void respond(String control, ArrayList<Object> response, CitConstants.EventType type) {
        handleApiResponse(getControlByName(control), control + "_request", response, type, new ArrayList<>());
        Launch.idle(500);
    }

    /** A finger put down on the view, moved by (dx, dy) and lifted. */
    static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
