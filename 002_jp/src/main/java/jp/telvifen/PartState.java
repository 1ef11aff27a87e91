package jp.telvifen;

/**
 * Runtime state of one model part: its opacity, read when the part's draw objects are drawn.
 */
public class PartState
{
	float opacity;

	public PartState(float opacity)
	{
		this.opacity = opacity;
	}

	public float getOpacity()
	{
		return opacity;
	}

	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}
}
