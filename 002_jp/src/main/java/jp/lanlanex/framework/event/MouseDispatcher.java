/*
 * Registers itself as mouse and motion listener on a component and rebroadcasts each event,
 * together with one shared ClickTarget, to MouseCommandListeners. For press, release, drag and
 * move it first updates that ClickTarget from the event, so listeners see state that already
 * reflects the event; click, enter and exit skip the update. When the component is a
 * LogicalUnitPanel, the ClickTarget is built with that panel. Listeners are called newest first,
 * and an exception in one is printed without stopping the rest.
 */
package jp.lanlanex.framework.event;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.EventListenerList;

import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

/**
 * MouseDispatcher は、MouseListener/MouseMotionListenerの集合バージョン。<br>
 * 各メソッドに渡される引数＝マウスイベント、ClickTargetのセットをもう1つのイベントデスパッチャ用<br>
 * MouseCommandListenerに伝えるためのクラスです。<br>
 * マウスイベントを一括して処理するリスナは、MouseCommandListenerを実装して、<br>
 * このマウスデスパッチャーの addListenerメソッドで追加してください。<br>
 * 
 */
public class MouseDispatcher 
implements MouseListener, MouseMotionListener{
	
	/**
	 * One instance for the dispatcher's lifetime, shared by all listeners and changed in place on
	 * each event.
	 */
	public final ClickTarget state;
	Component component;
	/**
	 * Set only when the component is a LogicalUnitPanel, otherwise null.
	 */
	jp.lanlanex.graphics.imageViewer.LogicalUnitPanel imageViewer;
	EventListenerList listeners = new EventListenerList();
	
	public MouseDispatcher(Component v, MouseCommandListener first){
		component = v;
		if( component instanceof LogicalUnitPanel ){
			imageViewer = (LogicalUnitPanel)component;
			state = new ClickTarget((LogicalUnitPanel)component);
		}else{
			state = new ClickTarget();
		}
		// EventListenerList ignores a null listener, so a null first adds nothing.
		addListener(first);
		v.addMouseListener(this);
		v.addMouseMotionListener(this);
		
	}
	/**
	 * Unhooks from the panel passed in, not from the stored component, so it only detaches when
	 * given that same component.
	 */
	public void detach(LogicalUnitPanel imageViewer){
		imageViewer.removeMouseListener(this);
		imageViewer.removeMouseMotionListener(this);
	}
	
	public void mousePressed(MouseEvent e) {
		// State is updated before firing so listeners read values for this press.
		state.updatePressed(e);
		firePressed(e);

	}
	public void mouseReleased(MouseEvent e) {
		state.updateReleased(e);
		fireReleased(e);
	}
	public void mouseDragged(MouseEvent e) {
			state.updateDragged(e);
			fireDragged(e);
	}
	public void mouseMoved(MouseEvent e){
		state.updateMoved(e);
		fireMoved(e);
	}
	public void mouseClicked(MouseEvent e){
		// No state update: the ClickTarget still holds what the preceding press and release set.
		fireClicked(e);
	}
	public void mouseEntered(MouseEvent e){
		fireEntered(e);
	}
	public void mouseExited(MouseEvent e){
		fireExited(e);
	}
	
	/**
	 * Duplicates are kept; a listener added twice is called twice per event.
	 */
	public void addListener(MouseCommandListener l){
		listeners.add(MouseCommandListener.class,l);
	}
	
	// -----------------
	
	protected void fireClicked(MouseEvent e){
		// getListenerList holds class and listener pairs, and the loop walks them backwards.
		// Example: adding A then B gives [class, A, class, B], length 4, so i=2 calls B and then
		// i=0 calls A.
		Object[] listeners2 = listeners.getListenerList();
		for( int i = listeners2.length-2 ; i >= 0 ; i-=2 ){
			if( listeners2[i] == MouseCommandListener.class ){
				// Any Throwable is printed and the loop continues, so one failing listener does
				// not block the others.
				try{
					((MouseCommandListener)listeners2[i+1]).mouseClicked(e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void firePressed(MouseEvent e) {
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ) {
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mousePressed(e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void fireReleased(MouseEvent e) {
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ) {
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mouseReleased( e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void fireDragged(MouseEvent e) {
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ) {
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mouseDragged( e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void fireMoved(MouseEvent e) {
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ) {
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mouseMoved( e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void fireEntered(MouseEvent e) {
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ){
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mouseEntered( e,state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	protected void fireExited(MouseEvent e){
		Object[] listeners2 = listeners.getListenerList();
		for (int i = listeners2.length-2 ; i>=0 ; i-=2 ){
			if (listeners2[i] == MouseCommandListener.class) {
				try{
					((MouseCommandListener)listeners2[i+1]).mouseExited( e, state);
				}catch(Throwable t){	t.printStackTrace();	}
			}
		}
	}
	public ClickTarget getState(){
		return state;
	}
}
