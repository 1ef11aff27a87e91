/*
 * Orders color regions by getArea in descending order, so RankedWeight can sort its group with the
 * largest region first.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.Comparator;

import jp.telvifen.cubism.ui.face.region.ColorRegion;

class IntensityComparator implements Comparator
{
	final RankedWeight owner;
	
	IntensityComparator(RankedWeight wei){
		owner = wei;
	}
	
	/**
	 * Larger area sorts first; equal areas compare as 0.
	 */
	public int compareIntensity(ColorRegion o1, ColorRegion o2) 
	{
		if (o1.getArea() < o2.getArea())
			return 1;
		else if (o1.getArea() > o2.getArea())
			return -1;
		else
			return 0;
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		// Raw Comparator: every element must be a ColorRegion or the cast fails.
		return compareIntensity((ColorRegion) o1, (ColorRegion) o2);
	}
	
}
