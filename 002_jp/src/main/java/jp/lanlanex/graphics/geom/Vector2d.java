package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.DoublePointConverter;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Vector2d extends UndoablePoint implements IInterpolatable {
	
	static boolean enabled = DebugUtil.getDeveloperMode();

	public Vector2d() {	
	}
	
	public Vector2d(float lx,float ly) {
		super(lx,ly);
	}

	public Vector2d(double x,double y) {
		super(x,y);
	}
	
	public Vector2d(UndoablePoint p1,UndoablePoint p2) {
		super(p2.x - p1.x,p2.y - p1.y);
	}
	/**
	 * -0.0 compares equal to 0.0, so this is true exactly when both components are zero, of either
	 * sign.
	 */
	public boolean isZero(){
		return !((x!=0.0 && x!=-0.0) || (y!=0 && y!=-0.0));
	}
	
	/**
	 * negate
	 * @return
	 */
	public Vector2d negate(){
		x = -x;
		y = -y;
		return this;
	}
	
	/**
	 * rotate 90 deg
	 * @return
	 */
	public Vector2d rotate90(){
		// x is kept before it is overwritten. (1,0) becomes (0,1), and (0,1) becomes (-1,0).
		double tmp = x;
		x = -y;
		y = tmp;
		return this;
	}
	
	/**
	 * The same turn as rotate90, but this vector is left unchanged.
	 */
	public Vector2d perpendicular(){
		return new Vector2d(-y,x);
	}
	
	/**
	 * angle from this to arg.
	 * @return
	 */
	public double angleTo(Vector2d dir){
		Vector2d src = this;
		double l_src = src.length();
		double l_dir = dir.length();
		// If either vector has zero length this divides by zero, and the result is NaN.
		double dot_ret = (src.x * dir.x + src.y * dir.y) / (l_src * l_dir);
		
		// Rounding can push the cosine just past ±1, where acos would give NaN. The angle is
		// unsigned, from 0 to π.
		if(dot_ret < -1){
			dot_ret = -1;
		}else if(dot_ret > 1){
			dot_ret = 1;
		}
		
		return Math.acos(dot_ret);
	}
	
	/**<pre>
	 * Intersection of two lines:
	 *   l1 = p1 + s * dir1
	 *   l2 = p2 + t * dir2
	 * returns {px, py, s, t}, where (px, py) is the intersection point,
	 * or null if a direction has zero length or the lines are parallel.
	 * </pre>
	 * @param p1
	 * @param dir1
	 * @param p2
	 * @param dir2
	 * @return
	 */
	public static double[] intersect(UndoablePoint p1,Vector2d dir1,UndoablePoint p2,Vector2d dir2){
		
		// A zero direction defines no line.
		if(dir1.x == 0 && dir1.y == 0){return null;}
		if(dir2.x == 0 && dir2.y == 0){return null;}
		
		// bot is the 2D cross product of the directions; zero means the lines are parallel or the
		// same line.
		double bot = dir2.x * dir1.y - dir2.y * dir1.x;
		if(bot==0){
			return null;
		}
		
		double t1 =
				(p1.x * dir1.y - p1.y * dir1.x - p2.x * dir1.y + p2.y * dir1.x)
				/
				(bot);
		double t2 = 0;
		// With dir1.x zero, solve with the y component so there is no division by zero.
		if(dir1.x == 0){
			t2 = (p2.y - p1.y + t1 * dir2.y) / dir1.y;
		}else{
			t2 = (p2.x - p1.x + t1 * dir2.x) / dir1.x;
		}
		
		double px = p1.x + t2 * dir1.x;
		double py = p1.y + t2 * dir1.y;
		return new double[]{px,py,t2,t1};
	}

	/**
	 * length.
	 * @return
	 */
	public double length() {
		return Math.sqrt((x * x + y * y));
	}
	
	/**
	 * not affect to origin.
	 * @return
	 */
	public Vector2d normalized(){
		double len = length();
		// A zero vector gives a new zero vector instead of dividing by zero.
		if(len == 0){
			return new Vector2d(0.0f,0.0f);
		}
		return new Vector2d(x / len,y / len);
	}

	/**
	 * <b>Changes</b> underlying value.<br>
	 * If length is 0 then values are 0,0 zero vector.
	 * @return
	 */
	public Vector2d normalize() {
		double len = Math.sqrt((x * x + y * y));
		if (len == 0){
			x = 0;
			y = 0;
		}else{
			x = x / len;
			y = y / len;
		}
		return this;
	}

	/**
	 * set 0 this vector.
	 */
	public void setZero() {
		x = 0;
		y = 0;
	}

	/**
	 * multiply.
	 * @param mul
	 * @return
	 */
	public Vector2d scaled(double mul) {
		return new Vector2d(x * mul,y * mul);
	}

	/**
	 * affect to underlying vector value
	 * @param mul
	 * @return
	 */
	public Vector2d scale(double mul) {
		x = x * mul;
		y = y * mul;
		return this;
	}

	/**
	 * divide vector by value.
	 * @param div
	 * @return
	 */
	public Vector2d divide(double div) {
		// Nothing checks div; dividing by 0 gives infinite or NaN components.
		x = x / div;
		y = y / div;
		return this;
	}

	/**
	 * subtract.
	 * 
	 * @param p
	 * @return
	 */
	public Vector2d subtract(UndoablePoint p) {
		// Changes this vector. plus returns a new one instead.
		x = x - p.x;
		y = y - p.y;
		return this;
	}
	
	/**
	 * return plus,not affects to origin.
	 * @param p
	 * @return
	 */
	public Vector2d plus(UndoablePoint p){
		return new Vector2d(x + p.x,y + p.y);
	}
	
	/**
	 * plus.<br>
	 * <b>Changes</b> underlying value.
	 * @param p
	 * @return
	 */
	public Vector2d add(UndoablePoint p){
		x = x + p.x;
		y = y + p.y;
		return this;
	}

	/**
	 * dot.
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double dot(UndoablePoint v1, UndoablePoint v2) {
		return (v1.x * v2.x + v1.y * v2.y);
	}

	/**
	 * distance.
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static double distance(UndoablePoint p1, UndoablePoint p2) {
		double x = p1.x - p2.x;
		double y = p1.y - p2.y;
		return Math.sqrt((x * x + y * y));
	}
	
	
	
	//  ----- [IInterpolatable] implements
	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		// t 0 gives this, t 1 gives other. E.g. (0,0) to (10,4) at t 0.25 gives (2.5,1). other
		// must be a Vector2d or the cast throws.
		return new Vector2d(this.x + (((Vector2d) other).x - this.x) * t,
				this.y + (((Vector2d) other).y - this.y) * t);
	}

	@Override
	public Vector2d getValue() throws UndoStateException {
		// Returns a copy, so a saved undo state is not changed by later edits.
		return new Vector2d(this.x, this.y);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		Vector2d point = (Vector2d) value;
		this.x = point.x;
		this.y = point.y;
	}

	@Override
	public void read(XmlReader reader, Element elem)
			throws XmlSerializeException {
		// The text is read through DoublePointConverter; parse errors are rethrown as
		// XmlSerializeException.
		try {
			// parse double
			UndoablePoint p = DoublePointConverter.parse(elem.getText());
			this.x = p.x;
			this.y = p.y;
		} catch (ConverterException e) {
			throw new XmlSerializeException(e);
		}
	}

	@Override
	public void write(XsWriter writer, Element elem)
			throws XmlSerializeException {
		// Writes the same text format that read parses.
		try {
			elem.setText(DoublePointConverter.format(this));
		} catch (ConverterException e) {
			throw new XmlSerializeException(e);
		}
	}
	
	@Override
	public String toString() {
		// Five decimals, with a leading space where a minus sign would go.
		return String.format("[% 5.5f ,% 5.5f]", this.x, this.y);
	}
}
