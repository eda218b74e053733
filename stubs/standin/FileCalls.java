/*
 * Stand-in for the platform's download and picture servers (see PlatformServer): the recommended games' apk
 * files and icons, and the share pictures. Each file is made from its name: an apk is a zip holding a
 * manifest-like entry named after the game, a picture a solid-colour PNG whose colour comes from the name.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
		zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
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
		int size = 48;
		int rgb = name.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
		deflate.write(raw.toByteArray());
		deflate.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
