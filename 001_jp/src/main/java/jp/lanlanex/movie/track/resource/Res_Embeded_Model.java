/*
 * Resource whose Model is held in memory and written inline with the project instead of being
 * referenced by a file, so getFile and getOriginalFile return null and chooseFile has nothing to
 * pick. load only sets a flag, and the content counts as present whenever model is non-null, which
 * also decides exists and isEditable. unload disposes the model, clears the options and advances
 * the version, so earlier getKey snapshots report a change through differsFrom.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.movie.track.resource.listeners.ResourceEvent;
import jp.lanlanex.movie.track.resource.listeners.ResourceListener;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 埋め込みモデルのリソース。
 */
public class Res_Embeded_Model implements IResourceRef {
    Model model;
    String name;
    /**
     * getKey hands out copies of this version and differsFrom compares against it; only unload
     * advances it here.
     */
    ResourceVersion version = new ResourceVersion(this);

    // オプション　
    protected HashMap optionDataMap = new HashMap();

    public Res_Embeded_Model(){
        super();
    }
    /**
     * .
     * @param model
     * @param name
     */
    public Res_Embeded_Model( Model model, String name){
        // The model is stored as given, and unload will later dispose it.
        this.model = model;
        this.name = name;
    }


//--------------------------------------------
    
    @Override
    public void unload() {
        // With no model, unload does nothing, so loaded keeps its value.
        if(model != null){
            model.dispose();
            model = null;
            optionDataMap.clear();
            version.advance();
            loaded = false;
        }
    }
    /**
     * @return
     */
    @Override
    public Object getTarget() {
        return this.model;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Icon getIcon() {
        // There is no file name, so the icon is looked up by the fixed name "mo".
        return IconFactory.forName("mo");
    }
    @Override
    public File getFile() {
        return null;
    }
    @Override
    public File getOriginalFile() {
        return null;
    }
    @Override
    public void read(XsReader reader, Element target) {
        // The option map is replaced by whatever was saved under optionDataMap, rather than merged
        // into the current one.
        this.model = (Model)reader.readObject(target, "embededModel");
        this.name = (String)reader.readObject(target, "name");
        optionDataMap = (HashMap)  reader.readObject(target, "optionDataMap");
    }
    

    @Override
    public void write( XsWriter writer, Element target ){
        writer.writeObject(target, "embededModel", this.model);
        writer.writeObject(target, "name", this.name);
        writer.writeObject(target, "optionDataMap", this.optionDataMap);
    }

    
//  ------------------------------------------------------------------------
    
    public Model getModel(){
        return this.model;
    }


    /**
     * load sets this flag and unload clears it, independently of whether a model is present.
     */
    transient boolean loaded = false;
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(ResourceContext context) {
        // Nothing is read from disk, because the model already came from the constructor or from
        // read; reload likewise does nothing.
        loaded = true;
    }
    @Override
    public void reload(ResourceContext context) {
    }
    
    /**
     * 埋め込みモデルなので、モデルがあれば中身があるとみなします。
     */
    @Override
    public boolean isMovieLoaded() {
        if(model != null){
            return true;
        }
        return false;
    }

    @Override
    public boolean exists() {
        return isMovieLoaded();
    }

    @Override
    public boolean isEditable() {
        if(model != null){
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------

    @Override
    public Object getContent(){
        return getModel();
    }
    /**
     * @return リソースの管理にかかわる ResourceVersion
     */
    @Override
    public ResourceVersion getKey(){
        return this.version.copy();
    }

    @Override
    public boolean differsFrom(ResourceVersion oldKey) {
        return this.version.differsFrom(oldKey);
    }

    @Override
    public boolean chooseFile(ResourceContext context){
        // Choosing a file throws in developer mode and otherwise returns false with nothing
        // changed.
        if(DebugUtil.isDeveloperMode()){
            throw new RuntimeException("Not supported _");
        }
        return false;
    }
    
    // オプション　---------------------------------------------------------------
    
    
    @Override
    public Object getOption(ResOptionID key) {
        return optionDataMap.get(key);
    }
    @Override
    public void setOption(ResOptionID key, Object value) {
        optionDataMap.put(key, value);
    }
    

//  ------------------------------------------------------------------------

    EventListenerList listenerList = new EventListenerList();
    
    @Override
    public void addResourceListener( ResourceListener listener){
        listenerList.add(ResourceListener.class, listener);
    }

    @Override
    public void removeResourceListener( ResourceListener listener){
        listenerList.remove(ResourceListener.class, listener);
    }

    @Override
    public void fireChanged(){
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ResourceEvent event = new ResourceEvent(this);
        // Walks the flat array of class and listener pairs from the end, two slots at a time, so
        // listeners are notified in reverse registration order.
        for ( int i = listeners.length-2; i>=0; i-=2 ) {
            if ( listeners[i] == ResourceListener.class ) {
                ((ResourceListener)listeners[i+1]).sourceChanged(event);
            }          
        }
    }

}
