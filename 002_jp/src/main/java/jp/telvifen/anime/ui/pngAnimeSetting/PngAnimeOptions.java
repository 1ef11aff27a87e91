/*
 * Holds the size, capture range and quality flags for a PNG sequence export. hiQ, blurAvailable
 * and the range are persisted in SettingsStore under the PNGAnimeSetting node. The two-argument
 * constructor starts from the no-argument defaults and then reads the stored values, and
 * setHiQuality, setRange and setBlurAvailable write back to the same keys. Width, height and
 * preserveAspect live only in memory.
 */
package jp.telvifen.anime.ui.pngAnimeSetting;

import jp.telvifen.anime.ctrl.ScreenMode;
import jp.lanlanex.util.SettingsStore;

public class PngAnimeOptions{
	int width;
	int height;
	boolean hiQuality;
	ScreenMode range;
	public boolean getPreserveAspect() {
		return preserveAspect;
	}

	public void setPreserveAspect(boolean preserveAspect) {
		this.preserveAspect = preserveAspect;
	}

	boolean preserveAspect;
	boolean blurAvailable;
	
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

	public PngAnimeOptions(){
		hiQuality =true;
		range = ScreenMode.FULL;
		blurAvailable =true;
		preserveAspect = false;
	}
	public PngAnimeOptions(int w, int h) {
		this();
		width = w;height=h;
		
		
		try{
			hiQuality = (Boolean)SettingsStore.getO(
				"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
				"hiQ",Boolean.valueOf(true));
			blurAvailable = (Boolean)SettingsStore.getO(
					"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
					"blurAvailable",Boolean.valueOf(true));
			
			// setRange stores rangeNo as 0, 1 or 2. Any other number falls back to FULL, so a
			// stored 5 yields FULL.
			switch((Integer)SettingsStore.getO(
					"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
					"rangeNo",Integer.valueOf(0))){
			case 1:
				range = ScreenMode.WORKSPACE;
				break;
			case 2:
				range = ScreenMode.ONE_FRAME;
				break;
			default:
				range = ScreenMode.FULL;
				break;
			}

		}catch(Exception e){ e.printStackTrace();}
	}
	public boolean getHiQuality() {
		return hiQuality;
	}
	public void setHiQuality(boolean hiQuality) {
		this.hiQuality = hiQuality;
		try{
			SettingsStore.put(
				"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
				"hiQ",Boolean.valueOf(this.hiQuality));
		}catch(Exception e){ e.printStackTrace();}
	}
	public ScreenMode getRange() {
		return range;
	}
	public void setRange(ScreenMode range) {
		this.range = range;
		
		int c=0;
		// range must be non-null, because switching on a null enum throws NullPointerException
		// before anything is stored.
		switch(range){
		case FULL:
			c=0;
			break;
		case WORKSPACE:
			c=1;
			break;
		case ONE_FRAME:
			c=2;
			break;
		}
		// Unlike setHiQuality, this put has no try block, so a SettingsStore exception reaches the
		// caller after the field has already changed.
		SettingsStore.put(
			"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
			"rangeNo",Integer.valueOf(c));
	}
	public boolean getBlurAvailable() {
		return blurAvailable;
	}
	public void setBlurAvailable(boolean blurAvailable) {
		this.blurAvailable = blurAvailable;
		SettingsStore.put(
				"jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting",
				"blurAvailable",Boolean.valueOf(this.blurAvailable));
	}

}
