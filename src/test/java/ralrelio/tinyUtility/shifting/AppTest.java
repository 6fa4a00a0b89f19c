/*
 * Runs App.main end to end. The "p" arguments are source, package, index and password; the "u"
 * arguments are package, output folder and password. The tests check that the package starts with
 * the signature and hides its plaintext, and that the index lists the entry names. Unpacking must
 * restore the bytes and leave no new _txmp_ temp files. A wrong password or a non-package must
 * print "Unpack Fail." to System.err and write nothing.
 */
package ralrelio.tinyUtility.shifting;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void packsAndUnpacksWithItsPasswordOnly() throws Exception {
		File src = tmp.newFolder("res");
		byte[] a = "alpha content".getBytes(UTF_8);
		byte[] b = "beta content".getBytes(UTF_8);
		Files.write(new File(src, "a.txt").toPath(), a);
		new File(src, "sub").mkdir();
		Files.write(new File(src, "sub/b.txt").toPath(), b);
		File pkg = new File(tmp.getRoot(), "res.pkg");
		File index = new File(tmp.getRoot(), "res.idx");

		App.main(new String[] { "p", src.getPath(), pkg.getPath(),
				index.getPath(), "secret" });

		byte[] packed = Files.readAllBytes(pkg.toPath());
		assertArrayEquals(Header.SIGNATURE,
				Arrays.copyOf(packed, Header.SIGNATURE.length));
		// ISO_8859_1 maps each byte to one char, so contains searches the raw encrypted bytes.
		String text = new String(packed, ISO_8859_1);
		assertFalse(text.contains("alpha content") || text.contains("a.txt"));
		List<String> names = Files.readAllLines(index.toPath());
		assertEquals(2, names.size());
		// Entry names carry the source folder name as a prefix, which is why they start with
		// "res/".
		assertTrue(names.containsAll(List.of("res/a.txt", "res/sub/b.txt")));

		File out = tmp.newFolder("out");
		File tempDir = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter txmp = (dir, name) -> name.startsWith("_txmp_");
		// The temp files are counted before the run, so leftovers from earlier runs don't break
		// the equality check after it.
		int temps = tempDir.list(txmp).length;
		App.main(new String[] { "u", pkg.getPath(), out.getPath(), "secret" });
		assertArrayEquals(a, Files.readAllBytes(new File(out, "res/a.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(out, "res/sub/b.txt").toPath()));
		assertEquals(temps, tempDir.list(txmp).length);

		// With an output folder that does not exist, the test expects the files to land under res
		// in the working directory.
		File here = new File("res");
		try {
			App.main(new String[] { "u", pkg.getPath(),
					new File(tmp.getRoot(), "missing").getPath(), "secret" });
			assertArrayEquals(a, Files.readAllBytes(new File(here, "a.txt").toPath()));
		} finally {
			try (Stream<Path> paths = Files.walk(here.toPath())) {
				// Reverse order puts each child before its parent, so every folder is already
				// empty when it is deleted.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}

		File wrong = tmp.newFolder("wrong");
		// The password "other" must fail and leave the output folder empty.
		assertEquals("Unpack Fail.",
				errOf("u", pkg.getPath(), wrong.getPath(), "other"));
		assertEquals(0, wrong.list().length);
	}

	@Test
	public void unpackOfAFileThatIsNoPackageFails() throws Exception {
		File plain = tmp.newFile("plain.txt");
		Files.write(plain.toPath(), "just some text".getBytes(UTF_8));
		File out = tmp.newFolder("out");
		// A plain text file lacks the signature, so the header check rejects it before anything is
		// extracted.
		assertEquals("Unpack Fail.",
				errOf("u", plain.getPath(), out.getPath(), "secret"));
		assertEquals(0, out.list().length);
	}

	/** Runs the tool and returns what it wrote to System.err. */
	private static String errOf(String... args) {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// System.err is swapped for a buffer and restored in finally, even if main throws. trim
		// then drops the trailing newline of the message.
		System.setErr(new PrintStream(err, true));
		try {
			App.main(args);
		} finally {
			System.setErr(stderr);
		}
		return err.toString().trim();
	}
}
