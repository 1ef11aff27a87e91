/*
 * Holds the size, frame rate and option flags for a movie export, and keeps some of the flags in
 * SettingsStore under the MovieSetting node. The three-argument constructor starts from the
 * no-argument defaults and then reads workspace, hiQ, useAlpha, blurAvailable and skipExport from
 * the store. The setters for workspace, hiQuality, useAlpha and skipExport write straight back to
 * the same keys, so the next three-argument construction sees them. Width, height, fps,
 * preserveAspect and limitResolution live only in memory.
 */
package jp.telvifen.anime.ui.movieSetting;

import jp.lanlanex.util.SettingsStore;

@SuppressWarnings("static-access")
public class MovieOptions{
	
	private int width;
	private int height;
	private int fps;
	private boolean workspace;
	private boolean hiQuality;
	private boolean useAlpha;
	private boolean blurAvailable;
	private boolean skipExport;
	private boolean limitResolution;
	private boolean preserveAspect;
	
	public MovieOptions(){
		workspace =false;
		hiQuality =true;
		useAlpha =false;
		blurAvailable =true;
		skipExport =false;
		limitResolution =false;
		preserveAspect = true;
	}
	
	public MovieOptions(int w,int h,int fps) {
		this();
		width = w;
		height = h;
		this.fps = fps;
		
		try{
			// A stored value that is not a Boolean throws ClassCastException, and the catch below
			// only prints it. Flags read before the failure keep their stored values, and the rest
			// keep the defaults set by this().
			workspace = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","workspace",Boolean.valueOf(false));
			hiQuality = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","hiQ",Boolean.valueOf(true));
			useAlpha = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","useAlpha",Boolean.valueOf(false));
			blurAvailable = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","blurAvailable",Boolean.valueOf(true));
			skipExport = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","skipExport",Boolean.valueOf(false));
			
		}catch(Exception e){ e.printStackTrace();}
		
	}

	public boolean getPreserveAspect() {
		return preserveAspect;
	}

	public void setPreserveAspect(boolean v) {
		preserveAspect = v;
	}

	/**
	 * limitResolution has no stored key and starts false, so it is true only when a caller sets
	 * it. The panel uses it to disable alpha and to cap the pixel count.
	 */
	public boolean getLimitResolution() {
		return limitResolution;
	}

	public void setLimitResolution(boolean v) {
		this.limitResolution = v;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public boolean getWorkspace() {
		return workspace;
	}
	public void setWorkspace(boolean workspace) {
		this.workspace = workspace;
		
		try{
			SettingsStore.put(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting","workspace",Boolean.valueOf(this.workspace));
		}catch(Exception e){ e.printStackTrace();}
	}
	
	public boolean getHiQuality() {
		return hiQuality;
	}

	public void setHiQuality(boolean hiQuality) {
		this.hiQuality = hiQuality;
		try{
			SettingsStore.put("jp.telvifen.anime.ui.movieSetting.MovieSetting",
				"hiQ",Boolean.valueOf(hiQuality));
		}catch(Exception e){ e.printStackTrace();}
	}

	public boolean getUseAlpha() {
		return useAlpha;
	}

	public void setUseAlpha(boolean useAlpha) {
		this.useAlpha = useAlpha;
		try{
			SettingsStore.put(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting",
				"useAlpha",Boolean.valueOf(this.useAlpha));
		}catch(Exception e){ e.printStackTrace();}
	}
	/**
	 * blurAvailable has no setter, so its value comes only from the store or from the default of
	 * true.
	 */
	public boolean getBlurAvailable() {
		return blurAvailable;
	}

	public boolean getSkipExport() {
		return skipExport;
	}

	public void setSkipExport(boolean skipExport) {
		this.skipExport = skipExport;
		try{
			SettingsStore.put(
					"jp.telvifen.anime.ui.movieSetting.MovieSetting",
					"skipExport",Boolean.valueOf(this.skipExport));
		}catch(Exception e){ e.printStackTrace();}
	}
	
}
