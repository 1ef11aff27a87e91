/*
 * Extracts zip archives into a directory and packs a directory tree into a zip, optionally in a
 * variant form with a four-byte header and every third byte XORed with a seeded Random sequence.
 * unzip reverses that transform in memory before handing the bytes to ZipInputStream. zip writes
 * the archive to memory, applies the transform, then writes the header and the data. Both sides
 * must keep the same seed and stride, or the round trip breaks.
 */
package jp.lanlanex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import a.CoreStrings;

public class ZipUtil {
	/**
	 * Marker that the variant form must start with; unzip rejects input whose first bytes differ.
	 */
	static byte[] MAGIC_HEADER = {(byte)0x94, (byte)0x84, (byte)0xF2, (byte)0x97};


	public static boolean unzipUrl(URL zip, File baseDir, boolean ids) throws IOException {
		return unzip(zip.openStream(), baseDir, ids);
	}

	/**
	 * 巨大なzipに対応してないかもしれません。
	 *
	 * @param ids idsファイルが対象
	 */
	public static boolean unzip(InputStream zis, File baseDir, boolean ids) throws IOException {

		if (ids) {
            // The whole input is read into memory before the header is checked.
            byte[] bb = StreamUtil.readAllBytes(zis);
            int hl = MAGIC_HEADER.length;
            if (bb.length < hl) {
                throw new IOException(CoreStrings.lookup("CORE-0351"));
            }
            for (int i = 0; i < hl; i++) {
                byte b = MAGIC_HEADER[i];
                if (bb[i] != b) {
                    throw new IOException(CoreStrings.lookup("CORE-0351"));
                }
            }
            // The seed is the payload length after the header, the same length zip seeds with, and
            // the XOR starts at payload offset 0. The same Random values therefore hit the same
            // bytes, and XORing twice restores them.
            Random r = new Random(bb.length-hl);	// 乱数種
            for (int i = hl; i < bb.length; i=i+3) {
				int rv = r.nextInt();
                bb[i] = (byte)( bb[i] ^ rv);
            }

            // The stream now starts past the header, over the restored zip bytes.
            zis = new ByteArrayInputStream(bb, MAGIC_HEADER.length,
            							bb.length-MAGIC_HEADER.length);
		}

		ZipInputStream zipInputStream = new ZipInputStream(zis);
		try {
		// Canonical form resolves .. and symbolic links, so the check below compares real
		// locations.
		Path basePath = baseDir.getCanonicalFile().toPath();

		ZipEntry e;
		while ((e = zipInputStream.getNextEntry()) != null) {

			String targetName = e.getName();

			// Path.startsWith compares whole name elements, so a sibling such as base2 does not
			// pass as base. A rejected entry stops extraction and leaves earlier files in place.
			File targetFile = new File(baseDir, targetName);
			// baseDir の外を指すエントリは拒否する
			if (!targetFile.getCanonicalFile().toPath().startsWith(basePath)) {
				throw new IOException("Illegal zip entry : " + targetName);
			}
			// ディレクトリの場合以外は…
			if (e.isDirectory() == false) {
				FileUtil.prepareFile(targetFile);

				FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
				try {
					byte[] buffer = new byte[1024];
					int n = 0;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((n = zipInputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, n);
					}
				} finally {
					fileOutputStream.close();
				}

			} else {
				FileUtil.ensureDirectory(targetFile);
			}
			zipInputStream.closeEntry();
		}

		} finally {
			zipInputStream.close();
		}

		// The method returns true whenever it finishes; errors surface only as exceptions.
		return true;
	}

	public static boolean zip(File orig, File zipFile, boolean ids) throws IOException {
		OutputStream os0 = null;
		if (ids) {
			os0 = new ByteArrayOutputStream();
		} else {
			os0 = new FileOutputStream(zipFile);
		}
		ZipOutputStream zos = new ZipOutputStream(os0);

		String origBase = orig.getCanonicalPath();
		try {
			// origBase.length()+1 strips the base path and its separator, making entry names
			// relative to orig: base /x/data and file /x/data/a/b.txt give a/b.txt.
			addToZip(zos, origBase.length() + 1, orig, true);
		} finally {
			zos.close();
		}
		os0.close();

		if (ids) {
			try {
				byte[] idata0 = ((ByteArrayOutputStream) os0).toByteArray();
				// Seeded with the zip length, which is the same value unzip derives as the payload
				// length after the header.
				Random r = new Random(idata0.length);	// 乱数種
				for (int i = 0; i < idata0.length; i=i+3) {
					int rv = r.nextInt();
					idata0[i] = (byte)( idata0[i] ^ rv);
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(zipFile));
				bos.write(MAGIC_HEADER);
				bos.write(idata0);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		return true;
	}

	private static boolean addToZip(ZipOutputStream zos, int origBaseLength, File orig, boolean recursive)
			throws IOException {
		// Directories get no entry of their own, so empty directories are not stored and only
		// files become entries.
		if (orig.isDirectory()) {
			if (recursive == false) {
				zos.closeEntry();
			}
			File flist[] = orig.listFiles();

			for (int i=0; i<flist.length; i++) {
				addToZip(zos, origBaseLength, flist[i], false);
			}
			return true;
		}

		String filePath = orig.getCanonicalPath().substring(origBaseLength);
		// Windows separators become the forward slashes that zip entry names use.
		String zipEntryName = filePath.replace('\\', '/');
		zos.putNextEntry( new ZipEntry(zipEntryName) );

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(orig));
		try {
			byte buf[] = new byte[1024];
			int n = 0;
			while((n = bis.read(buf, 0, buf.length)) != -1) {
				zos.write(buf, 0, n);
			}
		} finally {
			bis.close();
		}
		zos.closeEntry();
		return true;
	}

}
