/*
 * Wraps java.nio Files.copy for callers that hold java.io File objects.
 */
package com.zallenor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	/**
	 * Copies the content of src to dest, replacing dest if it exists.
	 */
	public static void copyFile(File src, File dest) throws IOException {
		// Throws an IOException when src is missing or dest's folder does not exist. An existing
		// dest is overwritten, not merged.
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
