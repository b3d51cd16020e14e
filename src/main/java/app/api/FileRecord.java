package app.api;

import java.io.File;

/**
 * Plain mutable holder; getFile returns the same public field. index, total and retries carry
 * the maximum width, maximum height and quality that RequestUtils.compressImage applies.
 */
public final class FileRecord {

	public File file;
	public int index;
	public int total;
	public int retries;

	public final File getFile() {
		return file;
	}
}
