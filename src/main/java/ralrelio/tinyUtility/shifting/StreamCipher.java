/*
 * Both public methods hand off to transfer, which builds a fresh ARCFOUR cipher keyed with the
 * given bytes and copies the whole input through it to the output. ARCFOUR is a symmetric stream
 * cipher, so decrypt with the same key undoes encrypt. Packer writes the signature itself and then
 * encrypts with App.md5 of the password as the key.
 */
package ralrelio.tinyUtility.shifting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts or decrypts a stream with ARCFOUR; the output stream is left open.
 * 
 * @see Cipher
 */
final class StreamCipher {

	public static void encrypt(InputStream in, OutputStream out, byte[] key)
			throws GeneralSecurityException, IOException {
		transfer(Cipher.ENCRYPT_MODE, in, out, key);
	}

	public static void decrypt(InputStream in, OutputStream out, byte[] key)
			throws GeneralSecurityException, IOException {
		transfer(Cipher.DECRYPT_MODE, in, out, key);
	}

	private static void transfer(int mode, InputStream in, OutputStream out,
			byte[] key) throws GeneralSecurityException, IOException {
		Cipher cipher = Cipher.getInstance("ARCFOUR");
		// Each call starts a new keystream from the key, so nothing carries over between files.
		cipher.init(mode, new SecretKeySpec(key, "ARCFOUR"));
		// The CipherInputStream is never closed, so both streams stay open for the caller to
		// close.
		new CipherInputStream(in, cipher).transferTo(out);
	}
}
