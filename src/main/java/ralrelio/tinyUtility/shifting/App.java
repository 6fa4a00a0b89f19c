/*
 * Command-line entry for packing and unpacking. Mode "p" passes a source, a target, an index file
 * and a password to Packer.pack. Mode "u" checks the packed file's header, decrypts the rest with
 * the password's MD5 digest into a temporary file, and extracts that file as a zip. Failures print
 * a message and do not propagate.
 */
package ralrelio.tinyUtility.shifting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pack or Unpack resources.
 */
public class App {

	/**
	 * @see MessageDigest
	 */
	public static byte[] md5(String pwd) {
		try {
			// getBytes uses the platform default charset, so non-ASCII passwords can give
			// different keys under different default charsets.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(pwd.getBytes());
			return md5.digest();
		} catch (NoSuchAlgorithmException e) {
			return new byte[0];
		}
	}

	/**
	 * Entry point.
	 */
	public static void main(String[] args) {
		// With fewer than two arguments the program exits silently, before any mode is checked.
		if (args.length <= 1)
			return;

		// Pack
		if ("p".equalsIgnoreCase(args[0])) {
			if (args.length != 5) {
				System.err.println("Error arguments.");
				return;
			} else {
				File fsrc = new File(args[1]);
				File ftgt = new File(args[2]);
				File findex = new File(args[3]);
				String password = args[4];
				try {
					Packer.pack(fsrc, ftgt, findex, password);
					System.out.println("Pack Succ.");
				} catch (Exception e) {
					System.err.println("Pack Fail.");
					return;
				}
			}
		}
		// Unpack
		else if ("u".equalsIgnoreCase(args[0])) {
			if (args.length != 4) {
				System.err.println("Error arguments.");
				return;
			} else {
				File ftgt = new File(args[1]);
				File fdir = new File(args[2]);
				String password = args[3];
				try {
					BufferedInputStream bis = new BufferedInputStream(
							new FileInputStream(ftgt));
					// The header is read from the same buffered stream that is later decrypted, so
					// the cipher starts after the header bytes.
					HeaderReader.read(bis, Header.SIGNATURE);
					// The key is the 16-byte MD5 digest of the password.
					byte[] data = md5(password);
					// If the second argument is not an existing directory, extraction goes to the
					// working directory.
					File out = fdir.isDirectory() ? fdir : new File(
							".");
					File temp = File.createTempFile("_txmp_",
							System.currentTimeMillis() + "");
					temp.deleteOnExit();
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(temp));
					StreamCipher.decrypt(bis, bos, data);
					// Closing flushes the buffer; without it the temporary file could lack its
					// tail when unzip reads it.
					bos.close();
					ZipExtractor.unzip(temp, out);
					temp.delete();
					bis.close();

					System.out.println("Unpack Succ.");
				} catch (Exception e) {
					System.err.println("Unpack Fail.");
					return;
				}
			}
		}
	}
}
