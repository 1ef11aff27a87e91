/*
 * Model resource tied to an online library entry. The linked-model data is serialized in a super
 * element, followed by libInfo, and the name and target come from the entry. load reads the stored
 * file when it exists. Otherwise the entry downloads its data into the cache directory and the
 * model is read from the entry's data file. The cache directory is a static field shared by every
 * instance of this class.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.IOException;

import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

/**
 * オンラインライブラリに登録されているモデルのリソース。
 * ファイルがキャッシュディレクトリにない場合はダウンロードして使用します。
 */
public class Res_Library_Model2 extends Res_Linked_Model{

    LibraryInfo2 libInfo;

    /**
     * This is separate from Res_Library_Model's directory, so each class needs its own
     * setLibCacheDir call.
     */
    static File libCacheDir;

    /**
     * 素材保存ディレクトリをセットする。
     * @param dir
     */
    public static void setLibCacheDir(File dir){
        Res_Library_Model2.libCacheDir = dir;
    }
    
    public Res_Library_Model2() {
        super();
    }

    /**
     * コンストラクタ
     */
    public Res_Library_Model2(LibraryInfo2 libInfo){
        // The base constructor takes its file, name and modification time from the entry's data
        // file, which gives 0 if the file is not present yet. The name is later served from
        // libInfo.
        super(libInfo.getDataFile());
        this.libInfo = libInfo;
    }

    @Override
    public void read(XsReader reader, Element target) throws XmlSerializeException{
        // ベースの読み込み
        super.read(reader, reader.getSuperElement(target));
        
        libInfo = (LibraryInfo2)reader.readObject(target, "libInfo");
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
        // The library ID comes from the entry's getId.
        return libInfo.getId();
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
        // download receives null.
        if(getLibCacheDir() == null && DebugUtil.isDeveloperMode()){
            throw new RuntimeException( 
                    Translator.tr2("CUBI-1378")//$NON-NLS-1$
                    + "public static void setLibCacheDir(File dir)" );//$NON-NLS-1$
        }
        // The flag is set before any reading and load does not check it first, so every call reads
        // again, and the flag stays true if reading throws.
        loaded = true;
        
        if(getFile().exists()){
            model = Model.load(getFile());
        }else{//ファイルがない場合はダウンロード
            // download runs with no progress handler. setFile then points the resource at the
            // entry's data file and resets the base name.
            libInfo.download( getLibCacheDir(), (ProgressHandler) null);
            setFile(libInfo.getDataFile());
            model = Model.load(getFile());
        }
    }

    public static File getLibCacheDir() {
        return libCacheDir;
    }

    @Override
    public Object getContent(){
        // Returns the model through getModel, so the developer-mode check applies.
        return getModel();
    }

}
