/*
 * Decodes an image file into a Bitmap. BitmapFactory returns null when it cannot decode the file.
 */
package hsl.p2pipcam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileHelper {

	public static Bitmap decodeImage(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
