/*
 * Chains several transforms into one, keeping them in the `transforms` array. `transformPoint`
 * copies the source point into the destination and applies every element to it in array order.
 * `inverseTransformPoint` undoes the elements from last to first. `interpolate`, the undo pair
 * `getValue6`/`setValue` and XML read/write all work element by element on that same array. The
 * no-argument constructor leaves the array null until `addTransform`, `setValue`, `read` or
 * `interpolate` fills it.
 */
package jp.lanlanex.grid.transform;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.AbstractTransform;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class CompositeTransform extends AbstractTransform implements XmlSerializable
{
	// ============================================================
	//
	//  Fields
	//
	// =============================================================
	ITransform[] transforms;	
	
	// ============================================================
	//
	//  Public Method
	//
	// =============================================================
	public CompositeTransform() { }
	/**
	 * t1 sits at index 0, so it is applied before t2 in `transformPoint`.
	 */
	public CompositeTransform(ITransform t1, ITransform t2)
	{
		transforms = new ITransform[]{t1, t2};
		
		if(DebugUtil.getDeveloperMode()) validate();
	}
	/**
	 * Throws if any element is null; a null array gives a NullPointerException on `length`.
	 */
	public void validate()
	{
		for (int i = 0, s = transforms.length; i < s; i++) {
			if(transforms[i] == null) throw new RuntimeException("Illegal state : ");
		}		
	}
	
	// ** Transform
	@Override
	public UndoablePoint transformPoint(UndoablePoint src, UndoablePoint dst) throws TransformException
	{
		// Both branches make a plain new `UndoablePoint`, so the type of src does not change the
		// result.
		if (dst == null) { 
		    if (src instanceof UndoablePoint) {
		        dst = new UndoablePoint();
		    }else{
		        dst = new UndoablePoint();
		    }
		}
		
		// Copying src into dst first lets every step transform dst in place, so src itself is
		// never written to.
		dst.x = src.x;
		dst.y = src.y;

		ITransform transform;
		int length = transforms.length;

		// For [A, B], a point p becomes A(p) and then B(A(p)).
		for (int i = 0; i < length; i++) {
			transform = transforms[i];	
			if(transform == null) {
				 throw new TransformException();
			}
			transform.transformPoint(dst, dst);				
		}
		return dst;
	}
	@Override
	public UndoablePoint inverseTransformPoint(UndoablePoint src, UndoablePoint dst) 
		throws NoninvertibleTransformException, TransformException
	{
		if (dst == null) { 
		    if (src instanceof UndoablePoint) {
		        dst = new UndoablePoint();
		    }else{
		        dst = new UndoablePoint();
		    }
		}

		dst.x = src.x;
		dst.y = src.y;

		// Walking backwards undoes the forward order: for [A, B], B's inverse runs before A's.
		// Null elements are not checked here.
		for (int i = transforms.length - 1; i >= 0; i--) {
			transforms[i].inverseTransformPoint(dst, dst);
		}
		return dst;
	}	
	public void addTransform(ITransform transform)
	{
		if(transform == null) throw new RuntimeException("Illegal state : ");

		if (transforms == null)	{
			transforms = new ITransform[] { transform };
		} else {
			// The new transform goes in at position 0, so it runs first in `transformPoint` and
			// last in the inverse.
			transforms = (ITransform[])ArrayUtil.insert(transforms, transform, 0);
		}
	}	
	// ** IInteroratable
	@Override
	public IInterpolatable interpolate(IInterpolatable rhs_, double t) throws CannotInterpolateException 
	{
		if(rhs_ instanceof CompositeTransform) {
			CompositeTransform rhs = (CompositeTransform)rhs_;
			// Elements are paired by index, so both composites need the same count and compatible
			// types at each position.
			if(this.transforms.length != rhs.transforms.length) {
				throw new CannotInterpolateException(CubismText.getText("CUBI-1179"));
			}
			
			int length = transforms.length;
			CompositeTransform result = new CompositeTransform();
			result.transforms = new ITransform[length];
			
			for(int i=0; i < length; i++) {
				ITransform a = this.transforms[i];
				ITransform b =         rhs.transforms[i];
				result.transforms[i]= (ITransform)a.interpolate(b, t);
			}

			if(DebugUtil.getDeveloperMode()) result.validate();
			
			return result;
		} else {
			// A non-composite argument raises a RuntimeException, not
			// `CannotInterpolateException`.
			throw new RuntimeException(CubismText.getText("CUBI-1138")+ rhs_);
		}
	}
	// ** IUndoable
	@Override
	public Object getValue6() throws UndoStateException {
		CompositeTransform t = new CompositeTransform();
		t.setValue(this);
		return t;
	}
	@Override
	public void setValue(Object value) throws UndoStateException {
		// A value that is not a `CompositeTransform` fails this cast; each new element comes from
		// the source element's own `getValue6`.
		CompositeTransform src = (CompositeTransform)value;
		int length = src.transforms.length;
		
		this.transforms = new ITransform[length];
		for (int i = 0; i < length; i++) {
			this.transforms[i] = (ITransform)src.transforms[i].getValue6();
		}

		if(DebugUtil.getDeveloperMode()) validate();
	}
	
	// ** XmlSerializable
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException
	{
		int version = reader.parseVersion(element);
		
		// Version 1001 and later store an array under "transforms_"; older data holds an
		// `ArrayList` under "transforms", which is converted to an array.
		if (version >= 1001)
		{
			this.transforms = (ITransform[])reader.readObject(element, "transforms_");
		}
		else
		{
			ArrayList objs = (ArrayList)reader.readObject(element, "transforms");
			this.transforms = (ITransform[])objs.toArray(new ITransform[0]);
		}
		
		if(DebugUtil.getDeveloperMode()) validate();
	}
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException
	{
		// Writing always marks version 1001 and the array form, so this output is read back by the
		// first branch of `read`.
		writer.setVersionAttribute(element, 1001);		
		writer.writeObject(element, "transforms_", transforms);
	}
}
