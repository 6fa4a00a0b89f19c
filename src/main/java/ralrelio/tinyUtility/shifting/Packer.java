package ralrelio.tinyUtility.shifting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Packs a file or folder: the signature, then the zip encrypted with the
 * password; the names of the zip's entries go to the index.
 */
final class Packer {

	public static void pack(File src, File target, File index, String password)
			throws Exception {
		// AppTest counts files with the "_txmp_" prefix in the temp folder.
		File temp = File.createTempFile("_txmp_", System.currentTimeMillis()
				+ "");
		try {
			ZipUtils.zipFile(src, new BufferedOutputStream(new FileOutputStream(
					temp)), true);
			// The index is read back from the finished zip, so it lists the entry names as stored,
			// one per line.
			try (ZipFile zip = new ZipFile(temp)) {
				Files.write(index.toPath(), zip.stream().map(ZipEntry::getName)
						.collect(Collectors.toList()));
			}
			try (InputStream bis = new BufferedInputStream(new FileInputStream(
					temp));
					OutputStream bos = new BufferedOutputStream(
							new FileOutputStream(target))) {
				// The signature is written unencrypted ahead of the ciphertext, so HeaderReader
				// can check it without the password.
				bos.write(Header.SIGNATURE);
				StreamCipher.encrypt(bis, bos, App.md5(password));
			}
		} finally {
			// Runs even if zipping or encryption throws, so the plain zip is removed either way.
			temp.delete();
		}
	}
}
