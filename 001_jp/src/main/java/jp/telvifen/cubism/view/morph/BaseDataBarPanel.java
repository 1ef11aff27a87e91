/*
 * Lays out the 20-pixel-high bordered strip whose buttonArea BaseDataBar refills on each refresh.
 */
package jp.telvifen.cubism.view.morph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import jp.lanlanex.util.ColoredBorder;

/**
 * <p>ベースデータ情報パネルです。</p>
 *
 */
public class BaseDataBarPanel
    extends JPanel
{
	private static final long	serialVersionUID	= 1L;

	final BaseDataBar	owner;

	JPanel				buttonArea	= new JPanel( new FlowLayout() );

	/**
	 * <p>ベースデータ情報パネルを初期化します。</p>
	 *
	 * @param con コントローラー
	 */
	public BaseDataBarPanel( BaseDataBar con )
	{
		super();
		owner = con;
		buildLayout();
	}

	private void buildLayout()
	{
		// パネル本体設定
		setPreferredSize( new Dimension( 0, 20 ) );
		setBorder( new ColoredBorder( Color.GRAY, 1 ) );
		setLayout( new BorderLayout() );

		// The 2-pixel strut at the west edge keeps the first button off the border, and buttonArea
		// in the center takes the rest of the width.
		add( Box.createHorizontalStrut( 2 ), BorderLayout.WEST );
		add( buttonArea, BorderLayout.CENTER );
	}
}
