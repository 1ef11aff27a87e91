/*
 * Singleton holding the registered palette items, the workspaces with the index of the current
 * one, and the main panel showing the current root container. switchWorkspace hides the old
 * workspace's floating frames, rebuilds the main panel and shows the new frames. dropItems finds
 * the component under the pointer, classifies the drop with resolveDropPosition, and then either
 * draws an overlay on the layered pane or rearranges the container tree and calls refreshLayout,
 * which prunes emptied boxes and collapses split containers through detachComponent.
 */
package jp.lanlanex.design.framework.palette;

import i18n.DesignText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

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
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.UtGui;

/**
 * ワークスペースの配置情報を保持するシングルトンクラス。ワークスペースの切り替え、パレットアイテム維持も担う。
 */
public class PaletteManager {


	/** 現在のワークスペースのルートコンテナを表示するメインパネル */
	JPanel mainPanel = new JPanel(new BorderLayout());

	/**
	 * Only stored and returned by this class.
	 */
	JComponent workspaceComponent;

	/** 利用可能なパレットアイテムのリスト
	 */
	ArrayList items = new ArrayList();


	/** パレット配置情報（ワークスペース）のリスト
	 */
	ArrayList workspaces = new ArrayList();

	/**
	 * Supplies the window that switchWorkspace refocuses and getWindow returns; it may be null.
	 */
	WindowHost host;



	/** 現在選択されているワークスペースのインデックス */
	int currentIndex = -1;

	static PaletteManager instance;

	/** ドロップ位置の判定で利用するしきい値 */
	int edgeThreshold = 15;

	int edgeSize = 20;

	/** ドロップ先を示すハイライトパネル */
	JPanel dropHighlight = new JPanel();

	/** ドラッグ中のパレットの位置を示すパネル */
	JPanel dropPreview = new JPanel();

	/** PaletteManagerのイベントリスナー */
	EventListenerList listeners = new EventListenerList();


	/**
	 * シングルトンのためprivate
	 */
	private PaletteManager() {
		super();
		mainPanel.setName("PMPaletteManager#mainPanel");

	}

	public static PaletteManager getInstance() {
		if (instance == null) {
			// Created lazily on the first call.
			instance = new PaletteManager();
		}
		return instance;
	}


	public void addItem(PaletteItem item) {
		// Duplicate IDs are rejected only in developer mode; otherwise they are accepted and
		// findItem returns the one registered first.
		if(DebugUtil.getDeveloperMode()) {
			/** IDの重複を検出する */
			for (Iterator i = items.iterator(); i.hasNext();) {
				PaletteItem o = (PaletteItem) i.next();

				if (item.getPaletteId().equals(o.paletteId)) {
					throw new RuntimeException(DesignText.getText("DESI-0003") + item.getPaletteId());
				}
			}

		}

		items.add(item);
	}



	public void addWorkspace(PMLayoutWorkspace ws) {
		workspaces.add(ws);
	}


	/**
	 * アイテムをIDによって抽出
	 */
	public PaletteItem findItem(PaletteID id) {
		// Linear search in registration order; null when no item has the ID.
		for (int i=0;i<items.size();i++) {
			PaletteItem item = (PaletteItem)items.get(i);

			if (item.getPaletteId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	public PaletteItem[] getItems() {
		return (PaletteItem[]) items.toArray(new PaletteItem[0]);
	}


	public void switchWorkspace(int workspaceIndex) {
		// ワークスペースが読み込まれていない
		if (workspaces.size() <= workspaceIndex) {
			// An index past the end throws in developer mode; otherwise the call logs and returns,
			// leaving the current workspace and its frames unchanged.
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : " + workspaceIndex);
			} else {
				System.err.printf("No valid workspace\t\t\t\t\t@@PaletteManager\n");
				return ;
			}
		}

		// Skipped while currentIndex is -1, because there is no outgoing workspace whose frames
		// need hiding.
		if(currentIndex>=0)
		{

			PMPaletteFrame[] frs = getCurrentWorkspace().getPaletteFrames();

	    	for (int i = 0; i < frs.length; i++) {
				PMPaletteFrame frame = frs[i];

				frame.getWindow().setVisible(false);
			}
		}

        // Set before the rebuild so that getCurrentWorkspace below returns the incoming workspace.
        currentIndex = workspaceIndex;


		PMLayoutWorkspace workspace = getCurrentWorkspace();

		//mainPanelのビューコンポーネント群を全部削除する
		mainPanel.removeAll();

		//mainPanelにワークスペースのルートコンテナを追加する
		IPMComponent rootContainer = workspace.getRootContainer();
		// removeAll comes first so that the panel holds exactly one root view; buildView is called
		// on every switch.
		mainPanel.add(rootContainer.buildView(), BorderLayout.CENTER);

		mainPanel.revalidate();
		mainPanel.repaint();

    	//ワークスペースに付属しているフローティングパレットを表示する
    	PMPaletteFrame[] frs = workspace.getPaletteFrames();
    	for (int i = 0; i < frs.length; i++) {
			PMPaletteFrame frame = frs[i];

			// Each incoming frame gets its window through createWindow and is shown; the outgoing
			// frames were hidden through getWindow.
			frame.createWindow().setVisible(true);
		}

    	// The switch is already complete at this point; a missing host only throws in developer
    	// mode and otherwise just skips the refocus.
    	if(host == null) {
    		if(DebugUtil.getDeveloperMode()) {
    			throw new RuntimeException(DesignText.getText("DESI-0004"));
    		}
    	} else {
        	//ホストウィンドウにフォーカスを戻す
    		host.getHostWindow().requestFocus();


    		mainPanel.repaint();
    	}
	}

	/**
	 *
	 * @param paletteItems
	 * @param targetBox
	 * @param preview
	 */
	public void dropItems(ClickTarget clickTarget, final PaletteItem[] paletteItems, PMPaletteBox targetBox, Component preview, boolean preview0) {

		// targetBox is the box the items are dragged out of; this is true when every palette in it
		// is dragged, e.g. 3 items dragged from a box holding 3, and resolveDropPosition then
		// refuses that box's own edges.
		final boolean targetBoxIsEmptied = paletteItems.length==targetBox.getPalettes().size();


		//プレビューが出ていたら隠す
		hideDropPreview();

		//ドロップ先の位置にあるコンポーネントのうち最上位のものを取得
		PMLayoutWorkspace ws = getCurrentWorkspace();

    	// The event point is compared with screen bounds inside findComponentAt.
    	final IPMComponent targetComp = ws.findComponentAt(clickTarget.event.getPoint());

		// With nothing under the pointer there is neither preview nor drop, and the overlay just
		// cleared stays hidden.
		if(targetComp == null)return;




    	//ドロップ操作で最終的にどこに入れるべきかをもとめる（プレビューと共用）
    	//ボックス移動も含まれている
    	DropPosition pos = resolveDropPosition(clickTarget, targetBox, targetComp, targetBoxIsEmptied);

    	//プレビューではないときは、ドロップを行います
    	if(!preview0) {
			//ドロップ位置が正常で、かつドロップしている状態の場合のみ
			if(pos!=DropPosition.NONE&&clickTarget.isDragging()) {
				//ドロップ先コンポーネント（targetComp）の親コンポーネント
				IPMContainer targetCompParent = targetComp.getParent();

				//アイテムを抜いて
				for (int i=0;i<paletteItems.length;i++) {
					// The source box loses the dragged items before they are inserted; a box left
					// empty stays in the tree until refreshLayout detaches it.
					targetBox.removePalette(paletteItems[i]);
				}

				// Target sits directly under a root container, which holds a single child that may
				// need replacing with a new split.
				if(targetCompParent instanceof PMRootContainer) {
					if(pos==DropPosition.CENTER) {
						// CENTER merges into the target box and selects the first dropped item.
						if (targetComp instanceof PMPaletteBox) {
							((PMPaletteBox)targetComp).addPalettes(paletteItems);
							((PMPaletteBox)targetComp).setSelectedId(paletteItems[0].getPaletteId());
						}

					} else {

						//ドロップするアイテムを入れる新しいボックス
						PMPaletteBox box = new PMPaletteBox(this, targetBox.getWorkspace(), paletteItems);

						// NORTH and SOUTH stack vertically; i is 1 to place the new box after the
						// target (SOUTH, EAST) and 0 to place it before (NORTH, WEST). For
						// example, EAST gives isVert false and i 1.
						boolean isVert = pos==DropPosition.NORTH||pos==DropPosition.SOUTH;
						int i = pos==DropPosition.SOUTH||pos==DropPosition.EAST?1:0;

						// A split target with the same orientation takes the box at its start or
						// end instead of being nested in another split.
						if(targetComp instanceof PMSplitContainer && ((PMSplitContainer)targetComp).isVertical()==isVert) {
							PMSplitContainer parentContainer = (PMSplitContainer)targetComp;
							if(i==0) {
								parentContainer.insertComponent(box,0);
							}else{
								parentContainer.addComponent(box);
							}
						}else{
							//ターゲットといっしょにする親コンポーネントを作る（ひとまずスプリットコンテナ）
							PMSplitContainer parentContainer = new PMSplitContainer(this, isVert);

							//２つコンポーネントの作成
							parentContainer.addComponent(targetComp);

							// Otherwise a new split holds the target and the box, e.g. WEST gives
							// a horizontal split [box, target], and it becomes the root's child.
							parentContainer.insertComponent(box, i);

							((PMRootContainer)targetCompParent).setChild(parentContainer);
						}
					}

				} else if(targetCompParent instanceof PMSplitContainer) {
					// Target is inside a split container, so the new box is placed relative to the
					// target's index there.
					final PMSplitContainer parentContainer = (PMSplitContainer)targetCompParent;

					if(pos==DropPosition.CENTER) {
						if (targetComp instanceof PMPaletteBox) {
							((PMPaletteBox)targetComp).addPalettes(paletteItems);
							((PMPaletteBox)targetComp).setSelectedId(paletteItems[0].getPaletteId());
						}
					} else {
						//親コンテナ内でのターゲットの位置
						int targetIndex = parentContainer.indexOf(targetComp);

						// Target not found in its parent: throws in developer mode, otherwise
						// returns without calling refreshLayout.
						if(targetIndex<0) {
							if(DebugUtil.getDeveloperMode()) {
								throw new RuntimeException("Illegal State : " + targetIndex);
							} else {
								return ;
							}
						}

						PMPaletteBox box = new PMPaletteBox(this, targetBox.getWorkspace(), paletteItems);
						boolean isVert = pos==DropPosition.NORTH||pos==DropPosition.SOUTH;
						int i = pos==DropPosition.SOUTH||pos==DropPosition.EAST?1:0;

						// Same orientation inserts beside the target: for a vertical parent
						// [A,B,C] and SOUTH on B (index 1), the box goes to index 2, giving
						// [A,B,box,C].
						if(parentContainer.isVertical()==isVert) {
							parentContainer.insertComponent(box, targetIndex + i);
						}else{
							// Different orientation replaces the target at its index with a new
							// split, e.g. EAST on B in vertical [A,B] gives [A,
							// horizontal[B,box]].
							parentContainer.removeComponent(targetComp);

							//ターゲットといっしょにする親コンポーネントを作る（ひとまずスプリットコンテナ）
							PMSplitContainer parentContainer2 = new PMSplitContainer(this, isVert);

							parentContainer2.addComponent(targetComp);

							parentContainer2.insertComponent(box, i);

							parentContainer.insertComponent(parentContainer2, targetIndex);
						}
					}
				}

				// Runs only after a real drop, never for a preview.
				refreshLayout(ws,targetBox,paletteItems);
			}


		} else {
			// The preview path only draws the overlay and leaves the tree untouched.
			showDropPreview(clickTarget, preview, targetComp.getView(), true, pos);
		}
	}


	/**
	 * 現在選択されているワークスペースを取得
	 * @return
	 */
	public PMLayoutWorkspace getCurrentWorkspace() {

		// Throws for an index of -1 or past the end; the null check below only catches a null
		// element stored through addWorkspace.
		PMLayoutWorkspace workspace = (PMLayoutWorkspace) workspaces.get(currentIndex);

		if (workspace == null) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : " );
			}
		}

		return workspace;
	}


	/** 空になったボックスを取り除き、レイアウトを再描画する */
	public void refreshLayout(PMLayoutWorkspace workspace, PMPaletteBox targetBox, PaletteItem[] paletteItems) {

		//親子関係の復旧
		if(targetBox.getPalettes().size()==0) {

			System.out.printf("resetparent box\t\t\t\t\t@@PaletteManager\n");

			// A box left with no palettes is detached from its parent, which may collapse split
			// containers further up.
			detachComponent(targetBox, targetBox.getParent());
		}

		if (workspace == null) {
			if(DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : " );
			}

		}

		// 全コンポーネントの再描画
		workspace.getRootContainer().getView().revalidate();
		workspace.getRootContainer().getView().repaint();


		// Floating frames are refreshed as well, because the source or the target box may sit in
		// one of them.
		PMPaletteFrame[] pb = workspace.getPaletteFrames();

		for (int i = 0; i < pb.length; i++) {
			PMPaletteFrame frame = pb[i];

			frame.getRootContainer().getView().revalidate();
			frame.getRootContainer().getView().repaint();
		}
	}

	/**
	 * 子を親から取り外し、空または子が１つになったコンテナを整理する
	 * @param parent
	 * @param child
	 */
	private void detachComponent(IPMComponent child, IPMContainer parent) {

		// A component with no parent is not in any tree, so there is nothing to detach.
		if(parent==null)return ;

		// A child directly under a root container is left in place; only split containers are
		// pruned.
		if (parent instanceof PMRootContainer) {

			PMRootContainer pContainer = (PMRootContainer)parent;

		} else {
			// Any parent other than a root container is cast to PMSplitContainer.
			PMSplitContainer pContainer = (PMSplitContainer)parent;

			//取り除く子を指定して
			pContainer.removeComponent(child);

			IPMContainer ppContainer = pContainer.getParent();
			// A split with no parent stops here after losing the child and is not collapsed.
			if (ppContainer==null) return ;

			//子が0の場合は、自分自身を親から取り除く
			if (pContainer.getChildren().size()==0) {
				// An emptied split is detached from its own parent in turn, which can cascade up
				// the tree.
				detachComponent(pContainer, ppContainer);
			}else{
				//1つの場合は残った子で自分を置き換える
				if(ppContainer!=null&&pContainer.getChildren().size()==1) {

					IPMComponent f = (IPMComponent)pContainer.getChildren().get(0);
					pContainer.removeComponent(f);

					if (ppContainer instanceof PMRootContainer) {
						((PMRootContainer)ppContainer).setChild(f);
					} else {
						PMSplitContainer p = (PMSplitContainer)ppContainer;

						int i = p.indexOf(pContainer);
						p.removeComponent(pContainer);
						p.insertComponent(f, i);
					}
				}
			}
		}
	}

	/**
	 * ドロップ位置を判定する*/
	private DropPosition resolveDropPosition(ClickTarget clickTarget, PMPaletteBox targetBox, IPMComponent targetComp0, boolean targetBoxIsEmptied) {
		//ドラッグ判定にしきい値を設ける
		if(clickTarget.getDragDistance()<10)return DropPosition.NONE;


		DropPosition pos = null;

		final JComponent targetComp = (JComponent) targetComp0.getView();

		boolean isEntityCompPaletteBox = targetComp0 instanceof PMPaletteBox;

		Point dropPos = clickTarget.event.getPoint();

		{
			//まず、コンポーネントの枠のすぐ外側にあるかどうか
			Rectangle r = UtGui.getBoundsOnScreen(targetComp);
			// The band between r and its inflate by 10 is the zone just outside the component.
			Rectangle rp = ShapeGeometry.inflate(r,10);
			if(rp.contains(dropPos) && !r.contains(dropPos)) {

				// 枠の外側にある場合
				int northD = dropPos.y - rp.y;
				int southD = (rp.y + rp.height - dropPos.y);
				int westD = dropPos.x - rp.x;
				int eastD = (rp.x + rp.width  - dropPos.x);


				int min = MathUtil.min4(northD, southD, westD, eastD);

				if(min> edgeThreshold) {
					pos = DropPosition.NONE;
				} else {
					// Dropping every palette of a box onto its own edge gives NONE, because that
					// box would be emptied and removed.
					if(targetBoxIsEmptied && targetBox == targetComp0) {
						pos = DropPosition.NONE;
					}else if(northD == min) {
						pos = DropPosition.NORTH;
					}else if(southD == min) {
						pos = DropPosition.SOUTH;
					}else if(westD == min) {
						pos = DropPosition.WEST;
					}else if(eastD == min) {
						pos = DropPosition.EAST;
					} else {
						pos = DropPosition.NONE;
					}
				}
			}else{
				// Outside both the component and its outer band.
				if(!r.contains(dropPos)) {
					pos = DropPosition.NONE;
				} else {

					//枠の内側にあれば、
					int northD = dropPos.y - r.y;
					int southD = (r.y + r.height - dropPos.y);
					int westD = dropPos.x - r.x;
					int eastD = (r.x + r.width  - dropPos.x);
					int min = MathUtil.min4(northD, southD, westD, eastD);


					// Center is chosen when every edge is more than edgeThreshold (15) away, or
					// when the component is shorter than 45, so that edge strips would leave no
					// room.
					if(min>edgeThreshold||targetComp.getHeight()<edgeThreshold*3) {
						//センターが最適
						if(targetBox==targetComp0||!isEntityCompPaletteBox) {
							//自分自身は選択できない
							pos = DropPosition.NONE;
						} else {
							pos = DropPosition.CENTER;
						}




					} else {

						//　最小値を検出して、ドロップ位置を定義
						if(targetBoxIsEmptied && targetBox == targetComp0) {
							pos = DropPosition.NONE;
						}else if(northD == min) {
							pos = DropPosition.NORTH;
						}else if(southD == min) {
							pos = DropPosition.SOUTH;
						}else if(westD == min) {
							pos = DropPosition.WEST;
						}else if(eastD == min) {
							pos = DropPosition.EAST;
						} else {
							pos = DropPosition.NONE;
						}
					}
				}
			}
		}

            return pos;
    }


	/**
	 * ドロップ先を示すハイライトパネルと、ドラッグ中のパレットを示すパネルをレイヤードペインに表示する。
	 */
	private void showDropPreview(ClickTarget eti, Component preview, JComponent targetComp, boolean preview0, DropPosition pos) {
		//JLayeredPaneの上に重ねて表示する
		JLayeredPane screen = targetComp.getRootPane().getLayeredPane();

		//ターゲットの画面上の領域をレイヤードペインの座標系に変換する
		Rectangle r = targetComp.getBounds();

		// Converting to layered pane coordinates: a target at screen (300,200) with the pane at
		// screen (100,50) ends up at (200,150).
		r.setLocation(targetComp.getLocationOnScreen());

		Point offset = screen.getLocationOnScreen();

		Rectangle r2 = new Rectangle(r);
		r2.translate(-offset.x, -offset.y);

		eti.event.getPoint();

		// Strip thickness is 20, capped at half the dimension: a height of 30 gives a strip 15
		// high.
		final int size = 20;
		final int s2 = Math.min(size, r2.height/2);
		final int w2=Math.min(size, r2.width/2);
		switch(pos) {
		// NORTH falls through to TAB, so both highlight the top strip.
		case NORTH:

		case TAB:
			r2.height = s2;
			break;

			case SOUTH:
			r2.y += r2.height - s2;
			r2.height = s2;
			break;

			case WEST:
			r2.width = w2;
			break;

			case EAST:

			r2.x += r2.width - w2;
			r2.width = w2;
			break;

			case CENTER:
				//少しマージンを取る
				r2.setBounds(ShapeGeometry.inflate(r2,-5));
				break;

			// NONE keeps the highlight added but with zero width, so nothing is visible.
			case NONE:
			r2.width = 0;
			break;

			default:
			break;
		}

		{

			// DRAG_LAYER places the panels above the normal content; hideDropPreview removes them
			// again.
			screen.setLayer(dropHighlight, JLayeredPane.DRAG_LAYER.intValue());
			screen.add(dropHighlight);
			dropHighlight.setBorder(new javax.swing.border.LineBorder(new Color(0x80ff_a000, true), 10));
			dropHighlight.setOpaque(false);
			dropHighlight.setBounds(r2);
		}

		screen.setLayer(dropPreview, JLayeredPane.DRAG_LAYER.intValue());
		screen.add(dropPreview);
		dropPreview.setBorder(new LineBorder(new Color(0x4000_0000, true), 4));
		dropPreview.setOpaque(true);

		// The preview follows the dragged component's screen position, shifted by the click target
		// offsets, then converted into pane coordinates.
		Rectangle rI = preview.getBounds();

		rI.setLocation(preview.getLocationOnScreen());

		rI.translate(eti.getOffsetX(), eti.getOffsetY());

		rI.translate(-offset.x, -offset.y);
		dropPreview.setBounds(rI);
	}

	/**
	 * レイヤードペインに追加したパネルを消します。ドロップ時に呼び出す。
	 */
	private void hideDropPreview() {

		// A panel without a parent is not currently shown and is left alone.
		Container c = dropHighlight.getParent();

		if(c!=null) {
			c.remove(dropHighlight);
			c.repaint();
		}

		Container c2 = dropPreview.getParent();

		if(c2!=null) {
			c2.remove(dropPreview);
			c2.repaint();
		}
	}



	/**
	 * 選択されているワークスペースのインデックスを取得
	 * @return
	 */
	public int getCurrentIndex() {

		return currentIndex;
	}


	public JPanel getMainPanel() {
		return mainPanel;
	}

	public JComponent getWorkspaceComponent() {
		return workspaceComponent;
	}

	public void setWorkspaceComponent(JComponent workspaceComponent) {
		this.workspaceComponent = workspaceComponent;
	}

	public void setHost(WindowHost host) {
		this.host = host;
	}



	/**
	 * ホストのウィンドウを返す。ホストがnullの場合はnullを返す
	 */
	public Window getWindow() {

		if (host==null) {
			return null;
		}
		return host.getHostWindow();
	}

	public void addPaletteListener(PaletteListener lsn) {
		listeners.add(PaletteListener.class, lsn);
	}

	public void firePaletteEvent(PaletteItem paletteItem) {
		Object[] l = listeners.getListenerList();

		PaletteEvent ev = new PaletteEvent(this, paletteItem);

        // The listener array holds class and listener pairs, so stepping back by 2 visits each
        // listener, the most recently added first.
        for (int i = l.length-2; i>=0; i-=2 ) {
            if (l[i]==PaletteListener.class) {
               ((PaletteListener)l[i+1]).onPaletteEvent(ev);
            }
        }
	}


}
