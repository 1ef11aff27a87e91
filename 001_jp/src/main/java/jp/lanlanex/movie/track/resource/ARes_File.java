/*
 * Abstract base for resources backed by one file. It keeps the file, a display name that defaults
 * to the file name, the saved modification time, an option map and a ResourceVersion, and it
 * serializes them through XsReader and XsWriter. On read, a FileResolver shared by the reader maps
 * the stored file to the one actually used. When the two differ, the stored file is kept as
 * originalFile, and outOfDate records whether the resolved file is missing or has a different
 * modification time. Subclasses implement loadResource and advance key when their content changes,
 * so callers compare getKey snapshots through differsFrom and are told of changes through
 * fireChanged.
 */
package jp.lanlanex.movie.track.resource;

import a.MovieStrings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.res.FileResolver;
import jp.lanlanex.movie.track.resource.listeners.ResourceEvent;
import jp.lanlanex.movie.track.resource.listeners.ResourceListener;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ファイルを参照するリソースの abstract class です。
 */
public abstract class ARes_File implements IResourceRef{
    
    /**
     * name of the resource file.<br/>
     * 
     */
    protected String name;
    /**
     * Reference of the file, that is used as a resource.<br/>
     */
    private File file;

    /**
     * 元ファイル
     * Set when the file resolver replaces the stored file.
     */
    protected transient File originalFile = null;


    /**
     * 最終更新日時<br/>
     * Last modification date of <code>file</code>.
     * <br/>
     * This is compared to <code>File.lastModified()</code> 
     * of <code>file</code> when read, 
     * to determine if this file is updated (inconsistent)
     */
    protected long modified = -1;
    
    // 編集可能かどうか
    protected boolean editable = true;

    // オプション　
    protected HashMap optionDataMap = new HashMap();

    // リソースの更新を判断するためのバージョン
    protected transient ResourceVersion key = new ResourceVersion(this);
    
    /**
     * 読み込み時にファイルが存在しないか、更新日時が一致しなかったかどうか。
     */
    transient protected boolean outOfDate;

    public ARes_File() {
        super();
    }

    /**
     * file must be non-null, since setFile calls getName on it. setFile first sets the name to the
     * file's name, then modified records the current modification time, which File.lastModified
     * gives as 0 for a file that does not exist.
     */
    public ARes_File(File file){
        super();
        setFile(file);
        modified = file.lastModified();
    }

    /**
     * ファイル単体で存在するかどうか。
     * @return
     */
    @Override
    public boolean exists(){
        // Returns false both when no file is set and when the file is absent on disk, so true
        // means a file is set and exists.
        if(getFile() == null || ! getFile().exists() ){
            return false;
        }
        return true;
    }


//  ------------------------------------------------------------------------
    
    /**
     * 参照ファイルに応じたアイコンを jp.lanlanex.graphics.IconFactory から取得して返します。
     */
    @Override
    public Icon getIcon(){
        // The icon is chosen from the file name alone, so a file must already be set.
        return IconFactory.forName(getFile().getName());
    }
    
    /**
     * 特定データの読み込み
     * @param reader
     * @param target 属性を読み込む要素
     */
    @Override
    public void read(XsReader reader, Element target) throws XmlSerializeException{
        // The version read here decides which fields follow. Only data written at 1002 or later
        // carries optionDataMap; older data keeps the empty map made at construction.
        int ver = reader.readVersion(target);
        File srcFile = (File)reader.readObject(target, "srcFile");

        // Reading depends on the FileResolver shared under this key. Without it the else branch
        // throws and no field is set.
        FileResolver fileResolver = (FileResolver)reader.getShared("MvProject#XS_KEY_FILE_RESOLVER");
        if( fileResolver != null ){
            try {
                File destFile = fileResolver.resolve(srcFile);
                // Example: stored /a/eye.psb resolved to /b/eye.psb gives originalFile /a/eye.psb
                // and file /b/eye.psb. When the two are equal, originalFile keeps its previous
                // value, null by default.
                if(!destFile.equals( srcFile) ){
                    this.originalFile = srcFile;
                }
                // setFile also resets name to the resolved file's name, but the saved name read
                // just below replaces it.
                setFile(destFile);
            } catch (CancelException e) {
                // Cancelling file resolution aborts the whole read as an XmlSerializeException.
                e.printStackTrace();
                throw new XmlSerializeException(MovieStrings.lookup("MOVI-0169"),e);
            }
            this.name = (String)reader.readObject(target, "name");
            this.modified = reader.readLong(target, "modified");
            // outOfDate is true when the resolved file is missing or its time differs from the
            // saved one. For example, saved 1000 and disk 1000 gives false, while disk 2000 gives
            // true.
            if( getFile().exists() ){
                  outOfDate =  (getFile().lastModified() != this.modified) ;
            }else{
                outOfDate = true;
            }
            if( ver >= 1002){
                this.optionDataMap = (HashMap)  reader.readObject(target, "optionDataMap");
            }
        }else{
            throw new RuntimeException("Illegal state :"+"_");
        }
    }
    

    @Override
    public void write(XsWriter writer, Element target) {
        // Writes version 1002, the value read compares against before expecting optionDataMap.
        // Fields go out as srcFile, name, modified, relativePath and optionDataMap.
        writer.writeVersion(target, 1002);
        writer.writeObject(target, "srcFile",  getFile());
        writer.writeObject(target, "name", this.name);
        writer.writeLong(target, "modified", this.modified);
        writeRelativePath(writer, target);
        writer.writeObject(target, "optionDataMap", this.optionDataMap);
    }
    /**
     * XSファイルと同じディレクトリ以下にある場合は、そのリソースの相対パスが設定される。
     * 
     * project.xs
     *   ┣ data1/eye.psb
     *   ┣ data2/eye.psb
     * 
     * といった場合に、ファイル名とともに、data1 なのか data2 なのかも一応保存しておくため。
     */
    private void writeRelativePath(XsWriter writer, Element target){
        // Any exception here, such as a writer with no base file, is printed and swallowed, so
        // write still goes on to optionDataMap.
        try{
            // 相対パス
            File dir = writer.getBaseFile().getAbsoluteFile().getParentFile();
            File file = getFile();
            // Backslashes become slashes on both sides and the directory gets a trailing slash, so
            // the prefix test matches whole directory names only. With base directory /p, the file
            // /p/data1/eye.psb gives data1/eye.psb, while /p2/x.psb does not start with /p/ and is
            // written as null.
            String dirStr = dir.toString().replace('\\', '/');
            String path = file.getAbsolutePath().replace('\\', '/');
            dirStr += '/';
            if( path.startsWith(dirStr)){
                path = path.substring( dirStr.length() );
                writer.writeObject(target, "relativePath",  path);
            }else{
                writer.writeObject(target, "relativePath",  null);
            }
        
        }catch(Exception e){
            e.printStackTrace();
        }
    }

//  ------------------------------------------------------------------------
    
    /**
     * 参照ファイルへのパス。
     * 
     * @return file reference
     */
    @Override
    public File getFile(){
        return file;
    }
    /**
     * 参照ファイルを設定し、名前をファイル名にします。
     * @param file
     */
    public void setFile(File file){
        // The name follows the file, and a later setName or read overrides it.
        this.file = file;
        this.name = file.getName();
    }
    
    @Override
    public File getOriginalFile() {
        return originalFile;
    }
    /**
     * リソースの名前を取得。
     * 通常はファイル名です。
     * 
     * @return
     */
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * @param name
     *            セットする name
     */
    public void setName(String name){
        this.name = name;
    }
    

//  ------------------------------------------------------------------------
    /**
     * @return file reference
     */
    @Override
    public Object getTarget(){
        return getFile();
    }
    
    /**
     * @return リソースの管理にかかわる ResourceVersion
     */
    @Override
    public ResourceVersion getKey(){
        // Returns a copy, so the caller holds a snapshot; later key.advance calls make differsFrom
        // report a change against it.
        return this.key.copy();
    }

//  ------------------------------------------------------------------------

    
    /**
     * 参照ファイルを、リソースとして使える形式で読み込みます。
     */
    abstract protected void loadResource(ResourceContext context) throws IOException, MovieException, XmlSerializeException;



    /**
     * このオブジェクトが引数の ResourceVersion と差があるかどうかを判断します。
     * @param oldKey
     * @return
     */
    @Override
    public boolean differsFrom(ResourceVersion oldKey){
        // A null key is treated as a difference.
        if(key == null){
            return true;
        }
        return key.differsFrom(oldKey);
    }

    
    protected String getMissingFileMessage() {
        // The looked-up text is used as a format string with the file name as its one argument.
        // The linked image and model resources use it as the title of their file dialogs.
        return String.format(MovieStrings.lookup("MOVI-0087"), getFile().getName() );
    }
    /**
     * 読み込み時のファイルの更新日時が、保存されていた更新日時とずれていたかどうかを返します。
     */
    public boolean isOutOfDate() {
        return outOfDate;
    }

    @Override
    public Object getOption(ResOptionID key) {
        // Unset keys give null, and setOption replaces any earlier value for the same key.
        return optionDataMap.get(key);
    }
    @Override
    public void setOption(ResOptionID key, Object value) {
        optionDataMap.put(key, value);
    }
    
    
    @Override
    public boolean isEditable() {
        return editable ;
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
        // EventListenerList keeps class and listener pairs in one flat array, so the loop steps
        // back two at a time from the last pair. Listeners are called in reverse order of
        // registration, and each receives the same ResourceEvent with this resource as its source.
        for ( int i = listeners.length-2; i>=0; i-=2 ) {
            if ( listeners[i] == ResourceListener.class ) {
                ((ResourceListener)listeners[i+1]).sourceChanged(event);
            }          
        }
    }
}
