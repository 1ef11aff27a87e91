/*
 * Hosts a component in a panel laid on the owner frame's layered pane, above the normal content,
 * so it floats like a palette. With a title bar, dragging a 10-pixel strip moves the panel. Each
 * show registers a global mouse listener that hides the panel on the first press outside it and
 * then unregisters itself.
 */
package jp.telvifen.cubism.view.event;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GraphicsUtils;
import jp.lanlanex.util.GuiUtils;

/**
 * パレットをフローティングさせる機能を提供する
 *
 */
public class FloatingPanel {

  private static final Color panelColor = ReleaseNotes.backgroundColor;
  JFrame ownerFrame;
  Component content;
  JPanel panel = new JPanel(){
	  public void paint(Graphics g) {
		  super.paint(g);
		  GraphicsUtils.drawCornerMarks(this, g, Color.DARK_GRAY);
	  }
  };
  /**
   * 指定したコンポーネントを含むフローティングパネルを作成する
   */
  public FloatingPanel(JFrame ownerFrame  , Component content ,
		  boolean includeTitlebar){
	  this.ownerFrame = ownerFrame;
	  this.content = content;

	  this.buildLayout(includeTitlebar);
  }

  private void buildLayout(boolean includeTitlebar){
	  panel.setOpaque(true);
	  panel.setBackground(this.panelColor);
	  // Even an empty mouse listener makes the panel the target of presses on it, so they do not
	  // reach components beneath.
	  panel.addMouseListener(new MouseAdapter(){
		  
	  });
	  panel.setLayout(new BorderLayout());	// 本体を追加してサイズを変えるために
	  panel.add(content, BorderLayout.CENTER);
	  final int grip = 10;

	  //フレームにする場合は、タイトルバーを付ける。
	  if(includeTitlebar){

		  
		  final JPanel tb = new JPanel();
		  tb.setOpaque(true);
		  tb.setPreferredSize(new Dimension(0, grip));
		  tb.setBackground(Color.GRAY) ;
		  tb.setCursor(  CursorFactory.getMoveCursor());
		  final DragController ct = new DragController();
		  tb.addMouseListener(new MouseAdapter(){
			  public void mousePressed(MouseEvent me){
				  ct.onPress(me);
			  }
			  public void mouseReleased(MouseEvent me){
				  ct.onRelease(me);
			  }
		  });
		  tb.addMouseMotionListener(new MouseMotionAdapter(){
			  public void mouseDragged(MouseEvent me){
				  ct.onDrag(me);
				  // Applies the drag delta to the panel, then moves the controller back by the
				  // same amount so the next drag event reports only the new motion.
				  int tx = ct.getDeltaX();
				  int ty = ct.getDeltaY();

				  // パネル自身を移動させる
				  panel.setLocation(panel.getX() + tx, panel.getY() + ty);
				  //　座標をクリアする。
				  ct.moveBy(-tx, -ty);
				  panel.repaint();
			  }
		  });
		  panel.add(tb, BorderLayout.NORTH);
	  }

	  // The title strip adds its height to the content's preferred size, so a 200x150 content
	  // gives a 200x160 panel.
	  Dimension dim = content.getPreferredSize();
	  if(includeTitlebar){
		  dim.height += grip;
	  }
	  panel.setPreferredSize(dim);
	  panel.setSize(dim);
	  panel.validate();
  }

  AWTEventListener outsideClickListener = new AWTEventListener(){
	public void eventDispatched(AWTEvent ae) {
		try{
			if(ae.getID() == MouseEvent.MOUSE_PRESSED){
				Component c = ((MouseEvent)ae).getComponent();
				// Presses on the panel or on any of its descendants keep it open.
				if(c == panel || panel.isAncestorOf(c)){
				}else{
					hide();
					Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
  };

  public void show(Point loc){
	try{
	  Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);

	  if(loc != null){
	    // Converts the screen point into a position relative to the owner frame.
	    panel.setLocation(loc.x-ownerFrame.getX() , loc.y-ownerFrame.getY());
	  }

	  JLayeredPane lp = ownerFrame.getLayeredPane();
	  GuiUtils.fitComponentInside(lp, panel);
	  // A z-order of -1 means the panel is not yet a child, so it is added at layer 1 only once.
	  // Later calls just reposition it.
	  int index = lp.getComponentZOrder(panel);
	  if(index < 0){
	    lp.setLayer(panel, 1);
	    lp.add(panel);
	  }
	  panel.revalidate();
	  panel.setRequestFocusEnabled(true);
	  panel.setFocusable(true);
	  panel.requestFocus();
	}catch(Exception ex){
		ex.printStackTrace();
	}
  }

  public void hide(){
	  try{
		  if(ownerFrame == null){
			  return;
		  }
		  JLayeredPane lp = ownerFrame.getLayeredPane();
		  // Removing the panel and repainting the pane clears the panel's area. The panel object
		  // itself is kept and can be shown again.
		  lp.remove(panel);
		  lp.repaint();
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
  }

}
