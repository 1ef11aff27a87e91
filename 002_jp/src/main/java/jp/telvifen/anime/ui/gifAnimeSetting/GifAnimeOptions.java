/*
 * Holds the canvas size, frame delay and rendering flags for a GIF animation export. The (w, h)
 * constructor loads six boolean flags from the settings store under the GifAnimeSetting key:
 * workspace, hiQ, loop, blurAvailable, useAlpha and errorDiffusion. The setters of those same six
 * flags write each new value back to the store, so the next (w, h) instance starts from the last
 * choice. Width, height, frame delay, aspect locking and smooth scaling live only in the object.
 * The no-argument constructor reads nothing and keeps the field initializers.
 */
package jp.telvifen.anime.ui.gifAnimeSetting;

import jp.lanlanex.util.SettingsStore;

public class GifAnimeOptions {

    private int width;
    private int height;
    private boolean hiQ = true;
    private boolean workspace = false;
    /**
     * Package-private with no initializer, so it starts at 0.0 and is never loaded from or saved
     * to the store.
     */
    double frameDelay;

    /**
     * Package-private, so same-package code can assign it directly and skip setUseAlpha, which
     * means skipping the store write as well.
     */
    boolean useAlpha = false;
    private boolean loop = true;
    /**
     * keepAspect and smoothScaling are never read from or written to the store, so every new
     * instance starts with false and true.
     */
    private boolean keepAspect = false;
    private boolean smoothScaling = true;
    private boolean errorDiffusion=true;
    private boolean blurAvailable=true;

    public GifAnimeOptions() {
    }

    public GifAnimeOptions(int w, int h) {
        this.width = w;
        this.height = h;
        
        // All six reads share one try. An exception from any read or Boolean cast stops loading
        // there: that field and every later one keep their initializers, while the earlier ones
        // keep the values already loaded.
        try{
            workspace = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","workspace", Boolean.FALSE);                
            hiQ = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","hiQ", Boolean.TRUE);
            loop = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","loop", Boolean.TRUE);
            blurAvailable = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","blurAvailable", Boolean.TRUE);            
            useAlpha = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","useAlpha", Boolean.FALSE);            
            errorDiffusion = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting","errorDiffusion", Boolean.TRUE);            
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public double getFrameDelay() {
        return frameDelay;
    }

    public void setFrameDelay(double value) {
        this.frameDelay = value;
    }

    public boolean getUseAlpha() {
        return this.useAlpha;
    }

    /**
     * The field is set before the store write, so if putObject throws, the trace is printed and
     * swallowed but the in-memory value has still changed. setErrorDiffusion, setLoop,
     * setWorkspace, setHiQ and setBlurAvailable follow the same order.
     */
    public void setUseAlpha(boolean value) {
        this.useAlpha = value;
        
        try{
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "useAlpha", value);            
        } 
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean getSmoothScaling() {
        return this.smoothScaling;
    }

    /**
     * Changes only the object; unlike the persisted flags, nothing is written to the store.
     */
    public void setSmoothScaling(boolean value) {
        smoothScaling = value;
    }

    public boolean getKeepAspect() {
        return this.keepAspect;
    }

    public void setKeepAspect(boolean value) {
        keepAspect = value;
    }
    public boolean getErrorDiffusion() {
        return this.errorDiffusion;
    }

    public void setErrorDiffusion(boolean value) {
        this.errorDiffusion = value;
        
        try{
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "errorDiffusion", value);            
        } 
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    public boolean getLoop() {
        return this.loop;
    }

    public void setLoop(boolean value) {
        loop = value;

        try{
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "loop", value);            
        } 
        catch (Exception ex){
            ex.printStackTrace();
        }      
    }

    /** キャンバスの幅を取得する。 */
    public int getWidth() {
        return width;
    }

    /** キャンバスの幅を変更します。 */
    public void setWidth(int width) {
        this.width = width;
    }

    /** キャンバスの高さを取得する。 */
    public int getHeight() {
        return height;
    }

    /** キャンバスの高さを変更します。 */
    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getWorkspace() {
        return workspace;
    }

    /**
     * Saved under the same "workspace" key that the (w, h) constructor reads back.
     */
    public void setWorkspace(boolean inWorkspace) {
        this.workspace = inWorkspace;

        try {
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "workspace", inWorkspace);            
        } 
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean getHiQ() {
        return this.hiQ;
    }

    public void setHiQ(boolean value) {
        this.hiQ = value;
        
        try {
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "hiQ", value);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean getBlurAvailable() {
        return this.blurAvailable;
    }

    public void setBlurAvailable(boolean value) {
        this.blurAvailable = value;

        try {
            SettingsStore.putObject("jp.telvifen.anime.ui.gifAnimeSetting.GifAnimeSetting", "blurAvailable", value);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
