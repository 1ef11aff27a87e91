/*
 * Lays out the colour settings panel and connects the owner's widgets to listeners, each of which
 * calls back into ColorSettingPanel. A top form holds the hint label and apply button, then the
 * group label and combo, then the transition name label. The convert list sits in a scroll pane
 * that fills the rest.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import a.Translator;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * 色設定 View。
 */
public class ColorSettingView extends JPanel
{
    private static final long serialVersionUID = 1L;

    final ColorSettingPanel owner;

    /**
     * コンストラクタ。
     */
    public ColorSettingView(ColorSettingPanel owner)
    {
        super();
        this.owner = owner;

        buildLayout();
    }

    private void buildLayout()
    {
        try
        {
            // Starts from no children. The renderer is set before the list is wrapped in its
            // scroll pane.
            this.removeAll();
            owner.convertList.setCellRenderer(owner.cellRenderer);

            // The scroll pane is stored on the owner as listScrollPane and placed in scrollPanel
            // below.
            owner.listScrollPane = new JScrollPane(owner.convertList);

            // ボタンイベント
            owner.applyButton.addActionListener(
                new ApplyButtonListener(this));

            // コンボボックスイベント
            owner.groupCombo.addActionListener(
                new GroupSelectionListener(this));

            // リスト選択イベント
            owner.convertList.getSelectionModel().addListSelectionListener(
                                                          new ConvertSelectionListener(
                                                                                       this));

            // マウスイベント
            owner.convertList.addMouseListener(new PaletteMouseAdapter(this));

            // レイアウト
            JPanel topPanel = new JPanel();
            FormLayout topLayout = new FormLayout(300, 0);

            topLayout.setMargin(0);
            topLayout.setRowGap(2);

            topPanel.setLayout(topLayout);

            String s0 = "10,[50],10,[100%],10"; // ライン ０
            String s1 = "0,[120],100%,[120],5"; // ライン １
            String s2 = "10,[100%],10"; // ライン ２

            // Each setColumns call sets the cells for the adds that follow it. Two components go
            // under s1, two under s0 and one under s2, one per bracketed entry.
            topLayout.setColumns(s1);

            // ライン１ カラム０
            JLabel jl = new JLabel(Translator.tr2("CUBI-1748"));

            jl.setForeground(new Color(0x999999));
            topPanel.add(jl);

            //更新ボタン
            topPanel.add(owner.applyButton);

            topLayout.setColumns(s0);

            // ライン０ カラム０
            topPanel.add(new JLabel(Translator.tr2("CUBI-1583"), JLabel.RIGHT));

            //コンボボックス
            topPanel.add(owner.groupCombo);

            topLayout.setColumns(s2);

            //変換方法名
            topPanel.add(owner.nameLabel);

            JPanel scrollPanel = new JPanel();
            scrollPanel.setLayout(new BorderLayout());
            scrollPanel.add(owner.listScrollPane);
            scrollPanel.setBorder(BorderUtil.createInsetBorder(0, 10, 10, 10));

            // パネルへ反映
            this.setLayout(new BorderLayout());

            this.add(topPanel, BorderLayout.NORTH);

            this.add(scrollPanel, BorderLayout.CENTER);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        this.revalidate();

        // No child takes the keyboard focus (the apply button, combo and list stay usable by mouse).
        GuiUtils.setFocusableAll(this, false);
    }
}
