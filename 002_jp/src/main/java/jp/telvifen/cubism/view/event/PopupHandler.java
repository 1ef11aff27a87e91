/*
 * Borrows the range viewer component into a popup menu while leaving a gray placeholder of the
 * same size where it lived, and puts it back when the menu closes. openPopup and closePopup share
 * the borrowed component, its container, its z-order index and the placeholder through fields.
 * buildPartsMenu adds a row of buttons for the base chain of a single selected part.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.rangeViewer.RangeViewer;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.util.GuiUtils;

/**
 * ポップアップメニューの処理クラスです
 *
 */
public class PopupHandler{

	protected Component
		popupContent = null;           			// 選択パネル
	protected Container
		popupContainer = null;         			// 選択パネルをのっける場所
	protected JPanel placeholderPanel =null;	// プレースホルダ
	protected int	contentIndex = 0;			// 選択パネルをのっけるZオーダ
	protected ClosablePopupListener 
		popupListener = null;					// 閉じるようリスナ

	/**
	 * 無効化できるポップアップ用リスナ
	 */
	protected abstract class ClosablePopupListener implements PopupMenuListener {
		boolean active = true;
	}

	/**
	 * 現在表示しているポップアップを閉じます
	 */
	synchronized protected void closePopup(){
		// With nothing borrowed this is a no-op, so the cancel and become-invisible callbacks can
		// both fire without reinserting twice.
		if(popupContent == null){
			return;
		}
		popupContainer.remove(placeholderPanel);
		// The viewer returns at its saved index. Adding it here also takes it out of the popup
		// menu, since an AWT component has only one parent.
		popupContainer.add(popupContent, contentIndex);
		popupContainer.repaint();
		popupContent = null;
		System.out.printf("close popup\t\t\t\t\t@@DrawHandler\n");
	}

	/**
	 * メニューpをポップアップする
	 */
	protected void openPopup(JPopupMenu p){
		// The earlier listener is turned off after restoring, so a late callback from an older
		// menu cannot undo the new borrowing.
		if(popupListener != null){
			closePopup();
			popupListener.active = false;
		}
		popupContent = RangeViewer.getViewerComponent();
		
		if(popupContent != null){
			// プレースホルダを用意して交換する。
			popupContainer  = popupContent.getParent();
			// The index is read before p.add, because adding to the menu removes the component
			// from this container.
			contentIndex = popupContainer.getComponentZOrder(popupContent);
			placeholderPanel = new JPanel();
			placeholderPanel.setBackground(Color.LIGHT_GRAY);
			placeholderPanel.setOpaque(true);
			Dimension dim = popupContent.getPreferredSize();
			placeholderPanel.setPreferredSize(dim);
			placeholderPanel.setSize(dim);
			p.add(popupContent);
			popupContainer.add(placeholderPanel, contentIndex);
			popupListener = new ClosablePopupListener() {

				public void popupMenuCanceled(final PopupMenuEvent e) {
							if (active) {
								closePopup();
								
							}
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
							if (active) {
								closePopup();
							}
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
							if(active && placeholderPanel != null) {
								placeholderPanel.repaint();
							}
				}
			};
			p.addPopupMenuListener(popupListener);
		}
	}

	/**
	 * パーツ用のメニューを作成する
	 */
	JPanel buildPartsMenu(final JPopupMenu popupMenu , Model model , ID[] targets){
		GridFlowLayout layout = new GridFlowLayout();
		layout.setGap(0);
		JPanel panel = new JPanel(layout) ;
		panel.setBorder(new EtchedBorder());

		panel.setBackground(new Color(0xEEEEEE));
		panel.setOpaque(true);

		// Zero or several targets give an empty panel that is returned without being added to the
		// menu.
		if(targets.length != 1) {
			return panel;
		}

		IDa base = UtModel.findPartsData(model, targets[0]).getBaseDataId();

		// Walks from the part's base up through each creator's own base until one is null or has
		// no creator. Every button is inserted at index 0, so for the chain A then B the row reads
		// B, A, and the final button added below goes in front of both.
		while(base != null) {
			final IBaseDataCreator creator =
				UtModel.getCreator(model, base);
			if(creator == null) {
				break;
			}
			JButton b = new JButton(creator.getLocalName());
			panel.add(b , 0);
			b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Selects the base this creator makes and hides the menu.
						CubismApp.document.setSelectedBases(new IDa.BaseData[] {
								creator.getCreateBase()
						});
						popupMenu.setVisible(false);
					}
				});
			styleButton(b);
			base = creator.getBaseDataId();
		}
		JButton bbtn =
			new JButton(Translator.tr2("CUBI-0710"));
		styleButton(bbtn);
		panel.add(bbtn, 0);

		popupMenu.add(panel);
		popupMenu.addSeparator();
		return panel;
	}

	
	private void styleButton(final JButton bbtn) {
		GuiUtils.centerOnScreen(bbtn);
		GuiUtils.setFilled((Component) bbtn, false);
		final Color passiveBorder = new Color(0x888888 , true);
		final Color activeBorder = new Color(0x80444444 , true);
		final RoundedBorder border = new RoundedBorder(passiveBorder);
		bbtn.setBorder(border);
		bbtn.setBorderPainted(true);
		bbtn.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent me) {
			}
			public void mouseEntered(MouseEvent me) {
				border.setHighlightColor(activeBorder);
				bbtn.repaint();
			}
			public void mouseExited(MouseEvent me) {
				border.setHighlightColor(passiveBorder);
				bbtn.repaint();
			}
			public void mousePressed(MouseEvent me) {
				
			}
			public void mouseReleased(MouseEvent me) {
			}
		});
		// A null cursor makes the button inherit its parent's cursor.
		bbtn.setCursor(null);

	}

}
