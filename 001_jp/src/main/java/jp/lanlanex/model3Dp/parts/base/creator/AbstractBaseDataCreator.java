/*
 * Builds one base data item (createBaseData) beneath a parent (targetBaseData) from a tree of
 * pivots. Inner nodes of the tree are Range objects and leaves are creator entries. setPivots
 * links every leaf back to this creator, caches the parameters found under the first pivot, and
 * stamps lastUpdated through run. Subclasses compare that stamp with the draw context's setup time
 * to decide whether to rebuild. The class also reads and writes itself as XML, supplies the IDs a
 * builder uses for ordering, and offers itself for Transferable exchange under a single data
 * flavor.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.designPattern.onDemandBuilder.BuildException;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.ValueException;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractBaseDataCreator implements IBaseDataCreator {

	/**
	 * ID of the base data this creator produces; getId returns the same value.
	 */
	protected IDa.BaseData createBaseData;
	/**
	 * ID of the parent base data; it starts as the root BASE_DATA until it is set or read.
	 */
	protected IDa.BaseData targetBaseData = IDa.BaseData.BASE_DATA;
	/**
	 * Top of the pivot tree. Several methods read pivots[0], so the array needs at least one
	 * element.
	 */
	protected IInterpolatable[] pivots;
	protected transient PartsData partsData;

	protected String localName;
	
	protected boolean dirty = false;
	/**
	 * Parameters collected from the pivot tree. Null means they are not computed yet, or that the
	 * first Range held none.
	 */
	protected transient ArrayList ranges = null;
	
	public AbstractBaseDataCreator() {
	}
	
	public AbstractBaseDataCreator(IDa.BaseData createBaseData) {
		this.createBaseData = createBaseData;
	}

	@Override
	public void refresh() {
		updateAll(pivots);
	}
	

	/**
	 * Walks the pivot tree depth first and calls prepare on each IBaseData leaf. Leaves of any
	 * other type are passed over without error.
	 */
	public static void updateAll(IInterpolatable[] pivots) {
		for (int i = 0; i < pivots.length; i++) {
			if (pivots[i] instanceof Range) {
				updateAll( ((Range)pivots[i]).getPivots() );
			} else if (pivots[i] instanceof IBaseData) {
				((IBaseData)pivots[i]).prepare();
			}
		}
	}
	
	@Override
	public IPartsBinding create(ParamLookup renderParam) {
		// The binding is the entry that the subclass's getCreatorEnt picks for renderParam, and it
		// can be null.
		return getCreatorEnt(renderParam);
	}
	
	@Override
	public Identified[] create(OnDemandBuilder odb) throws ValueException, BuildException {
		// The base version returns null; BDAffineCreator and BDTransformCreator override it with
		// the real build step.
		return null;
	}

	/**
	 * Time of the last change, in milliseconds.
	 */
	long lastUpdated = -1;
	
	public long getLastUpdated() {
		return lastUpdated;
	}

	@Override
	public void run() {
		// Each setter that changes the output calls run. A build compares this stamp with the
		// context's last setup time to tell whether its cached output is stale.
		lastUpdated = System.currentTimeMillis();
	}
	
	@Override
	public Object getValue() throws CloneException {
		// Subclasses override this to return a new instance filled through setValue, since an
		// abstract class cannot create itself.
		throw new RuntimeException(Translator.tr2("CUBI-1244"));
	}
	
	@Override
	public void setValue(Object obj) throws CloneException {
		// The argument must be an AbstractBaseDataCreator, or the cast throws ClassCastException.
		AbstractBaseDataCreator orig = (AbstractBaseDataCreator)obj;
		this.targetBaseData = orig.targetBaseData;
		this.createBaseData = orig.createBaseData;
		// Clears the cached ranges so that they come from the new pivots and not from this
		// object's old tree.
		this.ranges = null;
		localName = orig.localName;
		// setPivots attaches the pivots to this creator, recomputes ranges, links entries and
		// stamps lastUpdated.
		this.setPivots(ColorInterpolator.copyAll(orig.pivots));
	}
	
	/**
	 * Returns the ID of the base data created from the pivots.
	 */
	@Override
	public IDa.BaseData getCreateBaseData() {
		return createBaseData;
	}

	@Override
	public void setCreateBaseData(IDa.BaseData id) {
		this.createBaseData = id;
		run();
	}


	/**
	 * Returns creating base array ID.
	 */
	@Override
	public ID getId() {
		return createBaseData;
	}

	@Override
	public String getLocalName() {
		if (localName == null || localName.length() < 1)
			return createBaseData.toString();
		return localName;
	}

	@Override
	public void setLocalName(String name) {
		localName = name;
	}

	/**
	 * Returns the ID of the parent base data.
	 */
	@Override
	public IDa.BaseData getBaseData() {
		return targetBaseData;
	}

	@Override
	public void setBaseData(IDa.BaseData baseData) {
		this.targetBaseData = baseData;
		run();
	}

	/**
	 * Returns an array of pivots.
	 */
	@Override
	public IInterpolatable[] getInterpolatables() {
		return pivots;
	}


	/**
	 * Sets an array of pivots.
	 */
	@Override
	public void setPivots(IInterpolatable[] pivots) {
		this.pivots = pivots;

		// Each pivot, and every leaf below a Range, gets this creator set as its owner; any other
		// pivot type throws.
		for (int i = 0; i < pivots.length; i++) {
			attachPivot(pivots[i]);
		}
		// Only the first pivot's Range is scanned for parameters, and an empty result is stored as
		// null. An empty pivots array throws ArrayIndexOutOfBoundsException here.
		if (pivots[0] instanceof Range) {
			ArrayList ranges = new ArrayList();
			((Range)pivots[0]).collectParams(ranges);
			this.ranges = ranges.size() > 0 ? ranges : null;
		} else {
			this.ranges = null;
		}
		linkEnts();
		run();
	}

	/**
	 * Updates pivots' ents
	 */
	@Override
	public void linkEnts() {
		// Only top-level pivots are visited; each one that is a TaskRunner runs this creator as
		// its task.
		for (int i = 0; i < pivots.length; i++) {
			if (pivots[i] instanceof TaskRunner) {
				((TaskRunner)pivots[i]).runTask(this);
			}
		}
	}
	
	/**
	 * Sets a specified pivot.
	 */
	@Override
	public void setPivot(int i, IInterpolatable r) {
		// Replaces one slot and stamps the time. Unlike setPivots, it neither attaches the new
		// pivot to this creator nor rebuilds ranges.
		pivots[i] = r;
		run();
	}

	private void attachPivot(IInterpolatable r) {
		if (r instanceof IBaseCreatorEnt) {
			((IBaseCreatorEnt)r).setCreator(this);
		} else if ( r instanceof Range)	 {
			Range rr = (Range) r;
			IInterpolatable[] p = rr.getPivots();
			for (int i = 0; i < p.length; i++) {
				attachPivot(p[i]);
			}
		} else {
			throw new RuntimeException("Illegal state");
		}
	}

	/**
	 * Returns the depth from root, following at most 1000 levels.
	 */
	@Override
	public int getDepth() {
		// Counts Range levels along the chain of first pivots. Example: pivots[0] is a Range whose
		// first pivot is a Range whose first pivot is a leaf, giving 2; a leaf at pivots[0] gives
		// 0. The 1000-step limit bounds the loop on a cyclic chain.
		int depth = 0;
		IInterpolatable r = pivots[0];
		for (int i = 0; i < 1000; i++ ) {
			if (r instanceof Range) {
				depth++;
				Range rr = (Range)r;
				r = rr.getPivots()[0];
			} else {
				return depth;
			}
		}
		return depth;
	}

	@Override
	public ArrayList getRanges() {
		// Computed lazily. If the first pivot is not a Range, an empty list is stored and
		// returned. If it is a Range with no parameters, null is stored, so this returns null and
		// rescans on every call.
		if (ranges == null) {
			buildRanges();
		}
		return ranges;
	}

	protected void buildRanges() {
		if (pivots[0] instanceof Range) {
			ArrayList ranges = new ArrayList();
			((Range)pivots[0]).collectParams(ranges);
			this.ranges = ranges.size() > 0 ? ranges : null;
		} else {
			this.ranges = new ArrayList();
		}
	}
	
	/**
	 * Returns whether containing specified parameter on hierarchy.
	 */
	@Override
	public boolean containsParam(ID.Param renderParam) {
		// Checks only top-level pivots that are Ranges, each searching its own subtree. A tree
		// made only of leaf pivots always answers false.
		for (int i = 0; i < pivots.length; i++) {
			if (pivots[i] instanceof Range) {
				Range range = (Range) pivots[i];
				if (range.containsParam(renderParam)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * BaseData provides createID.
	 */
	@Override
	public Object[] getInputIds() {
		// With getOutputIds, this orders the build: this creator runs after whatever provides
		// targetBaseData.
		return new Object[] {
				createBaseData
		};
	}

	@Override
	public Object[] getOutputIds() {
		return new Object[] {
				targetBaseData
		};
	}

	@Override
	public void read(XsReader parent, Element e) throws XsNotFoundException {
		// The version decides whether localName is present: data below version 1001 has none.
		int version = parent.readVersion(e);
		targetBaseData = (IDa.BaseData) parent.readObject(e, "targetBaseID");
		createBaseData = (IDa.BaseData) parent.readObject(e, "createID");
		IInterpolatable[] pivots = (IInterpolatable[]) parent.readObject(e, "pivots");
		// Pivots are applied as soon as they are read, so they are attached and ranges are cached
		// before the name is handled.
		setPivots(pivots);
		if (version >= 1001) {
			localName = (String) parent.readObject(e, "localName");
		}
		// After reading, localName is never empty, because it falls back to the created ID's text.
		if (localName == null || localName.length() < 1) {
			localName = createBaseData.toString();
		}
		setPivots(pivots);
		linkEnts();
	}

	@Override
	public void write(XsWriter parent, Element e) {
		// Always writes version 1001 with all four fields, so read takes the localName branch for
		// anything written here. The field names must match those used in read.
		parent.writeVersion(e, 1001);
		parent.writeObject(e, "targetBaseID", targetBaseData);
		parent.writeObject(e, "createID", createBaseData);
		parent.writeObject(e, "pivots", pivots);
		parent.writeObject(e, "localName", localName);
	}
	
    @Override
    public String toString() {
        return "BaseData Creator : " + getCreateBaseData();
    }

    @Override
    public Bounds getBounds() {
        // Bounds come from the first leaf of the pivot tree. The result is null when that leaf is
        // not a creator entry.
        final IInterpolatable leaf = UtModel.findFirstLeaf(pivots);
        if (leaf instanceof IBaseCreatorEnt) {
        	return ((IBaseCreatorEnt)leaf).getSrcBounds();
        }
        return null;
    }

    @Override
    public PartsData getPartsData() {
    	return partsData;
    }
    
    @Override
    public void setPartsData(PartsData partsData) {
    	this.partsData = partsData;
    }
	

	/**
	 * Flavor tied to this class, used when a creator is exchanged as Transferable data.
	 */
	public static final DataFlavor BASE_DATA_FLAVOR = new DataFlavor(
			AbstractBaseDataCreator.class,
			"BaseDataCreator flavor");
	
	static DataFlavor[] FLAVORS = {
		BASE_DATA_FLAVOR
	};
	
	/**
	 * Hands over this same instance and not a copy; any other flavor raises
	 * UnsupportedFlavorException.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(BASE_DATA_FLAVOR)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}

	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(BASE_DATA_FLAVOR);
	}
}
