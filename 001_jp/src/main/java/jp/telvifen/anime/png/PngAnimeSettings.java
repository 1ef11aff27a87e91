/*
 * Holds the PNG animation export options: size, a hiQ flag, a frame range, and preview and
 * fixed-frame flags kept only in memory. The two-argument constructor loads hiQ and a range number
 * from ComponentSetup, and setHiQ and setRange write them back, so the next instance starts from
 * the last choice. The range is stored as an integer: 0 for FULL, 1 for WORKSPACE, 2 for
 * ONE_FRAME.
 */
package jp.telvifen.anime.png;

import jp.lanlanex.util.ComponentSetup;

public class PngAnimeSettings
{
	int width;
	int height;

	boolean hiQ = true;
	RangeMode range = RangeMode.FULL;
    boolean previewEnabled = false;
	boolean fixedFrames = false;

	/**
	 * Reads nothing from ComponentSetup: size stays 0, hiQ true and range FULL until the dialog's
	 * panel fills the instance.
	 */
	public PngAnimeSettings()
	{

	}

	public PngAnimeSettings(int w, int h)
	{
		this.width = w;
		this.height = h;

		try
		{
			this.hiQ = (Boolean) ComponentSetup.getValue("jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting", "hiQ", Boolean.TRUE); //$NON-NLS-1$ //$NON-NLS-2$

			// This read shares the try with hiQ, so a failure reading hiQ skips it and range stays
			// FULL.
			int number = (Integer) ComponentSetup.getValue("jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting", "rangeNo", 0); //$NON-NLS-1$ //$NON-NLS-2$
			// Any stored number other than 1 or 2 falls through to default and becomes FULL, so an
			// unknown value still gives a usable range.
			switch (number)
			{
				case 1:
				{
					this.range = RangeMode.WORKSPACE;
					break;
				}
				case 2:
				{
					this.range = RangeMode.ONE_FRAME;
					break;
				}
				case 0:
				default:
				{
					this.range = RangeMode.FULL;
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isPreviewEnabled()
	{
		return this.previewEnabled;
	}

	public void setPreviewEnabled(boolean setting)
	{
		this.previewEnabled = setting;
	}
	public int getWidth()
	{
		return this.width;
	}
	public void setWidth(int width)
	{
		this.width = width;
	}
	public int getHeight()
	{
		return this.height;
	}
	public void setHeight(int height)
	{
		this.height = height;
	}
	public boolean isFixedFrames()
	{
		return this.fixedFrames;
	}
	public void setFixedFrames(boolean fix)
	{
		this.fixedFrames = fix;
	}
	public void setHiQ(boolean hiQmode)
	{
		this.hiQ = hiQmode;

		try
		{
			ComponentSetup.putValue("jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting", "hiQ", this.hiQ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public RangeMode getRange()
	{
		return this.range;
	}
	
	/**
	 * The field is set before the switch and the write. A null range is stored and then throws
	 * NullPointerException from the switch; this write has no try, so an exception from putValue
	 * reaches the caller.
	 */
	public void setRange(RangeMode range)
	{
		this.range = range;
		int cfgNo = 0;
		switch (range)
		{
			case WORKSPACE:
			{
				cfgNo = 1;
				break;
			}
			case ONE_FRAME:
			{
				cfgNo = 2;
				break;
			}
			case FULL:
			{
				cfgNo = 0;
				break;
			}
		}
		ComponentSetup.putValue("jp.telvifen.anime.ui.pngAnimeSetting.PNGAnimeSetting", "rangeNo", cfgNo); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isEnabled()
	{
		return true;
	}
}
