/*
 * The zip helper builds small archives from name and content pairs, and each test runs
 * ZipExtractor.unzip on one into a temporary folder. One test checks that a folder entry becomes a
 * directory and that a file in a folder with no entry of its own is still written. The other
 * checks that an entry pointing outside the target raises a RuntimeException and creates nothing
 * there.
 */
package ralrelio.tinyUtility.shifting;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipExtractorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip of the given entries: name, content, name, content, ... */
	private File zip(String... entries) throws IOException {
		File zip = tmp.newFile();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry(entries[i]));
				zos.write(entries[i + 1].getBytes(UTF_8));
				zos.closeEntry();
			}
		}
		return zip;
	}

	@Test
	public void extractsFilesAfterAFolderEntry() throws Exception {
		File dest = tmp.newFolder("dest");
		// "empty/" ends in a slash, so ZipEntry treats it as a directory. "docs/b.txt" needs its
		// parent created.
		ZipExtractor.unzip(zip("empty/", "", "docs/b.txt", "beta"), dest);
		assertTrue(new File(dest, "empty").isDirectory());
		assertEquals("beta", Files.readString(new File(dest, "docs/b.txt").toPath()));
	}

	@Test
	public void writesNothingOutsideTheTarget() throws Exception {
		File dest = tmp.newFolder("dest");
		try {
			// "../outside.txt" resolves to the temporary root, the parent of dest. Any
			// RuntimeException is accepted, and the file must then not exist.
			ZipExtractor.unzip(zip("../outside.txt", "x"), dest);
			fail("the entry outside the target is not reported");
		} catch (RuntimeException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
	}
}
