package jp.lanlanex.movie.core;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * duration and workspace are counted in frames, fades in milliseconds. For example, 300 frames at
 * 30 fps is 10 seconds.
 */
public class MvMovieInfo implements XsSerializable
{
	private static final long serialVersionUID = 1L;

	protected int width = 320;
	protected int height = 240;
	protected int duration = 0;
	protected double fps = 30;
	protected int qtTimeScale = 1200;
	protected int workspaceStart = 0;
	/**
	 * -1 means unset, and the workspace then ends at the last frame, duration - 1. For example,
	 * with duration 300 it ends at 299.
	 */
	protected int workspaceEnd = -1;

	protected LDColor background = LDColor.WHITE;

	/**
	 * -1 is also what files older than version 1002 load as.
	 */
	protected int fadeInMSec = -1;
	protected int fadeOutMSec = -1;
	
	@Override
	public void read(XsReader r, Element e) throws XmlSerializeException
	{
		// 1001 added background and 1002 the fades. Older files fall back to the defaults.
		int version = r.readVersion(e);
		this.width = r.readInt(e, "width");
		this.height = r.readInt(e, "height");
		this.duration = r.readInt(e, "duration");
		this.fps = r.readDouble(e, "fps");
		this.qtTimeScale = r.readInt(e, "qtTimeScale");
		this.workspaceStart = r.readInt(e, "workspaceStart");
		this.workspaceEnd = r.readInt(e, "workspaceEnd");
		if (version >= 1001)
			this.background = (LDColor) r.readObject(e, "background");
		else
			this.background = LDColor.WHITE;
		
		if (version >= 1002)
		{
			this.fadeInMSec = r.readInt(e, "fadeInMSec");
			this.fadeOutMSec = r.readInt(e, "fadeOutMSec");
		}
		else
		{
			this.fadeInMSec = -1;
			this.fadeOutMSec = -1;
		}
	}
	
	@Override
	public void write(XsWriter w, Element e)
	{
		// Must match the highest version read() checks.
		w.writeVersion(e, 1002);
		w.writeInt(e, "width", width);
		w.writeInt(e, "height", height);
		w.writeInt(e, "duration", duration);
		w.writeDouble(e, "fps", fps);
		w.writeInt(e, "qtTimeScale", qtTimeScale);
		w.writeInt(e, "workspaceStart", workspaceStart);
		w.writeInt(e, "workspaceEnd", workspaceEnd);
		w.writeObject(e, "background", background);
		w.writeInt(e, "fadeInMSec", fadeInMSec);
		w.writeInt(e, "fadeOutMSec", fadeOutMSec);
	}	

	/**
	 * Returns the width.
	 * @return int
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Sets the width.
	 * @param width The width to set
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}
	/**
	 * Sets the height.
	 * @param height The height to set
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * @return int
	 */
	public int getDuration()
	{
		return duration;
	}

	/**
	 * Sets the duration.
	 * @param duration The duration to set
	 */
	public void setDuration(int duration)
	{		
		this.duration = duration;

		// Shrinking clamps the workspace to the last frame. For example, duration 100 with start
		// 150 and end 120 gives start 99 and end -1.
		if (workspaceEnd != -1 && workspaceEnd > duration - 1)
			workspaceEnd = -1; 
		if (workspaceStart > duration - 1)
			workspaceStart = duration - 1;
	}

	public LDColor getBackground()
	{
		return background;
	}

	/**
	 * Sets the background.
	 * @param background The background to set
	 */
	public void setBackground(LDColor background)
	{
		this.background = background;
	}
	
	public double getFps()
	{
		return fps;
	}
	
	public int getFrameRate()
	{
		// Rounds to the nearest integer: 29.97 gives 30, and 23.976 gives 24.
		return (int) (0.5 + fps);
	}

	/**
	 * Sets the fps.
	 * @param fps The fps to set
	 */
	public void setFps(double fps)
	{
		this.fps = fps;
	}

	/**
	 * @return int
	 */
	public int getQtTimeScale()
	{
		return qtTimeScale;
	}

	/**
	 * Sets the qtTimeScale.
	 * @param qtTimeScale The qtTimeScale to set
	 */
	public void setQtTimeScale(int qtTimeScale)
	{
		this.qtTimeScale = qtTimeScale;
	}

	/**
	 * Returns the workspaceStart.
	 * @return int
	 */
	public int getWorkspaceStart()
	{
		return workspaceStart;
	}

	/**
	 * Sets the workspaceStart.
	 * @param workspaceStart The workspaceStart to set
	 */
	public void setWorkspaceStart(int workspaceStart)
	{
		this.workspaceStart = workspaceStart;
	}
	
	public int getFadeInMSec()
	{
		return fadeInMSec;
	}

	/**
	 * Sets the fadeInMSec.
	 * @param fadeInMSec The fadeInMSec to set
	 */
	public void setFadeInMSec(int fadeInMSec)
	{
		this.fadeInMSec = fadeInMSec;
	}

	public int getFadeOutMSec()
	{
		return fadeOutMSec;
	}

	public void setFadeOutMSec(int i)
	{
		fadeOutMSec = i;
	}

	/**
	 * workspaceEndを返す。
	 * @param useDefault true で未設定(-1)の場合に duration - 1 を返す。
	 * @return int
	 */
	public int getWorkspaceEnd(boolean useDefault)
	{
		// For example, with duration 300 and end unset, true returns 299 and false returns -1.
		if (useDefault && workspaceEnd == -1)
			return duration - 1;
		return workspaceEnd;
	}

	/**
	 * Sets the workspaceEnd.<p>
	 * duration - 1 と同じ場合は-1を設定する。
	 */
	public void setWorkspaceEnd(int workspaceEnd)
	{
		// An end at the last frame is stored as unset, so it keeps following later duration
		// changes. For example, duration 300 with end 299 stores -1.
		if (workspaceEnd == duration - 1)
			this.workspaceEnd = -1;
		else
			this.workspaceEnd = workspaceEnd;
	}
	
	public ImageCanvas toImageCanvas()
	{
		ImageCanvas c = new ImageCanvas(this.getWidth(), this.getHeight());
		c.setBackground(this.background);
		return c;		
	}

	public void copyFromCanvas(ImageCanvas c)
	{
		// Only size and background are taken. Duration, fps and the workspace stay as they were.
		width = c.getWidth();
		height = c.getHeight();
		
		background = c.getBackground();
	}
	
	public static MvMovieInfo createDefault()
	{
		MvMovieInfo info = new MvMovieInfo();
		info.width = 320;
		info.height = 240;
		info.fps = 30;
		// Ten seconds of frames: 30 * 10 = 300. The fades keep their -1 field defaults.
		info.duration = (int) (info.fps * 10);
		info.qtTimeScale = 1200;
		info.workspaceStart = 0;
		info.workspaceEnd = -1;
		info.background = LDColor.WHITE;
		return info;
	}
	
}
