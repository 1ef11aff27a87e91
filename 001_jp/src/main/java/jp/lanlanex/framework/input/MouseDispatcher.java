/*
 * Registers itself as mouse and motion listener on one component and sends each AWT mouse event on
 * to its MouseHandlers. For press, release, drag and move, the shared DragController is updated
 * before any handler runs, so handlers read the new state. Click, enter and exit events go to the
 * handlers without touching the controller. Handlers are called in reverse order of registration.
 * An exception from one handler is printed and does not stop the rest.
 */
package jp.lanlanex.framework.input;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.EventListenerList;

import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

/**
 * コンポーネントの MouseListener、MouseMotionListener に登録して、
 * 受けたイベントを複数のハンドラーに受け流すためのクラス。
 */
public class MouseDispatcher implements MouseListener, MouseMotionListener {
    /** 使用するドラッグマネージャ */
    public final DragController context;

    /** ウォッチするコンポーネント */
    Component component;

    /** 対象が GraphicsView であれば保持 */
    GraphicsView view;

    // 各イベントハンドラー それぞれ、複数の要素をもつ
    EventListenerList listeners = new EventListenerList() ;

    public MouseDispatcher(Component target, MouseHandler handler) {
        super();
        this.component = target;
        // Only a GraphicsView supplies a transform; any other component gets a controller that
        // uses identity, so its world and physical coordinates are the same.
        if (target instanceof GraphicsView) {
            this.view = (GraphicsView) target;
            this.context = new DragController(view);
        } else {
            this.context = new DragController();
        }
        // The first handler is added before listening starts, so it can receive the first event.
        addHandler(handler);
        target.addMouseListener(this);
        target.addMouseMotionListener(this);
    }

    /**
     * コンポーネントから、
     * このアダプターを登録しているリスナーを削除する。
     * */
    public void detachFrom(LogicalUnitPanel lup) {
        // Removes the listeners from the panel passed in, which is expected to be the component
        // given to the constructor.
        lup.removeMouseListener(this);
        lup.removeMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent e) {
        // Controller first, handlers second: handlers then see the press as the anchor.
        context.onPress(e);
        firePressed(e);

    }
    public void mouseReleased(MouseEvent e) {
        context.onRelease(e);
        fireReleased(e);
    }

    public void mouseDragged(MouseEvent e) {
        context.onDrag(e);
        fireDragged(e);
        
    }

    public void mouseMoved(MouseEvent e) {
        context.onMove(e);
        fireMoved(e);
    }

    public void mouseClicked(MouseEvent e) {
        fireClicked(e);
    }
    public void mouseEntered(MouseEvent e) {
        fireEntered(e);
    }
    public void mouseExited(MouseEvent e) {
        fireExited(e);
    }

    public void addHandler ( MouseHandler mouseHandler ) {
        // EventListenerList stores (class, listener) pairs in one flat array; adding the same
        // handler twice makes it run twice.
        listeners.add ( MouseHandler.class , mouseHandler ) ;
    }

    protected void fireClicked(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        // The pair array is walked from the end in steps of 2, so the latest handler runs first.
        // Example: with handlers A then B the array is [MH, A, MH, B]; i starts at 2 (B), then 0
        // (A).
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onClicked( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void firePressed(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onPressed( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void fireReleased(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onReleased ( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void fireDragged(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onDragged( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void fireMoved(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onMoved( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void fireEntered(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onEntered( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void fireExited(MouseEvent e) {
        Object[] listenerList = listeners.getListenerList() ;
        for ( int i = listenerList.length - 2 ; i >= 0 ; i -= 2 ) {
            if ( listenerList[ i ] == MouseHandler.class ) {
                try {
                    ( ( MouseHandler ) listenerList[ i+1 ] ).onExited( e,this.context ) ;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Same controller that is passed to each handler callback.
     */
    public DragController getContext() {
        return context ;
    }
}
