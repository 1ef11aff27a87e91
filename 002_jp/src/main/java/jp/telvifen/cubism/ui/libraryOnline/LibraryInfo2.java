/*
 * Holds one online library item, built either from a fetched ResultItem or from a saved info file.
 * install downloads the data and thumbnail into a per-id folder under a base directory and writes
 * this object there as XML; load reads it back. getDataFile and getThumbFile resolve inside the
 * folder stored in localCacheDir. The resource kind comes from the data URL's extension and is
 * detected on construction, on reading version-1001 data, or lazily in getType.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import a.Translator;
import jp.telvifen.anime.ResourceKind;
import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.cubism.net.app.get.ResultItem;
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
public class LibraryInfo2 implements XsSerializable {
	/** Local cache directory. */
	protected File localCacheDir;

	/** Library Idenpande Id. */
	protected LibID2 libId;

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

	/** Image url. */
	protected URL imageUrl;

	/** Image file extension. */
	protected String imageExt;


	/** Description. */
	protected String description;

	/** Tab name. */
	protected String tab;

	/** Library Type . */
	protected transient ResourceKind libraryType = ResourceKind.NOT_INIT;

	/** Malformed URI met by the constructor; install reports it. */
	private transient MalformedURLException malformedUri;

	public LibraryInfo2() {
		localCacheDir = null;
	}

	/**
	 * 全て初期化済みのコンストラクタ
	 * @param item 取得したライブラリ情報
	 */
	public LibraryInfo2(ResultItem item) {
		// A malformed URI stops at that point: earlier fields keep their values, later ones stay
		// null, and install then fails with the error.
		try {
			this.libId = item.getLibId();
			this.name = item.getName();
			this.dataUrl = new URL(item.getModelUri());
			this.thumbUrl= new URL(item.getThumbUri());
			this.imageUrl= new URL(item.getAnimeUri());

			this.description = item.getDescription();
			this.tab = item.getCategory();

			// 拡張子の保存
			dataExt= FileUtil.getExtension(UtURL.getFileName(this.dataUrl));
			thumbExt = FileUtil.getExtension(UtURL.getFileName(this.thumbUrl));
			imageExt = FileUtil.getExtension(UtURL.getFileName(this.imageUrl));

			detectType();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			malformedUri = e;
		}
	}

	/**
	 * Detects lazily: while the kind is still NOT_INIT, each call reruns detectType, which can
	 * throw in developer mode for an unknown extension.
	 */
	public ResourceKind getType() {
		if(libraryType == ResourceKind.NOT_INIT) {
			detectType();
		}
		return libraryType;
	}
	/**
	 * Tests the data URL against the image, model and media extension lists in that order, and the
	 * first match wins. An unmatched extension throws only in developer mode; otherwise the kind
	 * is left unchanged. dataUrl must be set.
	 */
	private void detectType() {
		String ext = dataUrl.toString();
		if (FileUtil.hasExtension(ext, CubismAppConfig.imageExtensions)) {
			libraryType = ResourceKind.IMAGE;
		} else if (FileUtil.hasExtension(ext, CubismAppConfig.modelExtensions)) {
			libraryType = ResourceKind.MODEL;
		} else if (FileUtil.hasExtension(ext, CubismAppConfig.mediaExtensions)) {
			libraryType = ResourceKind.MOVIE;
		} else {
			// 後で実装
			if(DebugUtil.isDeveloperMode() )  {
				throw new RuntimeException("Not supported " + ext);
			}
		}
	}

	@Override
	public void read(XsReader reader, Element root) throws XmlSerializeException {
		// バージョン取得.
		int ver = reader.readVersion(root);

		libId = (LibID2)reader.readObject(root, "id");

		name = (String)reader.readObject(root, "name");

		dataUrl = (URL)reader.readObject(root, "dataUrl");
		thumbUrl = (URL)reader.readObject(root, "thumbUrl");

		description = (String)reader.readObject(root, "description");

		tab = (String)reader.readObject(root, "tab");

		// Files written before version 1001 lack the extension and cache entries. Those fields
		// keep their prior values, and the kind is left for getType to detect.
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
	    // The version written is always 1001, so what is saved here reads back through the full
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

	public LibID2 getLibId() {
		return libId;
	}

    /**
     * ライブラリをインストールする.
     * @param baseDir インストール先のベースディレクトリ
     */
    public void install(File baseDir, ProgressHandler r)
    throws CancelException, IOException, XmlSerializeException {
        // Fails before touching the disk or the progress handler, and wraps the constructor's
        // error as the cause.
        if (malformedUri != null) throw new IOException("Malformed URI in library item", malformedUri);
        // インストール先を取得.
        File dir = LibraryInfo2.getInstallDir(baseDir, libId);

        r = Progress.nullToNullProgressHandler(r);
        // Seven steps: the advances below add 1 + 3 + 2 + 1 = 7.
        r.setStep(3 + 2 + 2, Translator.tr2("CUBI-0801"), false);
        try {
            // ディレクトリチェックとキャッシュ.
            FileUtil.ensureDirectory(dir);
            // Set before the downloads and the save, since getDataFile and getThumbFile build
            // their paths from it and the info file records it.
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
            // Runs even when a download or the save throws; localCacheDir keeps the new folder in
            // that case.
            r.reset();
        }
    }

    /**
     * ライブラリのインストール先ディレクトリを取得する.
     * @param baseDir インストール先ディレクトリ
     * @param libId ライブラリID
     * @return ライブラリをインストールするフォルダ
     */
    public static File getInstallDir(File baseDir, LibID2 libId) {
        // The folder is named by libId.toString(), so items with equal ids install into the same
        // folder.
        String id = libId.toString();
        File dir = new File(baseDir, id);
        return dir;
    }

	/**
	 * Getter of thumbnail file.
	 *
	 * @return thumbnail file
	 */
	public File getThumbFile() {
		// Named thumb.<thumbExt> inside localCacheDir. With a null localCacheDir, the File
		// constructor gives just the bare name.
		return new File(getLocalCacheDir(), "thumb." + thumbExt);
	}

	/**
	 * Getter of data file.
	 *
	 * @return data file
	 */
	public File getDataFile() {
		// Same scheme with the data. prefix.
		return new File(getLocalCacheDir(), "data." + dataExt);
	}

	public static File getInfoFile(File dir) {
		// The name info matches the file that install writes, so load finds what install saved.
		return new File(dir,  "info");
	}

	/**
	 * 指定されたディレクトリから、オブジェクトを復元する.
	 * 情報ファイルが無い場合はnullを返す。
	 */
	public static LibraryInfo2 load(File dir) throws XmlSerializeException, IOException {
		File file = getInfoFile(dir);
		// Only a missing file yields null. The cast assumes the saved root object is a
		// LibraryInfo2.
		if(!file.exists()) {
			return null;
		}
		return (LibraryInfo2)XmlSerializer.loadFile(file);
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
