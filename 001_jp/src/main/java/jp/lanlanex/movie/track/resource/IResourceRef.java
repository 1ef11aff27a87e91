package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.track.resource.listeners.ResourceListener;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * Reference to a resource such as an image, a model or a movie.
 */
public interface IResourceRef extends XsSerializable{

    /**
     * Releases loaded content. Implementations here free the content and reset their loaded state
     * only when content exists.
     */
    public void unload() ;
    /**
     * UIで編集可能なリソースかどうか。
     * @return
     */
    public boolean isEditable() ;



    /**
     * リソースがロード済みかどうか。
     * @return
     */
    public boolean isLoaded();

    /**
     * リソースを読み込みます。
     * @throws IOException
     */
    public void load(ResourceContext context)
        throws IOException, MovieException, XmlSerializeException ;

    /**
     * リソースを再読み込みします。
     * 
     * @throws IOException
     */
    public void reload(ResourceContext context)
    throws IOException, MovieException, XmlSerializeException ;

    /**
     * リソースとしての中身が存在するかどうか。
     * @return
     */
    public boolean isMovieLoaded();

    
    /**
     * ファイル単体で存在するかどうか。
     * @return
     */
    public boolean exists();

    
    /**
     * リソースの中身を取得。
     * 通常は getModel() , getImage() などになります。
     */
    public Object getContent();


    /**
     * リソースの管理にかかわる ResourceVersion
     * @return
     */
    public ResourceVersion getKey();

    /**
     * リソースの参照ファイル
     * @return
     */
    public File getFile();
    /**
     * 読み込み時に置き換えられる前の元ファイル
     * @return
     */
    public File getOriginalFile() ;
    /**
     * リソースの名前を取得。
     * 
     * @return
     */
    public String getName();
    
    /**
     * リソースのタイプを表すアイコンを取得します。
     * @return
     */
    public Icon getIcon();


    /**
     * リソースを識別する対象オブジェクトを返します。
     * @return
     */
    public Object getTarget() ;
    
    
    /**
     * True when the resource changed since oldKey was obtained from getKey.
     */
    public boolean differsFrom(ResourceVersion oldKey) ;



    /**
     * 参照ファイルをユーザーが選択するためのファイルダイアログを表示し、選択されたファイルを読み込みます。
     * @return
     * @throws IOException
     * @throws MovieException
     * @throws XmlSerializeException
     */
    public boolean chooseFile(ResourceContext context)
        throws IOException, MovieException, XmlSerializeException ;

    /**
     * Options are kept per resource under a ResOptionID key and are saved with the resource.
     */
    public void setOption(ResOptionID key, Object value) ;
    public Object getOption(ResOptionID key);

    /**
     * Listeners added here are the ones notified by fireChanged.
     */
    public void addResourceListener( ResourceListener listener);
    public void removeResourceListener( ResourceListener listener);
    public void fireChanged();

}
