/*
 * Holds the project's resource tree under a single root node and looks up references in it. read
 * replaces the whole root with the saved one, and write saves it under the key root. findResource
 * searches from the root itself. findByLibId and getAllResourceRefs walk only the nodes below the
 * root. All of these walk the tree depth-first in pre-order.
 */
package jp.lanlanex.movie.res;

import a.MovieStrings;

import java.util.ArrayList;

import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ResourceManager implements XsSerializable{
   ResData root = new ResData( MovieStrings.lookup("MOVI-0064"), true );
   
   public void refreshAll(){
     // Only unloads every reference in the tree through ResData.release.
     this.root.release();
   }
   
   public ResData getRoot(){
      return this.root;
   }
   
   @Override
   public void read( XsReader xsReader, Element superElem ) {
     this.root = (ResData) xsReader.readObject( superElem, "root" );
   }

   @Override
   public void write( XsWriter xsWriter, Element superElem ) {
     xsWriter.writeObject( superElem, "root", this.root);
   }

   // ///////////////////////////////////////////////////////////////////////
   // operations
   // ///////////////////////////////////////////////////////////////////////

   public IResourceRef findResource( Object key ){
      // A node matches only when key.equals returns true for its reference's file, as it does for
      // an equal File.
      if( key == null ) return null;
      
      return this.findIn( this.root, key );
   }
   
   /**
    * Depth-first, pre-order search; the first node whose reference file equals key wins.
    */
   private IResourceRef findIn( ResData aResData, Object key ){
      IResourceRef aRef = aResData.getResourceRef();
      if( aRef != null && key.equals(aRef.getFile()) )
         return aRef;
      
      ResData[] children = aResData.getChildren2();
      for( int i=0; i<children.length; ++i ){
         IResourceRef res = this.findIn( children[i], key );
         if( res != null )
            return res;
      }
      return null;
   }
   
   /**
    * The project's library resource whose library id (its target) equals libId, or null.
    */
   public IResourceRef findByLibId( Object libId ){
      // libId must not be null; if several references match, the first one in pre-order is
      // returned.
      IResourceRef[] refs = this.getAllResourceRefs();
      for( int i=0; i<refs.length; ++i ){
         if( libId.equals(refs[i].getTarget()) )
            return refs[i];
      }
      return null;
   }
   
   public IResourceRef[] getAllResourceRefs(){
      ResData[] children = root.getChildren2();
      ArrayList refs = new ArrayList();
      this.collectRefs( children, refs );
      return (IResourceRef[]) refs.toArray( new IResourceRef[0] );
   }
   
   private void collectRefs( ResData[] children, ArrayList refs ){
      for( int i=0; i<children.length;++i ){
         IResourceRef aRef = children[i].getResourceRef();
         if( aRef != null )
            refs.add( aRef );
         // Each child's descendants are collected right after the child itself, which gives
         // pre-order.
         this.collectRefs( children[i].getChildren2(), refs );
      }
   }
   
   public void addResource( IResourceRef ref ){
      // Each call adds a new node, even if ref is already in the tree.
      ResData aResData = new ResData( ref );
      this.root.appendChild( aResData );
   }
   

}
