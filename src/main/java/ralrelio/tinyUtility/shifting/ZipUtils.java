/*
 * Writes files into a zip stream built on a caller-supplied OutputStream, and closing the zip
 * stream closes that stream too. zipFile walks a file or directory tree recursively through
 * addToZip. zipFiles adds a flat list of files by name. Both print the elapsed time and rethrow
 * any failure as RuntimeException.
 */
package ralrelio.tinyUtility.shifting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @see ZipOutputStream
 */
final class ZipUtils {

	public static void zipFile(File srcFile, OutputStream destOS,
			boolean includeCurrentFolder) {
		long start = System.currentTimeMillis();
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(destOS);
			// With true, every entry path starts with the source's own name. For example, folder
			// "res" holding "a/b.txt" gives entry "res/a/b.txt", while a plain file becomes one
			// entry named after itself.
			addToZip(srcFile, zos, srcFile.getName(), true);
			long end = System.currentTimeMillis();
			System.out.println("打包完成，耗时：" + (end - start) + " ms");
		} catch (Exception e) {
			throw new RuntimeException("zip error from ZipUtils", e);
		} finally {
			if (zos != null) {
				try {
					// Closing writes the zip central directory; without it the archive is
					// unreadable.
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void zipFiles(List<File> srcFiles, OutputStream destOS) {
		long start = System.currentTimeMillis();
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(destOS);
			for (File srcFile : srcFiles) {
				byte[] buf = new byte[10240];
				// Entries use only the file name, so two files with the same name make
				// putNextEntry throw a duplicate-entry ZipException.
				zos.putNextEntry(new ZipEntry(srcFile.getName()));
				FileInputStream is = new FileInputStream(srcFile);
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					zos.write(buf, 0, len);
				}
				zos.closeEntry();
				is.close();
			}
			long end = System.currentTimeMillis();
			System.out.println("打包完成，耗时：" + (end - start) + " ms");
		} catch (Exception e) {
			throw new RuntimeException("zip error from ZipUtils", e);
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With flag true, children keep the parent path as a prefix. With flag false, every file is
	 * added under its bare name, flattening the tree.
	 */
	private static void addToZip(File srcFile, ZipOutputStream zos,
			String path, boolean flag) throws IOException {
		byte[] buf = new byte[10240];
		int len = 0;
		if (srcFile.isFile()) {
			zos.putNextEntry(new ZipEntry(path));
			FileInputStream is = new FileInputStream(srcFile);
			while ((len = is.read(buf)) != -1) {
				zos.write(buf, 0, len);
			}
			zos.closeEntry();
			is.close();
		} else {
			File[] listFiles = srcFile.listFiles();
			// listFiles returns null for a path that is neither a file nor a readable directory;
			// that case falls to the empty-folder branch.
			if (listFiles != null && listFiles.length != 0) {
				for (File file : listFiles) {
					if (flag) {
						addToZip(file, zos, path + "/" + file.getName(), flag);
					} else {
						addToZip(file, zos, file.getName(), flag);
					}
				}
			} else {
				if (flag) {
					// An entry ending in "/" records an empty folder, which would otherwise leave
					// no trace in the archive.
					zos.putNextEntry(new ZipEntry(path + "/"));
					zos.closeEntry();
				}
			}
		}
	}
}
