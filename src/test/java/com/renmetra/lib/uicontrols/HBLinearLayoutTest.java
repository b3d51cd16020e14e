/*
 * Checks that a linear layout given a data-source key passes the matching part of an API response
 * to the controls inside it. The layout takes "user", its child button is bound to "name", and
 * both are registered by build before the response is delivered. After handleApiResponse with
 * {user: {name: Asha}}, the button's text must be "Asha".
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBLinearLayoutTest {

    @Test
    public void layoutPassesItsDataSourceToItsControls() {
        MainActivity activity = Launch.app(null);
        CITCoreFragment screen = Launch.screen(activity);
        HBLinearLayout layout = new HBLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@id/VIEW1")
                .addAttribute(R.attr.hbDataSourceKey, "user")
                .build());
        HBButton button = new HBButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@id/BUTTON5")
                .addAttribute(R.attr.setHbData, "name")
                .build());
        // The button goes inside the layout, not straight into the root, so it can only get data
        // through the layout.
        layout.addView(button);
        ((ViewGroup) screen.rootView).addView(layout);
        screen.getNavigationHelper().build(null, (ViewGroup) screen.rootView, true, null);
        // The response nests the user's fields under the layout's key, so the button's "name"
        // lookup succeeds only on the inner map.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", "Asha");
        LinkedHashMap<String, Object> response = new LinkedHashMap<>();
        response.put("user", user);
        // The response is passed directly to the layout and not to the screen, so the test covers
        // only how the layout hands data down.
        layout.handleApiResponse(response, null, "");
        assertEquals("Asha", button.getText().toString());
    }
}
