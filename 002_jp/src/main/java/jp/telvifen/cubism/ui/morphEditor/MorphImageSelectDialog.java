/*
 * Shows every texture image from the TextureManager as a preview button, and lets the user select,
 * import, reorder, replace, export, edit or delete textures. showDialog stores the model, the
 * manager and the read-only flag, builds the UI, shows the dialog and then hands the OK or Cancel
 * result to applyResult. Imports, moves, settings edits and deletions made while the dialog is
 * open are gathered into one CompoundEdit. OK registers that compound on the active document's
 * undo manager, and Cancel undoes it. refreshPreviews rebuilds the whole grid after each change
 * and uses collectMorphImages to mark textures that no visible morph draw data uses.
 */
package jp.telvifen.cubism.ui.morphEditor;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.ui.morphEditor.undo.TextureImageImport;
import jp.telvifen.cubism.ui.morphEditor.undo.TextureImageMove;
import jp.telvifen.cubism.ui.morphEditor.undo.TextureImageRemoval;
import jp.telvifen.cubism.ui.textureSetting.TextureReplacer;
import jp.telvifen.cubism.ui.textureSetting.TextureReplaceEdit;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.cubism.undo.TextureImageEdit;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.TextIcon;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.image.LDImageIcon;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.layout.WrapLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.GuiUtils;

public class MorphImageSelectDialog {
	/**
	 * Texture the caller reads through getSelectedTexture. It is set when a preview button is
	 * clicked, which also confirms the dialog, or when an import succeeds; otherwise it stays
	 * null.
	 */
	TextureImage		selectedTexture;
	/**
	 * Texture last moved with the < or > buttons. refreshPreviews draws its cell with a red
	 * border.
	 */
	TextureImage		currentTexture;
	/**
	 * Longer side of each preview icon in pixels. buildUi replaces the 256 default with the stored
	 * preference, and the size combo changes it later.
	 */
	int					previewSize				= 256;
	/**
	 * Choices are strings, so the stored preference string can be passed straight to
	 * setSelectedItem.
	 */
	JComboBox			sizeComboBox			= new JComboBox( new String[] { "64", "128", "256", "512" } );
	Model				model;
	OkCancelDialog		dialog;
	/**
	 * Kept as a field because refreshPreviews swaps only the viewport content, and it saves and
	 * restores the scroll position across rebuilds.
	 */
	JScrollPane			scrollPane				= new JScrollPane();
	TextureManager		textureManager;
	//--- このダイアログでの編集をまとめるUNDO ---
	CompoundEdit	undoManager				= new CompoundEdit( Translator.tr2( "CUBI-0403" ) );
	/**
	 * When true, refreshPreviews leaves out each cell's bottom row of export, replace, move and
	 * edit buttons. The header delete button and the select button are still added.
	 */
	boolean				readOnly				= false;

	/**
	 * Static, so once the free-edition hint has appeared, no dialog instance shows it again while
	 * the class stays loaded.
	 */
	static boolean		showFreeTexHint			= true		;



/*##########################################################################################
	テクスチャの選択と、一覧表示を行うダイアログ。
   ########################################################################################## */

	/**
	 * ダイアログを表示する Prefsのキー : dlg1
	 *
	 * @param    model
	 * @return   OKで閉じられたら true
	 */
	public boolean showDialog( Model model, TextureManager textureManager, boolean readOnly ) {
		// Any exception while building or showing the dialog is printed and reported as false, the
		// same result as Cancel.
		try {
			this.model			= model;
			this.textureManager	= textureManager;
			this.readOnly		= readOnly;

			dialog = new OkCancelDialog( GuiUtils.getActiveFrame(), Translator.tr2( "CUBI-0833" ) ) {
				private static final long	serialVersionUID	= 1L	;
			};
			ComponentSetup.restoreBoundsOrigin( "jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog", "dlg1", dialog, 700, 600 );

			// buildUi needs model and textureManager set first, because it calls refreshPreviews.
			buildUi();

			dialog.setVisible( true );
			// Runs after setVisible returns, and isConfirmed tells OK from Cancel.
			applyResult( dialog.isConfirmed() );
			return dialog.isConfirmed();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}


	/**
	 * ダイアログのOK/Cancelに応じて設定値を確定または破棄する。
	 *
	 */
	private boolean applyResult( boolean isOk ) {
		try {
			// On OK with at least one edit, the compound is added to the document's undo manager
			// as a single step, so one undo there reverts everything done in this dialog. On
			// Cancel the compound is undone here, which reverts those edits before the dialog
			// hides.
			if ( isOk ) {
				//--- モデルのコンテキスト
				ModelDocument modelContext = CubismApp.documents.getActiveDocument();
				//--- アンドゥが存在する
				if ( undoManager.getEditCount() > 0 ) {

					//--- アンドゥマネージャ ---
					SelectionUndoManager mng = modelContext.getUndoManager();
					// Prints the structure of the collected edits to standard output.
					undoManager.printTree();
					//--- アンドゥ登録 ---
					mng.addEdit( undoManager );
					modelContext.getUndoManager().saveUndoSelection( undoManager );
					modelContext.getUndoManager().saveRedoSelection( undoManager );


					//--- REDOリスナー ---
					undoManager.addListener( new EditChangeListener() {
						@Override
						public void stateChanged( EditChangeEvent evt ) {
							try {
								// Runs whenever the compound's state changes later, such as an
								// undo or redo from the document. It re-applies the canvas size
								// and refreshes the active document's model so they follow the
								// changed texture list.
								ModelDocument doc	= CubismApp.documents.getActiveDocument();
								//--- モデル再読み込み
								CubismUpdater.applyCanvasSize( false );
								//--- ドキュメントリロード
								doc.getModel().refreshAll()				;
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					//--- モデル再読み込み
					CubismUpdater.applyCanvasSize( false );
				}

			} else {
				//--- アンドゥ情報
				if ( undoManager.getEditCount() > 0 ) {
					//--- アンドゥ ---
					undoManager.undo	();
					//--- モデル再読み込み
					CubismUpdater.applyCanvasSize( false );
				}
			}

			dialog.setVisible	( false );

			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}


	/**
	 * 選択されたテクスチャを返す
	 */
	public TextureImage getSelectedTexture() {
		return selectedTexture;
	}


	/**
	 * ダイアログ全体のUIを構築する。
	 * インポートボタン、表示サイズ選択、テクスチャ一覧を配置する。
	 *
	 */
	private void buildUi() {
		//--- 全体のUI構築 ---
		JPanel panel = new JPanel( new BorderLayout() );

		//--- 各種ボタン・セレクタ ---
		JPanel	surface = new JPanel( new GridFlowLayout() );
		JButton	ibtn	= new JButton( Translator.tr2( "CUBI-0600" ) )		;
		ibtn.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				importTexture();
			}
		});
		surface.add( ibtn )						;
		surface.add( Box.createVerticalStrut( 20 ) );

		//--- 表示サイズ選択 ---
		String size	= (String)ComponentSetup.getValueOrDefault( "MorphImageSelectDialog", "previewSize", "256" );

		surface.add( new JLabel( Translator.tr2( "CUBI-0834" ) ) );

		// The stored value is selected before the listener is added, so this initial selection
		// neither rebuilds the grid nor rewrites the preference.
		sizeComboBox.setSelectedItem( size );
		sizeComboBox.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// A change parses the chosen string, rebuilds the grid at the new size and only
				// then stores the string as the preference. A parse failure skips both steps.
				try {
					String newsize = (String)sizeComboBox.getSelectedItem();
					previewSize		= Integer.parseInt( newsize );
					refreshPreviews	();
					ComponentSetup.putValue( "MorphImageSelectDialog", "previewSize", newsize );
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		surface.add( sizeComboBox );

		try {
			// If the stored string is not a number, previewSize keeps its prior value, which is
			// 256 on first use.
			previewSize = Integer.parseInt(size);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		panel.add( surface, BorderLayout.WEST );

		//--- テクスチャのリスト ---
		refreshPreviews();

		scrollPane.getVerticalScrollBar().setUnitIncrement(30);
		scrollPane.getVerticalScrollBar().setBlockIncrement(60);

		panel.add( scrollPane, BorderLayout.CENTER	);

		//--- UI設定 ---
		dialog.setContent( panel );
	}


	/**
	 * モーフが使うテクスチャ画像を、通常使用・非表示パーツ・非表示IDの別にマップへ記録する
	 *
	 */
	public static void collectMorphImages(
		Model		model			,
		HashMap		normalImages	, 		//--- 通常使用されている画像
		HashMap		hiddenImages	, 		//--- 非表示設定のパーツで使われている画像
		HashMap		hiddenDrawImages 		//--- 非表示IDの描画データで使われている画像
	) {
		// Each image is stored as both key and value, so each map works as a set keyed by LDImage.
		// One image can land in several maps, for example when a visible part and a hidden part
		// both use it.
		PartsData[]	parts			= model.getPartsDataArray();

		for( int i = 0; i < parts.length; i ++ )
		{
			DrawDataCreator[]	creators	= parts[i].getDrawDataCreators();

			for(int k=0; k < creators.length; k++ )
			{
				// Only the merged draw data is checked, and only DDMorph entries contribute.
				IInterpolatable	idata	= creators[k].getMerged();

				if( idata instanceof DDMorph )
				{
					LDImage	image		= ((DDMorph)idata).getSrcTexture().getImage();
					// An image counts as normal only if this draw data is neither on a hidden part
					// nor under an invisible ID. A hidden part that also has an invisible ID puts
					// the image in both hidden maps.
					boolean	visible		= true;

					//--- パーツ単位で非表示 ---
					if( parts[i].isVisible() == false )
					{
						hiddenImages.put( image, image );
						visible = false;
					}
					//--- ID単位で非表示 ---
					if( parts[i].isInvisibleID( ((DDMorph)idata).getId() ) )
					{
						hiddenDrawImages.put( image, image );
						visible = false;
					}
					//--- 正常 ---
					if( visible )
					{
						normalImages.put( image, image );
					}
				}
			}
		}
	}



	/**
	 * 画像リストを再作成する
	 *
	 */
	private void refreshPreviews() {
		//--- スクロールを保存 ---
		int scrollPos = scrollPane.getVerticalScrollBar().getValue();

		// Rebuilds the list from scratch on every call. The vertical scroll value read above is
		// set again at the end, so the view stays near the same spot after a move or delete.
		ArrayList	preview	= textureManager.getImages();

		scrollPane.getHorizontalScrollBar().setUnitIncrement(50);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(50);

		//--- マップを作成 ---
		HashMap	normalImages		= new HashMap();
		HashMap	hiddenImages		= new HashMap();
		HashMap	hiddenDrawImages	= new HashMap();

		// Recomputed on each rebuild, so the warnings follow deletions and replacements made in
		// this dialog.
		collectMorphImages( model, normalImages, hiddenImages, hiddenDrawImages );

		//--- パネル構築 ---
		JPanel	panel	= new JPanel( new WrapLayout() )	;

		for( int i = 0; i < preview.size(); i ++ ) {
			try {
				TextureImage texture= (TextureImage)preview.get(i);
				boolean	selected	= (texture == currentTexture)		;
				final int	w		= texture.getWidth()				;
				final int	h		= texture.getHeight()				;
				final boolean 	wIsBig	= (w >= h);							//--- 幅>=高さ ---
				// The longer side gets previewSize and the shorter side is scaled with integer
				// division. At 256, a 512x256 texture gives 256x128, and a 256x1024 texture gives
				// 64x256.
				int			pw		= wIsBig ? previewSize : (previewSize*w/h)	;
				int			ph		= wIsBig ? (previewSize*h/w) : previewSize	;
				LDImage		image	= texture.getImage();
				boolean	noHdIm	= hiddenImages.get( image ) != null;			//--- 非表示パーツで使われているImageか
				boolean	noHdDrIm= hiddenDrawImages.get( image ) != null;		//--- 非表示IDで使われているImageか
				boolean normalIm= normalImages.get( image ) != null;				//--- 普通に使われている
				String	warn	= "";

				// Warnings appear only for images with no normal use. Each hidden kind that
				// applies adds its own text; when no morph uses the image at all, a third text is
				// used instead.
				if ( normalIm == false)
				{
					if ( noHdIm ) {
						warn += Translator.tr2( "CUBI-0835" );
					}
					if ( noHdDrIm ) {
						warn += Translator.tr2( "CUBI-0836" );
					}
					if ( !noHdIm && !noHdDrIm ) {
						warn += Translator.tr2( "CUBI-0837" );
					}
				}
				// Copied to a final local because warn is reassigned above, and the anonymous icon
				// below can only read effectively final locals.
				final String	message	= warn;

				//--- アイコン生成 ---
				Icon  tex		= null;
				//--- ICON ---
				LDImageIcon	in	= new LDImageIcon( texture.getImage(), pw, ph );

				//--- 警告文字列を出す場合は合成アイコンを作成 ---
				Icon	icon	=
					(warn.length()==0) ? (Icon)in :
					(
						tex = new Icon(){
							Icon[]	icons;

							{
								// Uses the bold style (1) of the default font at size 20. Text
								// starts 3 px right of the icon's corner, and TextIcon treats the
								// 30 px offset as the first line's baseline.
								Font	font = FontUtil.getDefaultFont( 20 ).deriveFont(1);
								int x	= 3;
								int y	= 30;
								// Alpha 0x80 makes these colors about half transparent. Copies
								// drawn one pixel up-left and one pixel down-right give the green
								// text a dark and light outline.
								Color 	black	= new Color( 0x80000000, true );
								Color 	white	= new Color( 0x80FFFFFF, true );

								// Layers paint in array order: the scaled image, a
								// half-transparent gray veil over the same pw x ph area, the
								// shadow and highlight, and finally the green text on top.
								icons = new Icon[]{
									//--- 元アイコン ---
									in,
									//--- 背景色 ----
									new ColorIcon( new Color(0x80808080, true),	pw, ph ),
									//--- 影 ---
									new TextIcon( message, font, black,	pw, ph, x-1, y-1 ),
									//--- 光 ---
									new TextIcon( message, font, white, pw, ph, x+1, y+1 ),
									//--- 文字 ---
									new TextIcon( message, font, Color.green, pw, ph, x, y ),
								};
							}

							// Every layer paints at the same origin, so the later layers cover the
							// earlier ones.
							@Override		public void paintIcon( Component c, Graphics g, int x, int y ) {
								for( int i = 0; i < icons.length; i ++ )
								{
									icons[i].paintIcon( c, g, x, y );
								}
							}

							// These field initializers run after the block that fills icons,
							// because Java runs instance initializers in textual order. Moving
							// them above that block would read a null array.
							int width	= icons[0].getIconWidth();
							int height	= icons[0].getIconHeight();

							//--- 全アイコンの最大サイズ ---
							{
								// Widens the size to the largest layer. Every layer here is pw x
								// ph, so the result matches the image icon.
								for( int i = 0; i < icons.length; i ++ )
								{
									if ( width < icons[i].getIconWidth() )
										width = icons[i].getIconWidth();
									if ( height < icons[i].getIconHeight() )
										height = icons[i].getIconHeight();
								}
							}

							@Override		public int	 getIconWidth() {
								return width;
							}
							@Override		public int   getIconHeight() {
								return height;
							}
						}
					);


				//--- ボタンを生成 ---
				JButton button = new JButton( icon );
				GuiUtils.centerOnScreen( button );
				//--- プレビューサイズでボタンの大きさを決める ---
				button.setPreferredSize( new Dimension( previewSize, previewSize ));
				// Clicking a preview records it as the selection and confirms the dialog at once.
				// The button's preferred size is a previewSize square whatever the texture's
				// shape, so a 256x128 preview sits inside a 256x256 button.
				button.addActionListener(  new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						selectedTexture = texture;
						dialog.confirm();
					}
				});

				//--- エクスポート ---
				JButton export		= new JButton( Translator.tr2( "CUBI-0080" ) )	;
				JButton replace		= new JButton( Translator.tr2( "CUBI-0838" ) )	;
				JButton btnPrev		= new JButton( "<" );
				JButton btnNext		= new JButton( ">" );
				JButton btnEdit		= new JButton( Translator.tr2( "CUBI-0839" ) );

				// The first cell cannot move earlier and the last cannot move later, so their
				// arrow buttons are disabled.
				if ( i == 0 )
					btnPrev.setEnabled( false );
				if ( i == preview.size() - 1 )
					btnNext.setEnabled( false );
				btnPrev.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						try {
							// Marks this texture so the rebuilt grid frames it in red. The move is
							// recorded as an edit in the dialog's compound.
							currentTexture = texture;
							//--- 入れ替えたい位置 ---
							int	pos = textureManager.indexOf( texture ) - 1;
							// The target is one slot earlier. At index 0, pos is -1 and nothing
							// happens.
							if ( pos >= 0 ) {
								//--- アンドゥ ---
								TextureImageMove undo = TextureImageMove.create( Translator.tr2( "CUBI-1456" ), textureManager, texture, pos );
								undoManager.appendEdit( undo, true );
								refreshPreviews();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				btnNext.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						try {
							currentTexture = texture;
							//--- 入れ替えたい位置 ---
							int	pos = textureManager.indexOf( texture ) + 1;
							// Mirrors the < handler, bounded by the image count instead of zero.
							if ( pos < textureManager.getImageCount() ) {
								//--- アンドゥ ---
								TextureImageMove undo = TextureImageMove.create( Translator.tr2( "CUBI-1456" ), textureManager, texture, pos );
								undoManager.appendEdit( undo, true );
								refreshPreviews();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				export.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						try {
							// Export writes the image to a PNG file chosen by the user and then
							// passes that file to AppPaths.openInExplorer. It changes nothing in
							// the model, so no edit is recorded.
							JFileChooser chooser	= FileChooserUtil.getSharedChooser();
							//--- フィルタを適用 ---
							FileChooserUtil.setupChooser( chooser, ReleaseNotes.pngFilter, "image.png" );
							File file	= FileChooserUtil.chooseSaveFile( dialog, chooser );
							if ( file != null ) {
								UtImage.writeImage( texture.getImage().loadImage(),
										file, 1.f, true, null );

								AppPaths.openInExplorer( file );
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							// On failure, the translated prefix and the exception's message are
							// shown to the user.
							JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), Translator.tr2( "CUBI-0840" ) + ex.getLocalizedMessage() );
						}
					}
				});

				//--- 置き換え処理 ---
				replace.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						try {
							replaceTexture( texture );
						} catch ( Exception ex ) {
							ex.printStackTrace();
						}
					}
				});

				//--- パラメータ設定 ---
				btnEdit.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						editTextureSettings( texture );
					}
				});

				//--- ボタンパネル（UIコントロール用ボタン配置）
				JPanel	btnpanel	=  new JPanel();
				btnpanel.add( export  );
				btnpanel.add( replace );
				btnpanel.add( btnPrev );
				btnpanel.add( btnNext );
				btnpanel.add( btnEdit );
				btnpanel.setBorder( new LineBorder( Color.BLACK ) );

				//--- サイズ情報表示部分の面 ---
				JPanel	sppanel	=	new JPanel();
				sppanel.setLayout( new BorderLayout() );

				//--- サイズ文字列生成 ---
				int			tw		= texture.getWidth();
				int			th		= texture.getHeight();
				// Builds the width, a translated separator and then the height.
				String		sizeStr	= tw + Translator.tr2( "CUBI-0274" ) + th;
				String		name	= texture.getTextureName();

				//--- ラベル ---
				JLabel l	= new JLabel( String.format( "<html><body><center><font size=\'5\'>[%02d] %s</font><br>(%s)</center></body></html>", i, name, sizeStr ) );
				l.setHorizontalAlignment( JLabel.CENTER );

				sppanel.add( l, BorderLayout.CENTER );
				//--- 背景色設定 ---
				sppanel.setBackground	( Color.PINK );
				//--- 削除ボタン ---
				JButton	b	= new JButton( IconFactory.getCheckIcon() );
				// deleteTexture asks for confirmation itself; an exception here is only printed.
				b.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed( ActionEvent e ) {
						try {
							deleteTexture( texture );
						} catch ( Exception ex  ) {
							ex.printStackTrace();
						}
					}
				});
				SwingUtil.stripButtonBorder( b )	;
				sppanel.add	( b, BorderLayout.EAST );

				//--- セルパネル（枠、選択時の色設定）
				JPanel	p	= new JPanel( new BorderLayout() )			;
				// The red 3-pixel border marks currentTexture; every other cell gets a 1-pixel
				// light gray border.
				p.setBorder( selected ? new LineBorder( Color.RED, 3) : new LineBorder( Color.LIGHT_GRAY, 1 ) );
				//--- 矩形構築 ---
				p.add( sppanel	, BorderLayout.NORTH	);
				p.add( button	, BorderLayout.CENTER	);
				if ( readOnly == false )
					p.add( btnpanel	, BorderLayout.SOUTH );

				panel.add( p );

			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		JViewport	vp	= scrollPane.getViewport();
		// The new panel replaces the viewport content wholesale, dropping the previous cells.
		vp.removeAll();
		vp.add( panel );

		UtThread.invokeLater( new Runnable(){
			@Override	public void run() {
				dialog.repaint();
			}
		});

		//--- スクロールを戻す ---
		scrollPane.getVerticalScrollBar().setValue( scrollPos );
	}




	/**
	 *
	 * 新しいImage(TextureImage)の追加
	 *
	 */
	private void importTexture() {
		// Checks run in this order: the free-edition count limit, the one-time hint, the file
		// choice, whether the file exists, duplicate image, the free-edition size limit, then
		// power-of-two sides. The first failure shows a message, or returns quietly on a cancelled
		// choice or a missing file, and nothing is recorded.
		try {
			//--- フリー版の制限 ---
			if ( CubismApp.documents.isEditionActive() ) {

				// Refuses when one more image would exceed ReleaseNotes.textureSizeMode; with a
				// limit of 2 and two images present, 3 > 2 is refused.
				if ( textureManager.getImageCount() + 1 > ReleaseNotes.textureSizeMode ) {

					JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), ModelLimitChecker.textureSizeMessage(true) + "\n\n" + Translator.tr2( "CUBI-1534" ) );
					return;
				}

				//--- ヒント表示 ---
				if ( showFreeTexHint ) {
					GuiUtils.showSkippableHint( GuiUtils.getActiveWindow(),
							"jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog",
							"hint_free_tex_count2",
							Translator.tr2( "CUBI-0003" ),
							ModelLimitChecker.textureSizeMessage(false)
					);
					showFreeTexHint = false;
				}
			}

			// Adds the default extension filters to the shared chooser, then makes all-files the
			// active filter.
			JFileChooser	fc	= FileChooserUtil.getSharedChooser();
			//--- PrefからFileChooserのステートを復元 ---
			ComponentSetup.bindFileChooserDirectory( "jp.lanlanex.model3Dp.app.ui.morphEditor.MorphEditor", "fc1", fc );

			ExtensionFileFilter[] filterList	= FileChooserUtil.defaultFilters;
			//--- FileFilter ---
			for( int i = 0; i < filterList.length; i++ )
			{
				fc.addChoosableFileFilter( filterList[i] );
			}
			fc.setFileFilter( fc.getAcceptAllFileFilter() );

			//--- ファイル選択（キャンセルなら中止）
			if ( FileChooserUtil.showOpen( GuiUtils.getActiveWindow(), fc ) != JFileChooser.APPROVE_OPTION )
				return;

			File f = fc.getSelectedFile();
			if ( f.exists() == false )
				return;

			//--- 画像読み込み ---
			BufferedImage	image	= UtImage.readImage( f, BufferedImage.TYPE_INT_ARGB );

			//--- 既に含まれているかチェック ---
			if ( model.getTextureManager().containsImage( image ) ) {
				JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
						Translator.tr2( "CUBI-1457" ) );
				return;
			}

			int	 w	= image.getWidth();
			int	 h	= image.getHeight();

			//--- フリー版の場合、サイズを確認 ---
			if( CubismApp.documents.isEditionActive() ) {

				// Each side is checked on its own here, unlike the area check in replaceTexture.
				if( w > ReleaseNotes.maxTextureSize || h > ReleaseNotes.maxTextureSize ) {

					JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow(), ModelLimitChecker.textureSizeMessage(true) );
					return;
				}
			}

			//--- ２のべき乗かチェック ---
			if ( isPowerOfTwo( w ) && isPowerOfTwo( h ) ) {
			} else {
				// Both sides must be powers of two from 2 to 32768. For example, 512x300 is
				// refused, and the message lists both sizes.
				JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), Translator.tr2( "CUBI-0841" ) + Translator.tr2( "CUBI-0842" ) + w + " , " + h + " )" );
				return;
			}

			//--- テクスチャ追加のアンドゥ ---
			TextureImageImport undo = TextureImageImport.create( textureManager, model, new LDImage( image ), FileUtil.getFileName( f ) );
			// The import edit creates the TextureImage from the image and the file name. It goes
			// into the dialog's compound, and the new texture becomes the selection, so OK returns
			// it.
			TextureImage textureImage = undo.getTextureImage();

			undoManager.addEdit( undo );
			//--- 選択画像を作成したテクスチャにセット
			selectedTexture		= textureImage	;

			refreshPreviews();
			dialog.repaint ();

		} catch( Exception e ) {
			e.printStackTrace();
			if ( dialog != null )
				dialog.cancel();
		}
	}



	/**
	 * Tests i against 2, 4, 8 and so on up to 32768, because the next doubling, 65536, fails the
	 * bound. So 1, 0, negatives and 65536 or more all return false.
	 */
	private boolean isPowerOfTwo( int i ) {
		for( int j = 2; j < 65535; j *= 2 ) {
			if( i == j )
				return true;
		}
		return false;
	}



	/**
	 *
	 * テクスチャーデータの置き換え
	 *
	 * @param texture
	 * @throws Exception
	 */
	private void replaceTexture( final TextureImage texture ) throws Exception {
		//--- フリー版の制限 ---
		if ( CubismApp.documents.isEditionActive() ) {

			// Here the current count is compared without the +1 used when importing.
			if( textureManager.getImageCount() > ReleaseNotes.textureSizeMode ) {
				JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), ModelLimitChecker.textureSizeMessage(true) );
				return;
			}
		}
		//--- 確認ダイアログ ---
		if ( JOptionPane.showConfirmDialog( GuiUtils.getActiveWindow(),	Translator.tr2( "CUBI-1458" ), Translator.tr2( "CUBI-0003" ), JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION )
			return;

		final JFileChooser	fc	= FileChooserUtil.getSharedChooser()	;
		FileChooserUtil.setupChooser( fc, ReleaseNotes.imageFilter, "image.png" );

		//--- 置き換えたいファイルの選択 ---
		final int opt = FileChooserUtil.showOpen( dialog, fc );

		if ( opt == JFileChooser.APPROVE_OPTION ) {

			BufferedImage 	loadedImage	= UtImage.readImage( fc.getSelectedFile() );

			//--- フリー版の場合、サイズを確認 ---
			if( CubismApp.documents.isEditionActive() ) {

				// Compares areas, not each side. With a limit L, an image of 2L x L/2 passes
				// because its area equals L x L.
				if( loadedImage.getWidth() * loadedImage.getHeight() > ReleaseNotes.maxTextureSize * ReleaseNotes.maxTextureSize ) {

					JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow(), ModelLimitChecker.textureSizeMessage(true) );
					return;
				}
			}

			//--- アンドゥ情報作成 ---
			TextureImageEdit undo = new TextureImageEdit( Translator.tr2( "CUBI-1459" ), texture, loadedImage );

			//--- モデルのコンテキスト ---
			ModelDocument modelContext = CubismApp.documents.getActiveDocument();

			//--- アンドゥ登録 ---
			modelContext.getUndoManager().addEdit( undo );
			//--- 選択情報保存 ---
			modelContext.getUndoManager().saveUndoSelection( undo );
			// The replacement goes straight onto the document's undo manager as its own step,
			// outside this dialog's compound. So the Cancel path's undo in applyResult does not
			// revert it.
			modelContext.getUndoManager().saveRedoSelection( undo );

			//--- REDOリスナー ---
			undo.addStateListener( new EditChangeListener() {
				@Override
				public void stateChanged( EditChangeEvent evt ) {
					// Undo and redo repeat the GL reset, the canvas reapply and the model refresh
					// done right after registering, so the view follows the swapped image either
					// way.
					try {
						ModelDocument doc	= CubismApp.documents.getActiveDocument();

						CubismUpdater.resetGL();
						//--- モデル再読み込み
						CubismUpdater.applyCanvasSize( false );
						//--- ドキュメントリロード
						doc.getModel().refreshAll();
					} catch( Exception e ) {
						e.printStackTrace();
					}
				}
			});

			CubismUpdater.resetGL();

			//--- モデル再読み込み
			CubismUpdater.applyCanvasSize( false );

			// Rebuilds the grid so the icon and size label show the new image.
			refreshPreviews	();
			dialog.repaint	();
		}
	}



	/**
	 * テクスチャーを使用しているかチェック
	 */
	boolean usesTexture( final TextureImage texture, DrawDataCreator creator ) {

		// Only merged DDMorph data can match. A missing source texture counts as unused.
		IDrawData data = (IDrawData)creator.getMerged();
		if( data instanceof DDMorph ) {

			TextureImage tex2 = ((DDMorph)data).getSrcTexture();
			if( tex2 != null && tex2.equals( texture ) == true ) {
				//--- 使用
				return true;
			}
		}
		//--- 未使用
		return false;
	}



	/**
	 * テクスチャーと、それを使っている描画データを削除する
	 */
	private void deleteTexture( final TextureImage texture ) throws Exception {
		//--- 確認ダイアログ ---
		if ( JOptionPane.showConfirmDialog( GuiUtils.getActiveWindow(), Translator.tr2( "CUBI-0844" ) + Translator.tr2( "CUBI-0845" ) + Translator.tr2( "CUBI-0846" ),
					Translator.tr2( "CUBI-0003" ), JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION )
			return;

		// Draw data removals are added first and the texture removal last, all in one group, so a
		// single undo brings back the texture together with the draw data that used it.
		CompoundEdit	group	= new CompoundEdit( Translator.tr2( "CUBI-1460" ) );

		//--- テクスチャを使っている描画データを外す ---
		PartsData[]			parts	= model.getPartsDataArray();

		String	s	= "delete texture : ";

		for( int i = 0; i < parts.length ; i ++ ) {

			//--- 描画データの複製を取得 ---
			DrawDataCreator[]	creators	= parts[i].copyDrawDataCreators();

			// Iterates over the copy returned by copyDrawDataCreators while queuing removal edits
			// for each part.
			for( int k = 0; k < creators.length ; k ++ ) {

				if ( usesTexture( texture, creators[k] ) ) {
					s += creators[k].getDrawData() + " , ";
					//--- DrawData削除のアンドゥ登録 ---
					group.addEdit( PartsDrawDataEdit.createRemove( parts[i], creators[k] ) );
				}
			}
		}

		// Prints the collected draw data list to standard output.
		System.out.printf( "%s\t\t\t\t@@MorphImageSelectDialog\n", s );

		//--- ここでテクスチャを削除する ---
		TextureImageRemoval undo = TextureImageRemoval.create( Translator.tr2( "CUBI-1461" ), textureManager, texture );

		group.addEdit( undo );

		// Appended to the dialog's compound, so Cancel reverts the deletion as well.
		undoManager.appendEdit( group, true );

		refreshPreviews	();
		dialog.repaint	();
	}



	/**
	 * テクスチャ設定を編集する
	 * @param texture
	 */
	private void editTextureSettings( final TextureImage texture ) {
		try {

			//--- 編集 ---
			TextureReplaceEdit edit = TextureReplacer.show( GuiUtils.getActiveFrame(), textureManager, texture );
			// A null result means no edit was made, so nothing is recorded and the grid is not
			// rebuilt.
			if ( edit != null ) {
				undoManager.appendEdit( edit, true );
				refreshPreviews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
