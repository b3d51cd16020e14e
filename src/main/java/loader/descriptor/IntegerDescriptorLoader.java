/*
 * Declares a Task with Integer input and ParcelFileDescriptor output types.
 */
package loader.descriptor;

import android.os.ParcelFileDescriptor;

import app.components.Task;

public final class IntegerDescriptorLoader
    implements Task<Integer, ParcelFileDescriptor> {
    @Override public void execute() {}
}
