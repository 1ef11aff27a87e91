/*
 * Shows the entries of ErrorLog.getErrors in a scrolling list, with errors in red and other
 * entries in blue, and forwards a click on an entry to that entry's select method. The model
 * stores nothing and reads the global log on every call. After the log changes, a caller must call
 * refresh, which fires a change event and uses a pink border while any entries exist.
 */
package jp.telvifen.cubism.ui.paletteError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.ErrorLog;
import jp.lanlanex.util.InsetsUtil;

public class ErrorListPanel extends JPanel {
	
	// リストのデータモデル
	static class ErrorListModel extends AbstractListModel {
		public Object getElementAt(int i) {
			// Any exception from the lookup, such as an index past the end after the log has
			// shrunk, is printed and null is returned.
			try {
				return ErrorLog.getErrors().get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		public int getSize() {
			return ErrorLog.getErrors().size();
		}
		public void refresh() {
			// Reports the whole range as changed, so the list re-reads every row.
			this.fireContentsChanged(this, 0, this.getSize());
		}
	}


	
	ErrorListModel listModel = new ErrorListModel();
	// リスト表示用の JList
	JList list = new JList(listModel);
	// リストの外観
	JScrollPane scrollPane = new JScrollPane(list);
	LineBorder highlightBorder = new LineBorder(Color.PINK, 2);
	EmptyBorder emptyBorder = new EmptyBorder(InsetsUtil.uniformInsets(2));
	
	public ErrorListPanel() {
		init();
	}
	
	private void init() {
		this.list.setForeground(Color.RED);
		this.list.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));

		DefaultListCellRenderer renderer = new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				Component ret =  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Every value is cast to ErrorLog.ErrorListItem, so the log must hold only that
				// type.
				if( ((ErrorLog.ErrorListItem)value).isError()) {
					ret.setForeground(Color.RED);
				} else {
					ret.setForeground(Color.BLUE);
				}
				return ret;
			}
		};
		
		renderer.setBackground(Color.pink);
		renderer.setForeground(Color.GREEN);
		this.list.setCellRenderer(renderer);

		list.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				int	 idx = list.locationToIndex(e.getPoint());
				// locationToIndex returns -1 only for an empty list; a click below the last row
				// picks the nearest row.
				if(idx >= 0){
					ErrorLog.ErrorListItem erritem = (ErrorLog.ErrorListItem)listModel.getElementAt(idx);
					erritem.select();
				}
			}
		});

		// 縦のレイアウトのみでいい（簡単！）
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
	}

	public void refresh() {
		listModel.refresh();
		list.setBorder(listModel.getSize() > 0 ? highlightBorder : emptyBorder);
		this.repaint();
	}
	
	
}
