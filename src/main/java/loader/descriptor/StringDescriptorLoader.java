/*
 * Declares a Task with String input and ParcelFileDescriptor output types.
 */
package loader.descriptor;

import android.os.ParcelFileDescriptor;

import app.components.Task;

public final class StringDescriptorLoader
    implements Task<String, ParcelFileDescriptor> {
    @Override public void execute() {}
}
