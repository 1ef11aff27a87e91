/*
 * Owns the palette panel and decides where templates live: a templates directory under the
 * application's cache root, created if absent. initFolder sets that path before it starts the
 * panel's background reload, so the reload thread sees a non-null folder, and only then marks the
 * folder ready. The panel calls initFolder on demand when saving or opening the folder before
 * initialize has run.
 */
package jp.lanlanex.movie.ui.template;

import java.io.File;

import javax.swing.JPanel;

import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.util.FileUtil;

public class TemplatePaletteController{

	TemplatePalettePanel palette;
	File templateFolder = null;
	boolean folderReady = false;
	
	AnimeAppModel app;
	
	public TemplatePaletteController(AnimeAppModel app){
		this.app = app;
		palette = new TemplatePalettePanel(this);
	}
	
	//// フォルダ関係
	final void initFolder(){
		CacheManager cm = app.getCacheManager();
		// Without a cache manager there is no root to place templates under, so setup fails with
		// an exception.
		if(cm == null){
			throw new RuntimeException("cache folder not initialized");
		}
		File cacheFolder = cm.getCacheRoot();
		templateFolder = new File(cacheFolder, "templates");
		FileUtil.ensureDirectory(templateFolder);
		
		palette.startUpdate();
		folderReady = true;
	}

	/**
	 * コントローラーを初期化します。
	 */
	public void initialize(){
		//テンプレートフォルダのパスを得て、読み込みは別スレッドで行う。
		initFolder();
	}
	
	/**
	 * このコントローラーが管理するパネルを返します。
	 */
	public JPanel getPanel(){
		return palette;
	}
	
}
