/*
 * Maps a caller's logical coordinate space onto a Swing panel that must sit inside a JScrollPane's
 * JViewport, giving zoom, scrolling and an optional mirror and rotation. updateLayout turns
 * logical size, origin, scale, baseScale, aspectRatio, flipY and margin into pixel offsets, a view
 * transform with its inverse, and the panel's own size; the setters for those values only mark
 * layoutDirty. The zoom methods change the scale, relayout, then scroll the viewport so an anchor
 * point keeps its place on screen. getViewTransform and getTypeEditor add mirroring and rotation
 * around the logical centre on top of the laid-out transform, and the paint helpers draw
 * background, border, frame and grid for subclasses that override paint.
 */
package jp.lanlanex.graphics.imageViewer;

import i18n.CoreText;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.AffineUtil;

/**
 * このパネルの利用者が持つ内部座標系をロジカル座標とし、
 * このパネルのスクロール、ズーム、回転/ミラー（反転）を実現するクラス。
 *
 * このクラスは以下をその機構として持っている。
 * １．ロジカル座標に対するスクロールとズーム<BR>
 * ２．透明な回転/ミラー（反転）<BR>
 * <BR>
 * ズームは、一辺の長さをロジカル座標に対するスケールにあわせて変更する。<BR>
 * 実装的には、物理座標と対応づけている
 * viewTransformとinverseTransformという変換を使って行っている。
 * viewTransformは、レイアウトが変更された際に変更される。
 * inverseTransformは、viewTransformの逆関数である。
 * なお、
 * これらの変換は、getViewTransform(), getTypeEditor()で取得することができる。<BR>
 * 以下に座標系が物理座標のg2dに対する操作を意味通り行うためのサンプルを載せておく。<BR>
 *
 * <PRE>
 * AffineTransform original = g2d.getTransform();
 * g2d.transform(this.getViewTransform());
 * <一般的な操作>
 * g2d.setTransform(original);
 * </PRE>
 * <BR>
 * パネルの大きさはウインドウがリサイズされた際にも変更される。
 * ただし、margin変数で余白を設定する。
 *
 * ＜使用上の注意＞<BR>
 * ・スケール(Scale)はロジカル座標に対しAspectRatioをアスペクト比とする。
 * ここから、スケール(Scale)が直接この画面ビューの1dot当りの
 * ドット数を表さないことがわかると思う。<BR>
 *
 */

public class LogicalUnitPanel extends JPanel implements TypeEditorHolder {

    private static final Color DEFAULT_BACKGROUND= Color.WHITE;

    private static boolean DEBUG = false;
	static {
		if (DEBUG) System.out.println(" < DEBUG : jp.lanlanex.graphics.imageViewer.LogicalUnitPanel > ");
	}

    /**
     * Exclusive bounds 1/64 and 65536; setScale ignores requests outside them or exactly on them.
     */
    static final double MIN_SCALE = Math.pow(2,-6);
    static final double MAX_SCALE = Math.pow(2,16);

	// ---------------------------------------------------
	// フィールド変数
	// ---------------------------------------------------

    /** スケールの拡大縮小率 * */
	protected double scale = 1.0;

	// パネルのロジカル座標に対する初期スケール。
	// ロジカル座標に対する実際のスケールは
	// (scale)*(baseScale)によって表される。
    protected double baseScale = 1.0;

	/**
		DPIのスケール値
	*/
    protected double dpiScale= 1.0;

	// 縦横比を変更し、
	//	与えられた座標をこの縦横比の画面空間にマップすることができる。
    protected double aspectRatio = 1.0;

	// Y軸の正負 == falseのときは、下がプラス
	// 裏を返せば、trueのとき上がプラス
    protected boolean flipY = false;

	// パネルの余白
	protected int margin = 1200;

	// レイアウトが必要かどうかのフラグ
    protected boolean layoutDirty = true;

	// ロジカル空間の縦横の枠
    protected double logicalWidth = 100.0;
    protected double logicalHeight = 100.0;


	// ロジカル空間の原点
    protected double originX = 0.0;
    protected double originY = 0.0;


    /** ロジカル座標系の外側を塗る色 * */
	protected Color borderColor = Color.LIGHT_GRAY;

    /** このロジカル縦横のフレーム色 * */
	protected Color frameColor = Color.BLACK;

	// 画面とロジカル座標の変換 および 逆変換
	private transient UndoableTransform viewTransform
		= new UndoableTransform();
    /**
     * Both transforms are rebuilt by updateLayout; without mirror or rotation they are handed out
     * as shared objects, so callers must not modify them.
     */
    private transient UndoableTransform inverseTransform
		= new UndoableTransform();

	// 物理座標空間(=viewTransform.transform()で transform()される先の座標空間)で
	// ロジカル座標の表示領域の開始位置
    /** ロジカル座標の開始位置のX軸方向の位置(ピクセル) * */
    protected transient int offsetX;

	/** ロジカル座標の開始位置のY軸方向の位置(ピクセル) * */
    protected transient int offsetY;

	/**
	 * Re-entry guard: a call to updateLayout made while one is running returns at once; the
	 * finally block clears it again.
	 */
	transient boolean layingOut = false;  // レイアウト中ならtrue
    /**
     * Only the first viewport resize centres the content; later resizes keep the scroll position.
     */
    transient boolean firstResize = true;
    transient boolean enabled = true;
	// フリップするか否か
    transient boolean mirrored = false;
	// 回転
    transient double rotation = 0.0;
	// ---------------------------------------------------
	// コンストラクタ
	// ---------------------------------------------------
	public LogicalUnitPanel() {

		installHierarchyListener();
	}

	// ---------------------------------------------------
	// ユーティリティ
	// ---------------------------------------------------
	static int counter = 0;
	private void installHierarchyListener() {

		this.setBackground(DEFAULT_BACKGROUND);

		HierarchyBoundsListener l = new HierarchyBoundsListener() {
			@Override
			public void ancestorMoved(HierarchyEvent e) {}

			@Override
			public void ancestorResized(HierarchyEvent e) {

				// Resizes of other ancestors are ignored; only a change whose parent is a
				// JScrollPane triggers relayout.
				if (e.getChangedParent() instanceof JScrollPane) {

					updateLayout();

					if (firstResize){
						centerContent();
						firstResize = false;
					}
					repaint();

				}
			}
		};
		addHierarchyBoundsListener(l);
	}

	// ---------------------------------------------------
	// ズーム
	// ---------------------------------------------------
	// ズーム率を設定
	public double setScale(double scale) {
		// Returns the scale in effect afterwards, e.g. setScale(100000) leaves a current 2.5
		// unchanged and returns 2.5; listeners hear only real changes, and no relayout happens
		// here.
		double oldScale = this.scale;

		if(MIN_SCALE < scale && scale < MAX_SCALE){
			this.layoutDirty = true;
			this.scale=scale;
		}

		if(oldScale != this.scale){
			notifyScaleListeners(this.scale);
		}

		return this.scale;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * p is a panel pixel; its logical point and viewport position are captured before the scale
	 * changes, because both depend on the old transform, then the scroll puts that logical point
	 * back under the same viewport position.
	 */
	public double zoomAt(final Point p, final double scale) {
		// ロジカル座標系に変換
		final Point2D.Double logicalMousePos = this.viewToLogical(p);
		// ズーム中心位置
		final Point viewMousePos = this.toViewportPoint(p);
		final double newScale = this.setScale(scale);
		this.updateLayout();
		// ズーム後のロジカル座標系に変換し、座標が合う様にスクロール
		this.computeAnchorScroll(viewMousePos, logicalMousePos);
		this.repaint();
		return newScale;
	}

	/**
	 * 点を中心にascpect ratioを変化させることなく
	 * ズーム（このパネルではスケールの変化）を行う。
	 */
	public double zoomAt(Point2D.Double p, final double toScale) {
        return zoomAt(p, toScale, null);
    }

	public double zoomAt(Point2D.Double p, final double toScale, final Point trugetLocation) {

		// The viewport position of logical p is taken under the old layout; trugetLocation, when
		// given, receives the scroll change returned by computeAnchorScroll.
		final Point viewMousePos = this.toViewportPoint(this.logicalToView(p));

		final double newScale = this.setScale(toScale);
		this.updateLayout();
		Point location = this.computeAnchorScroll(viewMousePos, p);
		this.repaint();


		if (trugetLocation!=null && location!=null) {
			trugetLocation.setLocation(location);
		}

		return newScale;
	}


	// ---------------------------------------------------
	// 座標設定
	// ---------------------------------------------------
	public void setLogicalSize(double logicalWidth, double logicalHeight) {
		// Only marks layoutDirty; the new size takes effect at the next updateLayout.
		this.layoutDirty = true;
		this.logicalWidth = logicalWidth;
		this.logicalHeight = logicalHeight;
	}

	public void setLogicalBounds(
		double logicalX,
		double logicalY,
		double logicalWidth,
		double logicalHeight) {

		this.layoutDirty = true;
		this.originX = logicalX;
		this.originY = logicalY;
		this.logicalWidth = logicalWidth;
		this.logicalHeight = logicalHeight;

	}

	public void setLogicalBounds(UndoableRectangle rect) {
		setLogicalBounds(
			rect.getX(),
			rect.getY(),
			rect.getWidth(),
			rect.getHeight()
		);
	}

	/**
	 * Returns a new rectangle on each call, built from the current origin and size.
	 */
	public UndoableRectangle getLogicalBounds() {
		return new UndoableRectangle(
			originX, originY,
			logicalWidth, logicalHeight
		);
	}

	public double getLogicalWidth(){
		return logicalWidth;
	}

	public double getLogicalHeight(){
		return logicalHeight;
	}

	public void setMargin(int margin){
		this.layoutDirty = true;
		this.margin = margin;
	}

	/**
	 * パネルのレイアウトを変更する。
	 *
	 * レイアウトでは次の処理を行う。
	 *	・offset[XY]変数の設定
	 *	・viewTransfrom,inverseTransformを再設定
	 *　・自分のサイズ変更
	 *	・上記からパネルのレイアウト全体を再設定する
	 *
	 * lock/unlockは再帰的なupdateLayoutの呼び出しを防ぐためのもの。
	 * updateLayoutの呼び出し中でのupdateLayoutの呼び出しを禁止する。
	 *
	 */
	public void updateLayout() {
		// lock
		try{

			if (layingOut) {
				return;
			}
			layingOut = true;


			// Thrown into the catch below, which prints it and leaves the previous layout in
			// place.
			if(logicalWidth < 0 || logicalHeight < 0){
				throw new RuntimeException(CoreText.getText("CORE-0156"));
			}

			Container parent = getParent();
			// Without a JViewport parent there is no visible size to lay out against; the finally
			// block still releases the lock.
			if (parent==null || !(parent instanceof JViewport)) {
				System.err.println(LogicalUnitPanel.class.getName()+
						   CoreText.getText("CORE-0157"));
				return;
			}


			// 手続き型で変数を設定していく
			JViewport viewport = (JViewport)parent;
			int width  = viewport.getWidth();
			int height = viewport.getHeight();

			// 描画の為のスケールが設定されている。
			double ratio = (baseScale*scale);

			// ビューモデルにオフセット付きで描画されるよう変換行列を設定する。
      int zoomedWidth  = (int)( logicalWidth  * ratio + 0.5 );
      // Rounded to the nearest pixel; e.g. logical 100x100, baseScale 1, scale 2.5 and aspectRatio
      // 2 give 250x125.
      int zoomedHeight = (int)((logicalHeight * ratio / aspectRatio) + 0.5);

			// マージンを切り取ったpanelに対するロジカル座標のオフセット値
		  offsetX = (margin*2 + zoomedWidth >= width )?(margin):((width - zoomedWidth)/2);
		  offsetY = (margin*2 + zoomedHeight >= height )?(margin):((height - zoomedHeight )/2);


		  // Panel size is the content plus the offset on each side, e.g. 2*1200 + 250 = 2650
		  // pixels wide, which sets the scroll range.
		  int panelWidth  = offsetX*2 + (int)(logicalWidth*ratio+0.5);
		  int panelHeight = offsetY*2 + (int)(logicalHeight*ratio/aspectRatio+0.5);

			// 1.座標計算
			// ==========

			// ViewTransform の作成
			// ----------------------
			// 原点のオフセットを適用する。
			viewTransform = new UndoableTransform();
			// The operations apply to a point in reverse order: subtract origin, scale, then add
			// offset. E.g. origin (10,20), ratio 2, offset (1200,1200): logical (15,25) becomes
			// (5,5), then (10,10), then (1210,1210).
			viewTransform.translate(
				offsetX,
				offsetY
			);
			// 比率を適用する = Logical座標に対するZoom率の適用
			// -----------------------------------------------
			double yratio = ratio / aspectRatio;

			// マイナス座標をつぶすために、下にずらす。(flipYのときのみ)
			if(this.flipY){
				// With flipY, y is negated and shifted down by zoomedHeight, so logical originY
				// lands at the bottom edge of the content and originY + logicalHeight at its top.
				double reverseYRatio = -yratio;
				viewTransform.translate(
					0.0,
					zoomedHeight
				);
				viewTransform.scale(
					ratio,
					reverseYRatio // マイナスがあるぞ。
				);
			}else{
				viewTransform.scale(
					ratio,
					yratio
				);
			}
			// ロジカル座標の原点をパネル座標にあわせる
			viewTransform.translate(
				-originX,
				-originY
			);



			// InverseTransform の作成
			// ----------------------
			// 逆関数を生成 = パネルの座標系をLogical座標系に変換する。
			inverseTransform = viewTransform.inverse();

			// 物理上のパネルサイズを変更する。
			// -----------------------------
			this.setSize(
				panelWidth,
				panelHeight
			);


			// 2.再表示
			// ==========

			// JScrollPaneに変更を伝える。
			this.revalidate();

			// スケールの変更のフラグをクリア
			this.layoutDirty = false;
		}catch(Exception ex){
			// Any failure in the layout, such as the negative size check or a non-invertible
			// transform, is printed and swallowed; layoutDirty then stays true.
			ex.printStackTrace();
			return;
		}finally{
			// unlock
			this.layingOut = false;
		}

	}

	/**
	 * 30pxのマージンをとって、パネルがdimensionに
	 * 収まるようにする。
	 */
	public void fitToView() {
		fitWithMargin(30);
	}

	public void fitWithMargin(int logicalMargin) {
		Dimension dim = getContext();
		int width  = dim.width;
		int height = dim.height;

		// 画面サイズ(context)の縦横とロジカル座標系の縦横で
		// 倍率の小さいほうを選ぶ。
		int margin = logicalMargin;
		// The margin is subtracted once per dimension and the smaller ratio wins, e.g. viewport
		// 830x630 and logical 200x100 give min(800/200, 600/100) = 4.
		double ratioW = (double)(width-margin) / (this.logicalWidth*baseScale);
		double ratioH = (double)(height-margin) / ((this.logicalHeight*baseScale)/this.aspectRatio);

		// セット
		this.setScale((ratioW < ratioH)?(ratioW):(ratioH));

		// setScale ignores ratios outside its bounds, so the fit may not be applied; relayout must
		// come before centring, which reads the new panel size.
		this.updateLayout();

		// パネルを中央に配置しなおす
		centerContent();
	}

	public void zoomToRect(UndoableRectangle rect){
		Dimension dim = this.getContext();
		int width  = dim.width;
		int height = dim.height;

		System.out.printf("logicalWidth : %s\t\t\t\t\t@LogicalUnitPanel\n", String.valueOf(logicalWidth));
		// Picks the scale at which the whole rect fits the viewport, with no margin; zoomAt then
		// keeps the rect's centre at the viewport position it had before the zoom.
		double ratioW = width / (rect.width * baseScale);
		double ratioH = height / (rect.height * baseScale / aspectRatio);


		double scale = ratioW < ratioH ? ratioW : ratioH;
		System.out.printf("scale : %s\t\t\t\t\t@LogicalUnitPanel\n", String.valueOf(scale));
		zoomAt(new UndoablePoint(rect.getCenterX(), rect.getCenterY()), scale);

		this.repaint();
	}


	public void centerContent(){
		Dimension context = getContext();
		Dimension size = this.getSize();

		// Scrolls to the middle of the panel, e.g. panel 2650 and viewport 800 wide give x = 925;
		// scrollViewportTo clamps the result.
		int x = (size.width-context.width)/2;
		int y = (size.height-context.height)/2;

		this.scrollViewportTo(x, y);
	}

	public Point2D.Double getViewCenter() {
		Dimension d = getContext();
		// Viewport centre in panel pixels, converted through the inverse transform including any
		// mirror or rotation.
		Point viewCenter = this.getViewport().getViewPosition();
		viewCenter.x += d.width/2;
		viewCenter.y += d.height/2;

		return viewToLogical(viewCenter);
	}



	// ---------------------------------------------------
	// 座標移動のインタフェース
	// ---------------------------------------------------
	public void centerAt(Point2D.Double logicalLocation){
		// Scrolls so the logical point sits at the viewport centre, as far as clamping allows.
		Point viewLocation = logicalToView(logicalLocation);
		Dimension size = getContext();
		this.scrollViewportTo(
			viewLocation.x-size.width/2,
			viewLocation.y-size.height/2);
	}

	// ---------------------------------------------------
	// 座標回転のインタフェース
	// ---------------------------------------------------
	public void setRotation(double rotation) { this.rotation = rotation; }

	/**
	 * Changing the rotation neither relayouts nor repaints; it takes effect at the next call to
	 * getViewTransform or getTypeEditor.
	 */
	public double getRotation() { return this.rotation; }

	// ---------------------------------------------
	// CALL BACK
	// ---------------------------------------------
	private Dimension getContext() { return getParent().getSize(); }

	/**
	 * Both this and getContext assume the parent is the JViewport; getContext's size is the
	 * visible area.
	 */
	public JViewport getViewport() { return (JViewport)getParent(); }


	@Override
	protected void paintComponent(Graphics g) {
		// Subclasses must override paint, as Swing's default paint would otherwise reach this
		// method and throw.
		throw new RuntimeException(CoreText.getText("CORE-0158")+CoreText.getText("CORE-0159"));
	}

	public void paintUnderlay(Graphics g) {

	}

	@Override
	public Dimension getPreferredSize() {
		// Returns the size set by updateLayout, so revalidate makes the scroll pane use the
		// laid-out panel size.
		return this.getSize();
	}


	public void paintOverlay(Graphics g) {
	}

	public void drawGrid(Graphics g, double gridWidth, int drawLevel){
		// drawLevel subdivides gridWidth: gridWidth 100 and drawLevel 4 give lines every 25
		// logical units, with every fourth line (every 100) drawn darker.
		double span = gridWidth/drawLevel;
		int lineNum = drawLevel;

		Graphics2D g2 = (Graphics2D) g;

		GraphicsState state = GraphicsUtil.saveState(g2);
		GraphicsUtil.disableSmoothing(g2);

		Rectangle rect = this.getVisibleRect();
		Rectangle clipBounds = g2.getClipBounds();
		if(clipBounds != null) LDRect.intersect(rect, clipBounds, rect);

		// Only the part that is visible, inside the clip and inside the logical bounds gets lines,
		// worked out in logical coordinates.
		Rectangle2D.Double logicalClipRect = AffineUtil.transformRect(this.getTypeEditor(), new UndoableRectangle(rect));
		Rectangle.intersect(
			logicalClipRect,
			this.getLogicalBounds(),
			logicalClipRect);

		// lineNum本ごとの線は濃く、それ以外は薄く描く
		AlphaComposite majorComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		AlphaComposite minorComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);

		// First and last line index inside the range; e.g. x 60, width 100 and span 25 give
		// indices 3 to 6, lines at 75, 100, 125 and 150.
		int minX = (int)(logicalClipRect.x / span)+1;
		int maxX = (int)((logicalClipRect.x + logicalClipRect.width) / span);
		for (int i=minX; i<=maxX; i++) {
			Point2D.Double p1 = new Point2D.Double(
				i*span,
				logicalClipRect.y);
			Point2D.Double p2 = new Point2D.Double(
				i*span,
				logicalClipRect.y + logicalClipRect.height);
			this.getViewTransform().transform(p1, p1);
			this.getViewTransform().transform(p2, p2);

			g2.setComposite((i%lineNum==0)?majorComp:minorComp);
			g2.drawLine((int)p1.x,(int)p1.y+1,(int)p2.x,(int)p2.y-1);
		}

		int minY = (int)(logicalClipRect.y / span)+1;
		int maxY = (int)((logicalClipRect.y + logicalClipRect.height  ) / span);
		for (int i=minY; i<=maxY; i++) {
			Point2D.Double p1 = new Point2D.Double(
				logicalClipRect.x,
				i*span);
			Point2D.Double p2 = new Point2D.Double(
				logicalClipRect.x + logicalClipRect.width,
				i*span);
			this.getViewTransform().transform(p1, p1);
			this.getViewTransform().transform(p2, p2);

			g2.setComposite((i%lineNum==0)?majorComp:minorComp);
			g2.drawLine((int)p1.x+1,(int)p1.y,(int)p2.x-1,(int)p2.y);
		}

		GraphicsUtil.restoreState(g2, state);
	}

	/**
	 * 表示パネル座標をロジカル座標に変換する変換行列を返す。
	 * 回転/ミラーが無い場合は保持しているオブジェクトそのものを返すので、
	 * 読み出しのみにするのが望ましい。
	 */
	@Override
	public UndoableTransform getTypeEditor(){

		// With mirror or rotation a fresh inverse of the composed transform is returned; if it
		// cannot be inverted, a copy of the plain inverse is used instead.
		if (mirrored || rotation != 0) {
			UndoableTransform trans;

			try {
				trans = getViewTransform().inverse();
			} catch (NoninvertibleTransformException ex) {
				ex.printStackTrace();
				// 逆変換できない場合は回転/ミラー無しの逆変換の複製を返す
				trans = new UndoableTransform(inverseTransform);
			}
			return trans;
		} else {
			return this.inverseTransform;
		}

	}

	/**
	 * ロジカル座標を表示パネル座標に変換する変換行列を返す。
	 */
	public UndoableTransform getViewTransform(){
		if(!mirrored && rotation==0){
			return this.viewTransform;
		}else{
			UndoableTransform ret = new UndoableTransform();
			// Because of the concatenation order, a logical point is first rotated about the
			// logical center, then mirrored about x = originX + logicalWidth / 2, then mapped by
			// viewTransform.
			ret.concatenate(viewTransform);
			// Mirroring maps x to 2*cx - x around the logical centre cx, e.g. originX 0 and width
			// 100 send x = 30 to 70.
			if(mirrored){
			ret.translate(
				originX + logicalWidth*0.5,
				0.0
			);
			ret.scale(
				-1.0,
				1.0
			);
			ret.translate(
				-(originX + logicalWidth*0.5),
				0.0
			);
			}
			ret.rotate(
				rotation,
				originX + logicalWidth*0.5,
				originY + logicalHeight*0.5
			);
			return ret;
		}


	}

	/**
	 * Fills the four strips between the panel edge and the logical area with the current colour;
	 * paintContents sets borderColor first.
	 */
	protected void paintBorder(Graphics g) {
		Graphics2D gr2 = (Graphics2D) g;
		int w    = this.getWidth();
		int h    = this.getHeight();

		int marginW  = offsetX;
		int marginH = offsetY;

		// ロジカル領域の外側の四辺を塗りつぶす。
		// １ドットはみ出すくらいはしても塗っていく。
		gr2.fillRect(0,0,marginW,h);
		gr2.fillRect(marginW,0,w-marginW*2+1,marginH);
		gr2.fillRect(marginW,h-marginH+1,w-marginW*2+1,marginH-1);
		gr2.fillRect(w-marginW+1,0,w-1,h);
	}

    final static BasicStroke FRAME_STROKE= new BasicStroke(0.5F);

	protected void paintFrame(Graphics g) {
		Graphics2D gr2 = (Graphics2D) g;
		int w    = this.getWidth();
		int h    = this.getHeight();

		int marginW  = offsetX;
		int marginH = offsetY;

		gr2.setStroke(FRAME_STROKE);
		// Because the panel is the content plus offsetX on both sides, this rectangle is the
		// zoomed logical area.
		gr2.drawRect(marginW, marginH, w-marginW*2, h-marginH*2);
	}


	// ---------------------------------------------------
	// 座標変換
	// ---------------------------------------------------
	public Point2D.Double viewToLogical(final Point2D point) {
		final Point2D.Double ret = new Point2D.Double();

		// Uses getTypeEditor, so mirror and rotation are undone as well.
		getTypeEditor().transform(point, ret);

		return ret;
	}

	public Point logicalToView(final Point2D point) {
		Point ret = new Point();

		// The result is stored in an integer Point, so fractional pixel positions are lost.
		getViewTransform().transform(point, ret);

		return ret;
	}

	/**
	 * パネル上の座標を、現在のスクロール位置から
	 * Viewport上の座標に変換する。
	 */
	public Point toViewportPoint(Point view){
		// Subtracts the scroll position, e.g. panel (1500,900) with view position (1200,800) gives
		// (300,100).
		Point position = getViewport().getViewPosition();
		return new Point(
			view.x - position.x,
			view.y - position.y
		);
	}

	/**
	 * ロジカル座標上の点logicalPointがViewport上のpanelCenterの位置に
	 * 来るようにスクロールし、スクロール前からの移動量を返す。
	 * スクロール位置を変更するには viewportのviewPositionを用いる。
	 */
	public Point computeAnchorScroll(Point panelCenter , Point2D.Double logicalPoint){
		// View pixel of the anchor under the current layout, so updateLayout must have run first.
		Point dupRef = logicalToView(logicalPoint) ;

		Point oldPos = getViewport().getViewPosition();
		int newX = oldPos.x + panelCenter.x - dupRef.x;
		int newY = oldPos.y + panelCenter.y - dupRef.y;

		// After both steps newX equals dupRef.x - panelCenter.x, the scroll that puts the logical
		// point at panelCenter; e.g. dupRef (2000,1500) and panelCenter (300,100) scroll to
		// (1700,1400). The returned value is the clamped position minus the old one.
		newX = oldPos.x - newX;
		newY = oldPos.y - newY;
		Point newViewPos = scrollViewportTo(newX,newY);

		newViewPos.x -= oldPos.x;
		newViewPos.y -= oldPos.y;

		return newViewPos;
	}

	private Point scrollViewportTo(int x,int y) {
		JViewport vp = getViewport();
		Dimension vpSize = vp.getSize();

		// Clamps so the viewport stays within the panel where possible and returns the position
		// actually set.
		if (x < 0){
			x = 0;
		}else if (x + vpSize.width  > this.getWidth() ) {
			x = this.getWidth()  - vpSize.width;
		}

		if (y <0 ) {
			y = 0;
		}else if (y + vpSize.height > this.getHeight()){
			y = this.getHeight() - vpSize.height;
		}

		Point p = new Point(x,y);
		vp.setViewPosition(p);

		return p;
	}

	// ---------------------------------------------------
	// レンダリング
	// ---------------------------------------------------
	public void paintContents(Graphics g) {


		Graphics2D g2d=(Graphics2D) g;
		// 背景をクリア

		g2d.setColor(this.getBackground());
		// Clears the whole panel before the border and frame are drawn over it.
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());


		// 外枠を描く
		g2d.setColor(this.borderColor);
		paintBorder(g2d);

		if(this.frameColor.getAlpha() > 0){
			g2d.setColor(this.frameColor);
			paintFrame(g2d);
		}
	}

	// ---------------------------------------------------
	// アクセサ
	// ---------------------------------------------------
	public Color getBorderColor() { return this.borderColor; }

	public void setBorderColor(Color c) { this.borderColor = c; }

    /** ロジカル領域を囲むフレームの色。*/
	public void setFrameColor(Color frameColor) { this.frameColor = frameColor; }

    /** ロジカル座標の縦横比。*/
	public void setAspectRatio(double ascpectRatio) {
		// Logical heights are divided by this value, e.g. 2 halves the on-screen height; takes
		// effect at the next updateLayout.
		this.layoutDirty = true;
		this.aspectRatio = ascpectRatio;
	}

    /**
     * スケールの変更時に ScaleListener#onScaleChanged() で
     * 呼び出されるものを登録する。
     */
	ArrayList scaleListeners = new ArrayList();
	public void addScaleListener(ScaleListener listener){
        // No duplicate check: a listener added twice is called twice.
        scaleListeners.add(listener);
    }

	private void notifyScaleListeners(double scale){
        for (ScaleListener l : (ArrayList<ScaleListener>) scaleListeners) {
            // Each listener's exception is printed so the remaining listeners still get notified.
            try{
		        l.onScaleChanged(scale);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

	public double getDpiScale(){
		return this.dpiScale;
	}
	public void setDpiScale(double s){
		this.dpiScale=s;
	}
}
