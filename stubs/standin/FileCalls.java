/*
 * Stand-in for the platform's download and picture servers (see PlatformServer): the recommended games' apk
 * files and icons, and the share pictures. Each file is made from its name: an apk is a zip holding a
 * manifest-like entry named after the game, a picture a solid-colour PNG whose colour comes from the name.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class FileCalls {

	private FileCalls() {
	}

	static void install() {
		PlatformServer.folder("http://service.game.example/download/", FileCalls::apk);
		PlatformServer.folder("http://service.game.example/icon/", FileCalls::png);
		PlatformServer.folder("http://service.game.example/share/", FileCalls::png);
	}

	static byte[] apk(String name) throws IOException {
		if (!name.endsWith(".apk")) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry("AndroidManifest.txt");
		// a fixed time, so every fetch of a name gives the same bytes
		entry.setTime(0);
		zip.putNextEntry(entry);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 2000; i++) {
			text.append(name).append(' ').append(i).append('\n');
		}
		zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	static byte[] png(String name) throws IOException {
		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			return null;
		}
		int rgb = name.hashCode() & 0xffffff;
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
