package jp.telvifen.cubism.ui.partstree;

import java.io.File;

/**
 * Options of the parts export, filled by AvatarPartsExporter.showExportDialog from the
 * PartsExportDialog and read by PartsData.createAvatarPartsItem and ModelExporter.
 */
public class ExportOptions
{
	/** texture mode chosen by the radio buttons */
	ExportMode mode;
	/** output texture size; -1 after a cancelled dialog */
	int targetSize;
	/** "checkFutorase" box */
	boolean future;
	/** "checkGroup" box */
	boolean group;
	/** output directory */
	File dir;
	/** automatic size (only when the box is enabled) */
	boolean auto;

	public File getDir()
	{
		return dir;
	}

	public ExportMode getMode()
	{
		return mode;
	}

	public ExportMode getExportMode()
	{
		return mode;
	}

	public int getMaxSize()
	{
		return targetSize;
	}

	public int getTextureSize()
	{
		return targetSize;
	}

	public boolean isAutoSize()
	{
		return auto;
	}

	/**
	 * Images are converted before writing when the "checkFutorase" box was on.
	 */
	public boolean isConvertImage()
	{
		return future;
	}

	/**
	 * Textures go to "tex" unless the "checkGroup" box asked for one directory per size.
	 */
	public boolean isDefaultTextureDir()
	{
		return !group;
	}
}
