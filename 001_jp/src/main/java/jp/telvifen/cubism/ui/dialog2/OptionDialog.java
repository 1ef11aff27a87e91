/*
 * Option dialog that edits the ViewSettings held by its DialogOpener. The layout is built once in
 * the constructor. loadSettings must run before each showing: it fills the controls and rebuilds
 * the parameter checkbox list from the settings' full parameter list. saveToSettings copies the
 * controls back. Each parameter checkbox carries its ID.Param under the client property
 * KEY_PARAM_ID, and saveToSettings reads the selection back from there.
 */
package jp.telvifen.cubism.ui.dialog2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;

/**
 * 反転・対象パラメータなどを指定するオプションダイアログ
 */
class OptionDialog extends OkCancelDialog
{
	private static final long serialVersionUID = 1L;

	/** 左右線対象反転 */
	JCheckBox reflectHCheck = new JCheckBox(Translator.tr2("CUBI-1615"));
	/** 上下線対象反転 */
	JCheckBox reflectVCheck = new JCheckBox(Translator.tr2("CUBI-1616"));
	/** パラメータ一覧 */
	JPanel paramListPanel = new JPanel();
	/** パラメータ一覧（スクロール） */
	JScrollPane paramScroll = new JScrollPane(paramListPanel);

	/** カリング処理スキップ */
	JCheckBox skipCullingCheck = new JCheckBox(Translator.tr2("CUBI-1617"));
	/** 全パラメータ処理 */
	JRadioButton allParamsRadio = new JRadioButton(Translator.tr2("CUBI-1618"));
	/** 選択したパラメータのみ */
	JRadioButton selectedParamsRadio = new JRadioButton(Translator.tr2("CUBI-1619"));
	/** ラジオボタングループ */
	ButtonGroup radioGroup = new ButtonGroup();

	/** 子孫パーツもコピー */
	JCheckBox copyChildrenCheck = new JCheckBox(Translator.tr2("CUBI-1620"));

	/**
	 * Settings are reached through this field on every call rather than cached.
	 */
	final DialogOpener opener;

	public OptionDialog(DialogOpener opener, Frame frm)
	{
		super(frm, Translator.tr2("CUBI-0839"));
		this.opener = opener;

		// Builds the layout once. The per-show values come from loadSettings, which has to run
		// before setVisible.
		buildLayout();
	}

	private void buildLayout()
	{
		// Grouping makes the two radios exclusive, so saveToSettings can take targetAll from
		// allParamsRadio alone.
		radioGroup.add(allParamsRadio);
		radioGroup.add(selectedParamsRadio);

		paramListPanel.setOpaque(true);
		paramListPanel.setBackground(Color.WHITE);

		skipCullingCheck.setToolTipText(Translator.tr2("CUBI-1621"));
		allParamsRadio.setToolTipText(Translator.tr2("CUBI-1622"));
		selectedParamsRadio.setToolTipText(Translator.tr2("CUBI-1623"));

		paramScroll.getVerticalScrollBar().setUnitIncrement(5);

		JPanel panel = new JPanel(new GridFlowLayout());
		{
			JPanel panel2 = new JPanel(new GridFlowLayout());

			panel2.setBorder( new TitledBorder(Translator.tr2("CUBI-1624")));
			panel2.add(reflectHCheck);
			panel2.add(reflectVCheck);
			panel2.add(Box.createVerticalStrut(10));
			panel2.add(new JLabel(Translator.tr2("CUBI-1625")));

			// The 150-pixel preferred height makes long parameter lists scroll inside paramScroll
			// instead of growing the dialog.
			paramScroll.setPreferredSize(new Dimension(0, 150));
			paramScroll.setBorder(
					BorderUtil.chainBorders(new Border[]{ BorderUtil.createInsetBorder(0, 20, 10, 20)
							, BorderUtil.createLineBorder(Color.GRAY, 1)}));
			panel2.add(paramScroll);

			panel.add(panel2);
		}
		JPanel panel3 = new JPanel(new GridFlowLayout());
		{
				panel3.setBorder(new TitledBorder(Translator.tr2("CUBI-0642")));
				panel3.add(skipCullingCheck);
				panel3.add(copyChildrenCheck);

				panel.add(panel3);
			}

		// ダイアログの内容を設定
		setContent(panel);
		pack();
		// Keeps the packed height plus 20 pixels but forces the width to 350; for example, a
		// packed height of 300 gives a 350 x 320 dialog.
		setSize(new Dimension(350, getHeight() + 20));
	}

	@Override
	protected boolean checkValid(boolean isUpdate)
	{
		return super.checkValid(isUpdate);
	}

	/**
	 * 設定値をダイアログの各項目に反映します。
	 */
	public void loadSettings()
	{
		// The title depends on the editing flag. It is CUBI-1626 while editing, otherwise the same
		// CUBI-1624 key used for the first group's border.
		setTitle(opener.settings.isEditing() ?  Translator.tr2("CUBI-1626") : Translator.tr2("CUBI-1624")); //$NON-NLS-1$ //$NON-NLS-2$


		reflectHCheck.setSelected(opener.settings.isReflectH());
		reflectVCheck.setSelected(opener.settings.isReflectV());
		copyChildrenCheck.setSelected(opener.settings.isCopyChildren());
		skipCullingCheck.setSelected(opener.settings.isSkipSetupCulling());

		allParamsRadio.setSelected(opener.settings.isTargetAll());
		selectedParamsRadio.setSelected(opener.settings.isTargetAll() == false);

		// パラメータの一覧を、全パラムについて作成
		paramListPanel.removeAll();

		// The removeAll above lets loadSettings run repeatedly without duplicating checkboxes. The
		// fresh layout, with zero gap and zero margin, stacks the entries tightly.
		GridFlowLayout layout = new GridFlowLayout();
		layout.setGap(0);
		layout.setMargin(0);
		paramListPanel.setLayout(layout);

		for ( Iterator it = opener.settings.getAllParams().iterator() ; it.hasNext();)
		{
			ID.Param id = (ID.Param)it.next();

			String label = paramLabel(id);
			// An entry whose label resolves to null gets no checkbox, so it can never reach
			// selectedParams.
			if ( (label == null) ) continue;

			// Each box starts unselected. The ID stored on it is what saveToSettings reads back.
			JCheckBox rbtn = new JCheckBox(label);
			rbtn.putClientProperty("KEY_PARAM_ID", id); //$NON-NLS-1$
			rbtn.setOpaque(false);

			paramListPanel.add(rbtn);
		}
		paramListPanel.revalidate();

		// The copy-children box is shown only while editing, but saveToSettings writes its state
		// either way.
		copyChildrenCheck.setVisible(opener.settings.isEditing());
	}

	public void saveToSettings()
	{
		opener.settings.setReflectH(reflectHCheck.isSelected());
		opener.settings.setReflectV(reflectVCheck.isSelected());

		opener.settings.setSkipSetupCulling(skipCullingCheck.isSelected());
		opener.settings.setCopyChildren(copyChildrenCheck.isSelected());

		// The checkbox selection below is collected whichever radio is chosen.
		opener.settings.setTargetAll(allParamsRadio.isSelected());
		ArrayList params = new ArrayList();
		Component[] cs = paramListPanel.getComponents();
		for ( int i = 0 ; i < cs.length ; i++ )
		{
			// Every component is cast to JCheckBox, so paramListPanel may hold only the boxes
			// added by loadSettings. Selected IDs are kept in panel order, which is getAllParams
			// order.
			JCheckBox rbtn = (JCheckBox)cs[i];
			ID.Param priorityId = (ID.Param)rbtn.getClientProperty("KEY_PARAM_ID"); //$NON-NLS-1$
			if ( rbtn.isSelected()) params.add(priorityId);
		}
		opener.settings.setSelectedParams(params);
	}

	private String paramLabel(ID.Param param)
	{
		String paramName = null;
		// Looks the name up in the model's parameter definitions. Any exception along that chain,
		// such as a null model or definition, falls back to the ID's toString.
		try
		{
			paramName = opener.settings.getModel().getParamDefSet()
					.findDef(param).getName();
		}
		catch (Exception e)
		{
			paramName = param.toString();
		}
		return paramName;
	}
}
