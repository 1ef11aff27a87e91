/*
 * Modal OK/Cancel dialog of the layout editor: it builds the edit menu, installs the editor panel,
 * attaches a listener to each control, and moves values between the controls and the model.
 * bindButtons copies model settings into the controls and applyControls copies them back, pair for
 * pair, so both must change together when a setting is added. Both controller fields point to the
 * same controller, whose update counter and selection flag are read by checkValid and applySize.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import a.Translator;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.MenuUtil;

class PsdLayoutDialog extends OkCancelDialog
{
	/**
	 * Both names receive the same controller in the constructor; this class reads only through
	 * owner15.
	 */
	final PsdLayoutController owner15, owner;

	private static final long serialVersionUID = 1L;

	public PsdLayoutDialog( PsdLayoutController controller, Frame parent, String title )
	{
		super( parent, title );
		this.owner15 = this.owner = controller;
		// Listeners are attached here, but control values are loaded later by bindButtons, which
		// showDialog calls after construction.
		bindControls();
	}

	/**
	 * Each listener receives this dialog and reaches the controller and panel through owner15.
	 */
	private void bindControls()
	{
		// -----  描画関連  -----
		//  メニューを追加
		layoutMessage();
		// スクロールパネルを設定
		setContent( owner15.controls );
		// マウス・ハンドラを設定
		new MouseDispatcher( owner15.controls.preview, new CanvasMouseAdapter( this ) );

		// コンボ
		owner15.controls.textureCombo.addActionListener( new ComboSelectionListener( this ) );

		// コントロールの設定
		owner15.controls.sizeSpinner.addValueListener( new SizeSpinnerListener( this ) );
		owner15.controls.gridCheckBox.addActionListener( new GridCheckBoxListener( this ) );
		owner15.controls.resetButton.addActionListener( new RelayoutListener( this ) );
		owner15.controls.reloadButton.addActionListener( new RegeneratePolygonsListener( this ) );
		owner15.controls.actionButton.addActionListener( new ResetListener( this ) );
		owner15.controls.setListener( new ItemSelectionListener( this ) );

		// ポリゴン作成用X
		owner15.controls.xSpinner.addValueListener( new XSpinnerListener( this ) );
		// Y
		owner15.controls.ySpinner.addValueListener( new YSpinnerListener( this ) );
		// サイズ
		owner15.controls.thresholdSpinner.addValueListener( new ThresholdSpinnerListener( this ) );
		owner15.controls.radiusSpinner.addValueListener( new RadiusSpinnerListener( this ) );
		// 倍率
		owner15.controls.scaleSpinner.addValueListener( new ScaleSpinnerListener( this ) );

		// 幅
		owner15.controls.widthSpinner.addValueListener( new WidthSpinnerListener( this ) );
		// 強さ
		owner15.controls.strengthSpinner.addValueListener( new StrengthSpinnerListener( this ) );
		// アルファ
		owner15.controls.alphaSpinner.addValueListener( new AlphaSpinnerListener( this ) );

		// 選択チェック
		owner15.controls.selectionCheckBox.addActionListener( new RefreshToggleListener( this ) );
	}

	//
	//   コマンド
	//
	void layoutMessage()
	{
		JMenu menuChange = new JMenu( Translator.tr2( "CUBI-0514" ) );
		// The command strings match those tested in PsdLayoutController.handleCommand; Undo and
		// Redo use literal labels rather than Translator keys.
		menuChange.add( createMenuItem( "Undo", "CMD_UNDO", KeyEvent.VK_Z, KeyEvent.CTRL_MASK ) );
		menuChange.add( createMenuItem( "Redo", "CMD_REDO", KeyEvent.VK_Y, KeyEvent.CTRL_MASK ) );
		menuChange.addSeparator();
		// Ctrl+Shift+R asks for a layout update and Ctrl+R, below, for a polygon update.
		menuChange.add( createMenuItem( Translator.tr2( "CUBI-1716" ), "CMD_UPDATE_LAYOUT", KeyEvent.VK_R, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK ) );
		menuChange.add( createMenuItem( Translator.tr2( "CUBI-1717" ), "CMD_UPDATE_POLYGON", KeyEvent.VK_R, KeyEvent.CTRL_MASK ) );

		owner15.controls.menuBar.add( menuChange );
	}

	//
	//   メニューの作成
	//
	protected JMenuItem createMenuItem( String name, String command, int keycode, int modifiers )
	{
		// メニュー作成
		JMenuItem item = MenuUtil.createLabelMenuItem( name, keycode, modifiers );

		// リスナを用意
		item.addActionListener( new NamedActionListener( this, command ) );

		return item;
	}

	//
	//   有効性の表示
	//
	@Override
	protected boolean checkValid( boolean used )
	{
		// Cleared first so a stale Updating.. message goes away once the counter is back to zero.
		owner15.controls.statusLabel.setText( "" );
		// While an update runs the dialog reports it and is not valid; otherwise the base class
		// decides.
		if( owner15.updateDepth > 0 )
		{
			owner15.controls.statusLabel.setText( "Updating.." );
			return false;
		}

		return super.checkValid( used );
	}

	//
	//   コントロールの設定
	//
	void bindButtons()
	{
		//   テクスチャ一覧の設定
		Integer[] sizes = owner15.model.isReimporting() ? new Integer[] { Integer.valueOf( 1024 ) } //   再インポート
				: new Integer[] { Integer.valueOf( 512 ), Integer.valueOf( 1024 ), Integer.valueOf( 2048 ), Integer.valueOf( 4096 ) };
		// Re-import offers only 1024; a fresh import offers 512, 1024, 2048 and 4096.
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel( sizes );

		owner15.controls.textureCombo.setModel( comboModel );

		TexturePage texture = owner15.model.getSelectedTexture();

		//   パラメータを設定
		owner15.controls.thresholdSpinner.setValue( owner15.model.getPolygonMargin() );
		// Each spinner mirrors one model setting, e.g. radius to density and strength to minimum
		// margin, matching the pairs read back in applyControls.
		owner15.controls.radiusSpinner.setValue( owner15.model.getPolygonDensity() );
		owner15.controls.scaleSpinner.setValue( (float) owner15.model.getPolygonDensityScale() );
		owner15.controls.widthSpinner.setValue( owner15.model.getPolygonMinBoundsPt() );
		owner15.controls.strengthSpinner.setValue( owner15.model.getPolygonMinMargin() );

		owner15.controls.sizeSpinner.setValue( owner15.model.getLayerMargin() );

		// The grid check box holds the rotate setting, and X and Y below hold the region count and
		// layout index.
		owner15.controls.gridCheckBox.setSelected( owner15.model.isRotateAvailable() );
		owner15.controls.alphaSpinner.setValue( owner15.model.getThresholdAlpha() );

		owner15.controls.xSpinner.setValue( owner15.model.getRegionCount() );
		owner15.controls.ySpinner.setValue( owner15.model.getLayoutIndex() );

		//   コンボボックスの選択
		int size = texture.getWidth();

		// The boxed width matches an Integer entry by equals, and the width is used for both sides
		// of the preview.
		owner15.controls.textureCombo.setSelectedItem( size );
		owner15.controls.preview.setLogicalSize( size, size );
		owner15.controls.texturePanel.refresh();
	}

	/*
	 *   コントロールを適用
	 */

	boolean applyControls()
	{
		// Spinners are stored in the model one by one; a NumberFormatException stops partway,
		// keeps the settings already stored and returns false.
		try
		{
			// 現在のスピナ値を取得
			owner15.model.setLayerMargin( owner15.controls.sizeSpinner.getValue() );
			owner15.model.setRotateAvailable( owner15.controls.gridCheckBox.isSelected() );

			// パラメータを設定	
			owner15.model.setPolygonMargin( owner15.controls.thresholdSpinner.getValue() );
			owner15.model.setPolygonMinMargin( owner15.controls.strengthSpinner.getValue() );
			owner15.model.setPolygonDensity( owner15.controls.radiusSpinner.getValue() );
			owner15.model.setPolygonDensityScale( owner15.controls.scaleSpinner.getValue() );
			owner15.model.setPolygonMinBoundsPt( owner15.controls.widthSpinner.getValue() );
			owner15.model.setThresholdAlpha( owner15.controls.alphaSpinner.getValue() );

			owner15.model.setRegionCount( owner15.controls.xSpinner.getValue() );
			owner15.model.setLayoutIndex( owner15.controls.ySpinner.getValue() );

			// パネルのサイズを変更
			TexturePage texture = owner15.model.getSelectedTexture();
			// Unlike bindButtons and selectTexture, this uses both the width and the height of the
			// selected page.
			owner15.controls.preview.setLogicalSize( texture.getWidth(), texture.getHeight() );
			owner15.controls.preview.updateLayout();

			// The controller's callers do not read this result.
			return true;
		}
		catch( NumberFormatException e )
		{
			e.printStackTrace();
			return false;
		}
	}

	//
	//   テクスチャデータを作成
	//
	public void regenerateMeshes()
	{
		// Walks every drawable of every page and regenerates its source; empty arrays are simply
		// skipped.
		TexturePage[] textures = owner15.model.getTextures();
		for( int i = 0; i < textures.length; i++ )
		{
			LayerWrapper[] drawables = textures[i].getDrawables();
			{
				for( int j = 0; j < drawables.length; j++ )
				{
					drawables[j].getLabelModel().getSource().regenerate();
				}
			}
		}
	}

	//
	//   テクスチャサイズ再設定
	//
	void applySize( int newSize )
	{
		// Ignored while selectTexture is changing the combo.
		if( owner15.suppressUpdates )
		{
			return;
		}

		// Sets the selected page square, e.g. 2048 gives 2048 by 2048, then schedules a layout
		// update with false, which rebuilds only that page.
		TexturePage texture = owner15.model.getSelectedTexture();
		texture.setSize( newSize, newSize );

		// 再レイアウト指示
		owner15.scheduleLayoutUpdate( false );

		// Stored through the static PsdImportModel.setDefaultTexSize rather than on this model
		// instance.
		PsdImportModel.setDefaultTexSize( newSize );
	}
}
