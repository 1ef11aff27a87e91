/*
 * Labels the pixels of a width×height grid with component ids, then turns those ids into
 * per-component boxes. Callers label pixels with newLabel or setLabel and join touching labels
 * with unionLabels, which keeps a union-find forest in parent. buildComponents then renumbers the
 * roots densely from 0 and rewrites every pixel to its new number. It also fills one ComponentBox
 * per number and erases boxes that are too light. renderPreview draws the labels as colours,
 * redrawing only when dirty is set.
 */
package jp.lanlanex.fill;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import jp.lanlanex.graphics.ImageUtil;

public class ComponentGrid {
	
	/**
	 * Holds one short per pixel at index x + y*width, read unsigned so ids can reach 65535; 0
	 * means no component.
	 */
	short[] labels ;
	int width ;
	int height ;
	int nextLabel = 1;
	ComponentBox[] components = null ;
	short[] parent;
	/**
	 * Holds packed (i1<<16)|i2 keys of pairs already joined, so a repeated call skips the walk.
	 * Swapping the two labels gives a different key.
	 */
	transient HashSet seenPairs = new HashSet() ;
	transient BufferedImage preview ;
	transient boolean dirty = true ;
	transient long stamp = -1L;
	
	public ComponentGrid(int width, int height) {
		super();
		this.width = width ;
		this.height = height ;
		
		labels = new short[width * height];
		// Starts as the identity for labels 0 to 99; growParent extends it when a higher label is
		// created or unioned.
		parent= new short[100];
		for(int i = 0; i < 100; i++)parent[i] = (short) i;
		
		
	}
	
	public void releasePreview(){
		if(preview != null) preview.flush();
	}
	
	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}


	/**
	 * Needs buildComponents to have run first. Skips index 0 and returns the box with the most
	 * pixels, taking the earliest on a tie, without checking the erased flag. Returns null when no
	 * index above 0 exists.
	 */
	public ComponentBox largestComponent() {
		int large  = -1 ;
		int p = -1 ;
		for (int i = 1; i < components.length; i++) {
			ComponentBox c = components[i];
			if( c.pixelCount > p ){
				p = c.pixelCount;
				large = i;
			}
		}
		
		if(large < 0) return null;
		return components[large];
	}

	public short[] getLabels() {
		return labels;
	}

	public ComponentBox[] getComponents() {
		return components;
	}

	public int labelAt(int x, int y) {
		return labels[x + y * width] & 0xffff ;
	}

	public void setLabel(int x, int y, int label) {
		this.dirty = true ;
		assert label < 0x10000 ;
		labels[x+y*width] = (short) label ;//0をreserveする
	}

	public int newLabel( int x, int y) {
		this.dirty = true ;
		parent = growParent(parent, nextLabel);
		setLabel(x,y,nextLabel);
		return nextLabel++;
		
	}

	/**
	 * Walks both parent chains to their roots while noting the smallest label met, then points
	 * every node on both chains at that label. Example: with parent[5]=3, parent[3]=3 and
	 * parent[7]=7, unionLabels(5,7) sets all three entries to 3 and returns 3. A walk ends at
	 * label 0.
	 */
	public int unionLabels(int i1, int i2) {
		if(i1==i2) return i1;//trivial
		this.dirty = true;
		assert i1 != 0 && i2 != 0 ;
		assert i1 < 0x10000 && i2 < 0x10000 ;
		Integer i =  new Integer((i1 << 16 )| i2);

		
		if(seenPairs.contains( i )){
			//既出なのでscan不要
			return 0xffff & parent[i2];
		}
		seenPairs.add(i);
		int a = i1 < i2 ? i2 : i1 ;
		int b = i1 < i2 ? i1 : i2 ;

		
		parent = growParent(parent, a);
		int minLabel = b;
		int pr ;
		int l ;
		l = b;
		while(l > 0){
			pr = 0xffff & parent[l];
			if(minLabel > pr) minLabel = pr;
			if(l == pr) break;
			l = pr;
		}
		l = a;
		while(l > 0){
			pr = 0xffff & parent[l];
			if(minLabel > pr) minLabel = pr;
			if(l == pr) break;
			l = pr;
		}
		//Path Compression
		l = b;
		while(l > 0){
			pr = 0xffff & parent[l];
			parent[l] = (short) minLabel;
			if(l == pr) break;
			l = pr;
		}
		l = a;
		while(l > 0){
			pr = 0xffff & parent[l];
			parent[l] = (short) minLabel;
			if(l == pr) break;
			l = pr;
		}
		return minLabel ;
		
	}

	/**
	 * Returns the array unchanged if index i already fits. Otherwise it returns a copy at least
	 * twice as long whose new slots point at themselves; for example, length 100 with i = 100
	 * gives length 200.
	 */
	private short[] growParent(short[] parent, int i) {
		int n = i+1;
		if(parent.length < n ){
			int m = Math.max(parent.length * 2, n);
			short[] a = new short[m];
			System.arraycopy(parent, 0, a, 0, parent.length);
			for(int j=parent.length;j<m;j++)a[j] = (short) j;
			return a;
		}
		return parent;
		
	}

	public void buildComponents(int[] w, int minWeight) {


		this.dirty = true ;
		
		//Collect roots
		//Path compression でトップダウン方式であることが仮定できる。
		boolean b ;
		// Points each label at its parent's parent until nothing changes, so afterwards parent[i]
		// is the root of i for every label below nextLabel.
		do{
			 b = false ;
			for (int i = 0;i < nextLabel;i++) {
				if((0xffff & parent[i]) != i && parent[0xffff & parent[i]] != parent[i]) {
					parent[i] = parent[0xffff & parent[i]];
					b =true ;
				}
				
			}
		}while(b) ;
		// Numbers the roots 0, 1, 2… in label order. Label 0 is never re-parented, so it takes
		// index 0 and the background keeps 0.
		short[] hash = new short[nextLabel];
		int count = 0 ;
		for (int i = 0; i < nextLabel; i++){
			if((0xffff & parent[i]) == i) hash[i] = (short) count++;
		}
		components = new ComponentBox[count];

		//scan pixels
		for (int y=0; y < height; y++) {
			for (int x=0; x < width; x++) {
				int label = labelAt(x, y);
				int idx = 0xffff & hash[0xffff & parent[label]];
				// Pixels that map to 0 are not rewritten, but every pixel still feeds a box, so
				// components[0] describes the background.
				if(idx != 0) setLabel(x, y, idx);
				extendBounds(idx, x,y);
				accumulate(w, x,y,idx);
				
			}
		}
		
		nextLabel = count;//reserved for [0];
		eraseSmallComponents(minWeight);
		// parent is dropped here, so every newLabel and unionLabels call must come before this
		// method.
		parent = null;
		seenPairs.clear();
		
		
	}

	/**
	 * A minWeight of 0 turns this step off. Otherwise, any box whose summed alpha is at most
	 * minWeight has its pixels reset to 0 within its bounds and is flagged as erased.
	 */
	private void eraseSmallComponents(int minWeight) {
		if( minWeight == 0 ) return;
		
		int minp = minWeight ;
		int n = components.length;
		for (int i = 0; i < n; i++) {
			ComponentBox cb = components[i];
			if(cb == null) continue;
			if(cb.weightSum <=minp ){
				int x1 = cb.left + cb.width;
				int y1 = cb.top + cb.height;
				for (int y = cb.top; y < y1; y++) {
					for (int x = cb.left; x < x1; x++) {
						int p = labelAt(x, y);
						if( p == i) setLabel(x, y, 0);
					}
				}
				cb.erased = true ;
				
			}
			
		}
		
	}

	private void accumulate(int[] w, int x, int y,int idx) {
		ComponentBox cb = components[idx];
		if(cb == null){
			cb = components[idx] = new ComponentBox(this);
		}
		cb.pixelCount++;
		// A pixel's weight is the top byte of w, its ARGB alpha; for example, 0x80FFFFFF adds 128.
		int a = (w[x + y * width]>> 24) & 0xff;
		cb.weightSum += a;
		
	}

	/**
	 * The first pixel sets a 1×1 box and later pixels widen it. Example: a box with left 3 and
	 * width 2 covers x 3..4. Adding x = 1 gives left 1 and width 4; adding x = 6 gives width 4
	 * from left 3.
	 */
	private void extendBounds(int idx, int x, int y) {
		ComponentBox cb = components[idx];
		if(cb == null) components[idx]=cb = new ComponentBox(this);
		if(cb.width != -1 && cb.height != -1){			
			int x1 = cb.left + cb.width;
			int y1 = cb.top + cb.height;
			if(x < cb.left){
				cb.width = (x1 - x);
				cb.left = x;
			}else if(x >= x1){
				cb.width = (x - cb.left) + 1;
			}
			if(y < cb.top){
				cb.height = (y1 - y) + 1;
				cb.top = y;
			}else if(y >= y1){
				cb.height = (y - cb.top) + 1 ;
			}
		}else{
			cb.left = x;
			cb.top = y;
			cb.width = 1;
			cb.height = 1;
		}
			
	}




	public BufferedImage renderPreview(boolean b) {
		if(preview == null || preview.getWidth() != width || preview.getHeight()!= height){
			if(preview != null)preview.flush();
			preview = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB);
			dirty = true ;
		}
		
		if(dirty){
			dirty = false ;
			int[] pixels = ImageUtil.getPixels(preview);
			Random rng = new Random();
			HashMap cr = new HashMap();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int p = labelAt(x, y);
					if(p == 0 ) { pixels[x+y*width] = 0 ; continue;}
					 Integer ci = (Integer) cr.get(p);
					 if(ci == null){
						 // Seeding with the label gives each id the same colour on every redraw. A
						 // colour whose channel spread is under 120 is rolled again.
						 rng.setSeed(p);
						 int r,g,c;
						 do{
							  r = rng.nextInt(256);
							  g = rng.nextInt(256);
							  c = rng.nextInt(256);
						 }while(Math.max(r, Math.max(g, c))-Math.min(r, Math.min(g, c)) < 120);
						 
						 ci = 0xff << 24 | r << 16 | g << 8 | c ;
						 cr.put(p,ci);
					 }
					 pixels[x+y*width] = ci;
				}
			}
			
			// When b is set, each non-erased box is outlined in half-transparent green, one pixel
			// outside its bounds.
			if(b){
				int n = components.length;
				Graphics2D g2 = preview.createGraphics();
				g2.setColor(new Color(0x8000FF00,true));
				int e = 1 ;
				for (int i = 0; i < n; i++) {
					ComponentBox c = components[i];
					if(c == null || c.erased) continue;
					g2.drawRect(c.left - e, c.top - e, c.width+ e + e,c.height + e + e);
				}
			}
			
		}
		
		return preview;
	}



	public void markDirty() {
		dirty = true ;
	}

}
