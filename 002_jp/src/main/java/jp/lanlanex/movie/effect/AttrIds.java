package jp.lanlanex.movie.effect;

/**
 * Shared attribute keys; implementing this interface lets classes such as VisualDefaultTransform
 * use them unqualified.
 */
public interface AttrIds {
	public static final AttrID	XY = new AttrID( "xy"); 	// 平行移動(x,y)
	/**
	 * Scales are in percent: 100 means unscaled.
	 */
	public static final AttrID	SCALE_X = new AttrID( "scalex");	// 拡大率x (横)
	public static final AttrID	SCALE_Y = new AttrID( "scaley");	// 拡大率y (縦)
	public static final AttrID	ROTATE = new AttrID( "rotate");	// 回転
	public static final AttrID	ANCHOR = new AttrID( "anchor");	// アンカー位置
	public static final AttrID	SHEAR = 	new AttrID( "shear");
	public static final AttrID	OPACITY = new AttrID( "opacity");		// 不透明度0-100	(0は完全に透明。100は完全に不透明。)

	public static final AttrID	VOLUME = 	new AttrID( "volume"); // 音量.　単位は デシベル
}
