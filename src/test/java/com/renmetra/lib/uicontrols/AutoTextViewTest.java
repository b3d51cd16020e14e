/*
 * Checks an autocomplete control whose suggestions come from a screen response. Typing narrows the
 * suggestions, and a chosen suggestion reports its index field as the value. Free text is refused
 * when only entries from the data source are allowed. Secure text turns on password masking.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.FrameLayout;
import app.melrolin.FormScreen;
import app.melrolin.MultiCompletionTextView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoTextViewTest {

    @Test
    public void typingNarrowsTheSuggestionsAndAChosenOneReportsItsIndexWhileFreeTextIsRefused() {
        MainActivity activity = Launch.app(null);
        // setHbData names the field shown in suggestions, and hbIndex names the field reported as
        // the value.
        AutoTextView auto = FormScreen.control(activity, AutoTextView.class, "BUTTON7",
                "setHbData", "name", "hbIndex", "code", "allowFromDataSourceOnly", "true");
        FormScreen screen = FormScreen.open(activity, auto);
        // The response lists each name followed by its code.
        screen.respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO", "Porto", "PT");
        MultiCompletionTextView field = auto.autoCompleteView;

        field.performClick();
        // P matches Paris and Porto, giving two suggestions; Po leaves only Porto.
        FormScreen.type(field, "P");
        assertEquals(2, field.getAdapter().getCount());
        FormScreen.type(field, "o");
        assertEquals(1, field.getAdapter().getCount());
        field.getAdapter().getView(0, null, new FrameLayout(activity)).performClick();
        // A chosen suggestion is written with a trailing comma as a separator, and its code PT
        // becomes the value.
        assertEquals("Porto,", field.getText().toString());
        assertEquals("PT", screen.getControlData("BUTTON7", false));

        // Lyon is not in the data, so it is refused: the value stays PT, and the text goes back to
        // Porto without even the comma.
        FormScreen.type(field, ",Lyon");
        assertEquals("PT", screen.getControlData("BUTTON7", false));
        assertEquals("Porto", field.getText().toString());
    }

    @Test
    public void secureTextHidesWhatIsTyped() {
        MainActivity activity = Launch.app(null);
        AutoTextView auto = FormScreen.control(activity, AutoTextView.class, "BUTTON7");
        auto.setSecureText(true);
        assertTrue(auto.autoCompleteView.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
