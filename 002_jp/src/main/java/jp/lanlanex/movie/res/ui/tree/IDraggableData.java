/*
 * Abstract base for nodes that can be shown and dragged in the resource tree. It stores and
 * serializes the name and chooses a default icon from the folder flag. It builds indexOfChild and
 * appendChild on top of the abstract getChildren and insertChild. Subclasses supply the parent and
 * child links, the path and equality, and equality decides what indexOfChild finds.
 */
package jp.lanlanex.movie.res.ui.tree;

import javax.swing.Icon;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * <h4>概要</h4>
 * <p>オブジェクト同士の兄妹関係の他に、ファイルツリーとして使用できるよう、パスも返します。</p>
 * 
 *
 */
public abstract class IDraggableData implements XmlSerializable{
  
  protected String name = "untitled";
  
  /**
   * @param name オブジェクトの名前. getName()がこの値を返します。
   */
  public IDraggableData(String name) {
    // Overwrites the "untitled" default with the given value, even when that value is null.
    this.name = name;
  }
  
  public IDraggableData() {
    
  }
  
  /**
   * このファイルのアイコンを取得します.
   * 
   */
  public Icon getIcon(){
    // Writes a trace line to standard output on every call.
    System.out.printf("isParent() : %s\t\t\t\t\t@IDraggableData\n", isParent());
    // isParent alone decides between the folder and file icon here.
    if(isParent()) return Icons.getFolderIcon();
    return Icons.getFileIcon();
  }
  
  @Override
  public void read(XmlReader r, Element where) throws XmlSerializeException {
    // The key "name" must match the one used in write.
    name = (String)r.readObject(where, "name");
  }
  

  @Override
  public void write(XsWriter w, Element where) throws XmlSerializeException {
    w.writeObject(where, "name", name);
 }

  
  public String getName(){
    return name;
  }

  /* -----------------------------------------------------------------------------------------------------
   *  
   *  相互リンク関係 
   *  
   * ----------------------------------------------------------------------------------------------------- */
  
  /**
   * 親ノードを取得します。
   */
  abstract public IDraggableData getParent();
  
  
  /** <JP>
   * このフォルダ(もしくはファイルの)絶対パスを返します.
   * 
   */
  abstract public String getPath();
  
  /**
   * このオブジェクトがフォルダーであれば、trueを返します。
   */
  abstract public boolean isParent();
  
  
  /**
   * 親ノードを設定します。
   * @param parent
   */
  abstract public void setParent(IDraggableData parent);
  
  /**
   * 子ノードリストを取得します。
   */
  abstract public IDraggableData[] getChildren();

  /**
   * 子ノードの中での target のインデックス番号を取得します。
   * @param target
   * @return -1:見つからない
   */
  public int indexOfChild(IDraggableData target){
   // Linear scan calling child.equals(target) on each child, returning the first match's index. It
   // returns -1 when there is no match or no children.
   IDraggableData[] children = getChildren();
   
   for(int i=0, n=children.length; i<n; i++){
     IDraggableData child = children[i];
     
     if(child.equals(target)) {
       return i;
     }
   }
   return -1;
  }
  
  /**
   * 子ノードリストの末尾に追加します。
   */
  public boolean appendChild(IDraggableData child){
    
    // Passing the current length as the index puts the child last: with 3 children, it is inserted
    // at index 3.
    return insertChild(child, getChildren().length);
  }
  
  

  /* -----------------------------------------------------------------------------------------------------
   *  
   *  ファイル操作
   *  
   * ----------------------------------------------------------------------------------------------------- */

  /** <JP>
   * 現在はファイル・ホルダーの名前の文字列しか取得できません。
   */

  @Override
  public String toString(){
     // Goes through getName, so a subclass that overrides getName also changes the label shown in
     // the tree.
     return getName();
  }

  abstract public boolean insertChild(IDraggableData child, int index);
  abstract public boolean removeChild(IDraggableData child);
  @Override
  abstract public boolean equals(Object obj);


}
