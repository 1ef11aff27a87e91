/*
 * Builds a grid-transform base data item under a parent transform. create reuses the context's
 * cached result when the parent object is unchanged and nothing is stale. Otherwise it takes a
 * grid transform, either cached in the context or newly made from the interpolated entry, and
 * combines it with the parent's transform. It stores the transform, the result and the parent back
 * in the context. A mode switch picks between a grid transform placed in a composite and a bezier
 * grid transform extended with the parent.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.grid.transform.CompositeTransform;
import jp.lanlanex.grid.transform.GridTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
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
 * This creates grid transform base data.
 *
 */
public class BDTransformCreator extends AbstractTransformCreator implements ObjectReader {



	private static final long serialVersionUID = 1L;

	public BDTransformCreator() {
	}
	
	public BDTransformCreator(IDa.BaseData base) {
		super(base);
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	
	/**
	 * Sets a grid size of c by r on every leaf entry at any depth, then stamps lastUpdated so that
	 * the next build regenerates.
	 */
	public void applyGridOffset(final int c, final int r) {
		applyGridOffset(pivots, c, r);
		run();
	}
	
	private void applyGridOffset(final IInterpolatable[] pivots, final int c, final int r) {
		for (int i = 0; i < pivots.length; i++) {
			final IInterpolatable p = pivots[i];
			if (p instanceof Range) {
				applyGridOffset( ((Range)p).getPivots(), c, r);
			} else if (p instanceof BDTransformCreatorEnt) {
				((BDTransformCreatorEnt)p).setGridSize(c, r);
			} else {
				// Only Ranges and transform entries may appear in the tree; anything else throws.
				throw new RuntimeException("Illegal state :_");
			}
		}
	}

	@Override
	public Object getValue() throws CloneException {
		BDTransformCreator n = new BDTransformCreator();
		n.setValue(this);
		return n;
	}

	@Override
	public void setValue( Object obj) throws CloneException {
		super.setValue(obj);
	}


	/**
	 * The first top-level pivot decides the result. A Range's interpolation is returned even if it
	 * is null, a leaf entry is returned as is, and any other type throws. Only an
	 * InterpolateException, which is printed, lets the loop move on to the next pivot.
	 */
	public BDTransformCreatorEnt findCreatorEnt(ParamLookup renderParam) {
		for (int i = 0; i < pivots.length; i++) {
			IInterpolatable r;
			try {
				r = pivots[i];
			
				if (r instanceof Range) {
					final Range range = (Range)r;
					return (BDTransformCreatorEnt) (range).interpolate(renderParam);
				} else if (r instanceof BDTransformCreatorEnt) {
					return (BDTransformCreatorEnt)r;
				} else {
					throw new RuntimeException("Not supported type : " + r);
				}
			} catch (InterpolateException e) {
				e.printStackTrace();
			}		
		}
		// Reached only when the pivots array is empty or every pivot raised InterpolateException;
		// the message prints once in developer mode.
		if (DebugUtil.isDeveloperMode()) {
			DebugUtil.printOnce(Translator.tr2("CUBI-1246"), new Object[0]);
		}

		return null;
	}

	/**
	 * 変形の作成を依頼する　未構築の場合はnullを帰す
	 */
	public GridTransform findTransform(ParamLookup renderParam) {
		final BDTransformCreatorEnt ent = findCreatorEnt(renderParam);
		if (ent == null) {
			return null;
		}
		return ent.createGridTransform();
	}

	/**
	 * Uses the same lookup as findTransform, but builds the entry's bezier grid transform.
	 */
	public GridTransform findOtherTransform(ParamLookup renderParam) {
		final BDTransformCreatorEnt ent = findCreatorEnt(renderParam);
		if (ent == null) {
			return null;
		}
		return ent.createBezierGridTransform();
	}


	@Override
	public Identified[] create(OnDemandBuilder odb) throws ValueException, BuildException {
		try {
			ModelDrawContext context = (ModelDrawContext)odb.getData(ModelDrawContext.CONTEXT_PARAM);

			// Grid transform cached in the context by the previous build, or null if there is
			// none.
			GridTransform xfoCreate = (GridTransform) context.getBaseTransform(this);
			BDTransform xfoSrc = null;
			final IBaseData dest = context.getBaseDataOf(this);
			final AbstractTransformData target = context.getAbstractBaseData(this);
			final AbstractTransformData parent = (AbstractTransformData) odb.getPart(targetBaseData);
			// Staleness is judged as in the affine creator: changed parameters, or a change after
			// the context's last setup, force a rebuild.
			boolean update = context.needsUpdate(ranges);
			
			// True when the parent is the same object as last time; with no update pending, the
			// earlier result is returned as is.
			final boolean xfoChanged = target == parent;
			if (context.getLastSetupTime() < this.getLastUpdated()) {
				update = true;
			}

			if (xfoChanged && !update) {
				return new Identified[] { dest };
			}

			// The first leaf is taken from the tree without interpolation and supplies the column
			// and row counts for the new BDTransform.
			final BDTransformCreatorEnt ent = (BDTransformCreatorEnt) UtModel.findFirstLeaf(pivots);
			// The mode switch selects either a composite of the parent's transform and a grid
			// transform, or a bezier grid transform with the parent's transform added to it.
			if (ReleaseNotes.isDrawMethod2_0Editor()) {
				// The cached transform is kept when nothing is stale. Otherwise a new one is made,
				// and a missing entry raises ValueException.
				if (!update && xfoCreate != null) {
				} else {
					xfoCreate = findTransform(context);
					if (xfoCreate == null) {
						throw new ValueException(createBaseData);
					}
				}
				
				xfoSrc = new BDTransform(createBaseData,
						targetBaseData,
						ent.getTransformCol(),
						ent.getTransformRow()
				);
				
				// The parent's transform is added to the composite first, then this creator's
				// grid.
				final CompositeTransform xfoComp = new CompositeTransform();
				xfoComp.addTransform(parent.getTransform());
				xfoComp.addTransform(xfoCreate);
				xfoSrc.setTransform(xfoComp);
			}else {
				if (!update && xfoCreate != null) {
				} else {
					xfoCreate = findOtherTransform(context);
					if (xfoCreate == null) {
						throw new ValueException(createBaseData);
					}
				}
				
				xfoSrc = new BDTransform(createBaseData,
						targetBaseData,
						ent.getTransformCol(),
						ent.getTransformRow()
				);
				// The parent transform is added to the object returned by xfoCreate.getValue(),
				// and that object becomes the result's transform.
				final GridTransform xfo2 = (GridTransform)xfoCreate.getValue();
				xfo2.addTransform(parent.getTransform());
				xfoSrc.setTransform(xfo2);
			}
			//update xfo
			context.setBaseTransform(this, xfoCreate);
			context.setBaseDataOf(this, xfoSrc);
			context.setAbstractBaseData(this, parent);

			return new Identified[] { xfoSrc };
		} catch (ValueException e) {
			// ValueException passes through; other failures are printed and wrapped in a
			// BuildException.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e);
		}
	}

	@Override
	public void read(XsReader parent, Element e) throws XsNotFoundException {
		// All fields live in the superclass and go through a nested super element; unlike the
		// affine creator, this class writes no version of its own.
		super.read(parent, parent.getSuperElement(e));
	}

	@Override
	public void write(XsWriter parent, Element e) {
		super.write(parent, parent.addSuper(e));
	}

	/**
	 * Does nothing; no fields are taken from binary input.
	 */
	@Override
    public void readFrom(BinaryWriter in) {
	}

	@Override
	public Point2 getPivotOrigin() {
		return new Point2(0.5, 0.5);
	}

	@Override
	public IBaseCreatorEnt getCreatorEnt(ParamLookup renderParam) {
		return findCreatorEnt(renderParam);
	}

	/**
	 * Sets the grid division of every entry, as BDTransformCreatorEnt.setGridSize does for one.
	 */
	public void setDivision(int divX, int divY) {
		// Collects every leaf of the pivot tree, at any depth, into a typed array.
		BDTransformCreatorEnt[] ents = (BDTransformCreatorEnt[]) UtModel.flattenToArray(getInterpolatables(), new BDTransformCreatorEnt[0]);
		for (int i = 0; i < ents.length; i++) {
			ents[i].setGridSize(divX, divY);
		}
		// Calls refresh rather than run, so lastUpdated stays as it was, whereas applyGridOffset
		// stamps it.
		refresh();
	}

}
