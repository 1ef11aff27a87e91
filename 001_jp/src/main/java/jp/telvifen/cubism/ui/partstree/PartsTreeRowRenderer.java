/*
 * Draws each parts-tree row as one panel holding, from left to right, the renderer's own cleared
 * label, a show toggle, a lock toggle, a thin colour bar and a name label.
 * getTreeCellRendererComponent chooses, by node class, which widgets are visible, their toggle
 * states, grey or dark text for hidden or locked items, and the name background, then returns that
 * shared panel. The same widget instances serve every row, so each call must set every property it
 * relies on.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.telvifen.cubism.UiColors;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.util.GuiUtils;

public class PartsTreeRowRenderer extends DefaultTreeCellRenderer
{
    // =====================================================
    // フィールド定義
    protected JLabel colorBar = new JLabel();      // パーツの色を表示するバー
    /**
     * Drawn with the show icon when selected and a blank 16x16 icon otherwise; the lock toggle is
     * built the same way, and both have their state set per row.
     */
    protected JToggleButton showToggle = new JToggleButton();      // 表示切り替えボタン
    protected JToggleButton lockToggle = new JToggleButton();      // ロック設定ボタン

    private Component spacer;      // スペーサ
    /**
     * The panel returned for every row; it holds this label followed by the toggles, colour bar
     * and name label.
     */
    private JPanel rowPanel;      // 行全体を表すパネル。

    private JPanel extraPanel;

    JLabel iconLabel;
    /**
     * The only visible text in the row; it is opaque so its background can show selection or the
     * current part.
     */
    JLabel nameLabel;

    //======================================================
    // コンストラクタ

    public PartsTreeRowRenderer()
    {
        this.spacer = this.spacer = Box.createHorizontalStrut(5);
        this.rowPanel = new RowPanel(this);
        this.extraPanel = new JPanel();

        iconLabel = new JLabel();
        nameLabel = new JLabel();          // 名前はラベルだ。

        // Left non-opaque so the renderer label, which sits inside rowPanel, paints no background
        // of its own.
        this.setOpaque(false);         // 親クラスまで塗りつぶさないように。

        colorBar.setBackground(Color.blue);
        // Fixed at 3 pixels wide; it is shown only on PartsDataNode rows.
        colorBar.setPreferredSize(new Dimension(3, 18));                 // 幅3で固定。
        colorBar.setOpaque(true);

        // With every icon null, the base renderer draws no leaf or folder icon, so this label is
        // empty once its text is cleared.
        this.setIcon(null);               // アイコンなし
        this.setLeafIcon(null);               // アイコンなし
        this.setOpenIcon(null);               // アイコンなし
        this.setClosedIcon(null);               // アイコンなし

        rowPanel.setOpaque(false);               // 親クラスまで塗りつぶさないように。

        showToggle.setSelectedIcon(IconFactory.createShowIcon());    // 選択アイコン
        showToggle.setIcon(IconFactory.createBlankIcon(16, 16));
        showToggle.setBackground(Color.WHITE);
        showToggle.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        showToggle.setBorderPainted(true);
        showToggle.setContentAreaFilled(false);
        showToggle.setMargin(new Insets(0, 0, 0, 0));
        showToggle.setOpaque(false);
        // Not focusable, so the toggles in a row take no keyboard focus.
        GuiUtils.setFocusableAll((Component)showToggle, false);

        lockToggle.setSelectedIcon(IconFactory.createLockIcon());    // 選択アイコン
        lockToggle.setIcon(IconFactory.createBlankIcon(16, 16));
        lockToggle.setBackground(Color.WHITE);
        lockToggle.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        lockToggle.setBorderPainted(true);
        lockToggle.setContentAreaFilled(false);
        lockToggle.setMargin(new Insets(0, 4, 0, 0));
        lockToggle.setOpaque(false);
        GuiUtils.setFocusableAll((Component)lockToggle, false);

        rowPanel.setOpaque(false);               // 親クラスまで塗りつぶさないように。

        // 名前のラベルは背景を塗る。
        nameLabel.setOpaque(true);

        //メインパネルの設定
        rowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Because the renderer is placed inside its own panel, getTreeCellRendererComponent
        // returns rowPanel rather than this; the order of these adds is the drawing order, with
        // zero gaps from the FlowLayout.
        rowPanel.add(this);
        rowPanel.add(showToggle);
        rowPanel.add(lockToggle);
        rowPanel.add(Box.createHorizontalStrut(1));
        rowPanel.add(colorBar);
        rowPanel.add(nameLabel);
    }

    /**
     * セルの内容を描写する。
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Every value the tree passes must be a DefaultMutableTreeNode; any other class throws
        // ClassCastException here.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

        // ラベルの更新。
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Set only in the PartsDataNode branch, so only a part row can get the current-part
        // background.
        boolean useEditColor = false;

        Color disable = Color.GRAY;
        Color disableShow = Color.DARK_GRAY;

        // node にあわせてチェックボックスやボタンの状態などを変更する。
        if (node instanceof PartsDataNode)
        {
            // Both group row classes extend PartsNode, so they fall through to the PartsNode
            // branch below rather than matching here.
            PartsDataNode pdn = (PartsDataNode)node;
            PartsData data = pdn.getData();
            
            // グレーかどうかは表示もしくはロックによってきまる。
            boolean visual = data.isLocked() || !data.isVisible();
            this.nameLabel.setForeground(visual ? disable : Color.BLACK);
            this.showToggle.setVisible(true);
            this.showToggle.setSelected(data.isVisible());
            this.lockToggle.setVisible(true);
            this.lockToggle.setSelected(data.isLocked());
            this.colorBar.setVisible(true);
            // The bar colour is the part's edit colour mixed with white by ColorUtils.blend at
            // factor 0.4.
            Color c = ColorUtils.blend(data.getEditColor(), Color.WHITE,0.4);
            this.colorBar.setBackground(c);

            // The row's parts data is compared with the palette factory's by equals; a match gives
            // the current-part background even when the row is selected.
            IDa.PartsData p3466 = UiColors.paletteFactory.getPartsData();
            //パーツデータが一致するのか
            useEditColor = data.getPartsData().equals(p3466);
        }
        else if (node instanceof DrawDataCreatorNode)
        {
            DrawDataCreatorNode ddcn = (DrawDataCreatorNode) node;
            DrawDataCreator ddc = ddcn.getCreator();
            
            // グレーかどうかは、さらに含まれるパーツの表示もしくはロックによってきまる。
            PartsData parts = ddc.getParts();
            // このDrawDataが非表示か
            boolean hidden = parts.isInvisibleID(ddc.getDrawData());
            // このDrawDataがロックされているか
            boolean haslock = parts.containsLockedID(ddc.getDrawData());
            // A draw row is grey when its own draw data is hidden or locked, or when the whole
            // part is locked or hidden. For example, a visible, unlocked part whose invisible set
            // holds this draw data gives grey text and an unselected show toggle.
            boolean visual = hidden || haslock || parts.isLocked() || !parts.isVisible();
            this.nameLabel.setForeground(visual ? disable : Color.BLACK);
            this.showToggle.setVisible(true);
            // Reflects only this draw data's hidden flag, not the part's own visibility.
            this.showToggle.setSelected(!hidden);
            this.lockToggle.setVisible(true);
            this.lockToggle.setSelected(haslock);
            this.colorBar.setVisible(false);
        }
        else if (node instanceof BaseDataCreatorNode)
        {
            BaseDataCreatorNode bdcn = (BaseDataCreatorNode) node;
            IBaseDataCreator cre = bdcn.getCreator();
            
            // グレーかどうかは、さらに含まれるパーツの表示もしくはロックによってきまる。
            PartsData parts = cre.getPartsData();
            // このBaseDataがロックされているか
            boolean haslock = parts.containsLockedID(cre.getCreateBaseData());
            // Base-data rows have no show toggle, so only locking, of this base data or of the
            // whole part, and the part's visibility decide the grey.
            boolean visual = (haslock || parts.isLocked() || !parts.isVisible());
            this.nameLabel.setForeground(visual ? disable : Color.BLACK);
            this.showToggle.setVisible(false);
            this.colorBar.setVisible(false);
            this.lockToggle.setVisible(true);
            this.lockToggle.setSelected(haslock);
        }
        else if (node instanceof PartsNode)
        {
            // グレーかどうかは表示もしくはロックによってきまる。
            PartsNode pn = (PartsNode) node;
            PartsData data = pn.getPartsData();
            boolean visual = data.isLocked() || !data.isVisible();
            // Group rows use dark grey instead of black when active, and plain grey when their
            // part is locked or hidden.
            this.nameLabel.setForeground(visual ? disable : disableShow);
            this.colorBar.setVisible(false);
            this.showToggle.setVisible(false);
            this.lockToggle.setVisible(false);
        }
        else
        {
            // 黒にしておく。
            this.nameLabel.setForeground(Color.BLACK);
            // Any other node, such as a range, draw-data or creator-ent row, gets black text and
            // no widgets.
            this.colorBar.setVisible(false);
            this.showToggle.setVisible(false);
            this.lockToggle.setVisible(false);
        }

        // 名前を設定。
        this.nameLabel.setText(node.toString());

        // sel処理。
        if (useEditColor)
        {
            // 現在のパーツは強調色。
            this.nameLabel.setBackground(LDColor.CURRENT_PARTS_COLOR);
        }
        else
        {
            // sel ならば濃い背景色。
            this.nameLabel.setBackground(sel ? LDColor.SELECTION_COLOR : LDColor.BACKGROUND_COLOR);
        }

        // Clears the text the base renderer set, so the name appears only in nameLabel and not
        // twice.
        this.setText("");

        // 再描写。
        this.nameLabel.invalidate();
        // The text width changes from row to row, so the label is invalidated and the panel laid
        // out again before the tree measures and paints it.
        this.rowPanel.validate();

        return this.rowPanel;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
    }
}
