/*
 * Holds settings for motion-data export: frame count, scene range, output format, move and scale
 * flags, and two mode enums. The (defaultFrameCount) constructor loads everything except the frame
 * count from the settings store under the MotionDataSetting key. Every setter except setFrameCount
 * writes its value back, so choices carry over to the next loaded instance. The two enums are
 * stored as their integer id and rebuilt with fromId. The no-argument constructor reads nothing
 * and keeps the field initializers.
 */
package jp.telvifen.anime.ui.motionDataSetting;

import jp.telvifen.anime.ctrl.KeyShyMode;
import jp.telvifen.anime.ctrl.ShyMode;
import jp.lanlanex.util.SettingsStore;

public class MotionDataOptions {

    private int frameCount;
    private boolean workspace=false;
    private boolean outputAllScene=false;
    private boolean outputScale = false;
    private boolean outputMove = false;
        
    private boolean outputTypeText =true;
        
    /**
     * Both modes start at their enum's defaultValue; that value's id is also the fallback the
     * constructor passes to the store.
     */
    private ShyMode outputParam = ShyMode.defaultValue;
    private KeyShyMode outputPartsVisible = KeyShyMode.defaultValue;

    public MotionDataOptions() {
    }

    public MotionDataOptions(int defaultFrameCount) {
        frameCount = defaultFrameCount;
        
        // One try covers every read. An exception from a read, a Boolean or Integer cast, or
        // fromId stops loading there, leaving that field and all later ones at their initializers.
        try{
            workspace = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting","workspace", Boolean.FALSE);
            outputAllScene = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting","outputAllScene", Boolean.FALSE);
            // The field's current initializer (false) is passed as the fallback, the same as the
            // literal FALSE used for the two lines above.
            outputScale = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting","outputScale", outputScale);
            outputMove = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting","outputMove", outputMove);
            
            // The stored Integer is cast and mapped back through fromId, so the fallback must be
            // the default's id, not the enum constant.
            outputParam = ShyMode.fromId((Integer)SettingsStore.getObjectOrDefault(
                    "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputParam", ShyMode.defaultValue.id));
            outputPartsVisible = KeyShyMode.fromId((Integer)SettingsStore.getObjectOrDefault(
                    "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputPartsVisible", KeyShyMode.defaultValue.id));            
            
            outputTypeText =  (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputTypeText", outputTypeText);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /////////////////////////////////////////
    // Accessor
    /////////////////////////////////////////
    /** 出力範囲：すべてのシーン */
    public boolean getOutputAllScene(){ return outputAllScene; }

    public void setOutputAllScene(boolean value){
        outputAllScene = value;
        
        try{
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputAllScene", value);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getFrameCount() { return frameCount; }

    public void setFrameCount(int len) { frameCount = len; }

    public boolean getWorkspace() { return workspace; }

    /**
     * Saved under the "workspace" key that the constructor reads.
     */
    public void setWorkspace(boolean isSaveControle) {
        workspace = isSaveControle;

        try{
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "workspace", isSaveControle);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public boolean getOutputScale() { return outputScale; }

    public void setOutputScale(boolean outputScale) {
        this.outputScale = outputScale;
        
        try{
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputScale", outputScale);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public boolean getOutputMove() { return outputMove; }

    public void setOutputMove(boolean outputMove) {
        this.outputMove = outputMove;
        
        try{
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputMove", outputMove);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public ShyMode getOutputParam() {
        return outputParam;
    }

    public void setOutputParam(ShyMode mode) {
        outputParam = mode;

        try{
            // The id is stored rather than the enum, to match the Integer cast and fromId in the
            // constructor. A null mode is assigned to the field first; the id access then throws,
            // and the catch prints it.
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputParam", mode.id);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public KeyShyMode getOutputPartsVisible() {
        return outputPartsVisible;
    }

    public void setOutputPartsVisible(KeyShyMode mode) {
        outputPartsVisible = mode;

        try{
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputPartsVisible", mode.id);                
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    
    public boolean getOutputTypeText() {
        return outputTypeText;
    }

    public void setOutputTypeText(boolean value) {
        this.outputTypeText = value;
        
        try {
            SettingsStore.putObject( "jp.telvifen.anime.ui.motionDataSetting.MotionDataSetting", "outputTypeText", value);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
