package com.utils.java.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * 解压缩 zipFile 到目录 folderPath
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		String desDirPath = desDir.getCanonicalPath();
		try (ZipFile zf = new ZipFile(zipFile)) {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				String desFilePath = desFile.getCanonicalPath();
				if (!desFilePath.equals(desDirPath) && !desFilePath.startsWith(desDirPath + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				try (InputStream in = zf.getInputStream(entry); OutputStream out = new FileOutputStream(desFile)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				}
			}
		}
	}
}
