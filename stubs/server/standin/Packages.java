/* The packages the stand-in server builds: a zip of what was uploaded (see StandInServer). */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds an app's package as an in-memory zip: a one-line AndroidManifest.xml with the package
 * name, label, template id and appcate as attributes, then res/icon.png from app.icon, then each
 * entry of app.files under its own path, in the map's iteration order.
 */
final class Packages {
	private Packages() {
	}

	static byte[] build(Store.App app) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"" + app.packagename + "\" label=\"" + app.appname + "\" template=\""
				+ app.templateId + "\" appcate=\"" + app.appcate + "\"/>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("res/icon.png"));
		zip.write(app.icon);
		// A file stored under a path already written, such as res/icon.png, makes ZipOutputStream
		// throw for a duplicate entry.
		for (java.util.Map.Entry<String, byte[]> file : app.files.entrySet()) {
			zip.putNextEntry(new ZipEntry(file.getKey()));
			zip.write(file.getValue());
		}
		// Closing writes the zip's central directory; the bytes taken before this would not form a
		// readable zip.
		zip.close();
		return bytes.toByteArray();
	}
}
