/*
 * Base class for a mouse tool, holding the cursor shown while the tool is active, plus empty
 * press, release, drag, move and paint hooks that subclasses override to carry out one mouse
 * gesture on a ClickTarget.
 */
package jp.lanlanex.framework.event;

import java.awt.Cursor;
import java.awt.Graphics2D;

/**
 * カーソル形状と、1つのマウスの一連アクション(ドラッグアンドドロップなど)を実現するコマンドインターフェイス<br>
 * 
 */
public abstract class CursorTool{
	Cursor cursor;
	public CursorTool(){}
	public CursorTool(Cursor cur){
		cursor = cur;
	}
	public void setCursor( Cursor cur ){
		cursor = cur;
	}
	public void onPressed(ClickTarget i){}
	public void onReleased(ClickTarget i){}
	public void onDragged(ClickTarget i){}
	public void onMoved(ClickTarget i){}
	public Cursor getCursor(){return cursor;}
	public String toString(){
		return getClass().getSimpleName();
	}
	public void paint(Graphics2D g2){
	}
}
