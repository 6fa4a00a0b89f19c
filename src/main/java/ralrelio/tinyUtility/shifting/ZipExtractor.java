/*
 * Extracts every entry of a zip file into a destination directory, creating folders and parent
 * directories as needed and copying file data byte by byte. Any entry whose resolved path falls
 * outside the destination is rejected. An archive with no entries, or any I/O failure, ends in a
 * RuntimeException wrapping the cause.
 */
package ralrelio.tinyUtility.shifting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the file entries of a zip archive into a directory.
 */
final class ZipExtractor {
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
	 * as "/out2/x" from passing as inside "/out".
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	public static void unzip(File zipFile, File destDir) {
		ZipInputStream zipInputStream;
		try {
			zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					zipInputStream);
			try {
				ZipEntry zipEntry = null;
				int count = 0;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					count++;
					File target = new File(destDir, zipEntry.getName());// 在目标目录下创建一个与条目相应的文件
					// The check runs before anything is written, so an entry named "../x" is
					// rejected without touching the disk.
					if (!isInside(new File(destDir, ""), target)) {
						throw new IOException("Entry is outside of the target directory: "
								+ zipEntry.getName());
					}
					if (zipEntry.isDirectory()) {
						target.mkdirs();// 文件夹条目：创建该文件夹，继续下一个条目
						continue;
					}
					if (!target.exists()) {
						new File(target.getParent()).mkdirs();// 创建父目录
					}
					FileOutputStream fos = new FileOutputStream(target);// 创建文件输出流
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
							fos);// 缓存
					int n = 0;
					// The buffered stream wraps zipInputStream, which returns -1 at the end of the
					// current entry, so this loop copies exactly one entry.
					while ((n = bufferedInputStream.read()) != -1) // 把数据写入目标文件
						bufferedOutputStream.write(n);
					// 写入数据后完成关闭流
					bufferedOutputStream.close();
					fos.close();
					System.out.println(target + "解包成功");
				}
				if (count == 0)// 没有任何条目：不是 zip 数据（例如密码错误）
					throw new IOException("No entry in the archive.");
				bufferedInputStream.close();// 关闭文件读入
				zipInputStream.close();
			} catch (IOException e1) {
				// Both a rejected entry and an empty archive surface here as the cause of the
				// RuntimeException.
				throw new RuntimeException("unzip error from ZipExtractor", e1);
			}

		} catch (FileNotFoundException e) {
			throw new RuntimeException("unzip error from ZipExtractor", e);
		}

	}
}
