/*
 * Model resource that reads its file with Model.load. load does nothing once the loaded flag is
 * set, while reload and a successful chooseFile always run loadResource again. Each successful
 * read advances the version so holders of older getKey snapshots see a change. A static chooseFile
 * helper offers the same dialog without touching any resource.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

/**
 * ファイルを参照するモデルリソース基礎オブジェクト
 */
public class Res_Linked_Model extends ARes_File{

    transient Model model;
    
    public Res_Linked_Model(){
        super();
    }

    public Res_Linked_Model( File f){
        // The base constructor sets the file, the name and the modification time.
        super(f);
    }

//--------------------------------------------
    
    @Override
    public void unload() {
        // loaded is reset only when a model exists. After a failed load it stays true, so load
        // will not retry while reload still will.
        if(model != null){
            // dispose is called before the reference is dropped.
            model.dispose();
            model = null;
            loaded = false;
        }
    }

    @Override
    public void read(XsReader reader, Element target)
    throws XmlSerializeException
    {
        // ベースの読み込み
        super.read(reader, reader.getSuperElement(target));
        
    }
    

    @Override
    public void write(XsWriter writer, Element target) {
        super.write(writer, writer.addSuper(target));
    }


    
//  ------------------------------------------------------------------------
    
    /**
     * @return
     */
    public Model getModel() {
        // In developer mode this throws when no model is present, and the message includes the
        // loaded flag; otherwise it may return null.
        if( !isMovieLoaded() && DebugUtil.isDeveloperMode()){
            throw new RuntimeException( 
                    Translator.tr2("CUBI-1377")//$NON-NLS-1$
                    +loaded);
        }
        return model;
    }


    transient boolean loaded = false;
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(ResourceContext context) throws IOException, XmlSerializeException {
        if(loaded){
            return;
        }
        loadResource(context);
    }

    @Override
    protected void loadResource(ResourceContext context) throws IOException, XmlSerializeException {
        // The flag is set and the old model dropped before the file check. A missing file
        // therefore leaves no model and raises FileNotFoundException, and the version is not
        // advanced.
        loaded = true;
        model = null;
        
        // Only an existing file is read, and only then is the version advanced.
        if( getFile().exists() ){
            // モデルを読み込む。
            model = Model.load( getFile() );
            // リソースのバージョンを更新します。
            key.advance();
        }else{
            throw new FileNotFoundException(
                    "File Not Found : "
                    +getFile().getAbsolutePath());
        }
    }
    @Override
    public void reload(ResourceContext context) throws IOException, XmlSerializeException {
        loadResource(context);
    }
    @Override
    public boolean chooseFile(ResourceContext context) throws IOException, XmlSerializeException {
        // 指定なしのファイル選択
        JFileChooser chooser = FileChooserUtil.getSharedChooser();
        FileChooserUtil.setupChooser(chooser,
                ReleaseNotes.modelFilter, getFile().getName());
        chooser.setDialogTitle(getMissingFileMessage());
        // Unlike the image resource, the dialog opens in the directory of the current file.
        chooser.setCurrentDirectory( getFile().getParentFile() );

        int result = FileChooserUtil.showOpen(context.getFrame(), chooser);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // A cancelled dialog or a nonexistent selection returns false and leaves the file
            // unchanged. Otherwise the file and name are replaced before loading, so an exception
            // thrown while loading leaves the new file in place.
            if(file.exists()){
                setFile( file );
                // モデルロード
                loadResource(context);
                return true;
            }
        }
        return false;
    }

    
    /**
     * Shows the model dialog suggesting file's name and returns the chosen file only if it exists,
     * or null otherwise. file must be non-null, and no resource state changes.
     */
    static public File chooseFile(Frame owner, File file){
        JFileChooser chooser = FileChooserUtil.getSharedChooser();
        FileChooserUtil.setupChooser(chooser,
                ReleaseNotes.modelFilter,file.getName() );
        int result = FileChooserUtil.showOpen(owner, chooser);
        if (result == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            if(f.exists()){
                return f;
            }
        }
        return null;
    }


    @Override
    public boolean isMovieLoaded() {
        // Unlike the image resource, the loaded flag is ignored here, so any present model counts
        // as content.
        if(model != null ){
            return true;
        }
        return false;
    }

    @Override
    public Object getContent(){
        return getModel();
    }

}
