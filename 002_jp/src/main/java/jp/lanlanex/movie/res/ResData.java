/*
 * A node of the resource tree. It is either a folder (isParent) or an entry that wraps an
 * IResourceRef, and it holds a child array and a parent link. insertChild and removeChild swap in
 * a new child array and then set or clear the child's parent link, so the two sides of the link
 * agree. Icon and path come from the resource when one is present and from the name otherwise.
 * read and write handle the base-class name under a super element, then the flag, resource,
 * children and parent in the same order.
 */
package jp.lanlanex.movie.res;

import java.io.File;

import javax.swing.Icon;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * <h4>概要</h4><p>ファイルつりーのノード(=オブジェクト)を表す. </p>
 *
 */
public class ResData extends IDraggableData{
  
  /**
   * Marks a folder. It is returned by isParent(), which decides the folder icons and which nodes
   * accept an inside drop.
   */
  protected boolean isParent = false;
  protected IResourceRef resourceRef;
  
  /**
   * Starts as an empty array, so the release loop, indexOfChild and appendChild (which uses the
   * length as the index) work on a node with no children.
   */
  protected ResData children[] = {};
  protected ResData parent;
  
  /**
   * Shared by all instances. Each no-argument construction takes the next number, so the first is
   * named "Untitled0" and the second "Untitled1".
   */
  static int untitledCounter = 0;
  static int instanceCounter = 0;
  
  public ResData(){
    super("Untitled" + (untitledCounter++));
  }
  
  
  public ResData(String name, boolean isParent){
    super(name);
    this.isParent = isParent;
  }
  
  
  /**
   * The name is copied once from resourceRef.getName(), so later renames change only this node.
   * resourceRef must not be null here.
   */
  public ResData(IResourceRef resourceRef){
    super(resourceRef.getName());
    this.resourceRef = resourceRef;
  }
  
  
  /**
   * Releases this node's own resource first, then recurses depth-first through the children. Null
   * slots in the child array are skipped.
   */
  public void release(){
    if(resourceRef != null) resourceRef.release();
    for(int i = 0, n = children.length; i < n; i++){
      ResData c = children[i];
      if(c != null) c.release();
    }
  }

  
  @Override
  public void read(XmlReader r, Element where) throws XmlSerializeException {
    // The inherited name is read from its own super element, matching addSuperElement in write.
    // The keys and structure on both sides must stay in step.
    super.read(r, r.getSuperElement(where));

    isParent = r.readBoolean(where, "isParent");
    resourceRef = (IResourceRef)r.readObject(where, "resourceRef");
    // The cast expects the reader to return the same ResData[] type that write stored under
    // "child".
    children = (ResData[])r.readObject(where, "child");
    parent = (ResData)r.readObject(where, "parent");
  }
  

  @Override
  public void write(XsWriter w, Element where) throws XmlSerializeException {
    super.write(w, w.addSuperElement(where));

    w.writeBoolean(where, "isParent", isParent);
    w.writeObject(where, "resourceRef", resourceRef);
    w.writeObject(where, "child", children);
    w.writeObject(where, "parent", parent);
 }


  public IResourceRef getResourceRef(){
    return resourceRef;
  }
  
  
  @Override
  public String toString() {
    return this.name;
  }
  
  
  @Override
  public String getName() {
    return this.name;
  }  
  
  
  public void setName(String name) {
    this.name = name;
  }
  
  
  /** <JP>
   * このファイルのアイコンを取得します.
   * 
   */
  @Override
  public Icon getIcon(){
    // Prefers the icon supplied by the resource. Otherwise it asks the system for the icon of the
    // name treated as a file path.
    Icon icon = (resourceRef != null) ? resourceRef.getIcon() : null;
    if(icon != null) return icon;
    
    return Icons.getSystemIcon2(new File(name));
  }
  
  @Override
  public boolean equals(Object obj) {
    // Identity only: two nodes with the same name and resource are still different. indexOfChild
    // compares with this method.
    if(this == obj) return true;
    return false;
  }
  
  @Override
  public IDraggableData getParent() {
    return parent;
  }
  
  
  /**
   * このファイル(もしくはフォルダーの)絶対パスを返します.
   * @see jp.lanlanex.movie.res.ui.tree.IDraggableData#getPath()
   */
  @Override
  public String getPath() {
    // With a resource file, returns its absolute path. Otherwise it falls back to the display
    // name.
    File f = (resourceRef != null) ? resourceRef.getFile() : null;
    if(f != null) return f.getAbsolutePath();
    return getName();
  }
  
  
  @Override
  public boolean isParent() {
    return isParent;
  }
  
  
  @Override
  public void setParent(IDraggableData parent) {
    // The cast means a parent set here must be a ResData or null.
    this.parent = (ResData)parent;
  }

  
  /**
   * Only sets the name, and always returns true.
   */
  public boolean rename(String nuname){
    setName(nuname);
    return true;
  }

 
  @Override
  public ResData[] getChildren() {
    return children;
  }

 
  @Override
  public boolean insertChild(IDraggableData data, int index) {
    // ArrayUtil.insert's result replaces the child array, and only then is the child's parent set
    // to this node.
    children = (ResData[])ArrayUtil.insert(children, data, index);
    data.setParent(this);
    return true;
  }
  
  
  @Override
  public boolean removeChild(IDraggableData data) {
    // After the node is taken out of the array, its parent link is cleared so it no longer points
    // back here.
    children = (ResData[])ArrayUtil.remove(children, data);
    data.setParent(null);
    return true;
  }
  

}
