/*
 * A resource reference backed by a file on disk, which records the file's name and modification
 * time and keeps a map of options. Reading XML marks the reference changed when the file is
 * missing or its timestamp differs. When the stored absolute path is gone, it tries to relocate
 * the file through a path relative to the document. Writing stores the absolute file and, when the
 * file sits inside the document's directory, a relative path as well. findAlternativeFile searches
 * other directories for the same file, allowing equivalent extensions.
 */
package jp.lanlanex.movie.track.resource;

import i18n.MovieText;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class ARes_File implements IResourceRef {

	protected	String	name;
	protected	File	file;
	/**
	 * Stays -1 until a file or saved data sets it; read compares it with the file's lastModified
	 * to set changed.
	 */
	protected	long	modified = -1;
	
	/**
	 * Set only by read. write computes its own relative path in a local variable and does not
	 * store it here.
	 */
	protected transient String relativePath;

	/**
	 * isAvailable reports this flag, which starts true.
	 */
	protected	boolean	available = true;

	/**
	 * True after read when the file is missing or its timestamp differs from the saved one.
	 */
	protected transient boolean	changed;

	/**
	 * getOption and setOption use ResOptionID keys. Reading version 1002 or later replaces this
	 * map with the saved one.
	 */
	protected	HashMap		optionData = new HashMap();

	//////////////////////////////////////////////////////////////////////////
	// ■□■ constructor
	//////////////////////////////////////////////////////////////////////////
	//-----------------------------------------------------------------------------------
	public ARes_File() {
		super();
	}

	//-----------------------------------------------------------------------------------
	public ARes_File(File file) {
		super();

		this.file = file;
		// The name and timestamp come from the file at construction, so file must not be null.
		this.name = file.getName();
		this.modified = file.lastModified();
	}

	//////////////////////////////////////////////////////////////////////////
	// ■□■ interface
	//////////////////////////////////////////////////////////////////////////
	//-----------------------------------------------------------------------------------
	@Override
	public Icon getIcon(){
		// Icons picks the icon by file name, so this needs file to be set.
		return Icons.getIcon(file.getName());
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * データ読み込み
	 */
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {
		
		// Below version 1001 only srcFile, name and modified are read. Version 1001 adds
		// relativePath, and 1002 adds the option map.
		int version = reader.parseVersion(element);
		
		this.file = (File)reader.readObject(element, "srcFile");
		this.name = (String)reader.readObject(element, "name");
		this.modified = reader.readLong(element, "modified");
		if (this.file.exists()) {
			changed = (this.file.lastModified() != this.modified);
		}
		else {
			changed = true;
		}
			
		if (version >= 1001) {
			this.relativePath = (String)reader.readObject(element, "relativePath");
			
			try {
				if (this.file.exists() == false) {
					// The saved relative path is resolved against the directory of the document
					// being read. For a document at /p/movie.xml with relativePath img/a.png this
					// gives /p/img/a.png, which replaces file if it exists. changed was computed
					// against the old path, so it stays true.
					if (relativePath != null) {
						File parentFile = UrlUtil.toFile(reader.getSourceUrl());
						if (parentFile != null) {
							File srcFile = parentFile.getParentFile();
							File newFile = new File(srcFile, relativePath);
							if (newFile.exists()) {
								System.out.printf(MovieText.getText("MOVI-0086"));
								System.out.printf("\tsrc : %s\n", this.file.getAbsolutePath());
								System.out.printf("\tdst : %s\n", newFile.getAbsolutePath());
								this.file = newFile;
							}
						}
					}
				}
			}
			catch (Exception ex) {
				// If relocation fails, the stack trace is printed and the stored file is kept.
				ex.printStackTrace();
			}
		}
		
		if (version >= 1002) {
			this.optionData = (HashMap)reader.readObject(element, "optionDataMap");
		}
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * 相対ファイルの保存
	 */
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		
		// Every write stamps version 1002, the highest version read checks for, and writes every
		// key read looks for.
		writer.setVersionAttribute(element, 1002);

		writer.writeObject(element, "srcFile", file);

		writer.writeObject(element, "name", name);
		writer.writeLong(element, "modified", modified);

		// ファイルパスを相対パスへ変換
		
		try {
			File baseFile = writer.getBaseFile().getAbsoluteFile();
			File movieFile = baseFile.getParentFile();
			File targetFile = this.file;
			// Backslashes become slashes so the prefix test also works for Windows-style paths.
			String movieDir = movieFile.toString().replace('\\', '/');
			String targetFilePath = targetFile.getAbsolutePath().replace('\\', '/');

			String relativePath = null;
			String baseStr = movieDir + "/";
			// With movie directory /p, a file at /p/img/a.png matches the prefix /p/ and img/a.png
			// is stored. A file outside it, such as /q/a.png, stores null.
			if (targetFilePath.startsWith(baseStr)) {
				relativePath = targetFilePath.substring(baseStr.length());
			}

			//相対パス表記に変更する
			writer.writeObject(element, "relativePath", relativePath);
		}
		catch (Exception ex) {
			// On failure the relativePath entry is skipped, but the option map below is still
			// written.
			ex.printStackTrace();
		}

		
		writer.writeObject(element, "optionDataMap", this.optionData);
	}
	
	//-----------------------------------------------------------------------------------
	@Override
	public File getFile() {
		return this.file;
	}
	
	//-----------------------------------------------------------------------------------
	@Override
	public String getName() {
		return this.name;
	}

	//-----------------------------------------------------------------------------------
	public void setName(String name) {
		this.name = name;
	}

	//-----------------------------------------------------------------------------------
	@Override
	public Object getSource()
	{
		return this.file;
	}
	
	//-----------------------------------------------------------------------------------
	@Override
	public ResourceStamp getListeners() {
		return this.listeners.copy();
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * リスナ情報を比較する
	 */
	@Override
	public boolean addListener(ResourceStamp dest) {

		if (listeners == null) {
			return true;
		}
		return listeners.differsFrom(dest);
	}

	protected String missingFileMessage() {
		return String.format(MovieText.getText("MOVI-0087"), file.getName());
	}
	protected String missingFileDetail() {
		// The message is the formatted text followed by the absolute path, then a blank line and a
		// further text.
		String message = String.format(MovieText.getText("MOVI-0088"), file.getName());
		message += file.getAbsolutePath();
		
		message += "\n\n" + MovieText.getText("MOVI-0089");
		return message;
	}
	public boolean isChanged() {
		return this.changed;
	}
	
	@Override
	public Object getOption(ResOptionID key) {
		return this.optionData.get(key);
	}
	@Override
	public void setOption(ResOptionID key, Object value) {
		this.optionData.put(key, value);
	}
	
	/**
	 * 
	 * @param targetFile
	 * @param dstFileList
	 * @return
	 */
	public static File findAlternativeFile(File targetFile, File[] dstFileList) {
		// A null directory list returns null.
		if (dstFileList != null) {
			//代替処理可能なファイル拡張子
			String[][] extList = {
				{"jpg", "jpeg"},
				{"mpg", "mpeg"},
				{"aif", "aiff", "caf"},
				{"tif", "tiff"},
			};
			//-------------
			String name = FileUtil.getBaseName(targetFile);
			// Lowercased so that PHOTO.JPG matches the jpg group.
			String ext = FileUtil.getExtension(targetFile, false).toLowerCase();
			
			//代替処理可能なファイルフォーマットか検索
			int i_ext = -1;
			// Afterwards i_ext is the index of the group that holds ext, or -1 when no group does.
			L1:
			for (int i = 0; i < extList.length; i++) {
				for (int k = 0; k < extList[i].length; k++) {
					if (extList[i][k].equals(ext)) {
						i_ext = i;
						break L1;
					}
				}
			}
			
			//--------------------
			for (int j = 0; j < dstFileList.length; j++) {
				//--------------------
				//代替対象外のフォーマットの場合、同じファイル名で検索する
				if (i_ext < 0) {
					// Outside any group, only the exact original file name is tried in each
					// directory.
					File newFile = new File(dstFileList[j], targetFile.getName());
					if (newFile.exists()) {
						return newFile;
					}
				}
				//--------------------
				//拡張子を可能な限り差し替えて検索する
				else {
					// Directories form the outer loop. For photo.jpg and directories [d1, d2] the
					// order tried is d1/photo.jpg, d1/photo.jpeg, d2/photo.jpg, d2/photo.jpeg, and
					// the first that exists is returned.
					for (int i = 0; i < extList[i_ext].length; i++) {
						File newFile = new File(dstFileList[j], name + "." + extList[i_ext][i]);
						if (newFile.exists()) {
							return newFile;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	//---------------------------------------------------------
	@Override
	public boolean isAvailable() {
		return this.available;
	}

	//////////////////////////////////////////////////////////////////////////
	// ■□■ variables
	//////////////////////////////////////////////////////////////////////////
	//--------------------------------------------------------------------------
	protected transient	ResourceStamp		listeners = new ResourceStamp(this);
}
