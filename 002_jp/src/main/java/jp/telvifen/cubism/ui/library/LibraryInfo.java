/*
 * Describes one library item and stores it as versioned XML through the XsSerializable read/write
 * pair. install creates a per-id folder under a base directory, downloads the data and thumbnail
 * into it, and saves this object there as an info file. getDataFile and getThumbFile then resolve
 * inside that folder through localCacheDir. The item type is derived from the data URL's extension
 * when version-1001 data is read.
 */
package jp.telvifen.cubism.ui.library;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import a.Translator;
import jp.telvifen.cubism.ui.library.LibraryItemType;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ライブラリアイテムの情報.
 */
public class LibraryInfo implements XsSerializable {
	/** Local cache directory. */
	protected File localCacheDir;

	/** Library Idenpande Id. */
	protected LibID libId;

	/** Library name. */
	protected String name;

	/** Data url. */
	protected URL dataUrl;

	/** Data file extension. */
	protected String dataExt;

	/** Thumbnail url. */
	protected URL thumbUrl;

	/** Thumbnail file extension. */
	protected String thumbExt;

	/** Description. */
	protected String description;

	/** Tab name. */
	protected String tab;

	/** Library Type . */
	protected transient LibraryItemType libraryType = LibraryItemType.NOT_INIT;

	public LibraryInfo() {
		localCacheDir = null;
	}

	/**
	 * Picks the type from dataUrl's extension, testing the image, model and media lists in that
	 * order. With no match it throws only in developer mode; otherwise libraryType is left
	 * unchanged, for example as NOT_INIT. dataUrl must be non-null.
	 */
	private void detectType() {
		String ext = dataUrl.toString();
		if (FileUtil.hasExtension(ext, ReleaseNotes.imageExtensions)) {
			libraryType = LibraryItemType.IMAGE;
		} else if (FileUtil.hasExtension(ext, ReleaseNotes.modelExtensions)) {
			libraryType = LibraryItemType.MODEL;
		} else if (FileUtil.hasExtension(ext, ReleaseNotes.mediaExtensions)) {
			libraryType = LibraryItemType.MOVIE;
		} else {
			// 後で実装
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Not supported " + ext);
			}
		}
	}

	@Override
	public void read(XsReader reader, Element root) throws XmlSerializeException {
		// バージョン取得.
		int ver = reader.readVersion(root);

		libId = (LibID)reader.readObject(root, "id");

		name = (String)reader.readObject(root, "name");

		dataUrl = (URL)reader.readObject(root, "dataUrl");
		thumbUrl = (URL)reader.readObject(root, "thumbUrl");

		description = (String)reader.readObject(root, "description");

		tab = (String)reader.readObject(root, "tab");

		// Data written before version 1001 has no extension or cache entries. Those fields keep
		// their prior values (null on a fresh object), and the type is not detected.
		if(ver >= 1001) {
			// 1001 以降記録する項目
			dataExt = (String)reader.readObject(root, "dataExt");
			thumbExt = (String)reader.readObject(root, "thumbExt");
			localCacheDir = (File)reader.readObject(root, "localCacheDir");

			detectType();
		}
	}

	@Override
	public void write(XsWriter writer, Element root) throws XmlSerializeException {
	    // バージョン番号
		final int VERSION = 1001;
	    // Always writes version 1001 with every field, so a saved item reads back through the full
	    // branch of read.
	    writer.writeVersion(root, VERSION);

		writer.writeObject(root, "id", libId);
		writer.writeObject(root, "name", name);

		writer.writeObject(root, "dataUrl", dataUrl);
		writer.writeObject(root, "thumbUrl", thumbUrl);

		writer.writeObject(root, "description", description);

		writer.writeObject(root, "tab", tab);
		writer.writeObject(root, "dataExt", dataExt);
		writer.writeObject(root, "thumbExt", thumbExt);
		writer.writeObject(root, "localCacheDir", localCacheDir);
	}

	public URL getDataUrl() {
		return dataUrl;
	}

	public String getName() {
		return name;
	}

	public URL getThumbUrl() {
		return thumbUrl;
	}

	public LibID getLibId() {
		return libId;
	}

    /**
     * ライブラリをインストールする.
     * @param baseDir インストール先のベースディレクトリ
     */
    public void install(File baseDir, ProgressHandler r)
    throws CancelException, IOException, XmlSerializeException {
        // インストール先を取得.
        File dir = getInstallDir(baseDir, libId);

        r = Progress.nullToNullProgressHandler(r);
        // Seven steps in total. The advances below add 1 + 3 + 2 + 1 = 7, so progress reaches the
        // end after the info file is saved.
        r.setStep(3 + 2 + 2, Translator.tr2("CUBI-0801"), false);
        try {
            // ディレクトリチェックとキャッシュ.
            FileUtil.ensureDirectory(dir);
            // Must be set before the downloads, since getDataFile and getThumbFile build their
            // paths from localCacheDir. It must also be set before the save, so the info file
            // records it.
            localCacheDir = dir;

            // データーファイルのダウンロードとキャッシュ.
            r.advance(1);
            UtURL.getFile(getDataUrl(), getDataFile());

            // サムネイルのダウンロードとキャッシュ.
            r.advance(3);
            UtURL.getFile(getThumbUrl(), getThumbFile());

            // ライブラリーアイテム情報をXMLで保存.
            r.advance(2);
            XmlSerializer.saveFile(new File(dir, "info"), this);

            r.advance(1);
        } finally {
            // Runs even when a download or the save throws; localCacheDir stays set to dir in that
            // case.
            r.reset();
        }
    }

    /**
     * ライブラリのインストール先ディレクトリを取得する.
     * @param baseDir インストール先ディレクトリ
     * @param libId ライブラリID
     * @return ライブラリをインストールするフォルダ
     */
    public static File getInstallDir(File baseDir, LibID libId) {
        // The folder name is libId.toString(), so two items with the same id share one folder.
        String id = libId.toString();
        return new File(baseDir, id);
    }

	/**
	 * Getter of thumbnail file.
	 *
	 * @return thumbnail file
	 */
	public File getThumbFile() {
		// Named thumb.<thumbExt> inside localCacheDir. While localCacheDir is null, the File
		// constructor yields just the bare name.
		return new File(getLocalCacheDir(), "thumb." + thumbExt);
	}

	/**
	 * Getter of data file.
	 *
	 * @return data file
	 */
	public File getDataFile() {
		// Same scheme with the data. prefix, so dataExt png gives data.png.
		return new File(getLocalCacheDir(), "data." + dataExt);
	}



	/**
	 * Local cache directory.
	 *
	 * @return file path
	 */
	public File getLocalCacheDir() {
		return localCacheDir;
	}
}
