package ralrelio.tinyUtility.shifting;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the header of a package.
 */
final class HeaderReader {

	/**
	 * Reads signature.length bytes and leaves the stream on the first byte past
	 * the header.
	 * 
	 * @throws IOException
	 *             if the bytes are short or differ from the signature
	 */
	public static void read(InputStream in, byte[] signature) throws IOException {
		// readNBytes returns fewer bytes at end of stream, so a file shorter than the signature
		// fails the comparison too.
		if (!Arrays.equals(in.readNBytes(signature.length), signature))
			throw new IOException("Not a package: bad signature.");
	}
}
