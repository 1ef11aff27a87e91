/*
 * Swing panel that lays out the keyframe strip, a preview label and the parameter editor, and owns
 * the ordered AnimeFrame list that exportGif reads. Each frame's panel sits at the same index in
 * frameStrip as the frame does in frames. Every toggle joins one ButtonGroup, so at most one is
 * selected, and selectedIndex finds the current frame from those toggles. Construction builds the
 * parameter controls and one first frame, and wires each frame's buttons to listener classes that
 * call back into this panel or the frame. startPlayback and stopPlayback drive an IconCycleThread
 * and the stopped flag.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.model3Dp.ModelImages;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.InsetsUtil;

/**
 * GIFアニメエディットで使う、フレームの管理パネル
 */
public class FramePanel extends JPanel {

	/** 他のパネルから参照されるメンバのみ */
	ParamPanel paramPanel;
	JLabel thumbPreview;
	/**
	 * Ordered keyframes; entry i matches component i of frameStrip.
	 */
	ArrayList<AnimeFrame> frames;
	JPanel frameStrip;
	JScrollPane stripScroll;
	ButtonGroup frameGroup;
	boolean stopped;
	IconCycleThread playThread;
	final AnimeEditor owner;

	public FramePanel(AnimeEditor owner) {
		super();
		this.owner = owner;
		// owner.paramListener comes from AnimeEditor's field initialiser, so it already exists
		// when AnimeEditor's constructor creates this panel.
		paramPanel = new ParamPanel(owner.paramListener);
		thumbPreview = new JLabel();
		frames = new ArrayList();
		frameStrip = new JPanel(new GridFlowLayout(0, 1, 5, 2));
		stripScroll = new JScrollPane(frameStrip);
		frameGroup = new ButtonGroup();
		stopped = false;
		// buildUi runs last because it uses every field above; addFrame needs frames, frameStrip,
		// stripScroll and frameGroup.
		buildUi();
	}

	/** UIを構築 */
	private void buildUi() {
		// initParams runs before the controls are built and before the first AnimeFrame records
		// the model's parameter values.
		owner.model.getRuntimeModel().initParams();
		paramPanel.buildControls(owner.model);

		// ///// ダミーのアイコン作成
		BufferedImage baseImage = new BufferedImage(AnimeEditor.thumbSize,
				AnimeEditor.thumbSize, BufferedImage.TYPE_INT_RGB);
		final Bounds imageRect = new Bounds(0.0, 0.0, owner.canvas.getWidth(),
				owner.canvas.getHeight());
		UtImage.setColor(baseImage, -1);

		ModelImages.renderIntoWith(owner.model, baseImage, imageRect, false);

		// ////////////////////////////////////////////////
		// 次のフレームを追加するボタン
		// ////////////////////////////////////////////////
		JButton btnCopyNext = new JButton(Translator.tr2("CUBI-0792"));
		// The listener inserts a copy directly after the selected frame.
		btnCopyNext.addActionListener(new NextFrameListener(this));

		// ボタンを入れるパネル
		JPanel buttonHost = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 10));
		buttonHost.add(btnCopyNext);

		// ////// 画面上部
		JPanel topPanel = new JPanel(new BorderLayout(0, 0));
		JPanel paramLabelPanel = new JPanel(new BorderLayout());
		paramLabelPanel.setPreferredSize(new Dimension(500, 80));
		JLabel paramLabel = new JLabel("" + "<html><font color=black>"
				+ Translator.tr2("CUBI-0793") + Translator.tr2("CUBI-0794"));
		paramLabel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(40)));
		paramLabelPanel.setBorder(new EtchedBorder());
		paramLabelPanel.add(paramLabel);
		topPanel.add(paramLabelPanel, BorderLayout.NORTH);

		// ////////////////////
		// 画面下部
		// ////////////////////
		JPanel detailPanel = new JPanel(new BorderLayout(10, 10));
		// 左の枠
		JPanel leftPanel = new JPanel(new GridFlowLayout());
		// サムネイル枠
		JPanel thumbBorder = new JPanel(new GridFlowLayout());
		thumbBorder.setBorder(new TitledBorder(Translator.tr2("CUBI-0795")));

		thumbPreview.setPreferredSize(new Dimension(AnimeEditor.thumbSize,
				AnimeEditor.thumbSize));
		thumbPreview.setOpaque(true);
		thumbBorder.add(thumbPreview);
		leftPanel.add(thumbBorder);
		// リスト枠
		frameStrip.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
		frameStrip.setBackground(ColorUtils.toColor(240));
		// On the empty list, index 0 creates the first frame, and setting its toggle marks it as
		// current.
		AnimeFrame defaultFrame = addFrame(0);
		defaultFrame.toggle.setSelected(true);
		// The vertical scroll bar is always shown and the horizontal one never, so the one-column
		// strip only scrolls vertically.
		stripScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		stripScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		stripScroll.getVerticalScrollBar().setUnitIncrement(40);
		stripScroll.getVerticalScrollBar().setBlockIncrement(40);
		JPanel scrollPane = new JPanel(new BorderLayout());
		scrollPane.add(stripScroll, BorderLayout.CENTER);
		scrollPane.add(buttonHost, BorderLayout.SOUTH);
		scrollPane.setBorder(new TitledBorder(Translator.tr2("CUBI-0796")));
		scrollPane.setPreferredSize(new Dimension(250, 200));
		JPanel scrollPaneHost = new JPanel(new BorderLayout(10, 10));
		scrollPaneHost.add(leftPanel, BorderLayout.WEST);
		scrollPaneHost.add(scrollPane, BorderLayout.EAST);

		JPanel bottomLeftPanel = new JPanel(new BorderLayout());
		Component paramPanelComponent = paramPanel.getView();
		paramPanelComponent.setPreferredSize(new Dimension(400, 300));
		JPanel editHost = new JPanel(new BorderLayout());
		editHost.add(paramPanelComponent);
		editHost.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));

		bottomLeftPanel.add(editHost, BorderLayout.CENTER);
		bottomLeftPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0213")));

		detailPanel.add(scrollPaneHost, BorderLayout.WEST);
		detailPanel.add(bottomLeftPanel, BorderLayout.CENTER);

		topPanel.add(detailPanel, BorderLayout.CENTER);
		topPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));
		this.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.CENTER);
	}

	/** フレームを追加 */
	final AnimeFrame addFrame(int index) {
		// The frame and its panel go in at the same index so the two lists stay aligned; index may
		// range from 0 to the current size. validate re-lays out the strip after the insertion.
		AnimeFrame newAnime = createFrame();
		frames.add(index, newAnime);
		frameStrip.add(newAnime.panel, index);
		// 現在適用中の状態を新しいフレームに反映
		newAnime.select();
		stripScroll.validate();
		return newAnime;
	}

	/** フレーム１つを作成、サムネイルも生成 */
	private AnimeFrame createFrame() {
		// The toggle and panel are attached right after construction, before zoomBy and
		// refreshThumbnail; rendering sets the toggle's icon.
		AnimeFrame animeFrame = new AnimeFrame(owner);
		// 親パネル
		JPanel frameRoot = new JPanel(new BorderLayout());
		frameRoot.setOpaque(true);
		frameRoot.setBorder(new LineBorder(Color.BLACK));
		// サムネイル表示ボタン
		final FrameToggleButton thumbDisp = new FrameToggleButton(owner);
		animeFrame.toggle = thumbDisp;
		animeFrame.panel = frameRoot;
		thumbDisp.setCursor(CursorFactory.getPredefinedHandCursor());
		thumbDisp.setBorderPainted(true);
		thumbDisp.setVerticalTextPosition(JToggleButton.BOTTOM);
		int m = 6;
		// The button is thumbSize + 6 on each side, 146 by 146, so FrameToggleButton's 3-pixel
		// outline fits around the 140-pixel icon.
		thumbDisp.setPreferredSize(new Dimension(AnimeEditor.thumbSize + m,
				AnimeEditor.thumbSize + m));
		thumbDisp.addActionListener(new FrameSelectListener(this,
				animeFrame));
		frameGroup.add(thumbDisp);

		//////// クリックボタン
		
		JPanel btnPanel = new JPanel(new GridFlowLayout());
		SimpleButton btnZoomIn = new SimpleButton(Translator.tr2("CUBI-0797"));
		SimpleButton btnZoomOut = new SimpleButton(Translator.tr2("CUBI-0798"));
		SimpleButton btnRemove = new SimpleButton(Translator.tr2("CUBI-0135"));
		SimpleButton btnInsert = new SimpleButton(Translator.tr2("CUBI-0694"));
		btnZoomIn.addActionListener(new ZoomInListener(this, animeFrame));
		btnZoomOut.addActionListener(new ZoomOutListener(this, animeFrame));
		btnInsert.addActionListener(new ItemInsertListener(this, animeFrame));
		btnRemove.addActionListener(new ItemRemoveListener(this, animeFrame));
		new MouseDispatcher(thumbDisp, new ItemMouseAdapter(this, animeFrame));
		// 疑似ズーム
		btnPanel.add(btnZoomIn);
		btnPanel.add(btnZoomOut);
		// 追加／削除
		btnPanel.add(Box.createVerticalStrut(10));
		btnPanel.add(btnRemove);
		btnPanel.add(Box.createVerticalStrut(20));
		btnPanel.add(btnInsert);
		// 準備できたので追加
		frameRoot.add(thumbDisp, BorderLayout.CENTER);
		frameRoot.add(btnPanel,BorderLayout.EAST);
		// Each new frame starts at zoom 1/1.2 ≈ 0.833, with its offsets moved by about 11.7 times
		// scale, before the first thumbnail render.
		animeFrame.zoomBy(1.2);
		// ここでサムネイル引き
		animeFrame.refreshThumbnail();
		return animeFrame;
	}

	/*****************************************************
	 * 
	 * utils
	 * 
	 *****************************************************/

	/** 今選択しているフレームの位置を返す<br>ない場合はフレーム数を返す */
	public int selectedIndex() {
		// The loop counts frames until it reaches the selected toggle; with the second of three
		// frames selected it returns 1.
		int index = 0;
		for (Iterator ite = frames.iterator(); ite.hasNext(); index++) {
			AnimeFrame anime = (AnimeFrame) ite.next();
			if (anime.toggle.isSelected()) {
				break;
			}
		}
		return index;
	}

	/** 再生スレッド始動 */
	public void startPlayback() {
		// The flag is cleared before a new thread is created and started.
		stopped = false;
		playThread = new IconCycleThread(this);
		playThread.start();
	}

	/** 再生スレッドを終了 */
	public void stopPlayback() {
		// Only the flag and the reference change here; the thread is neither interrupted nor
		// joined.
		stopped = true;
		playThread = null;
	}

}
