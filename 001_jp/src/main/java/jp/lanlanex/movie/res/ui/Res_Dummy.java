/*
 * Sample file resource whose content is the chosen File. Load, unload and reload do nothing, and
 * both loaded checks report true, so only chooseFile changes its state.
 */
package jp.lanlanex.movie.res.ui;

import java.io.File;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.ResourceContext;

/**
 * サンプル用のダミーリソース.
 */
class Res_Dummy extends ARes_File
{
	@Override
	public void unload()
	{
	}

	@Override
	public boolean isLoaded()
	{
		// Always reports loaded and available, so loadResource, load and reload have nothing to do.
		return true;
	}

	@Override
	protected void loadResource(ResourceContext context)
	{
	}
	
	@Override
	public void load(ResourceContext context)
	{
	}

	@Override
	public void reload(ResourceContext context)
	{
	}

	@Override
	public boolean isMovieLoaded()
	{
		return true;
	}

	@Override
	public Object getContent()
	{
		return getFile();
	}

	@Override
	public boolean chooseFile(ResourceContext context)
	{
		File file = FileChooserUtil.openFileWithExtensions(
				"file.txt", new String[] { ".txt" });
		// A null result from the chooser leaves the current file in place and makes the method
		// return false.
		if (file != null)
		{
			setFile(file);
		}

		// ファイルが選択されなかった場合は false を返す。
		if (file != null)
		{
			return true;
		}
		return false;
	}
}
