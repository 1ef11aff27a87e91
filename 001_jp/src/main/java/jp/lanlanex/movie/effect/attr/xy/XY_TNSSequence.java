/*
 * Holds a keyframed 2D motion path: PtTNS points kept in ascending pos order, joined by
 * BezierPathBuilder into curves timed by frame. Every method that changes points sets dirty, and
 * every reader calls updateCache first when dirty. updateCache rebuilds the path, the frame list,
 * one sample per integer frame from first to last key, and the sample bounds. pointAt answers from
 * that sample table; basePt is the only sample when there are no points.
 */
package jp.lanlanex.movie.effect.attr.xy;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.SortedIntArray;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class XY_TNSSequence implements IXY_ValueSequence {

	/**
	 * アイテムのキー列
	 * keyの昇順に並んで保持されるものとします！
	 */
	protected PtTNS[] points;
	protected Point2 basePt;


	/**
	 * path through samples are caches rebuilt by updateCache; write stores only points, attr and
	 * basePt.
	 */
	transient LDPath path;
	transient boolean dirty=false;

	protected transient double minX=Double.NaN;

	protected transient double maxX=Double.NaN;

	protected transient double minY=Double.NaN;

	protected transient double maxY=Double.NaN;

	protected transient int startFrame;

	protected transient int[] frames;

	protected transient int minFrame;

	protected transient int maxFrame;

	protected transient Point2[] samples;
	protected IMvAttr attr;
	
	public XY_TNSSequence() {
		super();
		points = new PtTNS[0];
		dirty=true;
		basePt = new Point2(0,0);
	}

	public XY_TNSSequence(double new_x,double new_y,int frame) {
		super();
		points = new PtTNS[0];
		dirty=true;
		basePt = new Point2(new_x,new_y);
	}
	@Override
	public void read(XsReader reader, Element parent) {
		int version = reader.readVersion(parent);
		points = (PtTNS[])reader.readObject(parent, "points");
		attr = (IMvAttr)reader.readObject(parent, "attr");
		// Data older than version 1001 has no basePt, so the constructor's value stays.
		if(version>=1001) {
			basePt = (Point2)reader.readObject(parent, "basePt");
		}
		dirty=true;
	}
	
	
	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeVersion(parent, 1001);
		writer.writeObject(parent, "points", points);
		writer.writeObject(parent, "attr", attr);
		writer.writeObject(parent, "basePt", basePt);
	}
	
	@Override
	public Object duplicate() {
		XY_TNSSequence newItem = new XY_TNSSequence();
		newItem.copyFrom(this);
		return newItem;
	}
	
	@Override
	public void copyFrom(Object src) {
		XY_TNSSequence srcItem = (XY_TNSSequence)src;
		this.points = (PtTNS[])ArrayUtil.shallowCloneArray(srcItem.points);
		// attr is shared with srcItem by reference.
		this.attr = srcItem.attr;
		this.basePt = srcItem.basePt.copy();
		
		dirty = true;
	}

	/**
	 * 
	 * keyframeを追加します。重複しているものは上書きします。
	 */
	@Override
	public void setPoint(int frame,double new_x,double new_y){
		dirty=true;
		
		if (DebugUtil.isDeveloperMode()) {
			if(Double.isNaN(new_x) || Double.isNaN(new_y)) {
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Illegal State : ");
				}
			}
		}

		// Linear scan for the first pos at least frame. Example: keys 0,10,20 and frame 15 stop at
		// i=2, so the new point goes before 20.
		int i=0;
		for( ; i<points.length ; i++){
			if(points[i].pos >= frame){
				break;
			}
		}
		PtTNS p = new PtTNS(new_x,new_y,frame);
		//なかったので末尾に追加する
		if(i >= points.length){
			points = (PtTNS[])ArrayUtil.insertElement(points,p,i);
		}
		//keyが先頭よりも小さい
		else if(i == 0 && points[0].getKey() > frame){
			points = (PtTNS[])ArrayUtil.insertElement(points,p,0);
		}

		//ある
		else if(points[i].getKey() == frame){
			// An existing key keeps its PtTNS object, so isCorner survives; only x and y change.
			points[i].setLocation(new_x,new_y);
		}
		//ない
		else{
			points = (PtTNS[])ArrayUtil.insertElement(points,p,i);
		}
	}
	
	@Override
	public void removePoint(int frame){
		dirty=true;
		//点を削除
		int len=points.length;
		//指定した位置＞＝points[i].pos　なインデックスを取得する。
		int i=0;
		for( ; i < len ; i++){
			if(points[i].pos >= frame){
				break;
			}
		}

		//なければ終わり
		if(i >= len){
			return;
		}

		//あった！削除し逃走
		if(points[i].getKey() == frame){
			points = (PtTNS[])ArrayUtil.removeAt(points,i);
		}
	}
	@Override
	public int getEnd() {
		if(dirty) 
			updateCache();
		return maxFrame;
	}
	@Override
	public int getStart() {
		if(dirty) 
			updateCache();
		return minFrame;
	}

	protected void updateCache(){
		path = BezierPathBuilder.buildPath(points);
		
		frames=new int[points.length];
		for(int i=0;i<frames.length;++i) {
			frames[i] = points[i].getKey();
		}
		if(frames.length==0) {
			// An empty sequence reports start MAX_VALUE and end MIN_VALUE, so start exceeds end.
			minFrame =  Integer.MAX_VALUE;
			maxFrame =  Integer.MIN_VALUE;
		}
		else {
			minFrame = this.frames[0];
			maxFrame = this.frames[this.frames.length-1];
		}
		this.minX= Double.POSITIVE_INFINITY;
		this.maxX= Double.NEGATIVE_INFINITY;
		this.minY= Double.POSITIVE_INFINITY;
		this.maxY= Double.NEGATIVE_INFINITY;

		if(points.length==0) {
			this.startFrame = 0;
			this.samples = new Point2[] {
				new Point2(basePt.x,basePt.y)
			};
			// Bounds are 0.0 here, not basePt's coordinates.
			this.maxY=0.0;
			this.minY=0.0;
			this.maxX=0.0;
			this.minX=0.0;
		}
		else
			if(points.length==1) {
				this.startFrame = points[0].getKey();
				this.samples = new Point2[] {
					new Point2(points[0].x,points[0].y)
				};
				this.minX=this.maxX=points[0].x;
				this.minY=this.maxY=points[0].y;
			}
			else {
				this.startFrame = points[0].getKey();
				// One sample per frame, first to last key inclusive. Example: keys 10 and 14 give
				// 5 samples, and frame 12 reads segment 0 at t=0.5.
				this.samples = new Point2[points[points.length-1].getKey()-startFrame+1];

				for(int i=1;i<points.length;++i) {
					PtTNS p1 = points[i-1];
					PtTNS p2 = points[i];
					// Both ends of each interval are sampled, so a shared key is written twice and
					// the later segment's t=0 value wins; path segment i-1 is the curve from
					// points[i-1] to points[i].
					for(int x=p1.getKey();x<=p2.getKey();++x) {
						double t = (x-p1.getKey())/(double)(p2.getKey()-p1.getKey());
						Point2 pt = path.pointOnSegment(i-1,t);
						this.samples[x-startFrame] = pt;
						if(pt.x<this.minX) this.minX=pt.x;
						if(pt.x>this.maxX) this.maxX=pt.x;
						if(pt.y<this.minY) this.minY=pt.y;
						if(pt.y>this.maxY) this.maxY=pt.y;
					}
				}
			}
		this.dirty=false;
	}

	@Override
	public double getMaxX(){
		if(dirty) 
			updateCache();
		return  maxX;
	}

	@Override
	public double getMaxY(){
		if(dirty) 
			updateCache();
		return  maxY;
	}

	@Override
	public double getMinX(){
		if(dirty) 
			updateCache();
		return  minX;
	}

	@Override
	public double getMinY(){
		if(dirty) 
			updateCache();
		return  minY;
	}
	
	@Override
	public int[] getFrames() {
		if(dirty) 
			updateCache();
		if(frames==null) {
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}
		return frames;
	}
	@Override
	public void normalize() {
		dirty=true;
	}
	@Override
	public boolean hasFrame(int frame) {
		// Relies on frames being ascending, which follows from the order of points.
		return SortedIntArray.containsSorted(getFrames(), frame);
	}
	@Override
	public Point2 getPoint(int frame) {
		Point2 pt = pointAt(frame);
		if (DebugUtil.isDeveloperMode()) {
			if(Double.isNaN(pt.x) || Double.isNaN(pt.y)) {
				pointAt(frame);
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Illegal State : ");
				}
			}
		}
		return pt;
	}
	/**
	 * Bezierは暗黙に長さパラメータをキーにしていますが
	 * ここではそれを時間と同様に扱えるようにします。
	 */
	public Point2 pointAt(int frame_in_time){
		if(dirty) 
			updateCache();
		if (DebugUtil.isDeveloperMode()) {
			if(Double.isNaN(maxX)) {
				throw new RuntimeException("Illegal State : "+this.getClass());
			}
		}

		// Frames before the first key get the first sample and after the last key the last; the
		// cached Point2 itself is returned.
		int sampleIdx = frame_in_time - startFrame;
		if(sampleIdx < 0) {
			return samples[0];
		}
		else 
			if(sampleIdx >= samples.length) {
				return samples[samples.length-1];
			}
			else {
				return samples[sampleIdx];
			}
		
	}
	@Override
	public void setAttr(IMvAttr attr) {
		this.attr=attr;
	}
	@Override
	public void insertRange(int pos, int amount) {
		dirty=true;
		// Keys are shifted or removed by SequenceUtil; the cache is rebuilt on the next read.
		this.points = (PtTNS[]) SequenceUtil.shiftKeys(this.points, pos, amount);
	}
	@Override
	public void removeRange(int begin, int end) {
		dirty=true;
		this.points = (PtTNS[]) SequenceUtil.removeKeyRange(this.points, begin, end);
	}
}
