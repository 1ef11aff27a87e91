/*
 * Builds the scrollable editor for a Live2D model track's parameters. Each double parameter gets
 * its own row, and two parameters share one row when a merge flag or an _X/_Y name pair with
 * bounds links them. Every row has a merge toggle, a label and a range viewer or editor, all bound
 * to one ParamEditModel per track. setTrack swaps the caret listener and calls rebuildItems. When
 * the caret moves, ParamEditRefreshListener calls updateValues, which copies each parameter's key
 * value at the new frame into its range model. The merge buttons change a flag and call
 * rebuildItems again.
 */
package jp.lanlanex.movie.ui.paramedit;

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
import javax.swing.ScrollPaneConstants;

import a.Translator;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.telvifen.cubism.ui.param.ParamRange;
import jp.telvifen.cubism.ui.rangeeditor.RangeEditorModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeViewer;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;
import jp.telvifen.cubism.ui.v.widgets.BottomLinePanel;
import jp.telvifen.cubism.ui.v.widgets.MergeButton;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.layout.GridFlowLayout;

/**
 * パラメータ一覧の表示・編集
 */
public class ParamEditList
    implements UiColors
{
    public static final Integer ONE = new Integer(1);
    public static boolean enabled = false;
    
    ParamEditController controller;
    MvTrack_Live2DModel track;
    /**
     * Range models in row order. updateValues casts each one to ParamRange, so anything added here
     * must implement it.
     */
    ArrayList entries = new ArrayList();
    
    /**
     * Rows go into content, which scrolls inside scrollPane; listPanel is the outer component that
     * getView returns.
     */
    JPanel content = new ParamEditItemsPanel(this);
    JScrollPane scrollPane = new JScrollPane(content);
    JPanel toolbar = new JPanel();
    JPanel listPanel = new ParamEditToolPanel(this);
    
    ButtonGroup buttonGroup = new ButtonGroup();
    
    // 
    // レンジエディタのモデル 
    ParamEditHost editModel;
    
    /**
     * The caret selection being listened to and the listener registered on it, kept together so
     * setTrack can unregister the listener before switching tracks.
     */
    MvCaretSelection frameSource;
    FrameListener frameListener;
    
    public ParamEditList(ParamEditController c)
    {
        this.controller = c;
        this.initView();
    }
    
    private void initView()
    {
        // Horizontal scrolling is off, so rows must fit the viewport width; each scroll unit moves
        // 10 pixels.
        scrollPane.setMinimumSize(new Dimension(30, 30));
        scrollPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        // Header strip above the scroll pane, with an empty area on the right.
        JPanel p = new JPanel(new BorderLayout());
        JPanel rightToolbar = new JPanel(new BorderLayout());
        p.add(rightToolbar, BorderLayout.EAST);
        
        listPanel.setLayout(new BorderLayout(0,0));
        listPanel.add(scrollPane, BorderLayout.CENTER);
        listPanel.add(p, BorderLayout.NORTH);
    }

    //==========================================================================================
    // 指定パラメータにバウンドがあるか
    //==========================================================================================
    boolean hasBounds(Map map, ID.Param id)
    {
        ArrayList bl = (ArrayList)map.get(id);
        if(bl==null || bl.size()<=0){
            return false;
        }else{
            return true;
        }
    }
    
    /**
     * Passing the current track again only repaints, so refresh passes null to force a clear. The
     * old caret listener is removed before any new state is built, so a previous track never
     * receives frame updates.
     */
    public void setTrack(MvTrack_Live2DModel track)
    {
        if(this.track==track){
            this.listPanel.repaint();
            return;
        }
        this.track = track;
        
        if(frameSource!=null && frameListener!=null){
            frameSource.removeListener(frameListener);
        }
        
        if(track==null){
            editModel = null;
            frameSource = null;
            frameListener = null;
            this.rebuildItems();
        }else{
            // A new host for each track, so the bound selection and undo sequence state start
            // fresh.
            editModel = new ParamEditModel(controller, track);
            MvCaretSelection fs = (MvCaretSelection)track.getDoc().getModel().getState(MvCaretSelection.selector);
            // Both fields are cleared first, so a document without a caret selection keeps no
            // stale listener, and rebuildItems then skips the initial value fill.
            frameSource = null;
            frameListener = null;
            if(fs!=null){
                frameListener = new ParamEditRefreshListener(this, fs, track);
                fs.addListener(frameListener);
                frameSource = fs;
            }
            this.rebuildItems();
        }
    }
    
    /**
     * Clears all rows and builds them again from the track's parameter definitions in definition
     * order. It is called from setTrack and from the merge listeners.
     */
    final void rebuildItems()
    {
        if(this.track==null){
            entries.clear();
            content.removeAll();
            listPanel.revalidate();
            listPanel.repaint();
            return;
        }
        
        // While this lock-scroll flag is on, parameters marked shy are left out; when it is off,
        // they are shown.
        boolean editable = controller.getCubismModel().getDocController().getDockHolder().getModel().isLockScroll(); 
        
        Model model = track.getModel();
        ParamDefSet defs = model.getParamDefSet();
        IParamDef[] defList = defs.getDefs();
        Map paramBoundMap = UtModel.buildParamBoundMap(model);
        GridFlowLayout layout = new GridFlowLayout();
        layout.setVerticalAlign(0);
        content.removeAll();
        content.setLayout(layout);
        entries.clear();
        // IDs already shown as the second half of a pair, so the partner does not get its own row
        // when the loop reaches it.
        HashMap used = new HashMap();
        for (int i = 0; i < defList.length; i++) {
            ID.Param pId = defList[i].getId();
            //======================================================================
            // 処理済みIDはスキップ
            //======================================================================
            if(used.get(pId)!=null) continue;
            IParamDef d = defs.findDef(pId);
            String pIdStr = pId.toString();
            //======================================================================
            // shyフラグが立っているものは対象外となる 
            //======================================================================
            IMvAttr attr = track.attrFor(pId);
            if(attr!=null && attr.getShyMode() && editable) continue;

            //====================================================================
            // ペアペラメータ or single
            //====================================================================
            ID.Param p1 = null, p2 = null;
            boolean isPair = false;
            // A current-format double parameter forms a pair only when its merge flag is set and a
            // later double definition exists. Otherwise every other case falls back to naming: for
            // example "EYE_X" looks for "EYE_Y", and the pair holds only if that definition exists
            // and both have bounds.
            if(d instanceof ParamDefDouble && !((ParamDefDouble)d).isLegacyMerge()){
                p1 = pId;
                if(((ParamDefDouble)d).isMergeWithNext()){
                    // Takes the nearest following double definition and skips other kinds. For
                    // example, with [A(merge), Color, B], A pairs with B. Clearing B's merge flag
                    // stops B from starting a second pair.
                    for (int j = i+1; j < defList.length; j++) {
                        if(!(defList[j] instanceof ParamDefDouble)) continue;
                        p2 = defList[j].getId();
                        ((ParamDefDouble)defList[j]).setMergeWithNext(false);
                        break;
                    }
                    isPair = (p2!=null ? true : false);
                }
            }else{
                if(pIdStr.endsWith("_X")){
                    p1 = pId;
                    p2 = new ID.Param(pIdStr.substring(0,pIdStr.length()-2)+"_Y");
                    if(defs.findDef(p2)!=null){
                        isPair = (hasBounds(paramBoundMap, p1) && hasBounds(paramBoundMap, p2));
                    }
                }else if(pIdStr.endsWith("_Y")){
                    // When the _Y name comes first, the row is still built with X as p1, so X is
                    // always the left side.
                    p2 = pId;
                    p1 = new ID.Param(pIdStr.substring(0,pIdStr.length()-2)+"_X");
                    if(defs.findDef(p1)!=null){
                        isPair = (hasBounds(paramBoundMap, p1) && hasBounds(paramBoundMap, p2));
                    }
                }
            }

            // p1 and p2 are both cast to ParamDefDouble here.
            if(isPair){
                ParamDefDouble pd = (ParamDefDouble)defs.findDef(p1);

                //=========================================================================
                // 旧形式のマージ指定を merge 情報に反映する 
                //=========================================================================
                if(pd.isLegacyMerge()) pd.setMergeWithNext(true);
                
                //=========================================================================
                // left model を作成.
                //=========================================================================
                jp.telvifen.cubism.ui.rangeeditor.RangeModel left = new jp.telvifen.cubism.ui.rangeeditor.RangeModel(p1, pd.getName());
                // Limits come from the definition's min and max; bounds are set only when the
                // model defines some for the parameter.
                left.setLimits(pd.getMinValue(), pd.getMaxValue());
                ArrayList list = (ArrayList)paramBoundMap.get(p1);
                if(list!=null && list.size()>0){
                    left.setBounds((Bound[])list.toArray(new Bound[0]));
                }
                //=========================================================================
                // right model を作成.
                //=========================================================================
                ParamDefDouble pd2 = (ParamDefDouble)defs.findDef(p2);
                // A legacy flag on the right-hand parameter is cleared, so only the left one
                // carries the merge state.
                if(pd2.isLegacyMerge()) pd2.setMergeWithNext(false);
                jp.telvifen.cubism.ui.rangeeditor.RangeModel right = new jp.telvifen.cubism.ui.rangeeditor.RangeModel(p2, pd2.getName());
                
                right.setLimits(pd2.getMinValue(), pd2.getMaxValue());
                list = (ArrayList)paramBoundMap.get(p2);
                if(list!=null && list.size()>0){
                    right.setBounds((Bound[])list.toArray(new Bound[0]));
                }
                //=========================================================================
                // left, right を左右の項目に持つ panel を作成 
                //=========================================================================
                RangeEditorModel editor = new RangeEditorModel(this.editModel);
                // HTML label with the two names stacked; it is used for both the label text and
                // the translated tooltip.
                String fen = "<html><center>"+left.getLabel()+"<BR><BR>"+right.getLabel();
                editor.setRanges(left, right);
                entries.add(left);
                entries.add(right);
                BottomLinePanel resiPanel = new BottomLinePanel();
                // Created in the merged state. Its listener splits the pair by clearing pd's flag
                // and rebuilding.
                MergeButton button = new MergeButton(true);
                ActionLabel paramLab = new ActionLabel(""+fen);
                paramLab.setToolTipText(String.format(Translator.tr2("CUBI-0799"),fen));
                // Pair labels are disabled; single-row labels stay enabled.
                paramLab.setEnabled(false);
                paramLab.setPreferredSize(new Dimension(80, 18));
                button.setListener(new ParamEditDisableListener(this, pd));
                JPanel leftRail = new JPanel(new BorderLayout());
                leftRail.add(button, BorderLayout.WEST);
                leftRail.add(paramLab, BorderLayout.EAST);
                
                resiPanel.add(leftRail, BorderLayout.WEST);
                resiPanel.add(editor.getPanel(), BorderLayout.CENTER);
                // Stores the row's parameter IDs under the ID.Param class key.
                resiPanel.putClientProperty(ID.Param.class, new ID.Param[]{p1, p2});
                resiPanel.setMinimumSize(new Dimension(10,10));
                content.add(resiPanel);
                // Both IDs are marked as used so neither one is rendered again later in the loop.
                used.put(p1, p1);
                used.put(p2, p2);
            }else if(d instanceof ParamDefDouble){
                //=========================================================================
                // 旧形式のマージ指定を解除する 
                //=========================================================================
                ParamDefDouble pd = (ParamDefDouble)d;
                // A legacy merge flag that did not produce a pair is dropped here.
                if(pd.isLegacyMerge()) pd.setMergeWithNext(false);
                
                RangeModel pmodel = new RangeModel(pId, pd.getName());
                pmodel.setRange(pd.getMinValue(), pd.getMaxValue());
                ArrayList list = (ArrayList)paramBoundMap.get(pId);
                if(list!=null && list.size()>0){
                    pmodel.setBounds((Bound[])list.toArray(new Bound[0]));
                }
                RangeViewer rviewer = new RangeViewer(editModel);
                rviewer.setModel(pmodel);
                entries.add(pmodel);

                BottomLinePanel resiPanel = new BottomLinePanel();
                // Created in the unmerged state. Its listener sets the merge flag, so the next
                // rebuild pairs this parameter with the following double one.
                MergeButton button = new MergeButton(false);
                ActionLabel paramLab = new ActionLabel(""+pmodel.getLabel());
                
                paramLab.setToolTipText(String.format(Translator.tr2("CUBI-0799"),pmodel.getLabel()));
                paramLab.setPreferredSize(new Dimension(80,18));
                
                button.setListener(new ParamEditEnableListener(this, pd));
                JPanel leftRail = new JPanel(new BorderLayout());
                leftRail.add(button, BorderLayout.WEST);
                leftRail.add(paramLab, BorderLayout.EAST);
                resiPanel.add(leftRail, BorderLayout.WEST);
                resiPanel.add(rviewer.getView(), BorderLayout.CENTER);
                resiPanel.putClientProperty(ID.Param.class, new ID.Param[]{pId});
                resiPanel.setMinimumSize(new Dimension(10,10));
                content.add(resiPanel);
            }else if(d instanceof ParamDefColor){
                // 色パラメータは対応しない。 
            }else{
                // Any other definition type throws out of rebuildItems after content has been
                // partly rebuilt. The merge listeners catch the exception and print it.
                throw new RuntimeException("Not supported " + d);
            }
        }
        // Fills the new rows with values at the current caret frame; this is skipped when no caret
        // selection was found.
        if(frameSource!=null ){
            FrameTime f = frameSource.createSnapshot();
            this.updateValues(this.track, f);
        }
        // Revalidation is needed because the content's children were replaced.
        listPanel.revalidate();
        listPanel.repaint();
    }

    public Component getView()
    {
        return listPanel;
    }


    //========================================================================================
    // 指定フレームのキー値を各項目に反映する
    //========================================================================================
    public void updateValues(MvTrack_Live2DModel track, FrameTime frameTime)
    {
        int index = track.getFrameIndex(frameTime);
        Iterator i = entries.iterator();
        while(i.hasNext()){
            ParamRange range = (ParamRange)i.next();
            MvAttrF attr = track.attrFor(range.getParamId());
            if(attr==null) continue;
            double val = attr.getValue(index); 
            
            range.setBound(new Bound(val));
        }
        listPanel.repaint();
    }
    
    /**
     * Drops the track, the caret listener and all rows; nothing is rebuilt until setTrack receives
     * a track again.
     */
    public void refresh()
    {
        setTrack(null);
        listPanel.repaint();
    }
    
}
