/*
 * Checks that an HbEditText whose setHbData key path is "friend|||name" shows an empty value when
 * the rows it receives have no "friend" key.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;

import app.webview.HbEditText;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlDetailsTest {

    @Test
    public void aKeyPathWhoseOuterKeyIsMissingShowsNothing() {
        MainActivity activity = Launch.app(null);
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName", "setHbData", "friend|||name");
        FormScreen screen = FormScreen.open(activity, field);

        // respond builds one row, {name: Ann, code: AN}, which has no "friend" key, so the path
        // fails at its first step.
        screen.respond("YourName", "Ann", "AN");
        assertEquals("", screen.getControlData("YourName", false));
    }
}
