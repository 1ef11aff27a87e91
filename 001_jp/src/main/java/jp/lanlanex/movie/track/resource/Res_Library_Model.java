/*
 * Model resource tied to a library entry. The linked-model data is serialized in a super element,
 * followed by libInfo, and the name and target come from the entry. load reads the stored file
 * when it exists. Otherwise the entry installs its data into the cache directory and the model is
 * read from the entry's data file. The cache directory is a static field shared by every instance.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.IOException;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.library.LibraryInfo;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

/**
 * ライブラリに登録されているモデルのリソース。
 * ファイルがキャッシュディレクトリにない場合はダウンロードして使用します。
 */
public class Res_Library_Model extends Res_Linked_Model{

    LibraryInfo libInfo;

    /**
     * Shared by every instance. It should be set through setLibCacheDir before load runs.
     */
    static File libCacheDir;

    /**
     * 素材保存ディレクトリをセットする。
     * @param dir
     */
    public static void setLibCacheDir(File dir){
        Res_Library_Model.libCacheDir = dir;
    }
    
    public Res_Library_Model(){
        super();
    }

    @Override
    public void read(XsReader reader, Element target) throws XmlSerializeException{
        // ベースの読み込み
        super.read(reader, reader.getSuperElement(target));
        
        libInfo = (LibraryInfo)reader.readObject(target, "libInfo");
    }

    
    @Override
    public void write(XsWriter writer, Element target) {
        // ベースの書き込み
        super.write(writer, writer.addSuper(target));
        
        writer.writeObject(target, "libInfo", libInfo);
    }


    
    @Override
    public String getName(){
        return libInfo.getName();
    }

    /**
     * ライブラリでのＩＤです。
     * 
     * @return
     */
    public LibID getLibID() {
        return libInfo.getLibId();
    }

    /**
     * ライブラリでのＩＤを返します。
     * 
     * @return
     */
    @Override
    public Object getTarget() {
        return getLibID();
    }

    @Override
    public Model getModel() {
        // In developer mode this throws when no model is present; otherwise it may return null.
        if(!isMovieLoaded() && DebugUtil.isDeveloperMode()){
            throw new RuntimeException( 
                    Translator.tr2("CUBI-1377")//$NON-NLS-1$
                    +loaded);
        }
        return model;
    }
    
    /**
     * ファイルが存在すればそれを読み込み、なければダウンロードしてから読み込みます。
     */
    @Override
    public void load(ResourceContext context) throws IOException, XmlSerializeException {
        // A missing cache directory throws only in developer mode; otherwise load continues and
        // install receives null.
        if(getLibCacheDir() == null && DebugUtil.isDeveloperMode()){
            throw new RuntimeException( 
                    Translator.tr2("CUBI-1378")//$NON-NLS-1$
                    + "public static void setLibCacheDir(File dir)" );//$NON-NLS-1$
        }
        // Unlike the base class, this load does not return early when already loaded. The flag is
        // set before any reading, so it stays true even if install or Model.load throws.
        loaded = true;
        
        if(getFile().exists()){
            model = Model.load(getFile());
        }else{//ファイルがない場合はダウンロード
            // install runs with no progress handler. Afterwards the entry's data file becomes the
            // resource file, and the model is read from it.
            libInfo.install( getLibCacheDir(), (ProgressHandler) null);
            // setFile also resets name, but getName here reads from libInfo instead.
            setFile(libInfo.getDataFile());
            model = Model.load(getFile());
        }
    }

    /**
     * Returns the shared directory, which is null until setLibCacheDir has been called.
     */
    public static File getLibCacheDir() {
        return libCacheDir;
    }

    @Override
    public Object getContent(){
        // Returns the model through getModel, so the developer-mode check applies.
        return getModel();
    }

}
