/*
 * Dialog that lists the model's transform base data ids and preselects the first.
 * SelectionListener keeps the chooser's selected field in step with the list, and
 * DoubleClickListener confirms on a double-click. OK is allowed only while an id is selected.
 */
package jp.telvifen.cubism.ui.c;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;

class BaseDataSelectDialog extends OkCancelDialog
{
	JList baseDataList = new JList();
	JScrollPane listScroll = new JScrollPane(baseDataList);

	final BaseDataChooser chooser;

	public BaseDataSelectDialog(BaseDataChooser chooser, Frame owner)
	{
		super(owner,Translator.tr2("CUBI-0715"));
		this.chooser = chooser;

		buildLayout();
	}

	private void buildLayout()
	{
		// At least one id is required, because bdArray[0] is read below and an empty array throws.
		IDa.BaseData[] bdArray = UtModel.getTransformBaseDataIds(this.chooser.model);
		baseDataList.setModel(new DefaultComboBoxModel(bdArray));
		listScroll.setPreferredSize(new Dimension(200, 100));
		// Index 0 is selected before the selection listener is attached, so the chooser's field is
		// set by hand on the next line.
		baseDataList.setSelectedIndex(0);
		chooser.selected = bdArray[0];
		baseDataList.getSelectionModel().addListSelectionListener(new SelectionListener(this));
		baseDataList.addMouseListener(new DoubleClickListener(this));
			

		// レイアウト
		FormLayout fl = new FormLayout(300, 1);
		JPanel panel = new JPanel(fl);

		String grid1 = "10,[80],10,[100%],20";
		String grid2 = "10,[80],10,[50],10,[70],20";
		String grid3 = "100,[100%],20";

		// The label and the scrolled list are added after grid1 is set as the column layout.
		fl.setColumns(grid1);
		{
			JLabel label1 = new JLabel(Translator.tr2("CUBI-0716"), SwingConstants.RIGHT);
			panel.add(label1);
			panel.add(listScroll);
		}

		fl.setFullWidth();

		this.setContent(panel);
	}

	// ======================================================================
	// implement ok / cancel
	@Override
	protected boolean checkValid(boolean exiting)
	{
		// The exiting flag is not consulted; validity depends only on a non-null selection.
		if (chooser.selected != null)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
