/*
 * Holds a base transform together with a pivot point, scale, rotation and handle length, saves
 * them to XML, and draws the pivot handle for the editor. draw asks getOriginOnDst which way the
 * handle points once the stored transform is applied. It then passes that direction and the handle
 * length to the static drawHandle, which paints in a frame moved to the transformed origin and
 * rotated so its Y axis follows that direction. getOriginOnDst finds the direction by probing
 * points near the origin, using one of two search methods chosen by a release flag. The transform
 * must be set, or read, before draw or getOriginOnDst run.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import a.Translator;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BDAffine extends AbstractTransformData {

	/**
	 * Used as-is by getTransform, draw and getOriginOnDst, and written as transformToDst. It is
	 * null until setTransform or read gives it a value.
	 */
	ITransform transform;

	/**
	 * Final, so setOrigin and read copy coordinates into this instance instead of replacing it.
	 */
	final Point2 origin = new Point2(0.0,0.0);

	/** 基準点のX方向スケール */
	float scaleX = 1;
	/** 基準点のY方向スケール */
	float scaleY = 1;
	/** 基準点の回転量 */
	float rotate = 0f;
	/** ハンドルの長さ(ディスプレイ投影座標系上での値) */
	float handleLength = 50f;

	/**
	 * Static and non-final, so both apply to every instance. HANDLE_RATIO sizes the circle radius
	 * from the handle length. HANDLE_MIN_RATIO, multiplied by the graphics pixel scale, is the
	 * alpha of that circle's fill.
	 */
	public static float HANDLE_RATIO = 0.43f;
	public static float HANDLE_MIN_RATIO = 0.1f;

	public BDAffine() {super();}

	public BDAffine(IDa.BaseData dataId, IDa.BaseData targetBaseData) {
		super(dataId, targetBaseData);
	}

	//********************************************************
	//IBaseData
	//********************************************************

	@Override
	public void prepare() {
	}

	/**
	 * trans is applied after the stored transform. If the direction search throws a
	 * TransformException, it is printed and nothing is drawn.
	 */
	public void draw(final Graphics2D g, final AffineMatrix trans, boolean selected){
		try {
			ITransform transToDisp = getTransform();
			Vector2d originOnDst = getOriginOnDst();
			double handle = getHandleLength();
			LDColor color = selected ? LDColor.HANDLE_SELECTED : LDColor.HANDLE_NORMAL;
			drawHandle(g, transToDisp, originOnDst, color, handle, trans, selected);
		} catch (TransformException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 基準点とハンドルを描画する。
	 */
	static public void drawHandle(final Graphics2D g, ITransform transToDisp,
			Vector2d originOnDst, LDColor color, double handle, AffineMatrix changeMatrix, boolean selected)
	{
		try {
			Point2 source= new Point2(0.0, 0.0);
			Point2 display = new Point2(source.x, source.y);
			// The pivot is the source origin (0,0) mapped first through transToDisp and then
			// through changeMatrix. The result is the screen point the frame is moved to.
			transToDisp.transformPoint(display, display);
			changeMatrix.transformPoint(display, display);

			// 画面表示を元に戻すための情報
			final AffineTransform old = g.getTransform();

			// Subtracting a quarter turn makes the rotated +Y axis point along originOnDst. For
			// originOnDst (1,0), atan2 gives 0, rot is -π/2, and (0,1) rotated by -π/2 lands on
			// (1,0).
			final double rot = Math.atan2(originOnDst.y, originOnDst.x) - Math.PI/2.0;
			// Scales the handle by the mean of the matrix's two scale factors, then truncates. For
			// example, scales 2 and 1 with handle 50 give (int)(1.5*50) = 75 pixels.
			final int handlesize = (int) ((changeMatrix.getScaleX()+changeMatrix.getScaleY())*0.5*handle);

			g.translate(display.x, display.y);	// 基準点を（仮）原点とし、
			g.rotate(rot);		// さらにその原点を通り属性線の傾き角に一致する線を（仮）Y軸とする

			LDColor handleColor = color;

			final Color handleInnerColor = selected ? Color.BLACK : Color.WHITE;

			g.setColor(handleColor); // 外形線
			// The crosshair arms double in size when selected. The vertical arm runs only from
			// -crossSize to 0, on the side opposite the handle line.
			int crossSize = selected ? 30 : 15;
			{
				// 交差線を描いてみる
				final Point2 v0 = new Point2(0.0, -crossSize);
				final Point2 v1 = new Point2(0.0, 0.0); // 中心線
				g.drawLine((int)v0.x, (int)v0.y, (int)v1.x, (int)v1.y);

				final Point2 h0 = new Point2( -crossSize, 0);
				final Point2 h1 = new Point2(  crossSize, 0);
				g.drawLine((int)h0.x, (int)h0.y, (int)h1.x, (int)h1.y);
			}
			// 傾き線、Y軸方向の向き
			{
				final int lineWidth= selected ? 2 : 1;
				// 第１段階： 傾き線を描く
				Stroke oldstroke = g.getStroke();
				g.setStroke(new BasicStroke(lineWidth));
				g.drawLine(0, 0, 0, handlesize); // 仮Y軸方向に出す(基準線は外形線と同じ色になる）
				g.setStroke(oldstroke);

				// 第２段階：基準点を描く
				{
					final int opSizeOut= selected ? 4 : 3;
					final int opSizeIn = selected ? 3 : 1;

					// The inner disc, in a contrasting color, is drawn over the outer one, leaving
					// a ring of the handle color.
					g.setColor(handleColor); g.fillOval(0-opSizeOut, 0-opSizeOut, opSizeOut*2, opSizeOut*2);
					g.setColor(handleInnerColor); g.fillOval( 0-opSizeIn, 0-opSizeIn, opSizeIn*2, opSizeIn*2);
				}

				// 第３段階：傾き線の終端点を描く
				{
					final int ctrlSizeOut = selected ?  3 : 1;
					final int ctrlSizeIn  = selected ?  2 : 0;
					g.setColor(handleColor); g.fillOval(0-ctrlSizeOut, handlesize-ctrlSizeOut, ctrlSizeOut*2, ctrlSizeOut*2);
					g.setColor(Color.WHITE); g.fillOval( 0-ctrlSizeIn,  handlesize-ctrlSizeIn, ctrlSizeIn*2,  ctrlSizeIn*2);
				}
			
			

				// 拡大縮小&回転調整エリア
				{
	
					// The scale-and-rotate circle is drawn only when this flag is set. Its radius
					// is HANDLE_RATIO of the handle size; for example, 75 pixels gives
					// (int)(75*0.43) = 32.
					if(ReleaseNotes.isSdk20()){
						int rhandlesize = (int)(handlesize*HANDLE_RATIO);
						{
							// 中身をつめるの選択時のみ
							if(selected) {
								// 透明度付きの円
								Composite oldComposite = g.getComposite();
								// The previous composite is put back straight after the fill, so
								// the outline and later drawing are opaque again.
								g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, HANDLE_MIN_RATIO * GraphicsUtil.getPixelScale(g)));
								g.setColor(handleColor);
								g.fillOval(-rhandlesize, -rhandlesize, rhandlesize*2, rhandlesize*2);
								g.setComposite(oldComposite);
								
								// 枠線の太さを1にする
								int lineWidth2 = 1;
								g.setStroke(new BasicStroke(lineWidth2));
							}
							// 枠
							g.setColor(handleColor);
							g.drawOval(-rhandlesize, -rhandlesize, rhandlesize*2, rhandlesize*2);
						}
						
					}

					// Restoring the saved transform undoes the translate and rotate, leaving the
					// caller's Graphics2D as it was.
					g.setTransform(old);

					//元々のストロークに戻す。
					g.setStroke(oldstroke);
				}
			}
		} catch (Exception e) {
			// Any failure while drawing is swallowed; its stack trace is printed only in developer
			// mode.
			if(DebugUtil.isDeveloperMode()) {
				e.printStackTrace();
			}
		}
	}

	// 変換後の基準点からハンドル方向へのベクトルを求める
	public Vector2d getOriginOnDst() throws TransformException{
		ITransform transToDst = getTransform();

		final Point2 or = new Point2(0.0, 0.0);
		// The probe starts at the source origin and heads along +Y by the offset that
		// BDAffineCreatorEnt computes for this transform.
		double corrctionRate = BDAffineCreatorEnt.getHandleOffset(transToDst);
		final Vector2d tmpDirection = new Vector2d(0.0, corrctionRate); 

		if(ReleaseNotes.isDrawMethod2_0Editor()) {
			return searchDirectionNew(transToDst, or, tmpDirection);
		} else {
			return searchDirectionOld(transToDst, or, tmpDirection);
		}
	}

	/**
	 * 初期方向を1/10ずつ縮めながら、変換後の座標系での方向ベクトルを探索する。
	 * 見つからなければ例外を投げる。
	 */
	static public Vector2d searchDirectionNew(
		final ITransform transToDst,
		final Point2 source,
		final Vector2d initialVector)
	throws TransformException{

		final Point2 correct = new Point2(source);
		// The transformed start point is subtracted from each probe's image, so the result is a
		// displacement rather than a position.
		transToDst.transformPoint(correct, correct);

		final Vector2d ret = new Vector2d();
		final Vector2d tmpsource = new Vector2d();
	
		// 探索の試行回数
		final int quality = 10;
		double sum = 1.0d;
		// Up to 10 rounds, each trying a forward and then a backward probe, with the step
		// shrinking tenfold per round from 1 to 1e-9 times initialVector. Example: with source
		// (0,0), initialVector (0,0.5) and a transform that only shifts by (3,4), the first
		// forward probe (0,0.5) maps to (3,4.5), and subtracting (3,4) returns (0,0.5). The result
		// is not normalized.
		for(int i=0; i<quality; i++){
	
			// 第１段階：方向を順方向にして探索してみる
			try{
				// A probe whose transform throws, or that maps onto the start point, is skipped,
				// and the next attempt is tried.
				tmpsource.x = source.x + sum*initialVector.x;
				tmpsource.y = source.y + sum*initialVector.y;
				
				
				// 値を取得し、ハンドルバーの長さとして設定し、処理終了
				transToDst.transformPoint(tmpsource, ret);
				ret.subtract(correct);
				if(!ret.isZero()){
					return ret;
				}
			} catch(TransformException e){
				//無視
			}
	
			// 第２段階：方向を反転して探索してみる
			try{
				tmpsource.x = source.x - sum*initialVector.x;
				tmpsource.y = source.y - sum*initialVector.y;
				
				// 値を取得し、ハンドルバーの長さとして設定し、処理終了
				transToDst.transformPoint(tmpsource, ret);
				ret.subtract(correct);
				if(!ret.isZero()){
					// A hit found by stepping backward is negated so the result still points in
					// the forward direction.
					ret.negate();
					return ret;
				}
			} catch(TransformException e){
				//無視
			}
			sum *= 0.1;
		}
		// Reached only when all 20 probes either threw or gave a zero displacement.
		throw new TransformException(Translator.tr2("CUBI-1251")); //$NON-NLS-1$
	}

	/**
	 * 初期方向を1/10ずつ縮めながら、変換後の座標系での方向ベクトルを探索する。
	 * @param source 探索の起点
	 * @param initialVector 探索の初期方向
	 * @return 変換後の方向ベクトル。見つからなければ例外を投げる。
	 */
	static public Vector2d searchDirectionOld(
		final ITransform transToDst,
		final Point2 source,
		final Vector2d initialVector)
	throws TransformException{

		// Runs the same steps as searchDirectionNew. Forward then backward probes, the tenfold
		// shrink over 10 rounds, negated backward hits and the final exception all match.
		final Point2 correct = new Point2(source);
		transToDst.transformPoint(correct, correct);

		final Vector2d ret = new Vector2d();
		final Vector2d tmpsource = new Vector2d();
	
		// 探索の試行回数
		final int quality = 10;
		double sum = 1.0d;
		for(int i=0; i<quality; i++){
	
			// 第１段階：方向を順方向にして探索してみる
			try{
				tmpsource.x = source.x + sum*initialVector.x;
				tmpsource.y = source.y + sum*initialVector.y;
				// 値を取得し、ハンドルバーの長さとして設定し、処理終了
				transToDst.transformPoint(tmpsource, ret);
				ret.subtract(correct);
				if(!ret.isZero()){
					return ret;
				}
			} catch(TransformException e){
				//無視
			}
	
			// 第２段階：方向を反転して探索してみる
			try{
				tmpsource.x = source.x - sum*initialVector.x;
				tmpsource.y = source.y - sum*initialVector.y;
				
				// 値を取得し、ハンドルバーの長さとして設定し、処理終了
				transToDst.transformPoint(tmpsource, ret);
				ret.subtract(correct);
				if(!ret.isZero()){
					ret.negate();
					return ret;
				}
			} catch(TransformException e){
				//無視
			}
			sum *= 0.1;
		}
		throw new TransformException(Translator.tr2("CUBI-1251")); //$NON-NLS-1$
	}

	public void setOrigin(Point2 b){
		this.origin.x = b.x;
		this.origin.y = b.y;
	}

	/**
	 * Both factors are narrowed to float before being stored and serialized.
	 */
	public void setScale(double x, double y){
		this.scaleX = (float)x;
		this.scaleY = (float)y;
	}

	public void setRotate(float r){
		this.rotate = r;
	}

	//********************************************************
	//IBaseData
	//********************************************************

	/**
	 * アフィン変換行列を取得する。
	 * @return アフィン行列
	 */
	@Override
	public ITransform getTransform(){
		return transform;
	}

	public void setTransform(ITransform transform) {
		this.transform = transform;
	}

	//********************************************************
	//Serializable
	//********************************************************

	@Override
	public void read(XsReader reader, Element elem) throws XmlSerializeException {
		// The inherited id fields come from the super element. No version is read at this level,
		// so every field below is looked up unconditionally.
		super.read(reader, reader.getSuperElement(elem));
		transform = (ITransform)reader.readObject(elem, "transformToDst"); //$NON-NLS-1$
		final Point2 readOrigin = (Point2)reader.readObject(elem, "origin"); //$NON-NLS-1$
		// setLocation copies into the final origin field rather than keeping readOrigin.
		this.origin.setLocation(readOrigin);
		this.scaleX = reader.readFloat(elem, "scaleX"); //$NON-NLS-1$
		this.scaleY = reader.readFloat(elem, "scaleY"); //$NON-NLS-1$
		this.rotate = reader.readFloat(elem, "rotate"); //$NON-NLS-1$
		this.handleLength = reader.readFloat(elem, "handleLengthOnDst");	 //$NON-NLS-1$
	}

	@Override
	public void write(XsWriter writer, Element elem) {
		// The names written here must match the ones read looks up, and the super fields go into
		// the element made by addSuper.
		super.write(writer, writer.addSuper(elem));
		writer.writeObject(elem, "transformToDst", transform); //$NON-NLS-1$
		writer.writeObject(elem, "origin", origin); //$NON-NLS-1$
		writer.writeFloat(elem, "scaleX", scaleX); //$NON-NLS-1$
		writer.writeFloat(elem, "scaleY", scaleY); //$NON-NLS-1$
		writer.writeFloat(elem, "rotate", rotate); //$NON-NLS-1$
		writer.writeFloat(elem, "handleLengthOnDst", handleLength); //$NON-NLS-1$
	}

	@Override
	public String toString(){
		StringBuilder s = new StringBuilder("BaseData(BDTransform) : "); //$NON-NLS-1$
		s.append(getDataId());
		return s.toString();
	}

	/**
	 * draw passes this to drawHandle, which scales it by the drawing matrix's average scale.
	 */
	public float getHandleLength() {
		return handleLength;
	}

	public void setHandleLength(float d) {
		handleLength = d;
	}
}
