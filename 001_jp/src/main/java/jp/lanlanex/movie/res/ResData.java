/*
 * Tree node for the resource list: either a folder-like parent node or a leaf that wraps an
 * IResourceRef and listens for changes to it. Nodes link down through the children array and up
 * through parent2. The whole tree is saved and restored through XsWriter and XsReader, and
 * syncName runs after each read. The inherited parent flag records whether the display name
 * differs from the referenced file's name. rename, syncName and checkNameMismatch set that flag,
 * and refreshName copies the reference's name only while the flag is false, so a name the user
 * chose survives reloads.
 */
package jp.lanlanex.movie.res;

import java.io.File;

import javax.swing.Icon;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.listeners.ResourceEvent;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ResData extends IDraggableData
{
   private static final long	serialVersionUID = 1L;

   protected boolean isParent  = false;
   protected IResourceRef   resourceRef;
   protected ResData[] children = new ResData[0];
   protected ResData  parent2;

   /**
    * Incremented by each no-argument construction, so default names run Untitled0, Untitled1 and
    * so on.
    */
   static int untitledCount = 0;

   static int untitledSerial = 0;

  public ResData(){
     super( "Untitled"+(untitledCount++) );
  }

   /**
    * コンストラクタ
    */
   public ResData(String name, boolean isParent )
   {
      super( name );
      this.isParent = isParent;
   }

   public ResData(IResourceRef aResourceRef)
   {
      super( aResourceRef.getName() );
      this.setResourceRef( aResourceRef );
   }

   @Override
   public boolean isSaved(){
      // Parent nodes always count as saved; a leaf must have a non-null reference.
      if( isParent ) return true;
      
      if( !this.resourceRef.exists() )
         return false;
      return true;
   }

   /**
    * Unloads this node's reference, then recursively does the same for every non-null child.
    */
   public void release()
   {
      if( this.resourceRef != null )
        this.resourceRef.unload();
     for( int i=0;i<children.length; ++i )
     {
       ResData child = children[i];
       if( child != null )
          child.release();
     }
   }

   @Override
   public void read( XsReader reader, Element superElem )
   throws XsNotFoundException
   {
      super.read( reader, reader.getSuperElement(superElem) );

      this.isParent = reader.readBoolean( superElem, "isParent" );
      this.setResourceRef(  (IResourceRef) reader.readObject( superElem, "resourceRef" ) );
      this.children = (ResData[]) reader.readObject( superElem, "child" );
      this.parent2  = (ResData) reader.readObject( superElem,  "parent" );

      // Runs after the reference has been restored, because it reads the reference's files.
      this.syncName();
      
   }

   @Override
   public void write( XsWriter writer, Element superElem )
   {
      super.write( writer, writer.addSuper(superElem) );

      writer.writeBoolean( superElem, "isParent",    this.isParent );
      writer.writeObject(  superElem, "resourceRef", this.resourceRef );
      writer.writeObject(  superElem, "child",       this.children );
      writer.writeObject(  superElem, "parent",      this.parent2 );
   }

   // ///////////////////////////////////////////////////////////////////////
   // methods
   // ///////////////////////////////////////////////////////////////////////

   public IResourceRef getResourceRef() { return resourceRef; }

   /**
    * ui 上の表示名
    */
   @Override
   public String toString() { return this.name; }

   @Override
   public String getName() { return this.name; }

   public void setName( String name ){ this.name = name; }

   @Override
   public Icon getIcon()
   {
      Icon verifiedIcon = (this.resourceRef != null) ? this.resourceRef.getIcon() : null;
      if( verifiedIcon != null ) return verifiedIcon;

      // Without a reference icon, this uses the system icon for a file named after the display
      // name.
      return IconFactory.getSystemIcon2( new File(this.name) );
   }

   @Override
   public boolean equals( Object obj )
   {
      // Identity only: two nodes for the same reference are not equal.
      if( this == obj ) return true;
      return false;
   }

   @Override
   public IDraggableData getParent() { return this.parent2; }

   @Override
   public String getKey()
   {
      File file = (this.resourceRef != null) ? this.resourceRef.getFile() : null;
      if( file != null ) return file.getAbsolutePath();
      return this.getName();
   }

   @Override
   public boolean isParent()
   {
      return this.isParent;
   }

   /**
    * Sets this node's parent to the given node; null detaches it.
    */
   @Override
   public void setParent( IDraggableData parent )
   {
      this.parent2 = (ResData) parent;
   }

   public boolean rename( String newName )
   {
      this.setName( newName );
      // Example: with a reference named clip.mov, renaming to intro sets the flag and renaming
      // back to clip.mov clears it; without a reference the flag is always set.
      this.parent = differsFromRef( this.resourceRef, newName );

      return true;
   }

   // true unless the name equals the resource's own name
   private boolean differsFromRef( IResourceRef aRef, String newName )
   {
      if( aRef == null ) return true;
      if( newName.equals( aRef.getName() )) return false;
      return true;
   }

   public ResData[] getChildren2() { return this.children; }

   @Override
   public boolean insertChild( IDraggableData data, int pos )
   {
      // ArrayUtil returns a new array that is cast to ResData[], so data must be a ResData; the
      // child's parent link is then pointed at this node.
      this.children = (ResData[]) ArrayUtil.insertElement( this.children,
            data, pos );
      data.setParent( this );

      return true;
   }

   @Override
   public boolean removeChild( IDraggableData data )
   {
      this.children = (ResData[]) ArrayUtil.removeElement( this.children,
            data );
      data.setParent( null );

      return true;
   }

   private void setResourceRef(IResourceRef aResourceRef)
   {
      if( this.resourceRef != null )
         aResourceRef.removeResourceListener( this );
            
      // After the swap, the mismatch flag is recomputed and this node registers for the new
      // reference's events, which arrive in sourceChanged.
      this.resourceRef = aResourceRef;
      this.checkNameMismatch();
      
      // set this as listener
      if( aResourceRef != null )
         aResourceRef.addResourceListener( this );
   }

   @Override
   public void sourceChanged( ResourceEvent e )
   {
     try{
       System.out.printf( "reload\t\t\t\t\t@@ResData\n" );
       // Errors while refreshing are printed here rather than passed back to the reference that
       // raised the event.
       this.refreshName();
     }
     catch( Throwable aThrowable ){
       aThrowable.printStackTrace();
     }
   }
   
   protected void refreshName(){
      // Needs a reference whenever the flag is false.
      if( !this.parent )
         this.name = this.resourceRef.getName();
      this.checkNameMismatch();
   }
   
   protected void syncName()
   {
     if( this.resourceRef == null ) return;
     
     // The original file, when present, sets the flag before refreshName runs; checkNameMismatch
     // then recomputes the flag against the current file.
     File file = (this.resourceRef.getOriginalFile() != null) ? this.resourceRef.getOriginalFile() : this.resourceRef.getFile();

     if( file != null )
        this.parent = !this.getName().equals(file.getName());

     this.refreshName();
   }
   
   // flags whether the display name differs from the referenced file's name
   private void checkNameMismatch(){
     try{
       IResourceRef res = this.getResourceRef();
       if( res == null ) return;
       File file = res.getFile();
       if( file == null ) return;
       
       // Compares with the file's name, not with the reference's getName as rename does.
       this.parent = !file.getName().equals(this.getName());
     }
     catch( Throwable aThrowable ){
       aThrowable.printStackTrace();
     }
   }
   

   @Override
   public IDraggableData[] getChildren()
   {
      // Returns the node's own array, not a copy.
      return getChildren2();
   }
}
