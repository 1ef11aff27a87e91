package jp.lanlanex.movie.scene;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.media.opengl.GL2;

import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.movie.core.TimeBase;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.playback.EditorOptions;

/**
 *  シーン再生時に必要な環境を保持するクラスです。
 */
public class SceneRenderer extends DrawParam 
{
    /**
     * 現在の再生フレーム
     */
    int frame = 0;
    
    /**
     * ムービーの再生または編集の時間軸を保持します。
     *
     */
	TimeBase timeBase = new TimeBase(30.0, 1200);

    /**
     * 再生環境設定
     */
    FrameTime frameTime = new FrameTime(0);

	/**
	 * 再生時に画像を拡大する倍率です。
	 */
	float scale = 0.0F;

	/**
	 * このオフスクリーンを再生しているプレイヤー
	 */
	EditorOptions options;

    /**
     * 再描画が必要かどうかを設定するフラグです。
     */
    boolean repaintNeeded;

    /**
     * 背景の描画を省くかどうかのフラグです。
     */
    boolean skipBackground;

	/**
	 * このキャンバスのコンストラクター
	 *
	 * @param graphics 描画に使う graphics
	 * @param canvas メインの描画先コンポーネント
	 */
	public SceneRenderer(Graphics graphics, Component canvas) {
		super(graphics, canvas);
	}

	/**
	 * 画像へ描画する場合のコンストラクター
	 *
	 * @param graphics 描画に使う graphics
	 * @param image 描画先の画像
	 */
	public SceneRenderer(Graphics graphics, BufferedImage image) {
		super(graphics, image);
	}

	/**
	 * プレイヤーがループ再生中かどうかを返します。プレイヤーが無い場合は false です。
	 */
	public boolean isPlaying() {
		// With no options attached this always returns false.
		if (this.options == null)
			return false;
		return this.options.isLooping();
	}

	/**
	 * 別のキャンバスから描画設定とフレーム、時間軸、再生環境設定をコピーします。
	 */
	public void copyFrom(SceneRenderer src) {
		// timeBase and frameTime are shared by reference with src, not duplicated. scale, options
		// and repaintNeeded are left unchanged.
		super.copyFrom(src);
		this.frame = src.frame;
		this.timeBase = src.timeBase;
		this.frameTime = src.frameTime;
	}

    public FrameTime getFrameTime()
    {
        return this.frameTime;
    }

    public void setFrameTime(FrameTime frameTime)
    {
        this.frameTime = frameTime;
    }

    public float getScale()
    {
        return this.scale;
    }

    /**
     * The scale starts at 0.0F until a value is set here.
     */
    public void setScale(float f)
    {
        this.scale = f;
    }

	public EditorOptions getOptions()
	{
		return this.options;
	}

	public void setOptions(EditorOptions options)
	{
		this.options = options;
	}

	public boolean isRepaintNeeded()
	{
		return this.repaintNeeded;
	}

	public void setRepaintNeeded(boolean b)
	{
		this.repaintNeeded = b;
	}

	public void setSkipBackground(boolean b)
	{
		this.skipBackground = b;
	}

	/**
	 * プレイヤーの再生速度。プレイヤーが無い場合は 0 です。
	 */
	public float getPlayRate()
	{
		return this.options == null ? 0 : this.options.getRate();
	}

	/**
	 * GL の属性と行列を退避します。popGlState と対で使います。
	 */
	public void pushGlState()
	{
		getGL().glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
		getGL().glPushMatrix();
	}

	/**
	 * pushGlState で退避した GL の行列と属性を戻します。
	 */
	public void popGlState()
	{
		getGL().glPopMatrix();
		getGL().glPopAttrib();
	}

}
