package media;

import android.content.Intent;

/**
 * Receives an activity result together with the details of the picked media.
 */
public interface ActivityResultCallback {

    void handleResult(int requestCode, int resultCode, Intent data, MediaDetails details);
}
