/*
 * Holds the import options. threshold and insertAtCursorPos are stored as XML under a key built
 * from the class name. The track model, param map and selected attributes are set at run time by
 * the caller and the dialog. load returns the stored instance, or a new default one if nothing is
 * stored or loading fails. saveSetting writes the current values back under the same key.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.settingDialog.AbstractSetting;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MtnImportSetting extends AbstractSetting {
    private boolean insertAtCursorPos;

    //ダイアログ設定値
    private transient MvTrack_Live2DModel model ;
    public MvTrack_Live2DModel getModel() {
        return model;
    }

    public void setModel(MvTrack_Live2DModel model) {
        this.model = model;
    }

    private int threshold ;
    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public ArrayList getSelectedAttrs() {
        return selectedAttrs;
    }

    public void setSelectedAttrs(ArrayList selectedAttrs) {
        this.selectedAttrs = selectedAttrs;
    }

    private ArrayList selectedAttrs ;

    private transient HashMap paramMap ;
    public HashMap getParamMap() {
        return paramMap;
    }

    public void setParamMap(HashMap paramMap) {
        this.paramMap = paramMap;
    }

    //設定読み込み取り扱い
    private static final String settingKey = MtnImportSetting.class.getName() + "_MtnImport_setting" ;

    public static MtnImportSetting load(){
        try {
            MtnImportSetting ret = (MtnImportSetting) MtnImportSetting.load(settingKey) ;
            if(ret != null) return ret ;
        }catch(Exception e){e.printStackTrace();}

        return new MtnImportSetting();
    }

    public boolean isInsertAtCursorPos() {
        return insertAtCursorPos;
    }

    public void setInsertAtCursorPos(boolean insertAtCursorPos) {
        this.insertAtCursorPos = insertAtCursorPos;
    }

    public void saveSetting(){
        super.save(settingKey) ;
    }


    /**
     * Written with every save. read fetches insertAtCursorPos only from version 1001 on, so older
     * data leaves that field at its current value, false for a new object.
     */
    final static int VERSION = 1001 ;
    @Override
    public void write(XsWriter writer, Element parent){
        writer.writeVersion(parent, VERSION);
        // This element name is the key on disk, and read uses the same spelling, so the two must
        // change together.
        writer.writeInt(parent, "threashold",threshold);
        writer.writeBoolean(parent, "insertAtCursorPos", insertAtCursorPos);
    }

    @Override
    public void read(XsReader reader, Element parent)throws XmlSerializeException{
        int ver = reader.readVersion(parent);
        threshold = reader.readInt(parent,"threashold");

        if (ver >= 1001) {
            insertAtCursorPos = reader.readBoolean(parent,"insertAtCursorPos");
        }
    }

}
