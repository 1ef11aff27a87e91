/*
 * Puts a TextLayer on a movie timeline as a track. The inherited track state supplies timing, the
 * effect transform and opacity; the layer supplies the drawing, the bounds and the hit shape.
 * render refreshes the cache flag and checks the frame range. It then applies the track's
 * transform shifted by the origin point, and passes layer.draw to a TrackOffscreenRenderer
 * together with the opacity. hitTest and both createDrawable overloads reuse the layer's own
 * bounds, while copying and XML reading and writing carry the layer alongside the inherited track
 * data.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvTrack_Text extends IMvTrack {

	/**
	 * The layer this track draws and hit-tests. Most methods dereference it without a null check;
	 * the no-argument constructor leaves it unset until copyFrom, duplicate, read or setLayer
	 * fills it.
	 */
	TextLayer layer;
	
	//********************************************************************************
	//■□■ constructors
	//********************************************************************************
	//-----------------------------------------------------------------------------------
	public MvTrack_Text() {
		// Leaves the layer and the effect state unset; copy, duplicate and XML reading create
		// instances this way and fill them afterwards.
		super();
	}

	public MvTrack_Text(TextLayer layer, MvMovieInfo movieInfo, Point2 originPoint) {
		super();
		this.layer = layer;
		initFromMovieInfo(movieInfo, originPoint);
	}

	//********************************************************************************
	//■□■ 変数コピーメソッド群
	//********************************************************************************
	//-----------------------------------------------------------------------------------
	/**
	 * クローン生成
	 * 
	 * @return
	 * @throws CloneException 
	 */
	@Override
	public Object copy() throws CloneException {
		// Returns a new track with its own copy of the layer, made by setValue through
		// layer.copy().
		MvTrack_Text text = new MvTrack_Text();
		text.setValue(this);
		return text;
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * 値を設定する
	 * 
	 * @param o
	 * @throws CloneException 
	 */
	@Override
	public void copyFrom(Object o) throws CloneException {
		// Throws ClassCastException unless o is an MvTrack_Text, and needs o's layer to be
		// non-null.
		MvTrack_Text text = (MvTrack_Text)o;
		// The inherited data is copied first. The layer is then replaced with the result of copy()
		// on o's layer instead of taking o's reference.
		super.copyFrom(text, false);
		
		this.layer = (TextLayer)text.layer.copy();
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * 値を取得する
	 * 
	 * @throws CloneException 
	 */
	@Override
	public MvTrack_Text duplicate() throws CloneException {
		MvTrack_Text text = new MvTrack_Text();
		text.copyFrom(this, true);
		
		// This uses layer.deepCopy(), where setValue uses copy(), and passes true to copyFrom
		// where setValue passes false.
		text.layer = this.layer.deepCopy();
		
		return text;
	}
	
	//********************************************************************************
	//■□■ 変数アクセスメソッド
	//********************************************************************************
	//-----------------------------------------------------------------------------------
	/**
	 * 初期化メソッド
	 * 
	 * @param movieInfo
	 * @param originPoint
	 */
	public void initFromMovieInfo(MvMovieInfo movieInfo, Point2 originPoint) {

		// Both leading points are zero, so only originPoint varies per track; render later shifts
		// the drawing by this origin.
		this.initVisualEffect(new Point2(0,0), new Point2(0,0), originPoint);
		
		// A new text track takes the movie's duration, so it spans the whole movie.
		this.duration = movieInfo.getDuration();
	}

	//********************************************************************************
	//■□■ インターフェース
	//********************************************************************************
	//--------------------------------------------------------------------------
	/**
	 * read
	 * 
	 * @param reader
	 * @param element
	 * 
	 * @throws XmlSerializeException
	 */
	@Override
	public void read(XsReader reader, Element element)
	throws XmlSerializeException
	{
		// Superclass fields are read from the nested element returned by getSuperElement, which
		// matches the addSuper element that write creates. The layer is then read from this
		// element's textLayer entry.
		super.read(reader, reader.getSuperElement(element));
		
		this.layer = (TextLayer)reader.readObject(element, "textLayer");
	}

	//--------------------------------------------------------------------------
	/**
	 * write
	 * 
	 * @param writer
	 * @param element
	 * 
	 * @throws XmlSerializeException
	 */
	@Override
	public void write(XsWriter writer, Element element)
	throws XmlSerializeException
	{
		// Mirrors read: superclass data goes into the child from addSuper and the layer goes under
		// textLayer, so renaming either key breaks loading of data saved earlier.
		super.write(writer, writer.addSuper(element));
		
		writer.writeObject(element, "textLayer", this.layer);
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * 描画ルーチン。インターフェースメソッドの定義
	 * 
	 * @param canvas
	 */
	@Override
	public void render(SceneRenderer canvas) {

		// Without draw effects there is no opacity or transform to apply, so nothing is drawn.
		if (drawEffects == null) {
			return;
		}
		
		try{
			//キャッシュエフェクタのチェック
			if (this.isDirty()) {
				// Here prepare only clears the dirty flag, which onChanged sets again.
				this.prepare();
			}

			//対象フレームが範囲外の場合は描画しない
			FrameTime localTime = canvas.getFrameTime();
			if (!containsFrame(getFrameIndex(localTime))) {
				return;
			}

			//エフェクトの取得
			double movieEffectOpacity = drawEffects.getScale(localTime) * 0.01;
			AffineMatrix movieEffectTransform = getTransform(localTime);
			
			//グラフィクスの取得
			Graphics2D g2 = canvas.getGraphics();
			// The incoming transform is saved so the changes below do not carry over to later
			// drawing on the same Graphics2D. After the effect transform and the origin shift, the
			// layer's point at originPoint is drawn where the effect transform puts (0,0).
			AffineTransform tf = g2.getTransform();

			//移動/回転/縮尺
			g2.transform(movieEffectTransform);
			
			//原点マーカの分だけ描画位置を移動
			g2.translate(-originPoint.x, -originPoint.y);

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			GraphicsUtil.setupGraphics(g2);

			//一旦オフスクリーンへ描画して表示する
			new TrackOffscreenRenderer(canvas, g2, movieEffectOpacity) {
				@Override
				public void renderContent(SceneRenderer canvas) {
					layer.draw(canvas);
				}
			};
		  	
			g2.setTransform(tf);//開始時のTransformに戻す
		
		  	g2.setTransform(tf);//開始時のTransformに戻す
		}
		catch (Exception ex) {
			// Failures are printed and swallowed, so no exception from drawing reaches the caller.
			ex.printStackTrace();
		}
	}

	//-----------------------------------------------------------------------------------
	/**
	 * 可視区間にある場合、レイヤーと
	 * マウスクリック位置から当たり判定を行う
	 * 
	 * @param localTime
	 * @param cp
	 * @return
	 */
	@Override
	public boolean hitTest(FrameTime localTime, Point2 cp) {

		//対象フレームが範囲外の場合は無効扱い
		if (!containsFrame(getFrameIndex(localTime))) {
			return false;
		}

		//バウンドボックスの中にない場合は無効
		if (!this.createDrawable(localTime).contains(cp)) {
			// cp is compared with the layer's bounds as they are, with no track transform applied,
			// and the result does not depend on localTime.
			return false;
		}

		//レイヤー自体の当たり判定
		if (!layer.hitTest(cp)) {
			// Being inside the box is not enough; the layer's own hitTest has the final say.
			return false;
		}
		
		return true;
	}

	//-----------------------------------------------------------------------------------
	/**
	 * 変形後のバウンディングボックスを算出する
	 * 
	 * @param localTime
	 * @param af
	 * @return
	 */
	@Override
	public Bounds createDrawable(FrameTime localTime, AffineMatrix af) {
		// Takes the layer's bounds from the one-argument overload and maps them through af with
		// CircleSolver.transformBounds.
		return CircleSolver.transformBounds(this.createDrawable(localTime), af);
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * レイヤーのバウンディングボックスを返す
	 * 
	 * @param localTime
	 * @return
	 */
	@Override
	public Bounds createDrawable(FrameTime localTime) {
		// The same bounds come back for every frame, because localTime is not used.
		return layer.getBounds();
	}
	
	//********************************************************************************
	//■□■ キャッシュ管理関連
	//********************************************************************************
	//-----------------------------------------------------------------------------------
	/**
	 * キャッシュを無効化する
	 */
	@Override
	public void onChanged() {
		// Marks the cache stale; the next render calls prepare before drawing.
		super.setDirty(true);
	}

	//-----------------------------------------------------------------------------------
	/**
	 * 更新処理を行う
	 */
	@Override
	protected void prepare() {
		super.setDirty(false);
	}
	
	//********************************************************************************
	//■□■ getter setter
	//********************************************************************************
	//-----------------------------------------------------------------------------------
	/**
	 * @return テキストレイヤを返します。
	 */
	public TextLayer getTextLayer() {
		return layer;
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * @param テキストレイヤを設定します。
	 */
	public void setLayer(TextLayer layer) {
		this.layer = layer;
	}

	/**
	 * テキストレイヤアイコン
	 */
	static Icon icon;
	
	//-----------------------------------------------------------------------------------
	/**
	 * アイコンを取得
	 */
	@Override
	public Icon getIcon(int size) {
		try {
			// The icon is static, so it is shared by all text tracks and loaded on first request.
			// If loading throws, the stack trace is printed and icon stays null.
			if (icon == null) {
				icon = new LazyUrlIcon(UtURL.getResource(MvTrack_Text.class, "picts/icon_text.png"), 16, 16);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// The image is always loaded at 16x16 whatever size is asked for; size is only passed on
		// to IconFactory.centerIcon.
		return IconFactory.centerIcon(icon, size);
	}
	
	//-----------------------------------------------------------------------------------
	/**
	 * 情報表示
	 */
	@Override
	public void printInfo() {
		super.printInfo();
		// Prints the layer's text after the inherited info.
		System.out.printf("[%s]\t\t\t\t\t@@MvTrack_Text\n", layer.getText());
	}
	/**
	 * テキストトラックは外部リソースを持たないので、読み直すものはない。
	 */
	@Override
	protected void reloadResource() {
	}

}
