package ralrelio.tinyUtility.shifting;

import java.nio.charset.StandardCharsets;

/**
 * The header that opens every package.
 */
final class Header {

	/**
	 * The bytes that every package starts with.
	 */
	public static final byte[] SIGNATURE = "SHFT".getBytes(StandardCharsets.US_ASCII);
}
