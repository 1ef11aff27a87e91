package jp.telvifen.cubism.ui.list;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.lanlanex.util.InsetsUtil;

/**
 * Panel showing the reported errors in a list.
 *
 */
public class PartsListPanel extends JPanel {

	/**
	 * The model reads ErrorReporter on every call, so the view changes only after refresh fires
	 * a change.
	 */
	ItemListModel model = new ItemListModel();
	JList list = new JList(model);
	JScrollPane scrollPane = new JScrollPane(list);
	LineBorder selectedBorder = new LineBorder(Color.PINK,2);
	EmptyBorder emptyBorder   = new EmptyBorder(InsetsUtil.uniformInsets(2));

	public PartsListPanel() 
	{
		super();
		buildLayout();
	}
	private void buildLayout() {
		list.setForeground(Color.RED);
		// This border is replaced by the first refresh call.
		list.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
		
		DefaultListCellRenderer renderer = new ItemCellRenderer(this);
		renderer.setBackground(Color.pink);
		renderer.setForeground(Color.GREEN);
		list.setCellRenderer(renderer);
		
		// Each click is routed to the error under the pointer.
		list.addMouseListener(new ItemClickListener(this));
		
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);
	}
	
	public void refresh() 
	{ 
		// The model is refreshed first so the size check sees the current errors.
		model.refresh();
		// The pink line border marks a non-empty list; the empty border is shown otherwise.
		list.setBorder( model.getSize() > 0 ? selectedBorder : emptyBorder );
		repaint();
	}
	
	
}
