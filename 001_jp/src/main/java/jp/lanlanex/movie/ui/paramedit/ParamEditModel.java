/*
 * Host behind the range editors. Editors write bound values into the shared ParamSelection, and
 * the forwarder sends each change to applyEvent. applyEvent writes those values as keys at the
 * caret frame of the track and opens one undo compound per edit sequence. During a drag, when the
 * caret moves between events, keys passed over are deleted; once the sequence ends, the changed
 * sequences are simplified. Each event also schedules a delayed track-changed notification.
 * collectEntries supplies the targets when an event does not name parameters.
 */
package jp.lanlanex.movie.ui.paramedit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.ParamStateChangeEvent;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.GuiUtils;
import a.Translator;

public class ParamEditModel extends ParamEditHost
{
    /**
     * Returned by getModel to the editors; applyEvent and collectEntries read its bounds map as
     * the values to write.
     */
    ParamSelection boundsHolder = new ParamSelection();
    
    MvTrack_Live2DModel track;
    ParamEditController controller;
    
    /**
     * True while an adjusting sequence is open, so only the first event of a drag creates the undo
     * compound.
     */
    boolean updating = false;
    int startFrame = -1;
    /**
     * Caret frame of the previous event in the sequence; -1 means there is none yet, so no keys
     * are deleted.
     */
    int prevFrame = -1;
    /**
     * Set when keys were deleted; it triggers simplification at the end of the sequence.
     */
    boolean dirty = false;

    /**
     * Used as a set of every parameter ID written since the sequence began.
     */
    HashMap changedParams = new HashMap();
    
    public ParamEditModel(ParamEditController controller, MvTrack_Live2DModel track)
    {
        this.controller = controller;
        this.track = track;
        this.boundsHolder.addListener(new ParamEditEventForwarder(this));
    }
    
    @Override
    public boolean isModified()
    {
        return false;
    }
    
    @Override
    public void setParamValue(ID.Param id, double value, boolean byAnimation)
    {
        System.out.printf("id : %s\t\t\t\t\t@\n", id);
        System.out.printf("value : %s\t\t\t\t\t@\n", value);
    }
    
    @Override
    public void notifyCommand(ID.Param id, String cmd)
    {
        System.out.printf("edit param cmd : %s\t\t\t\t\t@MyParamEditModel\n", cmd);
    }
    
    @Override
    public ParamSelection getModel()
    {
        return boundsHolder;
    }

    @Override
    public boolean isReadOnly()
    {
        if(controller.getLive2DTrack()!=null){
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public JFrame getFrame()
    {
        return (JFrame)GuiUtils.getDefaultFrame();
    }
    
    //============================================================================
    //
    //      バウンドの変更を現在フレームのキーに反映する
    //
    //============================================================================
    
    void applyEvent(FrameEvent event)
    {
        // Exceptions are printed rather than thrown, so the firing listener chain keeps going.
        try{
            if(track==null) return;
            FrameTime currFrame = track.getDoc().getCaretSelection().createSnapshot();
            int currFrameIdx = track.getFrameIndex(currFrame);
            ParamEditEntry[] entries;
            // A ParamStateChangeEvent targets exactly the IDs it names, even unchanged ones; an ID
            // with no bound gets its own key value written back.
            if(event instanceof ParamStateChangeEvent){
                //
                // イベントで指定されたパラメータを対象にする。 
                //
                ParamStateChangeEvent psce = (ParamStateChangeEvent)event;
                ID.Param params[] = psce.getParams();
                HashMap bounds = boundsHolder.getBounds();
                ArrayList entryList = new ArrayList();
                for (int i = 0; i < params.length; i++) {
                    MvAttrF attr = track.attrFor(params[i]);
                    if(attr==null) continue;
                    double keyVal = attr.getValue(currFrameIdx);
                    Bound b = (Bound)bounds.get(params[i]);
                    double bval = (b==null ? keyVal : b.getDoubleValue());
                    entryList.add(new ParamEditEntry(this, params[i], keyVal, bval, attr));
                }
                entries = (ParamEditEntry[])entryList.toArray(new ParamEditEntry[0]);
            }else{
                // 
                // 値が違うものだけ抽出する。 
                //
                entries = collectEntries(currFrameIdx); 
            }
            // A sequence starts here. Each snapshot is taken before any setValue call, so undoing
            // the compound restores the sequences as they were before the edit. Trace for a drag
            // with adjusting = true, true, false: the first event creates the compound, and the
            // second and third only write values.
            if(!updating && entries.length>0){
                if(entries.length==0){
                    // entries.length>0 のため、ここには来ない
                    System.out.printf("no updated \t\t\t\t\t@@MyParamEditModel\n");
                }
                // 変更対象一覧
                changedParams.clear(); 
                // 変更開始のフレーム番号を保持する
                startFrame = currFrameIdx;
                prevFrame = -1;
                dirty = false;
                // undo 本体
                CompoundEdit compound = new CompoundEdit(Translator.tr2("CUBI-0022"));
                for (int i = 0; i < entries.length; i++) {
                    compound.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0022"), entries[i].attr));
                }
                compound.addListener(new ParamEditCommitListener(this));
                HistorySource his = track.getUiDoc();
                // The compound is registered only when the track has a UI document; otherwise the
                // edits are made without undo.
                if(his!=null && compound!=null){
                    his.addEdit(compound);
                    his.saveUndoSelection(compound);
                    his.saveRedoSelection(compound);
                }
            }
            // The final event of a drag, with adjusting false, resets this flag, so the next event
            // opens a new compound.
            updating = event.isAdjusting();
            for (int i = 0; i < entries.length; i++) {
                //
                // bounds の値を現在フレームの値として設定する。 
                //
                ParamEditEntry entry = entries[i];
                changedParams.put(entry.paramId, entry.paramId);
                MvAttrF attr = entry.attr;
                int[] keyFrames = attr.getKeyFrames();
                // Example: moving forward from frame 10 to 20 with keys {5,12,20,25} deletes 12
                // and 20 and then writes 20. Moving back from 10 to 5 with keys {0,3,5,8} deletes
                // 0, 3 and 5.
                if(prevFrame==-1 || prevFrame==currFrameIdx){
                    // skip
                }else if(currFrameIdx<prevFrame){
                    dirty = true;
                    // 前フレームより戻った場合は、現在のフレーム以前のキーフレームを削除する。 
                    for (int j = 0; j < keyFrames.length; j++) {
                        if(keyFrames[j]>currFrameIdx) continue;
                        attr.deleteKey(keyFrames[j]);
                    }
                }else{
                    dirty = true;
                    // 前フレームより進んだ場合は、前フレームより後で現在のフレーム以前のキーを削除する。 
                    for (int j = 0; j < keyFrames.length; j++) {
                        if(keyFrames[j]<=prevFrame || keyFrames[j]>currFrameIdx) continue;
                        attr.deleteKey(keyFrames[j]);
                    }
                }
                
                // Writes the edited bound as the key at the current frame, after any deletions.
                attr.setValue(currFrameIdx, entry.boundValue);
            }
            //
            // 調整中でなく、キーを削除していた場合は、 
            // 変更したパラメータのシーケンスを単純化する。 
            //
            if(!event.isAdjusting() && dirty){
                Iterator keyIte = changedParams.keySet().iterator();
                while (keyIte.hasNext()) {
                    ID.Param key = (ID.Param)keyIte.next();
                    MvAttrF attr = track.attrFor(key);
                    if(attr==null) continue;
                    IValueSequence seq = attr.getValueSequence();
                    // The definition is cast to ParamDefDouble for its min and max.
                    ParamDefDouble def = (ParamDefDouble)track.getModel().getParamDefSet().findDef(key);
                    SequenceUtil.simplifySequence(
                        seq,
                        0, 
                        10000, 
                        (def.getMaxValue()-def.getMinValue())/50.0);
                }
            }
            //  
            //  viewer と同期するため、500msec 後にイベントを発行する。 
            //
            UtThread.invokeLaterOnce(500, "fireEvent", new ParamEditFireEventTask(this));
            // Recorded after the writes, so the next event in the drag compares its frame against
            // this one.
            prevFrame = currFrameIdx;
            // Calls stop on the application controller after every handled event.
            track.getScene().getDoc().getApp().getController().stop();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //-------------------------------------------------------------------
    //    バウンドと現在フレームの値が異なるパラメータを集める。 
    //-------------------------------------------------------------------
    ParamEditEntry[] collectEntries(int currFrameIdx)
    {
        ArrayList temp = new ArrayList();
        HashMap bounds = boundsHolder.getBounds();
        Iterator ite = bounds.keySet().iterator();
        while (ite.hasNext()) {
            ID.Param key = (ID.Param)ite.next();
            MvAttrF attr = track.attrFor(key);
            if(attr==null) continue;
            double keyVal = attr.getValue(currFrameIdx);
            Bound b = (Bound)bounds.get(key);
            double bval = b.getDoubleValue();
            if(keyVal == bval) continue;
            temp.add(new ParamEditEntry(this, key, keyVal, bval, attr));
        }
        return (ParamEditEntry[])temp.toArray(new ParamEditEntry[0]);
    }
}
