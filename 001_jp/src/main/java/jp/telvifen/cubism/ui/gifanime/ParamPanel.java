/*
 * Builds a scrolling column of parameter editors for a model and pushes bound values into them.
 * buildControls walks the model's parameter definitions once: it pairs two double parameters into
 * one two-axis RangeEditorModel row, or gives a lone double parameter a one-axis RangeViewer row,
 * and records each range model in sliders. Each row's merge button flips a merge flag through
 * EnableParamListener or DisableParamListener and then calls buildControls again, so the whole
 * list is rebuilt on every toggle. updateBounds later reads sliders to move each editor to a new
 * value.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import a.Translator;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.telvifen.cubism.ui.param.ParamRange;
import jp.telvifen.cubism.ui.rangeeditor.RangeEditorModel;
import jp.telvifen.cubism.ui.rangeeditor.RangeModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeViewer;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.telvifen.cubism.ui.v.widgets.BottomLinePanel;
import jp.telvifen.cubism.ui.v.widgets.MergeButton;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.ui.layout.GridFlowLayout;

public class ParamPanel implements UiColors {
		/**
		 * Holds one row per editor; every buildControls call empties and refills it.
		 */
		JPanel contentPanel = new SliderContainer(this);
	    JScrollPane scrollPane = new JScrollPane(this.contentPanel);
	    JPanel wrapper = new JPanel();
	    JPanel view = new ViewContainer(this);
	    public static final Integer ONE = new Integer(1);
	    ButtonGroup buttonGroup = new ButtonGroup();
	    ParamEditHost parent;
	    public static boolean active = false;
	    /**
	     * Range models of every row in build order, two for each paired row. It is cleared on each
	     * rebuild and read by updateBounds, which casts each entry to ParamRange.
	     */
	    ArrayList sliders = new ArrayList();

	    public ParamPanel(ParamEditHost parent) {
	        this.parent = parent;
	        initLayout();
	    }

	    /**
	     * Wraps the content panel in a vertically scrolling pane with no horizontal bar and a
	     * 10-pixel scroll step, and places it in the centre of view with an empty strip above it.
	     */
	    private void initLayout() {
	        scrollPane.setMinimumSize(new Dimension(30, 30));
	        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
	        JPanel line = new JPanel(new BorderLayout());
	        line.add(new JPanel(new BorderLayout()), "East");
	        this.view.setLayout(new BorderLayout(0, 0));
	        this.view.add(this.scrollPane, "Center");
	        this.view.add(line, "North");
	    }

	    /**
	     * True only when the table maps id to a non-empty list; a missing entry and an empty list
	     * both give false.
	     */
	    boolean hasBounds(Map tbl, ID.Param id) {
	        ArrayList a = (ArrayList)tbl.get(id);
	        if (a != null && a.size() > 0) {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * Rebuilds every row from scratch; calling it again after a merge flag changes is how the
	     * panel shows that change.
	     */
	    public void buildControls(Model m) {
	    	IParamDef[] defs;
	        this.model = m;
	        // create slider for all parameters
	        ParamDefSet pdef = m.getParamDefSet();
	        defs = pdef.getDefs();
	        Map boundTbl = UtModel.buildParamBoundMap(m);
	        GridFlowLayout layout = new GridFlowLayout();
	        layout.setGap(0);
	        this.contentPanel.removeAll();
	        this.contentPanel.setLayout(layout);
	        this.sliders.clear();
	        // create slider for ParamXXXXX_X and ParamXXXXX_Y
	        HashMap done = new HashMap(); //<ID.Param,ID.Param>
	        for (int i = 0; i < defs.length; ++i) {
	            ID.Param id = defs[i].getId();
	            if (done.get(id) != null) continue;
	            String name;
	            IParamDef d = pdef.findDef(id);
	            name = id.toString();
	            boolean hasX = false, hasY = false;
	            ID.Param idx = null, idy = null;
	            // find ParamXXXX_X and ParamXXXXX_Y
	            if ((d instanceof ParamDefDouble) && !((ParamDefDouble)d).isLegacyMerge()){
	            		idx = id;
	            		hasX = true;
	            		// pair with the next double parameter
	            		if(((ParamDefDouble)d).isMergeWithNext()){ 	
	            			for(int h = i + 1;h < defs.length;h++){
	            				if(defs[h] instanceof ParamDefDouble){
	            					idy = defs[h].getId();
	            					((ParamDefDouble)defs[h]).setMergeWithNext(false);
	            					break;
	            				}
	            			}
	            			hasY = idy != null;
	            		}
	            } else if (name.endsWith("_X")) {
	                hasX = true;
	                idx = id;
	                idy = new ID.Param(name.substring(0, name.length() - 2) + "_Y");
	                if (pdef.findDef(idy) != null) {
	                    hasY = this.hasBounds(boundTbl, idx) && this.hasBounds(boundTbl, idy);
	                }
	            } else if (name.endsWith("_Y")) {
	                hasY = true;
	                idy = id;
	                idx = new ID.Param(name.substring(0, name.length() - 2) + "_X");
	                if (pdef.findDef(idx) != null) {
	                    hasX = this.hasBounds(boundTbl, idx) && this.hasBounds(boundTbl, idy);
	                }
	            }
	            // Both axes must be ParamDefDouble here, as the casts assume. A legacy pair gets
	            // its flags set to true on X and false on Y, so the stored flags match the
	            // name-based pairing.
	            if (hasX && hasY) {
	                // both X and Y parameters 合併
	                IParamDef pdx = pdef.findDef(idx);
	                if (((ParamDefDouble)pdx).isLegacyMerge()) {
	                    ((ParamDefDouble)pdx).setMergeWithNext(true);
	                }
	                // Each axis takes its limits from its definition's min and max, and its bounds
	                // from the model's bound table when there are any.
	                RangeModel rx = new RangeModel(idx,((ParamDefDouble)pdef.findDef(idx)).getName());
	                rx.setLimits(((ParamDefDouble)pdx).getMinValue(), ((ParamDefDouble)pdx).getMaxValue());
	                ArrayList l = (ArrayList)boundTbl.get(idx);
	                if (l != null && l.size() > 0) {
	                    rx.setBounds((Bound[])l.toArray(new Bound[0]));
	                }
	                IParamDef pdy = pdef.findDef(idy);
	                if (((ParamDefDouble)pdy).isLegacyMerge()) {
	                    ((ParamDefDouble)pdy).setMergeWithNext(false);
	                }
	                RangeModel ry = new RangeModel(idy,((ParamDefDouble)pdef.findDef(idy)).getName());
	                ry.setLimits(((ParamDefDouble)pdy).getMinValue(), ((ParamDefDouble)pdy).getMaxValue());
	                l = (ArrayList)boundTbl.get(idy);
	                if (l != null && l.size() > 0) {
	                    ry.setBounds((Bound[])l.toArray(new Bound[0]));
	                }
	                // Two-line HTML label with the X label above the Y label.
	                String rl = "<html><center>" + rx.getLabel();
	                rl = rl + "<BR><BR>" + ry.getLabel();
	                RangeEditorModel r = new RangeEditorModel(this.parent);
	                r.setRanges(rx, ry);
	                this.sliders.add(rx);
	                this.sliders.add(ry);
	                JPanel line = new BottomLinePanel();
	                // MergeButton(true) marks a merged row; its listener clears the X parameter's
	                // flag and rebuilds, splitting the pair back into single rows.
	                MergeButton mb = new MergeButton(true);
	                ActionLabel lb = new ActionLabel(rl);
	                lb.setToolTipText(String.format(Translator.tr2("CUBI-0799"), rl));
	                lb.setEnabled(false);
	                lb.setPreferredSize(new Dimension(80, 18));
	                mb.setListener(new DisableParamListener(this, (ParamDefDouble)pdx, m));
	                JPanel lbl = new JPanel(new BorderLayout());
	                lbl.add(mb, "West");
	                lbl.add(lb, "East");
	                line.add(lbl, "West");
	                line.add(r.getPanel(), "Center");
	                // Stores the ids this row edits under the ID.Param class key, X first and then
	                // Y.
	                line.putClientProperty(ID.Param.class, new ID.Param[]{idx, idy});
	                line.setMinimumSize(new Dimension(10, 10));
	                this.contentPanel.add(line);
	                done.put(idx, idx);
	                done.put(idy, idy);
	                continue;
	            }
	           
	            // Single-axis row for any double that did not pair; a legacy one has its merge
	            // flag cleared first.
	            if (d instanceof ParamDefDouble) {  
	            	if(((ParamDefDouble)d).isLegacyMerge()){
	            		((ParamDefDouble)d).setMergeWithNext(false);
	            	}
	                jp.telvifen.cubism.ui.v.rangeviewer.RangeModel r = new jp.telvifen.cubism.ui.v.rangeviewer.RangeModel(id, ((ParamDefDouble)d).getName());
	                r.setRange(((ParamDefDouble)d).getMinValue(), ((ParamDefDouble)d).getMaxValue());
	                ArrayList l = (ArrayList)boundTbl.get(id);
	                if (l != null && l.size() > 0) {
	                    r.setBounds((Bound[])l.toArray(new Bound[0]));
	                }
	                RangeViewer vw = new RangeViewer(this.parent);
	                vw.setModel(r);
	                this.sliders.add(r);
	                JPanel line = new BottomLinePanel();
	                MergeButton mb = new MergeButton(false);
	                ActionLabel lb = new ActionLabel(r.getLabel());
	                lb.setToolTipText(String.format(Translator.tr2("CUBI-0799"), r.getLabel()));
	                lb.setPreferredSize(new Dimension(80, 18));
	                // For a non-legacy parameter, a click sets its merge flag and rebuilds, so the
	                // next double definition joins it in a paired row.
	                mb.setListener(new EnableParamListener(this, (ParamDefDouble)d, m));
	                JPanel lbl = new JPanel(new BorderLayout());
	                lbl.add(mb, "West");
	                lbl.add(lb, "East");
	                line.add(lbl, "West");
	                
	                line.add(vw.getView(), "Center");
	                line.putClientProperty(ID.Param.class, new ID.Param[]{id});
	                line.setMinimumSize(new Dimension(10, 10));
	                this.contentPanel.add(line);
	                continue;
	            }
	            // Colour parameters get no row; any other definition type stops the build with a
	            // RuntimeException.
	            if (d instanceof ParamDefColor) continue;
	            throw new RuntimeException("Not supported " + d);
	        }
	        // Revalidates so the layout picks up the rows added after the panel is already shown.
	        this.view.revalidate();
	        this.view.repaint();
	    }

	    public Component getView() {
	        return this.view;
	    }

	    /**
	     * Model last passed to buildControls.
	     */
	    Model model;

	    /**
	     * Moves each editor whose parameter id is a key in tbl to that entry's value, wrapped in a
	     * fresh Bound. Editors without an entry keep their current bound, and one repaint of the
	     * whole view follows the loop.
	     */
	    public void updateBounds(HashMap tbl) {
	        Iterator it = this.sliders.iterator();
	        while (it.hasNext()) {
	            ParamRange slider = (ParamRange)it.next();
	            Bound bnd = (Bound)tbl.get(slider.getParamId());
	            if (bnd == null) continue;
	            double val = bnd.getDoubleValue();
	            slider.setBound(new Bound(val));
	        }
	        this.view.repaint();
	    }
	    
	    
	}
