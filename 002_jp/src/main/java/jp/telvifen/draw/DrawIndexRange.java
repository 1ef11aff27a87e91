package jp.telvifen.draw;

/**
 * Range of the draw order values; the model context keeps one bucket per value.
 */
public class DrawIndexRange
{
	public static int getMin()
	{
		return 0;
	}

	public static int getMax()
	{
		return 1000;
	}
}
