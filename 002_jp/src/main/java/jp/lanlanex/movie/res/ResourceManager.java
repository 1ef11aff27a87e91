/*
 * Holds the project's resources as a tree under a single folder root, serialized as one "root"
 * object. addResource wraps a reference in a new node appended directly under the root.
 * findResourceRef searches the whole tree depth-first for a reference by its source, and
 * getResourceRefs collects every reference below the root.
 */
package jp.lanlanex.movie.res;

import i18n.MovieText;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * リソースを木構造で管理する.
 * 
 */
public class ResourceManager implements XmlSerializable{
  /**
   * The root is a folder labelled with localized text. read replaces it wholesale.
   */
  ResData root = new ResData(MovieText.getText("MOVI-0064"), true);  

  public void release(){
    root.release();
  }
  
  public ResData getRoot(){
    return root;
  } 
  
  @Override
  public void read(XmlReader r, Element where) throws XmlSerializeException {
    // Replaces the entire tree with the deserialized root.
    root = (ResData)r.readObject(where, "root");
  }
 
  @Override
  public void write(XsWriter w, Element where) throws XmlSerializeException {
    w.writeObject(where, "root", root);
  }
 
  public IResourceRef findResourceRef(Object source){
    // A null source returns null before any search, because findRef calls source.equals on every
    // reference it visits.
    if(source == null) return null;
    
    IResourceRef ref = findRef(root, source);
    return ref;
  }
  
  /**
   * Preorder search: the node's own reference is checked before its children, in array order. If
   * several references share the same source, the first one met in this order is returned.
   */
  private IResourceRef findRef(ResData parent, Object source){
    IResourceRef ref = parent.getResourceRef();
    
    if(ref != null){
      if(source.equals(ref.getSource())){
        return ref;
      }
    }

    ResData[] children = parent.getChildren();
    
    for(int i = 0, n = children.length; i < n; i++){
      ResData child = children[i];
      IResourceRef ref2 = findRef(child, source);
      
      if(ref2 != null){
        return ref2;
      }
    }
    
    return null;
  }
  
  /**
   * Starts at the root's children, so a reference on the root itself is not collected. The result
   * is in preorder.
   */
  public IResourceRef[] getResourceRefs(){
    ArrayList resultList = new ArrayList();
    
    ResData[] children = root.getChildren();
    collectRefs(children, resultList);
    
    return (IResourceRef[])resultList.toArray(new IResourceRef[0]);
  }
  
  private void collectRefs(ResData[] children, ArrayList list){
    for(int i = 0, n = children.length; i < n; i++){
      ResData child = children[i];
      
      IResourceRef ref = child.getResourceRef();
      if(ref != null){
        list.add(ref);
      }
      
      ResData[] babies = child.getChildren();
      collectRefs(babies, list);
    }
    
  }
  
  // リソースをリソース管理用の木構造に登録する
  public void addResource(IResourceRef ref) throws FileNotFoundException{
    // The node takes its name from ref.getName() and is added as the last child of the root.
    ResData resData = new ResData(ref);

    root.appendChild(resData);
  }

}
