/*
 * Declares a Task with File input and ParcelFileDescriptor output types.
 */
package loader.descriptor;

import android.os.ParcelFileDescriptor;

import app.components.Task;

import java.io.File;

public final class FileDescriptorLoader implements Task<File, ParcelFileDescriptor> {
    @Override public void execute() {}
}
