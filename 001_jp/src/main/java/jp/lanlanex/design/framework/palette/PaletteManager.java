/*
 * Keeps one shared registry of palette items and layout workspaces. It shows the selected
 * workspace's root layout inside a main panel and shows that workspace's floating palette frames
 * as separate windows. It also rearranges that layout when palettes are dragged. During a drag,
 * dropItems is called with previewMode true to draw an overlay, then with false to apply the move:
 * computeDropPosition picks an edge or the centre of the component under the pointer, the tree of
 * root, split and box containers is rewritten, and refreshWorkspace and syncFrames remove what was
 * left empty. dropItems and syncFrames act on the workspace at workspaceIndex, so selectWorkspace
 * must succeed before either is called.
 */
package jp.lanlanex.design.framework.palette;

import a.DesignStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import jp.lanlanex.design.framework.palette.event.PaletteEvent;
import jp.lanlanex.design.framework.palette.event.PaletteListener;
import jp.lanlanex.design.framework.palette.layout.IPMComponent;
import jp.lanlanex.design.framework.palette.layout.IPMContainer;
import jp.lanlanex.design.framework.palette.layout.PMPaletteBox;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.design.framework.palette.layout.PMSplitContainer;
import jp.lanlanex.design.framework.palette.ui.PMPaletteFrame;
import jp.lanlanex.design.framework.palette.ui.PaletteWindow;
import jp.lanlanex.design.framework.palette.ui.WindowRegistry;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;

public class PaletteManager
{
  /**
   * Holds only the current workspace's root panel, which selectWorkspace swaps into the centre.
   */
  JPanel mainPanel = new JPanel(new BorderLayout());
  
  JComponent activeComponent;     // 現在アクティブ表示されているコントロール
  
  ArrayList<PaletteItem> paletteItems = new ArrayList<PaletteItem>();
  
  ArrayList<PMLayoutWorkspace> workspaces = new ArrayList<PMLayoutWorkspace>();

  WindowHost paletteHost;
  
  /**
   * Index into workspaces of the shown workspace; it stays -1 until selectWorkspace first
   * succeeds, and getCurrentWorkspace throws while it is -1.
   */
  int workspaceIndex = -1;
  
  
  /**
   * Created lazily by getInstance; the private constructor makes this the only instance.
   */
  static PaletteManager instance;
  
  
  private PaletteManager()
  {
    mainPanel.setName("PMPaletteManager#mainPanel");
  }
  
  public static PaletteManager getInstance()
  {
    if (instance == null)
    {
      instance = new PaletteManager();
    }
    return instance;
  }
  
	/**
	 * Duplicate IDs are rejected only in developer mode; otherwise a duplicate is appended, and
	 * findItem keeps returning the earlier item with that ID.
	 */
	public void addItem(PaletteItem item)
	{
		if (DebugUtil.isDeveloperMode()) // developerモードのとき
		{
			// idの重複を検出する
			for (PaletteItem dup : paletteItems)
			{
				if (item.getPaletteId().equals(dup.paletteId))
					throw new RuntimeException(DesignStrings.lookup("DESI-0003") + item.getPaletteId());
			}
		}
		paletteItems.add(item);
	}
  
  /**
   * Returns the new workspace's position, which is the index that selectWorkspace and
   * removeWorkspace take.
   */
  public int addWorkspace(PMLayoutWorkspace workspace)
  {
    workspaces.add(workspace);
    return workspaces.size() - 1;
  }
  
  /**
   * Later workspaces shift down one index, and workspaceIndex is left unchanged.
   */
  public void removeWorkspace(int index)
  {
    workspaces.remove(index);
  }

  /**
   * Linear search by ID equality; returns the first match, or null when no item has that ID.
   */
  public PaletteItem findItem(PaletteID id)
  {
    for (int i = 0; i < paletteItems.size(); i++)
    {
      PaletteItem item = paletteItems.get(i);
      if (item.getPaletteId().equals(id))
        return item;
    }
    return null;
  }
  
  public PaletteItem[] getItems()
  {
    // toArray gives a new array, so callers can't change the registered list through it.
    return paletteItems.toArray(new PaletteItem[0]);
  }
  
  /**
   * An index at or past the end throws in developer mode; otherwise it only logs and leaves the
   * current workspace shown.
   */
  public void selectWorkspace(int index)
  {
    if (workspaces.size() <= index)
    {
      if (DebugUtil.isDeveloperMode())
        throw new RuntimeException("Illegal State : " + index);
      else
        System.err.printf("No valid workspace\t\t\t\t\t"
          + "@@PaletteManager\n");
      return;
    }
    
    // 現在のworkspaceのframeを非表示にする
    if (workspaceIndex >= 0 && workspaceIndex < workspaces.size())
    {
      PMPaletteFrame[] currentFrames = getCurrentWorkspace().getFrames();
      for (int i = 0; i < currentFrames.length; i++)
      {
        PMPaletteFrame frame = currentFrames[i];
        frame.getWindow().setVisible(false);
      }
    }
    
    int lastIndex = workspaceIndex;
    workspaceIndex = index;
    PMLayoutWorkspace adding = getCurrentWorkspace();
    
    // mainPanel holds one child, so the previous root panel is removed before the new one is
    // added; revalidate and repaint make the swap visible.
    mainPanel.removeAll();
    IPMComponent root = adding.getRootContainer();
    mainPanel.add(root.refreshPanel(), BorderLayout.CENTER);
    mainPanel.revalidate();
    mainPanel.repaint();
    
    PMPaletteFrame[] frames = adding.getFrames();
    for (int i = 0; i < frames.length; i++)
    {
      PMPaletteFrame frame = frames[i];

      // Each frame's root is expected to hold a single PMPaletteBox directly, as the cast
      // requires.
      PMPaletteBox box = (PMPaletteBox)
        (frame.getRootContainer().getChild());
      ArrayList<PaletteItem> paletteItems = box.getPalettes();
      for (PaletteItem item : paletteItems)
      {
        JComponent panel = item.getComponent();
        // A palette whose parent has width 0 has not been laid out yet; the parent is given its
        // preferred size before buildWindow shows the frame.
        if (panel.getParent() != null && 
          panel.getParent().getWidth() == 0)
        {
          panel.getParent().setSize(panel.getParent().getPreferredSize());
        }
      }
      
      frame.buildWindow().setVisible(true);
    }

    // Runs after the frames are shown, so that frames holding no palettes are disposed and the
    // frame count is checked against the window registry.
    syncFrames();
    
    if (paletteHost != null)
    {
      paletteHost.getHostWindow().requestFocus();
      mainPanel.repaint();
    }
  }
    

  /**
   * Called with previewMode true while dragging, to draw the drop overlay, and with false to move
   * draggingItems out of draggingBox onto the target. draggingItems must not be empty, because a
   * centre drop selects the ID of its first item.
   */
  public void dropItems(DragController dnd, PaletteItem[] draggingItems, 
    PMPaletteBox draggingBox, Component draggingComponent, boolean previewMode)
  {
    // True when every palette of the source box is being dragged; computeDropPosition then refuses
    // edge drops onto that same box, since the move would leave the box empty.
    boolean transfusionMode = 
      draggingItems.length == draggingBox.getPalettes().size();
    
    // Any overlay from the previous call is removed first, so at most one preview is ever shown.
    clearDropPreview();  
    
    PMLayoutWorkspace wn = getCurrentWorkspace();
    Point point = dnd.currentPointer.getScreenLocation();
    IPMComponent component = wn.findComponentAt(point);
    // With no layout component under the pointer, the items leave the layout and go into a new
    // floating frame.
    if (component == null)
    {
      if (!previewMode)
      {
        // A host must already have been set with setPaletteHost, because its window owns the new
        // frame.
        Window hostWindow = paletteHost.getHostWindow();
        PMPaletteFrame frame = new PMPaletteFrame(this, hostWindow);
        wn.addFrame(frame);
        for (int i = 0; i < draggingItems.length; i++)
        {
          draggingBox.removePalette(draggingItems[i]);
        }
        PaletteItem[] items = draggingItems;
        PMPaletteBox box = new PMPaletteBox(this, wn, items);
        frame.getRootContainer().setChild(box);
        Window window = frame.getWindow();
        // The window opens 5 px left of and 35 px above the pointer; a pointer at (400, 300) gives
        // (395, 265).
        window.setLocation(point.x - 5, point.y - 35);
        window.setVisible(true);
        refreshWorkspace(wn, draggingBox, draggingItems);
        syncFrames();
        paletteHost.getHostWindow().repaint();
      }
      return;
    }
    
    DropPosition tag = computeDropPosition(dnd, draggingBox, 
      component, transfusionMode);
    if (!previewMode)
    {
      // Ends the wait that showDropPreview set with setWaitingThread.
      GuiUtils.clearWaitingThread();
      // Returning here, before any item is removed, leaves the layout unchanged when no position
      // was found or the click series hasn't expired.
      if (tag == DropPosition.NONE || !dnd.clickSeriesExpired()) 
        return;
      
      IPMContainer parent = component.getParent();
      for (int i = 0; i < draggingItems.length; i++)
      {
        draggingBox.removePalette(draggingItems[i]);
      }
      if (parent instanceof PMRootContainer)
      {
        if (tag == DropPosition.CENTER)
        {
          if (component instanceof PMPaletteBox)
          {
            ((PMPaletteBox)component).addPalettes(draggingItems);
            ((PMPaletteBox)component).setSelectedID(
              draggingItems[0].getPaletteId());
          }
        }
        else
        {
          PMPaletteBox newBox = new PMPaletteBox(this, 
            draggingBox.getWorkspace(), draggingItems);            
          // NORTH and SOUTH stack the boxes in a vertical split, while WEST and EAST place them
          // side by side. SOUTH and EAST put the new box after the target (index 1), and NORTH and
          // WEST put it before (index 0).
          boolean vConnect = tag == DropPosition.NORTH ||
            tag == DropPosition.SOUTH;
          boolean contentBefore = tag == DropPosition.SOUTH ||
            tag == DropPosition.EAST;
          int insertIndex = contentBefore ? 1 : 0;
          // A split already in the wanted orientation just gains the new box at its start or end.
          // Otherwise a new split holding the target and the new box replaces the target as the
          // root's child.
          if (component instanceof PMSplitContainer
            && ((PMSplitContainer)component).isVertical() == vConnect)
          {
            PMSplitContainer container2 = (PMSplitContainer)component;
            if (insertIndex == 0)
              container2.insertContent(newBox, 0);
            else
              container2.addContent(newBox);
          }
          else
          {
            PMSplitContainer container2 = new PMSplitContainer(
              this, vConnect);
            container2.addContent(component);
            container2.insertContent(newBox, insertIndex);
            ((PMRootContainer)parent).setChild(container2);
          }
        }
      }
      else if (parent instanceof PMSplitContainer)
      {
        PMSplitContainer container = (PMSplitContainer)parent;
        if (tag == DropPosition.CENTER)
        {
          if (component instanceof PMPaletteBox)
          {
            ((PMPaletteBox)component).addPalettes(draggingItems);
            ((PMPaletteBox)component).setSelectedID(
              draggingItems[0].getPaletteId());
          }
        }
        else
        {
          // The target's slot in its parent split is needed to insert beside it or to replace it.
          int index = container.indexOfContent(component);
          if (index < 0)
          {
            // 発生しない？
            if (DebugUtil.isDeveloperMode())
              throw new RuntimeException("Illegal State : " + index);
            return;
          }

          PMPaletteBox newBox = new PMPaletteBox(this, 
            draggingBox.getWorkspace(), draggingItems);            
          boolean vConnect = tag == DropPosition.NORTH ||
            tag == DropPosition.SOUTH;
          boolean contentBefore = tag == DropPosition.SOUTH ||
            tag == DropPosition.EAST;
          int insertIndex = contentBefore ? 1 : 0;

          // With matching orientation the new box goes next to the target. For a target at index
          // 2, SOUTH inserts at 3, and NORTH inserts at 2, pushing the target to 3.
          if (container.isVertical() == vConnect)
          {
            container.insertContent(newBox, index + insertIndex);
          }
          else
          {
            // With crossing orientation, a new split of the other orientation, holding the target
            // and the new box, takes the target's old index; a WEST drop on a box in a vertical
            // split nests a horizontal split there.
            container.removeContent(component);
            PMSplitContainer container2 = new PMSplitContainer(
              this, vConnect);
            container2.addContent(component);
            container2.insertContent(newBox, insertIndex);
            container.insertContent(container2, index);
          }
        }          
      }
      
      // Removing the items may have emptied draggingBox; refreshWorkspace detaches such a box and
      // repaints.
      refreshWorkspace(wn, draggingBox, draggingItems);
    }
    else
    {
      // Preview mode only draws the overlay over the target panel and leaves the layout untouched.
      showDropPreview(dnd, draggingComponent, component.getPanel(), 
        true, tag);
    }
    syncFrames();
  }
    
  /**
   * Throws IndexOutOfBoundsException while workspaceIndex is -1 or past the last workspace.
   */
  public PMLayoutWorkspace getCurrentWorkspace()
  {
    PMLayoutWorkspace wn = workspaces.get(workspaceIndex);
    if (wn == null && DebugUtil.isDeveloperMode())
      throw new RuntimeException("Illegal State : ");
    
    return wn;
  }
  
  /**
   * Detaches box when it holds no palettes, then revalidates and repaints the workspace root and
   * every frame root, so changes in any window become visible.
   */
  public void refreshWorkspace(PMLayoutWorkspace wn,
    PMPaletteBox box, PaletteItem[] draggingItems)
  {
    // 空になったboxを切り離す
    if (box.getPalettes().size() == 0)
      detachComponent(wn, box, box.getParent());  
    
    if (wn == null && DebugUtil.isDeveloperMode())
      throw new RuntimeException("Illegal State : ");
    
    // 元々のworkspaceをリフレッシュ
    wn.getRootContainer().getPanel().revalidate();
    wn.getRootContainer().getPanel().repaint();
    
    PMPaletteFrame[] frames = wn.getFrames();

    // 各フレームのパネルをリフレッシュ
    for (int i = 0; i < frames.length; i++)
    {
      PMPaletteFrame frame = frames[i];
      frame.getRootContainer().getPanel().revalidate();
      frame.getRootContainer().getPanel().repaint();
    }
  }
  
  /**
   * Removes component from parent and tidies the tree upward. A root parent's frame is closed, and
   * a split parent loses the component. A split left with no palettes is itself detached
   * recursively, and one left with a single content is replaced by that content.
   */
  private void detachComponent(PMLayoutWorkspace wn, 
    IPMComponent component, IPMContainer parent)
  {
    if (parent == null)
      return;
    
    if (parent instanceof PMRootContainer)
    {
      PMPaletteFrame frame = ((PMRootContainer)parent).getFrame();
      if (frame != null)
      {
        wn.removeFrame(frame);
        frame.disposeWindow();
      }
    }
    else
    {
      PMSplitContainer splitContainer = (PMSplitContainer)parent;
      splitContainer.removeContent(component);
      
      IPMContainer grandParent = splitContainer.getParent();
      // A split with no parent stops the tidy-up here.
      if (grandParent == null)
      {
        return;
      }

      // Example: root → split [A, B]; when B is detached and [A] remains, A becomes the root's
      // child directly. If A also held no palettes, the split itself would be detached from the
      // root instead.
      if (splitContainer.countPalettes() == 0)
      {
        detachComponent(wn, splitContainer, grandParent);  // 再帰的に実行
      }
      else if (grandParent != null 
        && splitContainer.getContents().size() == 1)
      {
        IPMComponent unsplitContent = splitContainer.getContents().get(0);
        splitContainer.removeContent(unsplitContent);
        if (grandParent instanceof PMRootContainer)
        {
          ((PMRootContainer)grandParent).setChild(unsplitContent);
        }
        else
        {
          PMSplitContainer grandSplit = (PMSplitContainer)grandParent;
          // The lone content takes the split's own slot, so sibling order in the grandparent is
          // kept.
          int index = grandSplit.indexOfContent(splitContainer);
          grandSplit.removeContent(splitContainer);
          grandSplit.insertContent(unsplitContent, index);
        }
      }
    }
  }

  /**
   * Distance in pixels from an edge within which the pointer selects that edge.
   */
  int edgeThreshold = 15;

  int previewWidth = 20;
  
  /**
   * Decides where the pointer falls on component: near an edge gives that edge, elsewhere inside a
   * box gives CENTER, and anything else gives NONE.
   */
  private DropPosition computeDropPosition(DragController dnd, 
    PMPaletteBox draggingBox, IPMComponent component, boolean transfusionMode)
  {
    // Returns NONE until the drag controller's click count reaches 10.
    if (dnd.getClickCount() < 10)
    {
      return DropPosition.NONE;
    }
    
    JComponent panel = component.getPanel();
    boolean targetIsBox = component instanceof PMPaletteBox;
    
    Point point = dnd.currentPointer.getScreenLocation();
    Rectangle rims = GuiUtils.getBoundsOnScreen(panel);
    Rectangle core = CircleSolver.inset(rims, 10);
    if (core.contains(point) && !rims.contains(point))  
    {
      // 境界ゾーン
      
      int hi = point.y - core.y;
      int ho = (core.y + core.height) - point.y;
      int wi = point.x - core.x;
      int wo = (core.x + core.width) - point.x;
      
      // The smallest of the four distances names the nearest edge; ties resolve in the checked
      // order NORTH, SOUTH, WEST, EAST.
      int min = MathUtil.min4(hi, ho, wi, wo);
      if (min > edgeThreshold)
        return DropPosition.NONE;
      
      // Dragging every item of a box onto its own edge is refused.
      if (transfusionMode && draggingBox == component)
      {
        return DropPosition.NONE;
      }
      
      if (hi == min) return DropPosition.NORTH;
      if (ho == min) return DropPosition.SOUTH;
      if (wi == min) return DropPosition.WEST;
      if (wo == min) return DropPosition.EAST;
    }
    else if (rims.contains(point)) 
    {
      // 隣接領域
      
      int hi = point.y - rims.y;
      int ho = (rims.y + rims.height) - point.y;
      int wi = point.x - rims.x;
      int wo = (rims.x + rims.width) - point.x;
      
      // Example: rims (100, 100, 200 × 300) and pointer (105, 250) give hi 150, ho 250, wi 5, wo
      // 195. min is 5, which is ≤ 15, and the height 300 is ≥ 45, so the result is WEST. At (200,
      // 250) min is 95, so a box other than the source gives CENTER.
      int min = MathUtil.min4(hi, ho, wi, wo);
      // Edge drops need a panel at least three thresholds (45 px) tall; a shorter panel can only
      // take CENTER.
      if (min <= edgeThreshold && panel.getHeight() >= edgeThreshold * 3)
      {
        if (transfusionMode && draggingBox == component)
        {
          return DropPosition.NONE;
        }

        if (hi == min) return DropPosition.NORTH;
        if (ho == min) return DropPosition.SOUTH;
        if (wi == min) return DropPosition.WEST;
        if (wo == min) return DropPosition.EAST;
      }
      else if (draggingBox != component && targetIsBox)
      {
        return DropPosition.CENTER;
      }
    }
    
    return DropPosition.NONE;

  }
  
  /**
   * Draws two panels on the drag layer of the target's layered pane. One is a bordered highlight
   * over the part of the target the drop would take; the other is an indicator at the dragged
   * component's moved position.
   */
  private void showDropPreview(DragController dnd,
    Component draggingComponent, JComponent target, boolean over,
    DropPosition tag)
  {
    GuiUtils.setWaitingThread(Thread.currentThread(), 200);
    JLayeredPane layerdPane = target.getRootPane().getLayeredPane();
    Rectangle bounds = target.getBounds();
    bounds.setLocation(target.getLocationOnScreen());
    Point p = layerdPane.getLocationOnScreen();
    Rectangle newBounds = new Rectangle(bounds);
    // Screen bounds are shifted by the layered pane's screen origin to get layered-pane
    // coordinates.
    newBounds.translate(-p.x, -p.y);
    Point point = dnd.currentPointer.getScreenLocation();
    final int FRAME_WIDTH = 20;
               
    // The strip is 20 px thick, or half the target's size if that is smaller; a 30 px tall target
    // gives a 15 px strip.
    int halfHeight = Math.min(FRAME_WIDTH, newBounds.height / 2);  
    int halfWidth = Math.min(FRAME_WIDTH, newBounds.width / 2);
 
    switch (tag)
    {
      case NORTH:
      // TAB is drawn like NORTH, as a strip along the top.
      case TAB:
        newBounds.height = halfHeight;
        break;
      case SOUTH:
        newBounds.y = newBounds.y + newBounds.height - halfHeight; 
        newBounds.height = halfHeight;
        break;
      case WEST:
        newBounds.width = halfWidth;
        break;
      case EAST:
        newBounds.x = newBounds.x + newBounds.width - halfWidth; 
        newBounds.width = halfWidth;
        break;
      case CENTER:
        newBounds.setBounds(CircleSolver.inset(newBounds, -5));
        break;
      case NONE:
        // Zero width hides the highlight when there is no valid position.
        newBounds.width = 0;
        break;
    }
     
    // Adding a panel that is already a child moves it rather than duplicating it, so repeated
    // previews reuse the same two panels.
    layerdPane.setLayer(highlightPanel, JLayeredPane.DRAG_LAYER.intValue());
    layerdPane.add(highlightPanel);
    highlightPanel.setBorder(new LineBorder(new Color(0x80ffa000, true), 10));
    highlightPanel.setOpaque(false);
    highlightPanel.setBounds(newBounds);
      
    layerdPane.setLayer(indicatorPanel, JLayeredPane.DRAG_LAYER.intValue());
    layerdPane.add(indicatorPanel);
    indicatorPanel.setBorder(new LineBorder(new Color(0x40000000, true), 4));
    indicatorPanel.setOpaque(true);
    Rectangle indicatorBounds = draggingComponent.getBounds();
    indicatorBounds.setLocation(draggingComponent.getLocationOnScreen());
    // The indicator takes the dragged component's screen bounds, offset by the total drag
    // distance.
    indicatorBounds.translate(dnd.getTotalDx(), dnd.getTotalDy());
    indicatorBounds.translate(-p.x, -p.y);
    indicatorPanel.setBounds(indicatorBounds);
  }

  private void clearDropPreview()
  {
    // A panel with no parent isn't shown, so this does nothing before the first preview.
    Container c = highlightPanel.getParent();
    if (c != null)
    {
      c.remove(highlightPanel);
      c.repaint();
    }
    c = indicatorPanel.getParent();
    if (c != null)
    {
      c.remove(indicatorPanel);
      c.repaint();
    }
  }
 
  public int getWorkspaceIndex()
  {
    return workspaceIndex;
  }

  public JPanel getMainPanel()
  {
    return mainPanel;
  }

  public JComponent getActiveComponent()
  {
    return activeComponent;
  }

  public void setActiveComponent(JComponent activeComponent)
  {
    this.activeComponent = activeComponent;
  }

  public void setPaletteHost(WindowHost paletteHost)
  {
    this.paletteHost = paletteHost;
  }

  public WindowHost getPaletteHost()
  {
    return paletteHost;
  }
  
  public Window getHostWindow()
  {
    // Returns null when no host has been set.
    if (paletteHost == null)
      return null;
    
    return paletteHost.getHostWindow(); 
  }

  public void addItemListener(PaletteListener listener)
  {
    listeners.add(PaletteListener.class, listener);
  }
  
  public void fireItemEvent(PaletteItem item)
  {
    // The listener array holds class/listener pairs; stepping back from the end by 2 notifies the
    // most recently added listeners first.
    final Object[] list = listeners.getListenerList();
    PaletteEvent e = new PaletteEvent(this, item);
    for (int i = list.length - 2; i >= 0; i -= 2)
    {
      if (list[i] == PaletteListener.class)
      {
        ((PaletteListener)list[i + 1]).onPaletteEvent(e);
      }
    }
  }

  /**
   * Disposes and removes every frame of the current workspace that holds no palettes, then
   * compares the remaining count with the window registry.
   */
  public void syncFrames()
  {
    PMLayoutWorkspace wn = getCurrentWorkspace();
    IPMComponent root = wn.getRootContainer();
    PMPaletteFrame[] frames = wn.getFrames();
    
    HashSet<PMPaletteFrame> used = new HashSet<PMPaletteFrame>();
    
    for (int i = 0; i < frames.length; i++)
    {
      PMPaletteFrame frame = frames[i];
      if (frame.getRootContainer().countPalettes() == 0)
      {
        frame.disposeWindow();
        wn.removeFrame(frame);
      }
    }
    
    // 整合チェック＆例外排除
    frames = wn.getFrames();
    WindowRegistry manager = PMPaletteFrame.getWindowManager();
    ArrayList<PaletteWindow> rawFrames = manager.getWindows();
    // On a count mismatch, registry windows whose frames hold no palettes are disposed as well.
    if (frames.length != rawFrames.size())
    {
      for (int i = 0; i < rawFrames.size(); i++)
      {
        PMPaletteFrame frame2 = rawFrames.get(i).getFrame();
        if (frame2.getRootContainer().countPalettes() == 0)
        {
          frame2.disposeWindow();
        }
      }
    }      
    rawFrames = manager.getWindows();
    // A mismatch that remains is only reported on standard error.
    if (frames.length != rawFrames.size())
    {
      // いったんエラーだけ報告しておく
      System.err.printf("palette frame warning : "
        + "paletteFrame %d != rawFrame %d\t\t\t\t\t"
        + "@@PMPaletteManager\n",
        frames.length, rawFrames.size());
    }
  }
  
  
  
  /**
   * Overlay panels reused by every preview; showDropPreview adds them and clearDropPreview removes
   * them.
   */
  JPanel highlightPanel = new JPanel();
  JPanel indicatorPanel = new JPanel();
  
  /**
   * Holds the PaletteListener registrations that fireItemEvent notifies.
   */
  EventListenerList listeners = new EventListenerList();
}
