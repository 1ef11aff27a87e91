/*
 * Groups several UndoableEdits so they undo and redo as one step. Children are kept in insertion
 * order in edits: undo walks them from last to first, redo from first to last, and after either
 * pass each registered EditChangeListener gets an EditChangeEvent saying which direction ran.
 * addEdit refuses nested CompoundEdits and refuses everything once accepting is false, while
 * appendEdit with forceAppend skips both checks. Presentation names come from the fixed name when
 * one was given, otherwise from the child that the matching pass starts with.
 */
package jp.lanlanex.ui.errors;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.util.ConsoleHook;

/**
 * 複数の UndoableEdit をまとめて扱う。
 * 
 * isSignificant() は常に true を返却する
 * 
 * アンドゥされる順番は addEdit() で追加された順番の逆順。
 * 
 *
 *
 */
public class CompoundEdit implements UndoableEdit
{
  //-----------------------
  /** デバッグ切り替え */
  private static boolean debugEnabled = false;
  //-----------------------

  String name = null;

  /**
   * Holds UndoableEdit instances in the order they were added; the list also serves as the lock
   * for iteration.
   */
  ArrayList edits = new ArrayList();

  /**
   * While false, addEdit and appendEdit without forceAppend return false instead of adding.
   */
  boolean accepting = true;
  /**
   * Receives the EditChangeListener entries from addListener and is read by fireStateChanged.
   */
  EventListenerList listeners = new EventListenerList();
  //-----------------------
  static 
  {
    if ( CompoundEdit.debugEnabled ) {
      System.out.println(" < DEBUG : jp.lanlanex.ui.textComponent.GroupUndoableEdit > " );
    }
  }
  //-----------------------
  public CompoundEdit()
  {
  }
  
  /**
   * A non-null name overrides every presentation name getter, whatever the children report.
   */
  public CompoundEdit(String name)
  {
    this.name = name;
  }
  
  /**
   * 追加できない場合は falseが返却される。
   * accepting = true でないと追加できない。
   */
  public boolean addEdit(UndoableEdit edit)
  {
    return appendEdit(edit, false);
  }
  
  public boolean appendEdit(UndoableEdit edit, boolean forceAppend)
  {
    // Adding the group to itself, or adding null, throws before the accept check, so even addEdit
    // fails with an exception here rather than returning false.
    if (edit== this) {
      throw (new RuntimeException("Illegal State : "));
    }
    if (edit == null)
    {
      throw (new RuntimeException("Illegal State : " + edit));
    }
    // Example: addEdit on a nested CompoundEdit returns false, but appendEdit(group, true) stores
    // it, which is how printTree can meet nested groups.
    if ( forceAppend == false // このフラグが立っている場合は ACCEPTING フラグを無視する
        && (this.accepting == false // アクセプティング属性がOFFなら受け付けない
            || edit instanceof CompoundEdit ) // CompoundEdit だったら受け付けない
    )
    {
      return false;
    }
    
    edits.add(edit);
    
    if ( CompoundEdit.debugEnabled ) {
      System.out.println("addEdit : " + edit.getPresentationName() );
    }
    return true;
  }

  /**
   * An empty group reports false; otherwise every child must be redoable, so a single child
   * answering false blocks the whole group.
   */
  public boolean canRedo()
  {
    if (edits.size() == 0) return false;
    
    synchronized (edits) 
    {
      Iterator iter = edits.iterator();
      while (iter.hasNext()) 
      {
        if ( ((UndoableEdit)iter.next()).canRedo() == false)
          return false;
      }
      return true;
    }
  }

  public boolean canUndo()
  {
    if (edits.size() == 0) return false;
    
    synchronized (edits) 
    {
      Iterator iter = edits.iterator();
      while (iter.hasNext()) 
      {
        if ( ((UndoableEdit)iter.next()).canUndo() == false)
          return false;
      }
      return true;
    }
  }

  /**
   * Only empties the list. Afterwards canUndo and canRedo return false, and the name getters
   * return an empty string unless a name was set.
   */
  public void die()
  {
    edits.clear();
  }

  /**
   * 常に true が返却される
   */
  public boolean isSignificant()
  {
    return true;
  }

  /**
   * 何もしない。
   */
  public boolean replaceEdit(UndoableEdit edit)
  {
    if (CompoundEdit.debugEnabled) 
    {
      System.out.println("replaceEdit : " + edit);
    }
    return false;
  }

  /**
   * 登録された順番の逆順で アンドゥされる
   */
  public void undo() throws CannotUndoException
  {
    if (CompoundEdit.debugEnabled) 
    {
      System.out.println("undo :" + this);
    }
    
    UndoableEdit edit;
    
    synchronized (edits) {
      // Runs in reverse order of addition so the last change is taken back first. If a child
      // throws, the exception escapes, the remaining children stay as they were, and no event is
      // fired.
      for (int i = edits.size() -1; i >= 0; i--)
      {
        edit =  (UndoableEdit)edits.get(i);
        
        if (CompoundEdit.debugEnabled) 
        {
          System.out.println("u : " + edit.getPresentationName());
        }
        edit.undo();
      }
    }
    // Listeners hear about it only after the whole pass has finished; true marks an undo.
    fireStateChanged(true);
  }

  /**
   * 登録された順番で REDOされる
   */
  public void redo() throws CannotRedoException
  {
    if (CompoundEdit.debugEnabled) 
    {
      System.out.println("redo :" + this);
    }
    
    synchronized (edits) {
      for (int i = 0; i < edits.size(); i++)
      {
        ((UndoableEdit)edits.get(i)).redo();
      }
    }
    fireStateChanged(false);
  }

  public int getEditCount() {
    return edits.size();
  }
  /**
   * 登録されたEditのうち、先頭の編集の PresentationName を返却する
   */
  public String getPresentationName()
  {
    if (name != null) {
      return name;
    }
    
    // The first child is the one redo starts with; undo starts from the last child, which is why
    // getUndoPresentationName uses lastEdit instead.
    UndoableEdit edit = firstEdit();
    if (edit == null) return "";
    
    return edit.getPresentationName() + ( CompoundEdit.debugEnabled
        ? " [" + edits.size() + "]" : "" );
  }

  public String getRedoPresentationName()
  {
    if (name != null) {
      return name;
    }
    UndoableEdit edit = firstEdit();
    if (edit == null) 
      return "";
    else
      return edit.getRedoPresentationName() + ( CompoundEdit.debugEnabled
          ? " [" + edits.size() + "]" : "" );
  }

  public String getUndoPresentationName()
  {
    if (name != null) return name;
    
    UndoableEdit edit = lastEdit();
    if (edit == null) 
      return "";
    else
      return edit.getUndoPresentationName() + ( CompoundEdit.debugEnabled
         ? " [" + edits.size() + "]" : "" );
  }

  /**
   * 一つもUndableEditがない場合はnull;
   */
  private UndoableEdit firstEdit()
  {
    synchronized (edits) {
      if (edits.size() < 1) return null;
  
      return (UndoableEdit)edits.get(0);
    }
  }

  /**
   * 一つもUndableEditがない場合はnull;
   */
  private UndoableEdit lastEdit()
  {
    synchronized (edits) {
      if (edits.size() < 1) return null;
  
      return (UndoableEdit)edits.get(edits.size() -1);
    }
  }

  /**
   * Calls canUndo and canRedo, so printing the group queries every child.
   */
  public String toString()
  {
    return "GroupUndo "
           + ( name != null ? name : "" )
           + " : num[" + edits.size() + "]"
           + " / undoable : " + canUndo() + " / redoable : " + canRedo();
  }
  
  //------------------------------------------------------
  // UI Methods
  //------------------------------------------------------
  public void addListener(EditChangeListener listener) {
    this.listeners.add(EditChangeListener.class, listener);
  }
  
  /**
   * 
   * @param isUndo
   */
  protected void fireStateChanged(boolean isUndo) {
    Object[] list = this.listeners.getListenerList();
    EditChangeEvent event = new EditChangeEvent(this, isUndo);

    // EventListenerList stores class and listener in alternating slots, so stepping by two from
    // the end visits each listener, the most recently added first. One event object is shared by
    // all of them.
    for (int i = list.length-2; i>=0; i-=2) {
      if (list[i]==EditChangeListener.class) {
        ((EditChangeListener)list[i+1]).stateChanged(event);
      }
    }
  }
  
  //------------------------------------------------------
  // debug methods
  //------------------------------------------------------
  public void printTree()
  {
    System.out.printf("%s (Group) (can undo:%s / redo:%s )        @GroupUndoableEdit\n",
        this.getPresentationName(),
        this.canUndo(),
        this.canRedo());
    
    // This call is matched by the one with the negated argument after the loop, so each nested
    // group prints between its own pair.
    ConsoleHook.writeChar(4);
    
    for(int i=0; i<edits.size(); i++) {
      UndoableEdit edit = (UndoableEdit)edits.get(i);
      if (edit instanceof CompoundEdit) {
        ((CompoundEdit)edit).printTree();
      } else {
        System.out.printf("%s (%s) (can undo:%s / redo:%s )\n\n",
            edit.getPresentationName(),
            edit.getClass().getSimpleName(),
            edit.canUndo(),
            edit.canRedo());
      }
    }
    
    ConsoleHook.writeChar(-4);
  }
}
