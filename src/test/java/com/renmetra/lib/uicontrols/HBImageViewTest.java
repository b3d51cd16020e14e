/*
 * Robolectric tests of the image control, covering a drawable named by attribute or by a VALUE
 * property, a local file, a URL with a placeholder shown while it loads, and a tap that opens a
 * zoomable detail screen. openScreen runs before each test and stores the activity and current
 * screen in fields. addImage and png depend on those fields, so they work only after that setup.
 * resourceOf identifies the shown image by the resource id of the drawable that the shadow
 * recorded.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import app.config.CitConstants.PropertyName;
import com.sun.net.httpserver.HttpServer;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.ImageviewDetailview;
import com.torvalin.mehndidesign.R;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class HBImageViewTest {
    private MainActivity activity;
    private CITCoreFragment screen;

    @Before
    public void openScreen() {
        activity = Launch.app(null);
        screen = Launch.screen(activity);
    }

    /** An image control in the current screen, registered as the framework registers controls. */
    private HBImageView addImage(Robolectric.AttributeSetBuilder attrs) {
        // The image is given a fixed 200 by 200 size and then registered through build, as
        // controls on a screen are.
        HBImageView image = new HBImageView(activity, attrs.addAttribute(android.R.attr.id, "@id/IMAGE_VIEW2").build());
        ((ViewGroup) screen.rootView).addView(image, 200, 200);
        screen.getNavigationHelper().build(null, (ViewGroup) screen.rootView, true, null);
        return image;
    }

    /**
     * The cast throws ClassCastException if the view holds anything other than a BitmapDrawable,
     * such as no drawable at all.
     */
    private static int resourceOf(HBImageView image) {
        return shadowOf((BitmapDrawable) image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the raw bytes of a drawable resource so a test can write a real image file or serve
     * one over HTTP.
     */
    private byte[] png(int drawable) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(drawable)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void showsTheDrawableTheScreenNames() {
        HBImageView image = addImage(Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/ornament_1"));
        assertEquals(R.drawable.ornament_1, resourceOf(image));
        // The VALUE property names a drawable by name, so "one" must switch the view to
        // R.drawable.one.
        screen.updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "one");
        assertEquals(R.drawable.one, resourceOf(image));
    }

    @Test
    public void showsAFile() throws Exception {
        HBImageView image = addImage(Robolectric.buildAttributeSet());
        File file = new File(activity.getCacheDir(), "picked.png");
        // The bytes of drawable two go into a cache file, so the path passed to setData points to
        // a real, decodable image.
        Files.write(file.toPath(), png(R.drawable.two));
        image.setData(file.getAbsolutePath());
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        // A decoded width of 64 shows that the file's pixels were loaded.
        assertEquals(64, shown.getBitmap().getWidth());
        assertEquals(file, image.getSelectedMediaDatails().file);
    }

    @Test
    public void showsThePlaceholderUntilTheUrlHasLoaded() throws Exception {
        HBImageView image = addImage(Robolectric.buildAttributeSet().addAttribute(R.attr.hbPlaceHolderImage, "four"));
        byte[] body = png(R.drawable.three);
        // Port 0 lets the system choose a free port, and backlog 0 leaves the queue length at its
        // default; the chosen port is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda record the path, since a captured local
        // variable can't be reassigned.
        String[] requested = new String[1];
        server.createContext("/", exchange -> {
            requested[0] = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            image.setData("http://127.0.0.1:" + server.getAddress().getPort() + "/designs/three.png");
            // Right after setData the placeholder "four" is already shown, before any response
            // arrives.
            assertEquals(R.drawable.four, resourceOf(image));
            // The loop runs at most 300 rounds of a 100 ms looper poll plus a short idle, and
            // stops as soon as the drawable is no longer the placeholder.
            for (int i = 0; i < 300 && resourceOf(image) == R.drawable.four; i++) {
                ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
                Launch.idle(10);
            }
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
        assertEquals("/designs/three.png", requested[0]);
        // Only the placeholder being gone is checked, because a drawable loaded from a URL has no
        // resource id to compare.
        assertNotEquals(R.drawable.four, resourceOf(image));
    }

    @Test
    public void tapOpensTheZoomableDetailScreen() {
        // isDetailImageRequired "true" makes a tap open the detail screen.
        HBImageView image = addImage(Robolectric.buildAttributeSet().addAttribute(R.attr.isDetailImageRequired, "true"));
        image.setData("one");
        image.performClick();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof ImageviewDetailview);
        // The detail screen shows the same drawable in its own image view, looked up by id in the
        // activity.
        HBImageView page = activity.findViewById(R.id.hbimageView_detailView_cell_image);
        assertEquals(R.drawable.one, resourceOf(page));
        assertTrue(page.getPhotoViewAttacher().canZoom());
    }
}
