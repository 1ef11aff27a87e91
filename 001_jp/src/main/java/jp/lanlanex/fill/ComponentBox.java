/*
 * Holds the statistics ComponentGrid gathers for one component: pixel count, summed alpha,
 * bounding box and an erased flag. Width and height of -1 mean no pixel has been added yet.
 */
package jp.lanlanex.fill;

public class ComponentBox {
	int pixelCount ;
	long weightSum ;
	
	int left, top, width, height ;
	boolean erased ;
	final ComponentGrid owner ;

	public ComponentBox(ComponentGrid grid) {
		super();
		owner = grid;
		this.pixelCount = 0 ;
		this.weightSum = 0L  ;
		this.left = 0 ;
		this.top = 0 ;
		this.width = -1 ;
		this.height = -1 ;
		this.erased = false ;
	}

	public boolean isErased() {
		return erased;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
