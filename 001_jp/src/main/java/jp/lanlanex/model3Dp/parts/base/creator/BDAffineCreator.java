/*
 * Builds an affine base data item from the pivot entry that matches the current render parameters.
 * create first checks whether the draw context already holds a result built on the same parent
 * object with nothing stale, and returns that result if so. Otherwise it interpolates an entry
 * through getCreatorEnt and turns it into a BDAffine with computeAffine. It then records both the
 * result and the parent in the context for the next pass.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.transform.CompositeTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.designPattern.onDemandBuilder.BuildException;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.ValueException;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import a.Translator;

import org.jdom.Element;

/**
 * BDAffineCreator creates affine transform base data.
 *
 */
public class BDAffineCreator extends AbstractTransformCreator {



	public BDAffineCreator() {
	}
	
	public BDAffineCreator(IDa.BaseData base) {
		super(base);
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	

	@Override
	public Object getValue() throws CloneException {
		// A fresh instance takes every field from this one through setValue, including the pivots
		// passed through copyAll.
		BDAffineCreator n = new BDAffineCreator();
		n.setValue(this);
		return n;
	}

	@Override
	public void setValue( Object obj) throws CloneException {
		super.setValue(obj);
	}


	@Override
	public IBaseCreatorEnt getCreatorEnt(ParamLookup renderParam) {
		// Tries each top-level pivot in order. A Range is interpolated at renderParam, and a null
		// result moves on to the next pivot. A leaf entry is returned as is, an
		// InterpolateException is printed and skipped, and any other pivot type throws.
		for (int i = 0; i < pivots.length; i++) {
			IInterpolatable r;
			try {
				r = pivots[i];
			
				if (r instanceof Range) {
					BDAffineCreatorEnt warpEnt = (BDAffineCreatorEnt) ((Range)r).interpolate(renderParam);	
					if (warpEnt != null) {
						return warpEnt;
					}
				} else if (r instanceof BDAffineCreatorEnt) {
					return (BDAffineCreatorEnt)r;
				} else {
					throw new RuntimeException("Not supported type : " + r);
				}
			} catch (InterpolateException e) {
				e.printStackTrace();
			}		
		}
		// When no pivot yields an entry, a message is printed once in developer mode and null is
		// returned; create turns that null into a ValueException.
		if (DebugUtil.isDeveloperMode()) {
			DebugUtil.printOnce(Translator.tr2("CUBI-1245"), new Object[0]);
		}


		return null;
	}


	@Override
	public Identified[] create(OnDemandBuilder odb) throws ValueException, BuildException {
		try {
			ModelDrawContext context = (ModelDrawContext)odb.getData(ModelDrawContext.CONTEXT_PARAM);

			BDAffine affineCreate = null;
			// dest and target are what the context recorded for this creator at the previous
			// build; xfoCreate is the parent data built in this pass.
			final IBaseData dest = context.getBaseDataOf(this);
			final AbstractTransformData target = context.getAbstractBaseData(this);
			final AbstractTransformData xfoCreate = (AbstractTransformData) odb.getPart(targetBaseData);
			// A rebuild is forced when a cached parameter needs updating or when this creator
			// changed after the context's last setup.
			boolean update = context.needsUpdate(ranges);
			
			// True when the parent is the same object recorded last time. Only in that case, with
			// no update pending, is the cached result reused.
			final boolean xfoChanged = target == xfoCreate;
			if (context.getLastSetupTime() < this.getLastUpdated()) {
				update = true;
			}

			if (xfoChanged && !update) {
				return new Identified[] { dest };
			}
			// The context itself serves as the parameter lookup for choosing the entry.
			final BDAffineCreatorEnt ent = (BDAffineCreatorEnt) this.getCreatorEnt(context);
			if (ent == null) {
				throw new ValueException(createBaseData);
			}
			
			// xfoCreate : 親のアフィン変形
			affineCreate = computeAffine(ent, xfoCreate.getTransform());
			
			//update xfo
			context.setBaseDataOf(this, affineCreate);
			// The parent is recorded so that the next build can tell, by identity, whether the
			// parent object changed.
			context.setAbstractBaseData(this, xfoCreate);

			return new Identified[] { affineCreate };

		} catch (ValueException e) {
			// ValueException passes through unchanged; every other exception is printed and
			// wrapped in a BuildException.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e);
		}
	}
	
	/**
	 * Example: with an entry origin of (10, 20) and a parent transform that moves points by (5,
	 * 0), the stored origin becomes (15, 20). Scale, rotation and handle length are copied from
	 * the entry unchanged. The local transform from computeTransform is wrapped in a
	 * CompositeTransform holding one element.
	 */
	public static BDAffine computeAffine(BDAffineCreatorEnt ent, ITransform parent) throws TransformException {
		final Point2 pivotOrign = ent.getOrigin();
		
		final Point2 vxOrign = parent.transformPoint(pivotOrign, null);

		// cerate new affine data
		final BDAffine affine = new BDAffine(ent.getOwnBaseData(), ent.getBaseData());
		affine.setOrigin(vxOrign);
		affine.setScale(ent.getScaleX(), ent.getScaleY());
		affine.setRotate(ent.getRotate());
		affine.setHandleLength(ent.getHandleLength());

		final ITransform localWarp = ent.computeTransform(parent);

		final CompositeTransform xfo = new CompositeTransform();
		xfo.addTransform(localWarp);
		affine.setTransform(xfo);

		return affine;
	}
	

	
	
	@Override
	public void read(XsReader parent, Element e) throws XsNotFoundException {
		// Mirrors write: the inherited fields sit in a nested super element, and this class's own
		// version is read after them.
		super.read(parent, parent.getSuperElement(e));
		
		parent.readVersion(e);
	}

	@Override
	public void write(XsWriter parent, Element e) {
		super.write(parent, parent.addSuper(e));
		parent.writeVersion(e, 1001);
	}

	@Override
	public Point2 getPivotOrigin() {
		// Fixed at (0, 0); the grid creator uses (0.5, 0.5).
		return new Point2(0.0, 0.0);
	}

}
