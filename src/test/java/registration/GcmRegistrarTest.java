/*
 * Checks that an app start stores a non-empty "DEVICE_TOKEN" in the session. A second start, with
 * the static registrar cleared again, must read back the same token rather than a new one.
 */
package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;
import app.download.PushRegistrar;
import com.teldavo.core.Launch;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

    /** Each start is a new process: the registrar an earlier test's app left behind goes too. */
    private static String tokenAtStart() {
        // Clearing the static instance makes the next start build a new registrar.
        PushRegistrar.instance = null;
        return CITCoreActivity.getSessionValue(Launch.app(null), "DEVICE_TOKEN");
    }

    @Test
    public void startSavesTheDeviceTokenAndTheNextStartKeepsIt() {
        String token = tokenAtStart();
        assertFalse(TextUtils.isEmpty(token));
        assertEquals(token, tokenAtStart());
    }
}
