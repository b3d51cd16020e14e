package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbEditTextTest {

    @Test
    public void aTapOpensTheFieldWhichKeepsOnlyWhatItsRestrictionsAllow() {
        MainActivity activity = Launch.app(null);
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName",
                "hbRestrictions", "NUMERIC,MAX_LENGTH(4)");
        FormScreen screen = FormScreen.open(activity, field);

        field.performClick();
        assertTrue(field.hasFocus());
        FormScreen.type(field, "12a3-45");
        assertEquals("1234", screen.getControlData("YourName", false));

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(field.isFocusable());
    }

    @Test
    public void nextOnTheKeyboardMovesToTheFollowingField() {
        MainActivity activity = Launch.app(null);
        HbEditText first = FormScreen.control(activity, HbEditText.class, "YourName");
        HbEditText second = FormScreen.control(activity, HbEditText.class, "FriendName");
        FormScreen.open(activity, first, second);

        first.performClick();
        FormScreen.type(first, "Ann");
        first.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(second.hasFocus());
        assertFalse(first.isFocusable());
    }
}
