/*
 * Holds the values used when saving a GIF animation. The width and height constructor loads the
 * stored preferences for workspace, high quality, loop, alpha, error diffusion and colour count
 * from ComponentSetup under one component key. The setters for those same six values write the new
 * value straight back to that store. Width, height, fps, optimized and limitEnabled live only in
 * this object. The no-argument constructor reads nothing, so its values come from the field
 * initialisers until setters run.
 */
package jp.telvifen.anime.gif;

import jp.lanlanex.util.ComponentSetup;

/***
 * GIFアニメ保存時の設定値
 *
 */
public class GifAnimeSettings
{
	/**
	 * Never stored; both stay 0 when the no-argument constructor is used.
	 */
	private int width, height;
	private boolean highQuality = true, workspace = false;

	/**
	 * No initialiser, so fps is 0.0 until setFps is called.
	 */
	double fps;
	boolean useAlpha = false;
	private boolean loop = true;
	/**
	 * Never loaded or stored; GifSettingsPanel reads it to decide whether to enforce the export
	 * pixel limit.
	 */
	private boolean limitEnabled = false;	// 制限が有効かどうか
	private boolean optimized = true, errorDiffusion = true;
	/**
	 * The panel clamps input to 3..256 before calling setColorNum.
	 */
	private int colorNum = 256;


	/**
	 * Reads no stored preferences; the settings dialog builds one of these and fills every field
	 * through applyTo.
	 */
	public GifAnimeSettings() { }
	public GifAnimeSettings(int width, int height)
	{
		this.width = width;
		this.height = height;

        // Values are read in order with a fallback default each; if one read or cast throws, the
        // remaining reads are skipped and those fields keep their initialisers.
        try
        {
            workspace = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "workspace", false);
            highQuality = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "hiQ", true);
            loop = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "loop", true);
            useAlpha = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "useAlpha", false);
            errorDiffusion = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "errorDiffusion", true);
            // The fallback is the current field value, 256.
            colorNum = (Integer) ComponentSetup.getValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "colorNum", colorNum);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Always true.
	 */
	public boolean isAvailable() { return true; }

	public int getColorNum() { return colorNum; }
	/**
	 * The value is kept and stored as given, with no range check.
	 */
	public void setColorNum(int num) {
        this.colorNum = num;

        try
        {
            // Uses the same component key and "colorNum" name that the constructor reads, so the
            // value survives to the next sized instance.
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "colorNum", (Integer)colorNum);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Held only here; not written to ComponentSetup.
	 */
	public double getFps() { return fps; }
	public void setFps(double fps) { this.fps = fps; }

	public boolean getUseAlpha() { return useAlpha; }
	public void setUseAlpha(boolean useAlpha)
	{
		this.useAlpha = useAlpha;

        try
        {
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "useAlpha", (Boolean)useAlpha);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	public boolean getOptimized() { return optimized; }
	/**
	 * Held only here; not written to ComponentSetup.
	 */
	public void setOptimized(boolean b) { optimized = b; }

	public boolean getLimitEnabled() { return limitEnabled; }
	public void setLimitEnabled(boolean v) { this.limitEnabled = v; }

	public boolean getErrorDiffusion() { return errorDiffusion; }
	public void setErrorDiffusion(boolean b)
	{
        errorDiffusion = b;
        try
        {
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "errorDiffusion", (Boolean)errorDiffusion);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	public boolean getLoop()  { return loop; }
	public void setLoop(boolean b)
	{
		loop = b;
        try
        {
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "loop", (Boolean)loop);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	public int getWidth() { return width; }
	/**
	 * Width and height setters only update this object.
	 */
	public void setWidth(int v) { width = v; }
	public int getHeight() { return height; }
	public void setHeight(int v) { height = v; }

	public boolean getWorkspace() { return workspace; }
	public void setWorkspace(boolean b)
	{
		workspace = b;

        try
        {
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "workspace", (Boolean)workspace);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


	public boolean getHighQuality() { return highQuality; }
	public void setHighQuality(boolean b)
	{
		highQuality = b;
        try
        {
            // Stored under "hiQ", the name the constructor reads for highQuality.
            ComponentSetup.putValue("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "hiQ", (Boolean)highQuality);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
