/*
 * Checks an image picker control. With the album attribute, a tap records an event and starts the
 * image picking activity for a result. Only a successful result whose extras name the control's id
 * and carry a list of paths sets the value. A picker built without that attribute shows a picked
 * file as its background once the image loads. A picker made with no id still starts the picking
 * activity when tapped.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.mehndidesign.R;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerViewTest {

    @Test
    public void aTapOpensTheGalleryAndOnlyAPickedImageBecomesTheValue() {
        MainActivity activity = Launch.app(null);
        ImagePickerView picker = FormScreen.control(activity, ImagePickerView.class, "BUTTON7",
                "android:text", "Photo", "isImageSourceAlbum", "true");
        FormScreen screen = FormScreen.open(activity, picker);

        picker.performClick();
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        // The next activity started for a result is the picker; its type extra asks for the
        // gallery only.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.teldavo.mediapicker.image", gallery.intent.getAction());
        assertEquals("cit_open_only_gallery", gallery.intent.getStringExtra("cit_image_picker_type"));

        String path = "/sdcard/DCIM/henna.jpg";
        // The result names the control by id and carries the picked path as a one-item list.
        Intent picked = new Intent().putExtra("cit_requestId_control_id", "BUTTON7")
                .putStringArrayListExtra("cit_select_result", new ArrayList<>(List.of(path)));
        // A cancelled result with the same extras leaves the value empty.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, picked);
        assertEquals("", picker.getData());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        // On success the path becomes the value and is also put in the session under the id plus a
        // temp image suffix, while the label text is cleared.
        assertEquals(path, screen.getControlData("BUTTON7", false).toString());
        assertEquals(path, CITCoreActivity.getSessionValue(activity, "BUTTON7_temp_image_path"));
        assertEquals("", picker.getText().toString());
    }

    @Test
    public void aPickerWithoutAReceiverShowsThePickedImage() throws Exception {
        MainActivity activity = Launch.app(null);
        ImagePickerView picker = FormScreen.control(activity, ImagePickerView.class, "BUTTON7", "android:text", "Photo");
        FormScreen.open(activity, picker);
        // The bundled drawable is copied into the cache so the picker has a real file path to
        // load.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (InputStream in = activity.getResources().openRawResource(R.drawable.two)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        picker.setData(file.getAbsolutePath());
        // The background is not set within setData, so the loop polls the main looper for up to
        // 100 ms and idles, at most 300 rounds, until a bitmap background appears.
        for (int i = 0; i < 300 && !(picker.getBackground() instanceof BitmapDrawable); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            Launch.idle(10);
        }
        assertTrue(picker.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aPickerWithoutAnIdStillJoinsItsScreenAndOpensTheGallery() {
        MainActivity activity = Launch.app(null);
        // With no id, the album attribute is looked up by name and put into a bare attribute set
        // instead of going through the control helper.
        int album = activity.getResources().getIdentifier("isImageSourceAlbum", "attr", activity.getPackageName());
        ImagePickerView picker = new ImagePickerView(activity, Robolectric.buildAttributeSet().addAttribute(album, "true").build());
        FormScreen.open(activity, picker);

        picker.performClick();
        assertEquals("com.teldavo.mediapicker.image",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
