/*
 * Decodes a stream into an RGB_565 bitmap, returning null when decoding fails or memory runs out.
 */
package com.jalbevex.sime.chat.emoji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
	public static Bitmap decodeStream(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		try {
			// Rewinds to the stream's mark first; a failed reset is only logged and decoding
			// continues from the current position.
			if (is.markSupported()) {
				is.reset();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
