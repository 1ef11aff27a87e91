/*
 * Builds and drives the timeline window: a horizontal split puts two scrolling row-label columns
 * on the left and, on the right, a ruler, a horizontally scrolling strip and a card area that
 * shows either the dope sheet rows or a curve editor. All components are created by field
 * initializers, which run before the constructor body, and initLayout then wires them into nested
 * BorderLayouts. One horizontal bar serves both the rows and the strip above them, while the
 * vertical bars are tied together by change listeners registered in setupScrollBars. rebuild()
 * recreates the controller and rows from the scene's root track and then recomputes sizes from the
 * model's duration and zoom. The row and attribute lookups walk the controller's item tree, and
 * scrollByWheel turns wheel input into scrolling or into a zoom about the pointer.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.graphics.draw.Drawable;
import jp.lanlanex.graphics.draw.Line;
import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.ColorBorder;
import jp.lanlanex.movie.ui.curve.CurveEditor;
import jp.lanlanex.movie.ui.drag.ScrubberView;
import jp.lanlanex.movie.ui.drag.ShyToggleView;
import jp.lanlanex.movie.ui.drag.TimelineView;
import jp.lanlanex.movie.ui.track.TrackViewBuilder;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ScrollSupport;

/**
 * タイムライン UI とそこに含まれる全トラックと行を保持するための外枠 GUI です。<br>
 */
public class MvTimeLinePanel implements TimelineStyle {

	static final Color LIGHT_GRAY 		= ColorUtils.gray(212);
	static final Color MID_GRAY 		= ColorUtils.gray(208);
	static final Color DARK_GRAY 		= ColorUtils.gray(200);

	/**
	 * Created first with this panel as owner; later field initializers (header, ruler, timeline
	 * strip, curve editor) all take this same model, so it must stay above them.
	 */
	TimeLineModel model = new TimeLineModel(this);
	/**
	 * Stays null until rebuild() runs rebuildRows, and every row lookup below calls
	 * ctrl.getItems(), so those lookups need at least one rebuild first.
	 */
	TimelineController ctrl = null;

	/**
	 * rowHeight sizes the left header and the ruler; subRowHeight sizes the sub-header strips, the
	 * left footer, the bottom bar and, in updateLayoutSizes, the strip above the rows.
	 */
	int rowHeight = 24, subRowHeight = 24, sideWidth = 20;

	/**
	 * Each overload sets the Swing component name and hands back the same instance, so a field can
	 * be named and assigned in one expression while keeping its declared type.
	 */
	static JScrollBar nameComponent(String name, JScrollBar c) {
		c.setName(name);
		return c;
	}

	static JScrollPane nameComponent(String name, JScrollPane c) {
		c.setName(name);
		return c;
	}

	static JPanel nameComponent(String name, JPanel c) {
		c.setName(name);
		return c;
	}

	static JSplitPane nameComponent(String name, JSplitPane c) {
		c.setName(name);
		return c;
	}

	/**
	 * The layout passed here is replaced by a new BorderLayout in initLayout, which then puts
	 * splitMain in its center.
	 */
	JPanel rootPanel = nameComponent("panel", new TimeLineRootPanel(this, new BorderLayout()));
	JPanel mainPanel = nameComponent("pM", new JPanel());
	JPanel leftPanel = nameComponent("pL", new JPanel());

	/**
	 * Gives the model its application context before building the UI; no rows exist yet, so ctrl
	 * stays null until rebuild() is called.
	 */
	public MvTimeLinePanel(MvApp context) {
		model.setContext(context);

		initLayout();
	}

	/**
	 * UI を構築します。 <br>
	 *
	 */
	private void initLayout() {
		//	 スプリッタ持ち手作成
		splitMain.setDividerSize(3);
		splitLeft.setDividerSize(2);
		splitMain.setBorder(null);
		splitLeft.setBorder(null);

		// スプリッタ上１とスプリッタ上２境界線
		{
			Color c = Color.GRAY;
			// Each of these three scroll panes gets a gray ColorBorder with insets of 1 at top and
			// bottom and 0 at the sides.
			scroll1.setBorder(new ColorBorder(c, new Insets(1, 0, 1, 0)));
			scroll2.setBorder(new ColorBorder(c, new Insets(1, 0, 1, 0)));

			scrollMain.setBorder(new ColorBorder(c, new Insets(1, 0, 1, 0)));
		}

		// The strip's scroll pane and its timeline view get no border, unlike the three panes
		// above.
		scrollMainSub.setBorder(null);
		mainRowsModel.getPanel().setBorder(null);

		// 時間のスクロールパネルに対するキー設定
		ScrollSupport.installScrollKeys(scrollMainSub, false);

		// 左トラックビューのスクロールパネルに対するキー設定
		ScrollSupport.installScrollKeys(scroll1, false);
		ScrollSupport.installScrollKeys(scroll2, false);

		// A click on this footer button is handled by ToolButtonListener, which hands the button
		// to the application's UI handler.
		SimpleButton tbutton = new SimpleButton(IconFactory.createIcon());
		GuiUtils.styleToolButton(tbutton);
		tbutton.addActionListener(new ToolButtonListener(this, tbutton));
		southPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		southPanel.add(tbutton);

		// setVerticalScrollBar and setHorizontalScrollBar add each bar as a child of its scroll
		// pane; the layout below then adds the bars to outer panels, which moves them out, so this
		// call must come first.
		setupScrollBars();

		// リスナ登録
		scrollBarSide.getModel().addChangeListener(new RepaintOnChangeListener(this));
		// Wheel turns over the dope sheet go to scrollByWheel, other mouse input there is routed
		// to SeekMouseAction, and wheel turns over the curve editor go to WheelZoomListener.
		dopeSheetPanel.addMouseWheelListener(new WheelScrollListener(this));
		new MouseDispatcher(
				dopeSheetPanel, new SeekMouseAction(this));
		curveEditor.getPanel().addMouseWheelListener(new WheelZoomListener(this));

		{
			// rootPanel holds splitMain, whose left side is leftPanel (header, the two-column
			// splitLeft, footer) and whose right side is mainPanel.
			JPanel top = rootPanel;

			top.setLayout(new BorderLayout());
			top.add(splitMain, BorderLayout.CENTER);

			{ //
				// These repeat the components already given to the JSplitPane constructors in the
				// field initializers.
				splitMain.setLeftComponent(leftPanel);
				splitMain.setRightComponent(mainPanel);

				{
					leftPanel.setLayout(new BorderLayout());
					leftPanel.add(headerPanel, BorderLayout.NORTH);
					leftPanel.add(splitLeft, BorderLayout.CENTER);
					leftPanel.add(southPanel, BorderLayout.SOUTH);

					splitLeft.setLeftComponent(pl1Panel);
					splitLeft.setRightComponent(pl2Panel);

					{
						pl1Panel.setLayout(new BorderLayout());
						pl1Panel.add(leftSub1Panel, BorderLayout.NORTH);
						pl1Panel.add(scroll1, BorderLayout.CENTER);
						// The first column's bar sits on its west edge and the second column's on
						// its east edge, each 10 pixels wide; BorderLayout stretches side
						// components vertically, so the preferred height 0 is not used.
						pl1Panel.add(scrollBarL1, BorderLayout.WEST);
						scrollBarL1.setPreferredSize(new Dimension(10, 0));

						{
							scroll1.setViewportView(rows1Panel);
						}
					}

					{
						pl2Panel.setLayout(new BorderLayout());
						pl2Panel.add(leftSub2Panel, BorderLayout.NORTH);
						pl2Panel.add(scroll2, BorderLayout.CENTER);
						pl2Panel.add(scrollBarL2, BorderLayout.EAST);
						scrollBarL2.setPreferredSize(new Dimension(10, 0));

						{
							scroll2.setViewportView(rows2Panel);
						}
					}

				}
			}

			{
				// The ruler from trackHeaderModel sits above mainSouthSub, whose content, the
				// horizontally scrolled strip, is added in initMainScroll.
				mainNorthPanel.setLayout(new BorderLayout());
				mainNorthPanel.add(trackHeaderModel.getPanel(), BorderLayout.NORTH);
				mainNorthPanel.add(mainSouthSub, BorderLayout.SOUTH);
			}

			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(mainNorthPanel, BorderLayout.NORTH);
			mainPanel.add(scrollMain, BorderLayout.CENTER);
			mainPanel.add(mainBottomPanel, BorderLayout.SOUTH);
			// scrollBarMain stands to the right of the rows and mainBottomPanel holds the
			// horizontal scrollBarSide, so both bars live outside scrollMain.
			mainPanel.add(scrollBarMain, BorderLayout.EAST);

			{
				rowsSocket.setLayout(new BorderLayout());

				// The card names must match the strings used in setCurveMode; the dope sheet is
				// the card shown at start.
				cardPanel.add(dopeSheetPanel, "MAIN_DOPE_SHEET");
				cardPanel.add(curveEditor.getPanel(), "MAIN_CURVE_EDIT");
				cardLayout.show(cardPanel, "MAIN_DOPE_SHEET");
				rowsSocket.add(cardPanel, BorderLayout.CENTER);

				// rowsSocket is the scrolled view; the size updateLayoutSizes gives it sets how
				// far scrollBarSide and scrollBarMain can move.
				scrollMain.setViewportView(rowsSocket);
			}

			mainBottomPanel.setLayout(new BorderLayout());

			toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
			// toolPanel's preferred width 200 fixes the left part of the bottom bar; the
			// horizontal bar takes the rest, less a 16-pixel strut on the right.
			toolPanel.setPreferredSize(new Dimension(200, 0));
			scrollBarSide.setBorder(new EmptyBorder(1, 0, 1, 0));

			mainBottomPanel.add(toolPanel, BorderLayout.WEST);
			mainBottomPanel.add(scrollBarSide, BorderLayout.CENTER);
			mainBottomPanel.add(Box.createHorizontalStrut(16), BorderLayout.EAST);

			rows1Panel.setLayout(new GridFlowLayout(0, 5, 0, 0));
			rows2Panel.setLayout(new GridFlowLayout(0, 5, 0, 0));
			dopeSheetPanel.setLayout(new GridFlowLayout(0, 5, 0, 0));

		}

		// initMainScroll adds the strip into mainSouthSub, and setPreferredSizes then applies
		// fixed heights and divider positions last.
		initMainScroll();

		setPreferredSizes();
	}

	/**
	 * 操作パネルを返します。		<br>
	 */
	public JPanel getToolPanel() {
		return toolPanel;
	}

	private void initMainScroll() {
		// The strip shows the model's TimelineView; setupScrollBars has already made scrollBarSide
		// its horizontal bar, so it scrolls sideways together with the rows.
		scrollMainSub.setViewportView(mainRowsModel.getPanel());

		// UI コンポ配置変更
		mainSouthSub.setLayout(new BorderLayout());
		mainSouthSub.add(scrollMainSub, BorderLayout.CENTER);
	}

	/**
	 * UI の編集モードをカーブエディタに切り替えます。		<br>
	 * @param mode	true のとき 曲線モードになります。	<br>
	 *				false のときドープシートになります。
	 * @see jp.lanlanex.movie.ui.drag.ShyToggleView
	 */
	void setCurveMode(boolean mode) {
		// The flag is also passed to headerModel.setShy before the card switch, and
		// updateLayoutSizes then recomputes the scroll extents for the card now shown.
		headerModel.setShy(mode);
		if(mode){
			cardLayout.show(cardPanel, "MAIN_CURVE_EDIT");
		}else{
			cardLayout.show(cardPanel, "MAIN_DOPE_SHEET");
		}

		updateLayoutSizes();
	}

	void onModelChanged(boolean rebuildRows) {
		rebuild();
	}

	/**
	 * タイムライン中間右側スプリッタの現在表示位置を取得します。	<br>
	 * @return 表示位置
	 */
	public int getScrollOffset() {
		// scrollToPlayhead and scrollByWheel compare this value directly with model.frameToX
		// results.
		return scrollBarSide.getValue();
	}

	/**
	 * タイムライン中間右側スプリッタの現在表示位置を設定します。	<br>
	 * 座標値は表示ではなくスクロールバーが示す値と同じものです。	<br>
	 * @param sb 表示位置
	 */
	public void setScrollOffset(int sb) {
		// Negative values become 0 and values at or above the maximum become the maximum; the
		// bar's model then limits the value to maximum minus visible extent, so with maximum 2000
		// and extent 500 a request of 1900 settles at 1500. Any exception is printed and
		// swallowed.
		try {

			if (sb < 0)	sb = 0;
			if (sb >= this.scrollBarSide.getMaximum()) {
				sb = this.scrollBarSide.getMaximum();
			}

			scrollBarSide.setValue(sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Rectangle getVisibleRect() {
		// Visible area of the rows in rowsSocket's own coordinates, so x is the current horizontal
		// scroll position.
		return rowsSocket.getVisibleRect();
	}

	private void setupScrollBars() {
		ScrollSupport.enableAutoscroll(rows1Panel);

		// Policy NEVER on every pane means the panes show no bars of their own; the standalone
		// bars placed by initLayout drive their viewports instead.
		scroll1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scroll1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll1.setVerticalScrollBar(scrollBarL1);

		scroll2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scroll2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll2.setVerticalScrollBar(scrollBarL2);

		scrollMain.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollMain.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollMain.setVerticalScrollBar(scrollBarMain);
		// scrollBarSide is given to both scrollMain and scrollMainSub, so one horizontal bar
		// scrolls the rows and the strip above them together.
		scrollMain.setHorizontalScrollBar(scrollBarSide);

		scrollMainSub.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollMainSub.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollMainSub.setHorizontalScrollBar(scrollBarSide);

		scrollBarL1.setCursor(CursorFactory.getCursor(304));
		scrollBarL2.setCursor(CursorFactory.getCursor(304));
		scrollBarMain.setCursor(CursorFactory.getCursor(304));

		// 各種設定
		GuiUtils.setupProperties(scrollBarL1, "unitIncrement:20 ; blockIncrement:60");
		GuiUtils.setupProperties(scrollBarL2, "unitIncrement:20 ; blockIncrement:60");
		GuiUtils.setupProperties(scrollBarMain, "unitIncrement:20 ; blockIncrement:60");
		GuiUtils.setupProperties(scrollBarSide, "unitIncrement:20 ; blockIncrement:100");

		// 縦スクロールバー同士を同期させる
		scrollBarL1.getModel().addChangeListener(new ScrollSyncListener(this, scrollBarL1, scrollBarL2, scrollBarMain));
		scrollBarL2.getModel().addChangeListener(new ScrollSyncListener(this, scrollBarL2, scrollBarL1, scrollBarMain));
		scrollBarMain.getModel().addChangeListener(new ScrollBarSyncListener(this, scrollBarMain, scrollBarL1, scrollBarL2));
	}

	private void setPreferredSizes() {

		// These panels sit in BorderLayout north or south slots, where the container sets the
		// width and only the preferred height decides their laid-out size.
		headerPanel.setPreferredSize(new Dimension(0, rowHeight));
		trackHeaderModel.getPanel().setPreferredSize(new Dimension(0, rowHeight));

		leftSub1Panel.setPreferredSize(new Dimension(180, subRowHeight));
		leftSub2Panel.setPreferredSize(new Dimension(120, subRowHeight));
		mainSouthSub.setPreferredSize(new Dimension(0, subRowHeight));
		southPanel.setPreferredSize(new Dimension(0, subRowHeight));

		mainBottomPanel.setPreferredSize(new Dimension(0, subRowHeight));

		// Dividers start at 300 and 180 pixels; on resize splitMain gives 10% of extra width to
		// its left side and splitLeft 80% to its first column, so widening by 100 pixels adds 10
		// to leftPanel and 90 to mainPanel.
		splitMain.setDividerLocation(300);
		splitLeft.setDividerLocation(180);
		splitMain.setResizeWeight(0.1);
		splitLeft.setResizeWeight(0.8);
	}

	private void rebuildRows() {

		// A new controller is made on every rebuild and the three row panels are emptied before
		// the scene check, so with no scene the timeline ends up empty and ctrl is a fresh
		// controller no rows were added to.
		ctrl = new TimelineController(this);
		rows1Panel.removeAll();
		rows2Panel.removeAll();
		dopeSheetPanel.removeAll();

		MvScene scene = model.getScene();
		if (scene == null) {
			return;
		}
		jp.lanlanex.movie.track.MvTrack_Group track = scene.getRootTrack();
		IMvTrack[] children = track.getChildren();

		// Root children are visited from last to first; each one with a TrackViewBuilder adds its
		// root row through ctrl, and the others are skipped.
		for (int i = children.length - 1; i >= 0; --i) {
			addTrackRows(children[i], ctrl);
		}
	}

	public void updateLayoutSizes() {
		// スクロールビューサイズを再計算

		// スクロール表示位置格納
		Point vp = scroll1.getViewport().getViewPosition();
		Dimension d = new Dimension();
		// Width is 900 pixels plus the time span at the current zoom, rounded up: duration 300 at
		// zoom 2.5 gives a = 750 and a width of 1650.
		int a = (int) Math.ceil(model.getDuration() * model.getZoom());
		d.width = 900 + a;

		// In follow-cursor mode the height is the enclosing viewport's height and the curve editor
		// panel gets this size; otherwise the height follows the dope sheet's preferred height
		// from its rows.
		if (model.isFollowCursor()) {
			d.height = GuiUtils.getEnclosingViewport(rowsSocket).getHeight();
			curveEditor.getPanel().setPreferredSize(d);
			curveEditor.getPanel().setSize(d);
		} else {
			d.height = dopeSheetPanel.getPreferredSize().height;
		}

		// The strip above the rows gets the same width at subRowHeight, so its horizontal extent
		// matches the rows'.
		Dimension d2 = new Dimension(d.width, subRowHeight);
		mainRowsModel.getPanel().setPreferredSize(d2);

		mainRowsModel.getPanel().setSize(d2);

		rowsSocket.setPreferredSize(d);
		rowsSocket.setSize(d);

		// Validation goes from the row panels out to rootPanel so that the new preferred sizes
		// reach the scroll panes before the view position is restored.
		rows1Panel.validate();
		rows2Panel.validate();
		dopeSheetPanel.validate();
		rowsSocket.validate();

		scroll1.validate();
		scroll2.validate();
		splitMain.validate();
		rootPanel.validate();

		scroll1.getViewport().setViewPosition(vp);

		UtThread.invokeLater(new ViewPositionRestorer(this, vp));

		repaintPanel();
	}

	public void repaintPanel() {
		rootPanel.repaint();
	}

	public void repaintDopeSheet() {
		// Draws the playhead straight onto the dope sheet's current Graphics, outside the normal
		// paint cycle; the Graphics is disposed afterwards whenever one was obtained.
		Graphics g = dopeSheetPanel.getGraphics();
		try {
			createPlayheadShape(g, dopeSheetPanel, model);
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
	}

	private void addTrackRows(IMvTrack track, TimelineController ctrl) {
		TrackViewBuilder view = track.getUiTrack();
		if (view != null) {
			view.addRootRow(ctrl);
		}
	}

	/**
	 * スクリーン座標の位置にある行番号を返します。 <br>
	 * @return 行番号。行が無い場合 -2、先頭行より上の場合 -1、見つからない場合 32000
	 */
	public int findRowAt(Region location) {
		// location.y is compared with getLocationOnScreen, so it must be in screen coordinates,
		// and the first row's left component must be showing, since getLocationOnScreen throws
		// otherwise. Returns -2 with no rows, -1 above the first row, else findRowIn's answer.
		ArrayList rows = ctrl.getItems();
		if (rows.size() < 1) {
			return -2;
		}
		Point origin = ((TimelineItem) rows.get(0)).getLeftComponent().getLocationOnScreen();
		int y = location.y;
		if (y < origin.y) {
			return -1;
		}
		return findRowIn(rows, y);
	}

	/**
	 * Depth-first over the items: a row matches when screenY lies in [top, top + height) of its
	 * left component, e.g. top 400 and height 24 cover 400 to 423. Groups are searched only when
	 * their own component is visible and showing; the result is the row's getPosY, not its list
	 * index, and 32000 means no match.
	 */
	private int findRowIn(ArrayList rows, int screenY) {
		for (int i = 0; i < rows.size(); i++) {
			TimelineItem row = (TimelineItem) rows.get(i);
			Component component = row.getLeftComponent();
			if (component != null && component.isVisible() && component.isShowing()) {
				Point loc = component.getLocationOnScreen();
				if (loc.y <= screenY && screenY < loc.y + component.getHeight()) {
					return row.getPosY();
				}
				if (row instanceof ItemGroup) {
					int found = findRowIn(((ItemGroup) row).getChildren(), screenY);
					if (found < 32000) {
						return found;
					}
				}
			}
		}
		return 32000;
	}

	public IMvAttr[] getAttrsAt(int rowIndex) {
		return findAttrs(ctrl.getItems(), rowIndex);
	}

	/**
	 * Depth-first search for the row whose getPosY equals rowIndex. A matching group ends the
	 * search with null, while a matching EffectItem returns its effect's attributes, or the search
	 * goes on when it has no effect. Items that are neither group nor EffectItem throw, and an
	 * empty list or no match yields null.
	 */
	private IMvAttr[] findAttrs(ArrayList rows, int rowIndex) {
		if (rows.size() < 1) {
			return null;
		}
		for (TimelineItem row : (ArrayList<TimelineItem>) rows) {
			if (row instanceof ItemGroup) {
				if (row.getPosY() == rowIndex) {
					return null;
				}
				IMvAttr[] attrs = findAttrs(((ItemGroup) row).getChildren(), rowIndex);
				if (attrs != null) {
					return attrs;
				}
				continue;
			}
			if (!(row instanceof EffectItem)) {
				throw new RuntimeException("Not Implemented ");
			}
			if (row.getPosY() == rowIndex) {
				EffectAttrBase attrSet = ((EffectItem) row).getEffect();
				if (attrSet != null) {
					return attrSet.getAttrs();
				}
			}
		}
		return null;
	}

	public AttrID[] getAttrIDsAt(int rowIndex) {
		return findAttrIDs(ctrl.getItems(), rowIndex);
	}

	/**
	 * Same walk and stopping rules as findAttrs, but the match is turned into an array of its
	 * attributes' ids in the same order, e.g. three attributes give three ids.
	 */
	private AttrID[] findAttrIDs(ArrayList rows, int rowIndex) {
		if (rows.size() < 1) {
			return null;
		}
		for (TimelineItem row : (ArrayList<TimelineItem>) rows) {
			if (row instanceof ItemGroup) {
				if (row.getPosY() == rowIndex) {
					return null;
				}
				AttrID[] ids = findAttrIDs(((ItemGroup) row).getChildren(), rowIndex);
				if (ids != null) {
					return ids;
				}
				continue;
			}
			if (!(row instanceof EffectItem)) {
				throw new RuntimeException("Not Implemented ");
			}
			if (row.getPosY() == rowIndex) {
				EffectAttrBase attrSet = ((EffectItem) row).getEffect();
				if (attrSet != null) {
					IMvAttr[] attrs = attrSet.getAttrs();
					AttrID[] ids = new AttrID[attrs.length];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = attrs[i].getId();
					}
					return ids;
				}
			}
		}
		return null;
	}

	/**
	 * Maps each attribute id to its attribute across all effects of the track, in effect order;
	 * when two attributes share an id, HashMap.put keeps the later one.
	 */
	public HashMap getAttrMap(IMvTrack track) {
		HashMap map = new HashMap<>();
		ctrl.getItems();
		IMvEffect[] effects = track.getEffectManager().getEffects();
		for (int i = 0; i < effects.length; i++) {
			IMvAttr[] attrs = effects[i].getAttrs();
			for (int j = 0; j < attrs.length; j++) {
				IMvAttr attr = attrs[j];
				map.put(attr.getId(), attr);
			}
		}
		return map;
	}

	/**
	 * src を dst に複写し、src の範囲にあるグループ行の子孫行まで dst の高さを広げます。 <br>
	 */
	public void expandToGroups(LDRect src, LDRect dst) {
		// dst starts as a copy of src; each group row at any depth whose getPosY lies in [src.y,
		// src.y + src.height) can only raise dst.height, so dst reaches that group's last
		// descendant row.
		ArrayList rows = ctrl.getItems();
		dst.setRect(src);
		expandIn(rows, src, dst);
	}

	private void expandIn(ArrayList rows, LDRect src, LDRect dst) {
		if (rows.size() < 1) {
			return;
		}
		for (TimelineItem row : (ArrayList<TimelineItem>) rows) {
			if (row instanceof ItemGroup) {
				ItemGroup group = (ItemGroup) row;
				int rowIndex = group.getPosY();
				if (src.y <= rowIndex && rowIndex < src.y + src.height) {
					// Height counted from dst.y through the group's last row inclusive: dst.y 2
					// and a group whose deepest descendant is row 5 give 5 - 2 + 1 = 4.
					int height = lastRowOf(group) - dst.y + 1;
					if (height > dst.height) {
						dst.height = height;
					}
				}
				// Children of every group are searched, in range or not, so nested groups inside
				// the range are found too.
				expandIn(group.getChildren(), src, dst);
			}
		}
	}

	private int lastRowOf(TimelineItem row) {
		// Largest getPosY in the row's subtree, the row itself included; a non-group row returns
		// its own position.
		int last = row.getPosY();
		if (row instanceof ItemGroup) {
			for (TimelineItem child : (ArrayList<TimelineItem>) ((ItemGroup) row).getChildren()) {
				int childLast = lastRowOf(child);
				if (childLast > last) {
					last = childLast;
				}
			}
			return last;
		}
		return last;
	}

	public void rebuild() {
		// Rows come first because updateLayoutSizes reads the dope sheet's preferred height, which
		// depends on the new rows.
		rebuildRows();
		updateLayoutSizes();
	}

	public JPanel getPanel() {
		return rootPanel;
	}

	public void resetModel() {
		model.refreshAllTracks();
	}

	public TimeLineModel getModel() {
		return model;
	}

	/**
	 * マウスホイール操作による編集を実行します。					<br>
	 * このメソッドは以下のような方法で用いられます。			<br>
	 * <ul>
	 * <li>右トラックの表示範囲を拡大縮小します。</li>
	 * <li>右トラックの表示範囲をスクロールします。</li>
	 * <li> 左トラックをスクロールします。</li>
	 * </ul>
	 * @param wheelRotation	MouseWheelEvent#getWheelRotation()
	 * @param clickX		MouseWheelEvent#getPoint() の x 座標
	 * @param ctrlDown	このフラグが ON のとき左トラックを縦スクロールします。
	 * @param shiftDown	このフラグが ON のとき、{@link java.awt.event.KeyEvent#VK_SHIFT} が同時に押下された状態です。
	 */
	public void scrollByWheel(
			final int wheelRotation,
			final int clickX,
			boolean ctrlDown,
			boolean shiftDown) {
		// unit starts as the raw rotation and may be multiplied by the burst count below.
		int unit = wheelRotation;

		// 短時間に続けて回された回数に応じて移動量を増やす
		long time = System.nanoTime();
		// Counts how many of the last three recorded wheel times fall within 100 ms of now; with
		// two or more, the step is multiplied by count + 1, so rotation 1 after two quick events
		// becomes 3 and after three becomes 4.
		final long INTERVAL = 100 * 1000 * 1000; // ns
		int count = 0;
		for(int i=0; i < t.length; i++){
			if(t[i] > time-INTERVAL){
				count ++;
			}
		}
		if(count > 1) {
			unit *= count + 1;
		}
		// Records this event in the three-slot ring buffer, overwriting the oldest slot.
		t[ti%HISTORY_LENGTH] = time;
		ti ++;

		// Ctrl scrolls the left rows vertically by unit times scrollBarL1's unit increment, Shift
		// scrolls the time axis the same way on scrollBarSide, and no modifier zooms.
		if(ctrlDown){
			// 左スプリッタ縦スクロール
			scrollBarL1.setValue(
					scrollBarL1.getValue() + unit * scrollBarL1.getUnitIncrement());
		}else if(shiftDown){
			// 時間軸スクロール
			scrollBarSide.setValue(
					scrollBarSide.getValue() + unit * scrollBarSide.getUnitIncrement());
		} else {
			// スケール操作
			int rot = unit;
			// localX is the pointer's distance from the left edge of the visible area, and pos is
			// the frame under the pointer before the zoom.
			double localX = clickX - scrollBarSide.getValue();
			double pos = model.xToFrame(clickX);
			int sb;//	表示範囲指定
			double ppf = model.getZoom();
			double nppf = ppf;
			// Each positive notch multiplies the zoom by 5/6 and each negative notch by 7/6, e.g.
			// zoom 6 with rot 2 gives 5 and then about 4.17; the result is then held between the
			// two limits below.
			if (rot > 0) {
				for (int i = 0; i < rot; ++i) {
					nppf = nppf - nppf * 1.0 / 6.0;
				}
			} else {
				for (int i = 0; i < -rot; ++i) {
					nppf = nppf + nppf * 1.0 / 6.0;
				}
			}

			if (nppf < 0.004999999888241291) {
				nppf = 0.004999999888241291;
			}

			if (nppf > 15.0) {
				nppf = 15.0;
			}

			// Sizes are recomputed before scrolling so the resized rows set the bar's new range
			// first.
			model.setZoom(nppf);
			updateLayoutSizes();

			// クリック位置のフレームが同じ表示位置に残るようにスクロールする
			double x = model.frameToX(pos);
			// The new scroll value puts the same frame back under the pointer: if the frame now
			// lies at x 900 and localX is 200, the bar goes to 700; negatives become 0 and the
			// value is rounded to the nearest pixel.
			double newx = x - localX;
			if (newx < 0) {
				newx = 0;
			}
			sb = (int) (newx + 0.5d);

			// Sets the value up to 100 times until the bar reports it; a value still different
			// afterwards is only printed through DebugUtil.
			for (int i = 0; i < 100; ++i) {
				scrollBarSide.setValue(sb);

				if (sb == scrollBarSide.getValue()) {
					break;
				}
			}

			if (sb != scrollBarSide.getValue()) {
					DebugUtil.debugPrint("scroll :: %6d > %6d\t\t\t\t\t@@MvTimeLineUI\n",
						sb,
						scrollBarSide.getValue());
			}

			double pos2 = model.xToFrame(x);
			if (false) {
			System.out.printf("rotate %3d => %3d / ppf%7.3f / new_ppf %7.3f / clickX %4d / x %7.3f\t"
					+ "/ localX %7.3f / pos %8.2f / pos2 %7.3f /(%3d)\t\t\t@@MvTimeLineUI\n",
					wheelRotation, rot,
					ppf, nppf, clickX, x, localX, pos, pos2, rot);

			UtThread.invokeLaterOnce(500L, "wheel_comment", new WheelEndLogger(this));
			}
		}
	}

	/**
	 * Ring buffer of System.nanoTime values for the latest wheel events, with ti as its running
	 * write counter; being static, it is shared by every timeline panel.
	 */
	static int HISTORY_LENGTH = 3;
	static long[] t = new long[HISTORY_LENGTH];
	static int ti=0;

	/**
	 * Draws the playhead at frameToX(model.getLength()) in the model's background color, and
	 * nothing when there is no time controller. With zoom 2 or more the width is its integer part,
	 * e.g. zoom 3.7 fills a 3-pixel column over the full height; below 2 a one-pixel line is
	 * drawn.
	 */
	public static void paintPlayhead(Graphics g, Component mainPanel, TimeLineModel model) {
		if(model.getTimeController() == null)return;
		int oldW = (int) model.getZoom();
		int posX = (int) model.frameToX(model.getLength());
		g.setColor(model.getBackgroundColor());
		if (oldW >= 2) {
			g.fillRect(posX, 0, oldW, mainPanel.getHeight());
		} else {
			g.drawLine(posX, 0, posX, mainPanel.getHeight());
		}
	}

	/**
	 * Last shape passed to cursorPainter by createPlayheadShape.
	 */
	Drawable playheadShape;

	/**
	 * Same position as paintPlayhead, but the width is the integer zoom minus 2 and is used only
	 * when at least 4: zoom 6.9 gives a 4-wide FilledRect, zoom 5.9 gives 3 and so a Line. The
	 * shape is handed to the dope sheet's XOR painter rather than drawn with g.
	 */
	public void createPlayheadShape(Graphics g, Component mainPanel, TimeLineModel model) {
		int posX = (int) model.frameToX(model.getLength());
		int oldW = (int) model.getZoom() - 2;

		if (oldW >= 4) {
			g.setColor(model.getBackgroundColor());
			playheadShape = new FilledRect(posX, 0, oldW, mainPanel.getHeight());
		} else {
			g.setColor(model.getBackgroundColor());
			playheadShape = new Line(posX, 0.0, posX, mainPanel.getHeight());
		}

		cursorPainter.draw(playheadShape);
	}

	/**
	 * Scrolls only when the playhead lies outside the visible rows, leaving a 100-pixel margin:
	 * with view x 1000, width 800 and the playhead at 1900 the offset becomes 1200, putting it 100
	 * pixels from the right edge. setScrollOffset clamps the result.
	 */
	public void scrollToPlayhead() {
		Rectangle r = getVisibleRect();
		int posX = (int) model.frameToX(model.getLength());
		int m = 100;
		if (posX < r.x) {
			setScrollOffset(posX - m);
		} else if (posX > r.x + r.width) {
			setScrollOffset(posX - r.width + m);
		}
	}


	//
	//
	//  * * * * * * * * * * * * * * * * * * * *
	// UI Elements
	// * * * * * * * * * * * * * * * * * * * *

// || 左

// +-- headerModel	 タイムライン左ヘッダパネルを表現する UI オブジェクト

	ShyToggleView headerModel = new ShyToggleView(model);
	/**
	 * The left header shows ShyToggleView's panel, whose setShy is driven by setCurveMode.
	 */
	JPanel headerPanel = nameComponent("xL_Head", headerModel.getPanel());

	/**
	 * footerPaint and headerPaint are not declared in this class, so they come from the
	 * TimelineStyle interface it implements.
	 */
	JPanel southPanel = nameComponent("xL_South", new GradientPanel(footerPaint));

	JPanel leftSub1Panel = nameComponent("xL1_Sub", new GradientPanel(footerPaint));
	JPanel leftSub2Panel = nameComponent("xL2_Sub", new GradientPanel(footerPaint));

	JPanel rows1Panel = nameComponent("xL1_Rows", new JPanel());
	JPanel rows2Panel = nameComponent("xL2_Rows", new JPanel());

	JPanel pl1Panel = nameComponent("pL1", new JPanel());
	JPanel pl2Panel = nameComponent("pL2", new JPanel());
	JScrollPane scroll1 = nameComponent("scL1Row", new JScrollPane());
	JScrollPane scroll2 = nameComponent("scL2Row", new JScrollPane());

// || メイン(右)

	JPanel mainNorthPanel = nameComponent("pMN", new JPanel());

	/**
	 * Ruler above the rows, placed by initLayout at the top of mainNorthPanel.
	 */
	ScrubberView trackHeaderModel = new ScrubberView(model, headerPaint);

	JPanel mainSouthSub = nameComponent("xMN_Sub", new GradientPanel(footerPaint));
	JScrollPane scrollMainSub = nameComponent("scMN_Sub", new JScrollPane());
	/**
	 * Content of the strip under the ruler, sized in updateLayoutSizes to the rows' width.
	 */
	TimelineView mainRowsModel = new TimelineView(model);

	/**
	 * Single view of scrollMain; it holds cardPanel, whose two cards are the dope sheet and the
	 * curve editor panel.
	 */
	JPanel rowsSocket = nameComponent("pM_Rows_Socket", new JPanel());
	CardLayout cardLayout = new CardLayout();
	JPanel cardPanel = new JPanel(cardLayout);
	JPanel dopeSheetPanel = nameComponent("xMS_Rows", new DopeSheetPanel(this));
	/**
	 * Must come after dopeSheetPanel, as field initializers run in order and this painter is bound
	 * to that panel; DopeSheetPanel.paint calls its erase.
	 */
	XOrDraw cursorPainter = new XOrDraw(dopeSheetPanel);
	CurveEditor curveEditor = new CurveEditor(model);

	JPanel mainBottomPanel = nameComponent("pM_South", new JPanel());
	JPanel toolPanel = nameComponent("xML_South", new GradientPanel(20, 210, 200));
	JScrollPane scrollMain = nameComponent("scMRow", new JScrollPane());

	//	 スプリッタ
	JSplitPane splitMain = nameComponent("p_split_L_M", new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, mainPanel));
	JSplitPane splitLeft = nameComponent("pL_split_L1_L2", new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pl1Panel, pl2Panel));

	// スクロールバー
	JScrollBar scrollBarL1 = nameComponent("bar_pL1", new JScrollBar(JScrollBar.VERTICAL));
	JScrollBar scrollBarL2 = nameComponent("bar_pL2", new JScrollBar(JScrollBar.VERTICAL));
	JScrollBar scrollBarMain = nameComponent("bar_pM", new JScrollBar(JScrollBar.VERTICAL));
	JScrollBar scrollBarSide = nameComponent("bar_pM_SIDE", new JScrollBar(JScrollBar.HORIZONTAL));

	// スクロールバー同期中フラグ
	boolean syncing = false;

}
