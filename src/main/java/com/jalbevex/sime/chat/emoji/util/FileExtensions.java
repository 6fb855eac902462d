/*
 * True when the last period is not the final character: "a.png" yes, "a." and "a" no.
 */
package com.jalbevex.sime.chat.emoji.util;

public class FileExtensions {

	public static boolean hasExtension(String filename) {
		int period = filename.lastIndexOf('.');
		return (-1 < period) && (period < filename.length() - 1);
	}
}
