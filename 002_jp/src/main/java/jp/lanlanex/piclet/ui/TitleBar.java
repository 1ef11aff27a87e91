/*
 * Builds a custom title bar panel for an owner component. It tiles a background image, draws an
 * optional icon, and draws the title above a faint mirrored reflection, with a close button packed
 * at the right edge. Dragging the bar moves the owner through DragHandler. Double-clicking over
 * the icon's horizontal span fires close; double-clicking elsewhere toggles maximized state when
 * the owner is a JFrame. Both the button and the icon double-click end in fireClose, which sends a
 * "close" ActionEvent to each listener in the list.
 */
package jp.lanlanex.piclet.ui;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.icon.TranslatedIcon;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;

/**
 * The listeners list must hold only ActionListener instances, since fireClose casts every element.
 */
public class TitleBar
{
    // タイトルイメージ
    Image titleImage;
    // フォントサイズ
    int fontSize = 12;
    // タイトルテキスト
    String title;
    /// 閉じるボタン
    JButton closeButton;
    // オーナとなるコンポーネント
    Component owner;
    // パネル
    JPanel barPanel;
    // ウィンドウアイコン
    Image icon;

    // リスナ(閉じるボタン用)
    ArrayList listeners = new ArrayList();


    /**
     * コンストラクタ
     */
    public TitleBar(Component owner, String title)
    {
        this.owner = owner;
        this.title = title;
        // owner must be assigned before buildUi, because buildUi hands it to DragHandler
        // immediately and the double-click handler reads it later.
        buildUi();
    }


    /**
     * タイトルバーを配置する
     */
    private void buildUi()
    {
        // パネルの構築
        barPanel = new JPanel()
        {
            // Overrides paint itself, so it draws the background, icon and text directly and calls
            // paintChildren last to keep the close button on top. It relies on titleImage, which
            // buildUi loads before returning.
            public void paint(Graphics gg)
            {
                Graphics2D g2d = (Graphics2D)gg;

                // ＜フレームのタイトル文字列を描画＞

                int imgWidth = titleImage.getWidth(null);
                // The loop tiles the background from x=0 in steps of the image width until the
                // panel width is covered. For example, a 40px tile on a 100px bar is drawn at 0,
                // 40 and 80.
                int width = barPanel.getWidth();
                int height = barPanel.getHeight();

                // 背景画像を繰り返しを描画する
                for(int y = 0;  y < width;  y += imgWidth)
                    g2d.drawImage(titleImage, y, 0, null);

                Font font = new Font("Dialog",  Font.PLAIN,  fontSize);
                // テキスト表示のアンチエイリアジングのためのレンダリングヒント
                GraphicsUtil.applyDefaultHints(g2d);
                // フォントの設定
                g2d.setFont(font);

                // タイトル文字列表示位置
                int textX = 17 + 17;
                // Centres the font size vertically as height - (height - fontSize)/2. For example,
                // height 24 and fontSize 12 give 24 - 6 = 18. The text starts at a fixed x of 34.
                int textY = (int)(height - (height - fontSize * 1.0) / 2.0);
                // タイトル文字色の設定
                g2d.setColor(UndoableColor.LD_WHITE_ALIAS);

                // アイコンを表示
                if (icon != null)
                {
                    // The icon is centred vertically at x=5, which is the same origin the
                    // double-click hit test uses.
                    int offset = (height - icon.getHeight(null)) / 2;
                    g2d.drawImage(icon, 5,  offset, null);
                }

                // 鏡像表示
                GraphicsUtil.setAntialiasing(g2d, false);
                // 現在の変換を保存
                AffineTransform current = g2d.getTransform();
                // 現在のCompositeを保存
                Composite currentComposite = g2d.getComposite();

                // ＜鏡像用の式を設定する＞
                UndoableTransform form = new UndoableTransform();
                // Translating to textY+3 and then scaling y by -1 mirrors the text about that
                // line, so drawString at y=0 puts glyphs hanging below it upside down. This is
                // drawn at 20% alpha, and the saved composite and transform are restored before
                // the normal title is drawn.
                form.translate(0, textY + 3);
                form.scale(1, -1);
                g2d.transform(form);

                // Compositeを置き換える
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    0.2f));

                // テキストを鏡像表示する
                g2d.drawString(title, textX, 0);

                // Compositeをもとに戻す
                g2d.setComposite(currentComposite);
                // 現在の式ともとに戻す
                g2d.setTransform(current);

                // テキストを書き込む
                g2d.drawString(title, textX, textY);

                // 子要素の描画
                paintChildren(g2d);
            }
        };
        // ウィンドウのドラッグに対応するリスナを登録
        DragHandler.installDrag(barPanel, owner);


        // タイトルバーイメージを読み込む
        titleImage = ImageUtil.loadImageFromUrl(UrlUtil.getResourceUrl(
            TitleBar.class,  "picts/titlebar.png"));
        // The bar height is taken from the background image, and both preferred and current size
        // use it with a width of 100.
        int titleBarHeight = titleImage.getHeight(null);


        // クローズボタン

        // ボタンのイメージアイコンを読み込む
        ImageIcon btnIcon = new ImageIcon(UrlUtil.getResourceUrl(  // 通常
            TitleBar.class,  "picts/close_icon.png"));
        TranslatedIcon shiftedIcon = new TranslatedIcon(btnIcon, 1, 1);  //押下時アイコン

        // 閉じるボタンは固定長
        barPanel.setPreferredSize(new Dimension(100,  titleBarHeight));
        barPanel.setSize(new Dimension(100,  titleBarHeight));

        // 閉じるボタンインスタンスの生成
        closeButton = UtGui.newPlainButton();
        // 背景なしに設定する
        closeButton.setOpaque(false);

        // アイコンをボタンにセットする
        UtGui.styleIconButton(
            closeButton, btnIcon, shiftedIcon, null);

        // 閉じるボタン上のカーソルを設定
        closeButton.setCursor(CursorManager.getTextCursor());

        // 閉じるボタンが押下された時の処理
        closeButton.addActionListener(new ActionListener()
            {
                // コマンドが発行された時の処理
                public void actionPerformed(ActionEvent e)
                {
                    fireClose();
                }
            });

        // ダブルクリック用マウスリスナ
        barPanel.addMouseListener(new MouseAdapter()
        {
            // マウスクリック時の処理
            public void mouseClicked(MouseEvent evt)
            {
                try {
                    // Only an exact click count of 2 acts; single and triple clicks do nothing.
                    if (evt.getClickCount() == 2)
                    {
                        // The icon test checks only x, from 5 to 5 plus the icon width inclusive;
                        // y is ignored.
                        Point location = evt.getPoint();
                        // ダブルクリックでもアイコン上の場合は、閉じる
                        if (icon != null && 5 <= location.x
                            && location.x <= 5 + icon.getWidth(null))
                        {
                            fireClose();
                        }
                        else
                        {
                            // ウィンドウ最大化
                            if (owner instanceof JFrame)
                            {
                            	JFrame frame = (JFrame)owner;
								// A fully maximized frame returns to NORMAL, and any other state,
								// including maximized in one direction only, goes to
								// MAXIMIZED_BOTH.
								if (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH)
								{
									frame.setExtendedState(JFrame.NORMAL);
								}
								else
								{
                                	frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
								}
                            }
							System.out.printf("maxx\t\t\t\t\t@@\n");
                        }
                    }
                } catch (Exception ee) {ee.printStackTrace();}}});

        //----------------------------------------------------------------
        // レイアウトを作成する

        // 閉じるボタンを配置するパネル
        JPanel filePane = new JPanel(new BorderLayout());
        // 余白を設定する
        filePane.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));
        // 中央に設定するボタン
        filePane.add(closeButton, BorderLayout.CENTER);
        // 東側に余白を入れる
        filePane.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        // 背景を透明にする
        filePane.setOpaque(false);

        //----------------------------------------------------------------
        // レイアウトをBorderLayoutに設定
        barPanel.setLayout(new BorderLayout());
        // 右端にボタンをパッキング
        barPanel.add(filePane, BorderLayout.EAST);
    }


    /**
     * 閉じるイベントに通知を行う
     */
    private void fireClose()
    {
        try {
            // Each listener gets a new ActionEvent with this TitleBar as source, id 0 and command
            // "close". An exception from one listener ends the loop, so later listeners are
            // skipped.
            for(Iterator itr = listeners.iterator();  itr.hasNext(); )
            {
                ActionListener listener = (ActionListener)itr.next();
                listener.actionPerformed(new ActionEvent(this, 0, "close"));
            }
        } catch (Exception e) {e.printStackTrace();}
    }


    // パネルを取得
    public JPanel getPanel() {return barPanel;}
}
