/*
 * Image resource that reads its file into a BufferedImage. load does nothing once the loaded flag
 * is set, while reload and a successful chooseFile always run loadResource again. Each successful
 * read advances the version, so holders of an older getKey see a change. The content counts as
 * present only when loaded is set and an image exists.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

/**
 * ファイルを参照する画像リソースの基礎オブジェクト
 */
public class Res_Linked_Image extends ARes_File{

    transient BufferedImage image;
    
    public Res_Linked_Image(){
        super();
    }

    /**
     * The base constructor sets the file, the name and the modification time.
     */
    public Res_Linked_Image( File file){
        super(file);
    }

//--------------------------------------------
    
    @Override
    public void unload() {
        // loaded is reset only when an image exists. After a failed load it stays true, so load
        // will not retry while reload still will.
        if( image != null){
            // flush releases the image's resources before the reference is dropped.
            image.flush();
            image = null;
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
    
    public BufferedImage getImage() {
        // In developer mode this throws when there is no content, and the message includes the
        // loaded flag; otherwise it may return null.
        if( !isMovieLoaded() && DebugUtil.isDeveloperMode()){
            throw new RuntimeException( 
                    Translator.tr2("CUBI-1377")//$NON-NLS-1$
                    +loaded);
        }
        return image;
    }
    
    transient boolean loaded = false;
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(ResourceContext context) throws IOException {
        if(loaded){
            return;
        }
        loadResource(context);
    }

    @Override
    protected void loadResource(ResourceContext context) throws IOException {
        // The flag is set and the old image dropped before the file check. A missing file
        // therefore leaves no image and raises FileNotFoundException with the absolute path, and
        // the version is not advanced.
        loaded = true;
        // 必ずnull
        image = null;
        // Only an existing file is decoded, as TYPE_INT_ARGB, and only then is the version
        // advanced.
        if( getFile().exists() ){
            // image を生成する。
            image = UtImage.getBufferedImage( getFile(), BufferedImage.TYPE_INT_ARGB );
            // リソースのバージョンを更新します。
            key.advance();
        }else{
            throw new FileNotFoundException(getFile().getAbsolutePath());
        }
    }
    @Override
    public void reload(ResourceContext context) throws IOException {
        loadResource(context);
    }

    
    
//  ------------------------------------------------------------------------

    /**
     * 参照ファイルを選択させて読み込みます。
     * ファイルが選択されて読み込まれた場合は true を、それ以外は false を返します。
     */
    @Override
    public boolean chooseFile(ResourceContext context) throws IOException {
        // 指定なしのファイル選択
        JFileChooser chooser = FileChooserUtil.getSharedChooser();
        // The dialog uses the missing-file message as its title, the image filter, and the current
        // file name as the suggested selection.
        chooser.setDialogTitle(getMissingFileMessage());
        FileChooserUtil.setupChooser(chooser,
                ReleaseNotes.imageFilter, getFile().getName());

        int result = FileChooserUtil.showOpen(context.getFrame(), chooser);
        if ( result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // A cancelled dialog or a nonexistent selection returns false and leaves the file
            // unchanged. Otherwise the file and name are replaced before loading, so an exception
            // thrown while loading leaves the new file in place.
            if(file.exists()){
                setFile( file );
                // 画像ロード
                loadResource(context);
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isMovieLoaded() {
        // Both conditions are required, so an image without the flag does not count as content.
        if( loaded && image != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getContent() {
        return getImage();
    }

}
