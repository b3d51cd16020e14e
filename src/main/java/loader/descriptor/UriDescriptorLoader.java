/*
 * Declares a Task with Uri input and ParcelFileDescriptor output types.
 */
package loader.descriptor;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.components.Task;

public final class UriDescriptorLoader implements Task<Uri, ParcelFileDescriptor> {
    @Override public void execute() {}
}
