package jp.telvifen.draw;

/**
 * Per-update state of one draw object in a model context.
 */
public class DrawContext
{
	public int partIndex;
	public float partOpacity = 1;

	int drawOrder;
	float opacity = 1;
	/** Set when the keys could not be blended; the object is then neither moved nor ordered. */
	boolean skipped = false;
	/** Cleared when the base deformer is missing or not ready. */
	boolean available = true;
	/** Slot of the base deformer in the context; -2 until looked up. */
	int baseIndex = -2;

	public boolean isSkipped()
	{
		return skipped;
	}

	public boolean isVisible()
	{
		return !skipped && available;
	}
}
