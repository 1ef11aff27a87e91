/*
 * Runs a dialog that shows every texture of a model as a card, with a thumbnail and per-texture
 * buttons, and gathers the edits made there into one session edit. showDialog stores the model,
 * texture manager and read-only flag and builds the layout. After setVisible(true) returns, finish
 * either hands the session edit to the active document's undo history or undoes it.
 * refreshThumbnails rebuilds every card from textureManager after each change, and uses
 * classifyTextures to overlay a notice on textures that no visible morph uses. Per-card action
 * listeners call back into this class; replaceTexture posts its edit straight to the document
 * rather than into the session edit.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.edit.TextureAddEdit;
import jp.telvifen.cubism.ui.morphEditor.edit.TextureCreateEdit;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.textureSetting.TextureReplaceEdit;
import jp.telvifen.cubism.ui.textureSetting.TextureReplacer;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.cubism.undo.TextureImageEdit;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.filechooser.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.ColorIcon;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.StackedIcon;
import jp.lanlanex.graphics.TextIcon;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.image.LDImageIcon;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.UndoHistoryManager;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.layout.WrapLayout;
import jp.lanlanex.util.ButtonUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;

public class MorphImageSelectDialog {

	/*
	------------------------------------------------------------
	dialog
	------------------------------------------------------------
	*/

	TextureImage selectedImage ;
	/**
	 * Texture whose card gets a 3-pixel red border in refreshThumbnails; the match is by identity,
	 * so only this exact TextureImage instance is highlighted.
	 */
	TextureImage currentImage ;
	/**
	 * Longest side of each thumbnail, in pixels; buildLayout overwrites it from the saved setting
	 * and leaves 256 in place if that value does not parse as an integer.
	 */
	int previewSize = 256 ;
	/**
	 * Choices are strings so that setSelectedItem can match the saved previewSize setting
	 * directly.
	 */
	JComboBox previewSizeBox = new JComboBox( new String[]{"64","128","256","512"} );
	
	Model model ;
	
	OkCancelDialog	dialog ;
	JScrollPane scrollPane = new JScrollPane() ;

	// 一度だけヒントを表示する
	static boolean hintShown = true ;

	/**
	 * finish and the return value both read isConfirmed after setVisible(true); any exception
	 * during setup is printed and reported as false.
	 */
	public boolean showDialog(
				Model model ,
				TextureManager textureMgr ,
				boolean readOnly
				){
		try {

			// The three fields are set before buildLayout because refreshThumbnails reads model,
			// textureManager and readOnly while it builds the cards.
			this.model		= model ;
			this.textureManager	= textureMgr ;
			this.readOnly	= readOnly ;
			dialog = OkCancelDialog.createDialog( GuiUtils.getActiveWindow() , Translator.tr2("CUBI-0833") ) ;
			ComponentSetup.setupWindow(
							"jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog" , 
							"dlg1" , dialog ,  
							700 , 600 ) ;

			buildLayout() ;
			dialog.setVisible( true ) ;

			finish( dialog.isConfirmed() ) ;
			return dialog.isConfirmed() ;

		} catch ( Exception ex ){
			ex.printStackTrace() ;
		}
		return false ;
	}
	
	/**
	 * On OK with at least one edit, the session edit is ended and registered with the document's
	 * undo manager, so the whole session undoes as one step; on cancel it is undone in place. With
	 * no edits, the undo history and canvas size are left alone.
	 */
	private boolean finish( boolean confirmed ){
		try {
			if ( confirmed ){
				
				// 編集内容をドキュメントのUndo履歴に登録する
				ModelDocument document = CubismApp.documents.getActiveDocument() ;
				if  ( undoManager.getEditCount() > 0 ){
					UndoHistoryManager undomgr = document.getUndoManager() ;
					
					undoManager.end() ;
					undomgr.addEdit( undoManager ) ;
					document.getUndoManager().addUndoState( undoManager ) ;
					document.getUndoManager().addRedoState( undoManager ) ;
					// UndoCallback reapplies the canvas size and restores the view whenever this
					// registered edit reports a change.
					undoManager.setChangeListener( new UndoCallback( this ) ) ;
					
					CubismUpdater.applyCanvasSize( false ) ;
				}
				
			} else {
				if ( undoManager.getEditCount() > 0 ){
					// Reverts every edit collected in the session, including deletions already
					// applied through addEditAndApply.
					undoManager.undo() ;
					CubismUpdater.applyCanvasSize( false ) ;
				}
			}
			dialog.setVisible( false ) ;
				
			return true ;
			
		} catch ( Exception ex ){			
			ex.printStackTrace() ;
		}
		return false ;
	}
	
	
	
	/*
	------------------------------------------------------------
	API
	------------------------------------------------------------
	*/
    public TextureImage getSelectedImage(){
    	// Null until something assigns it; addTexture sets it to the newly created texture.
    	return selectedImage ;
    }
    
	
	/*
	------------------------------------------------------------
	part builder methods
	------------------------------------------------------------
	*/
	
	CompoundEdit undoManager = new CompoundEdit(Translator.tr2("CUBI-0403")) ;
	/**
	 * Source of the card list and their order; set by showDialog before any card is built.
	 */
	TextureManager textureManager ;
	/**
	 * When true, cards leave out the save/load/previous/next/apply row, but the delete button is
	 * still shown.
	 */
	boolean readOnly = false ;
	
	/**
	 * Builds the west toolbar with the refresh button and preview-size combo, and the central
	 * scroll pane, then installs them as the dialog content. The saved preview size is read before
	 * refreshThumbnails so the first build already uses it.
	 */
	private void buildLayout(){
		
		JPanel base = new JPanel( new BorderLayout() ) ;

		/*
		------------------------------------------------------------
		toolbar
		------------------------------------------------------------
		*/
		JPanel west = new JPanel( new GridFlowLayout() ) ;
        JButton refreshBtn = new JButton( Translator.tr2("CUBI-0600") ) ;
        refreshBtn.addActionListener( new ModelRefreshListener( this ) );
        west.add(refreshBtn);
		
		west.add( Box.createVerticalStrut( 20 ) ) ;
		// The setting is stored under this class key; "256" is used when nothing has been saved.
		String psText = (String)ComponentSetup.getValue( "MorphImageSelectDialog" , "previewSize" , (Object)"256" ) ;
		west.add( new JLabel( Translator.tr2("CUBI-0834") )) ;
		// The selection is restored before the listener is attached, so this call does not fire
		// PreviewSizeListener.
		previewSizeBox.setSelectedItem( psText ) ;
		previewSizeBox.addActionListener( new PreviewSizeListener( this ) ) ;
		west.add( previewSizeBox ) ;
		try {
			// A saved value that is not an integer is printed and leaves previewSize at its
			// current value.
			previewSize = Integer.parseInt( psText ) ;
		} catch ( Exception ex ){
			ex.printStackTrace(); 
		}
		
		
        base.add( west , BorderLayout.WEST );

		/*
		------------------------------------------------------------
		scroll panel
		------------------------------------------------------------
		*/
		
		refreshThumbnails() ;		
		scrollPane.getVerticalScrollBar().setUnitIncrement( 30 ) ;
		scrollPane.getVerticalScrollBar().setBlockIncrement( 60 ) ;

		base.add( scrollPane , BorderLayout.CENTER ) ;
		dialog.setContent( base ) ;
	}
	
	
	/*
	------------------------------------------------------------
	implementation methods
	------------------------------------------------------------
	*/
	public static void classifyTextures(
				Model model ,
				HashMap visibleTextures ,
				HashMap hiddenTextures ,
				HashMap invisibleTextures
				){
		
		// モーフで使用しているテクスチャを取得
		PartsData[] parts = model.getPartsDataArray() ;
		// Sorts every morph texture into three maps that act as sets, with the same LDImage as key
		// and value. One image used by several morphs can land in more than one map, for example
		// visible through one part and hidden through another.
		for ( int i = 0; i < parts.length; i++ ){
			DrawDataCreator[] ddcs = parts[i].getDrawDataCreators() ;
			for ( int j = 0; j < ddcs.length; j++ ){
				// Only draw data whose merged form is a DDMorph is classified; other draw types
				// are skipped.
				IInterpolatable id = ddcs[j].getMerged() ;
				if (  id instanceof DDMorph ){
					DDMorph dmorph = (DDMorph)id ;
					LDImage image = dmorph.getSrcTexture().getLDImage() ;
			
					// A morph in a hidden part whose id is also marked invisible goes into both
					// hiddenTextures and invisibleTextures; visibleTextures gets the image only
					// when neither case applies.
					boolean visible = true ;
					if ( !parts[i].isVisible() ){
						hiddenTextures.put( image , image ) ;
						visible = false ;
					}
					if ( parts[i].isInvisibleID( dmorph.getId() )){
						invisibleTextures.put( image , image ) ;
						visible = false ;
					}
					if ( visible ){
						visibleTextures.put( image , image );
					}
				}
			}
		}
	}
	
	/**
	 * Discards and rebuilds every card from textureManager.getTextures(), so the list order
	 * decides the card order and the index labels. The vertical scroll position is saved first and
	 * set back at the end, so a rebuild does not jump to the top.
	 */
	final void refreshThumbnails(){

		
		/*
		------------------------------------------------------------
		構築
		------------------------------------------------------------
		*/

		int vpos = scrollPane.getVerticalScrollBar().getValue() ;
		
		ArrayList contents = textureManager.getTextures() ;
		
		scrollPane.getHorizontalScrollBar().setUnitIncrement( 50 ) ;
		scrollPane.getHorizontalScrollBar().setBlockIncrement( 50 ) ;
		
		// モーフで使用しているテクスチャを取得
		HashMap visibleTextures = new HashMap() ;
		HashMap hiddenTextures= new HashMap() ;
		HashMap invisibleTextures = new HashMap() ;
		classifyTextures( model , visibleTextures , hiddenTextures , invisibleTextures ) ;
		
		// パネルを再構築
		JPanel sview = new JPanel( new WrapLayout() ) ;

		// Each card is built inside its own try, so a texture that throws is printed and left out
		// while the other cards still appear.
		for ( int i = 0; i < contents.size(); i++ ){
			
			try {
				
			TextureImage timage  = (TextureImage)contents.get(i) ;
			boolean hilight = ( timage == currentImage ) ;
		
			int width	= timage.getWidth() ;
			int height	= timage.getHeight() ;
			
			// The longer side becomes previewSize and the other is scaled to match: with
			// previewSize 256, a 1024x512 image gives 256x128, 512x1024 gives 128x256, and a
			// square gives 256x256.
			boolean ylong = (width >= height);
			int bWidth	= ( ylong ? previewSize :  (previewSize * width) / height ) ;
			int bHeight	= ( !ylong ? previewSize :  (previewSize * height) / width ) ;
		
			LDImage lImage = timage.getLDImage() ;
			
			// An image counts as visible if any visible morph uses it, even if other morphs using
			// it are hidden.
			boolean vis		= ( visibleTextures.get( lImage ) != null ) ;
			boolean hidden	= ( hiddenTextures.get( lImage ) != null ) ;
			boolean invis	= ( invisibleTextures.get( lImage ) != null ) ;
			
			String message = "" ;
			// The overlay text is built only when no visible morph uses the image: the hidden-part
			// text, the invisible-morph text, or both joined; the third text is used when no morph
			// uses the image at all.
			if ( !vis ){
				if ( hidden ){
					message += Translator.tr2("CUBI-0835") ;
				}
				if ( invis ){
					message += Translator.tr2("CUBI-0836") ;
				}
				if ( !hidden && !invis ){
					message += Translator.tr2("CUBI-0837") ;
				}
			}
		
			JButton thumb = null ;
			Icon bicon = new LDImageIcon( timage.getLDImage() , bWidth , bHeight ) ;
			if ( message.length() > 0 ){
				Font mfont = FontUtil.getFont(20).deriveFont( Font.BOLD ) ;
				int x = 3 ;
				int y = 30 ;
				Color shadowColor	= new Color( 0x80000000 , true ) ;
				Color olColor		= new Color( 0x80ffffff , true ) ;
			
				// The icons are painted in array order: the image, a half-transparent gray wash,
				// then the same text three times, as a dark shadow at -1, a light outline at +1
				// and green at the base offset.
				Icon[] icons = new Icon[5] ;
				icons[0] = bicon ;
				icons[1] = new ColorIcon( new Color( 0x80808080 , true ) , bWidth , bHeight ) ;
				icons[2] = new TextIcon( message , mfont , shadowColor , bWidth , bHeight ,		x-1 , y-1 ) ;
				icons[3] = new TextIcon( message , mfont , olColor , bWidth , bHeight ,			x+1 , y+1 ) ;
				icons[4] = new TextIcon( message , mfont , Color.GREEN , bWidth , bHeight ,		x ,	y ) ;
						
				bicon = new StackedIcon( icons ) ; 
			}
			thumb = new JButton( bicon ) ;
			GuiUtils.flattenButton(thumb);
		
			
			// The button area stays square at previewSize even when the icon is shorter on one
			// side, so the cards line up in the WrapLayout.
			thumb.setPreferredSize( new Dimension ( previewSize , previewSize ) )	;
			thumb.addActionListener( new SelectImageListener( this , timage ) ) ;
			
			JButton	saveBtn = new JButton( Translator.tr2("CUBI-0080") ) ;
            JButton loadBtn = new JButton( Translator.tr2("CUBI-0838") ) ;
			JButton	prevBtn = new JButton( "<" ) ;
			JButton	nextBtn = new JButton( ">" ) ;
			JButton applyBtn = new JButton( Translator.tr2("CUBI-0839") ) ;
			
			
			// The first card cannot move earlier and the last cannot move later; with a single
			// texture both buttons are disabled.
			if ( i == 0 ){
				prevBtn.setEnabled( false ) ;
			}
			if ( i == (contents.size()-1)){
				nextBtn.setEnabled( false ) ;
			}
			prevBtn.addActionListener( new PreviousImageListener( this , timage ) ) ;
			nextBtn.addActionListener( new NextImageListener( this , timage ) ) ;
			saveBtn.addActionListener( new SaveImageListener( this , timage ) ) ;
			loadBtn.addActionListener( new TextureLoadListener( this , timage ) ) ;
			applyBtn.addActionListener( new TextureApplyListener( this , timage ) ) ;
            
			JPanel btns = new JPanel();
			btns.add( saveBtn ) ;
			btns.add( loadBtn ) ;
			btns.add( prevBtn ) ;
			btns.add( nextBtn ) ;
			btns.add( applyBtn ) ;
            btns.setBorder( new LineBorder( Color.BLACK ));
			JPanel mainpanel = new JPanel( ) ;
			mainpanel.setLayout(new BorderLayout() );
			
			int w = timage.getWidth() ;
			int h = timage.getHeight() ;
			String sizeStr = w + Translator.tr2("CUBI-0274")+ h ;
			String path = timage.getPath() ;
			// %02d pads the index, so 3 shows as [03]; indices of 100 or more print in full.
			JLabel label = new JLabel( 
                String.format(
                    "<html><body><center><font size='5'>[%02d] %s</font><br>(%s)</center></body></html>" , 
                    i, 
                    path,
                    sizeStr ) );
            label.setHorizontalAlignment(SwingConstants.CENTER );
			mainpanel.add(label , BorderLayout.CENTER );
			
			mainpanel.setBackground(Color.PINK);
			
			JButton delbtn = new JButton( IconFactory.getDeleteIcon() ) ;
			delbtn.addActionListener( new DeleteTextureListener( this , timage ) ) ;
			ButtonUtil.makeCompact(delbtn);
			mainpanel.add(delbtn, BorderLayout.EAST);
			
			JPanel col = new JPanel( new BorderLayout() ) ;
			// The current image gets a thick red border; every other card gets a thin gray one.
			Border border = (hilight ? new LineBorder( Color.RED , 3 ) :new LineBorder( Color.LIGHT_GRAY , 1 )) ;
			col.setBorder( border ) ;
			col.add( mainpanel , BorderLayout.NORTH ) ;
			col.add( thumb , BorderLayout.CENTER ) ;
            if ( !readOnly ){
				col.add( btns , BorderLayout.SOUTH ) ;
			}
			sview.add( col ) ;
			}catch(Exception e){e.printStackTrace();}
		}
		
		JViewport viewport = scrollPane.getViewport() ;
		// Old content is removed before the new panel is added, so the viewport holds only the
		// fresh view.
		viewport.removeAll() ;
		viewport.add( sview ) ;
		
		// The dialog repaint is deferred through RepaintTask, and the saved scroll value is
		// restored right after it is queued.
		UtThread.invokeLater( new RepaintTask( this ) );
		scrollPane.getVerticalScrollBar().setValue( vpos ) ;
	}
	
	
	
		
		/**
		インポート
		*/
		final void importTexture(){
			try {
				
				// In the restricted edition, one more texture must not exceed
				// ReleaseNotes.textureSizeMode; with a limit of 2 and 2 textures, 2+1 > 2 blocks
				// the import before the chooser opens.
				if ( CubismApp.documents.isRestrictedEdition() ){
					if ( textureManager.getTextureCount()+1 > ReleaseNotes.textureSizeMode ){
						JOptionPane.showMessageDialog(
										GuiUtils.getActiveWindow() ,
										ModelLimitChecker.textureSizeMessage(true)+ "\n\n"+ 
										Translator.tr2("CUBI-1534")
										);
						return ;
					} else {
						// The hint is shown only on the first allowed import in this run.
						if ( hintShown )
						{
							GuiUtils.showSkippableHint(
											GuiUtils.getActiveWindow() ,
											"jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog" ,
											"hint_free_tex_count2" ,
											Translator.tr2("CUBI-0003"),
											ModelLimitChecker.textureSizeMessage(false)
										);
							hintShown = false ;
						}
					}
				}

				// The shared chooser is configured on every call, with the saved settings and the
				// image filters, and the first filter is preselected.
				JFileChooser fc = FileChooserUtil.getSharedChooser() ;
				ComponentSetup.setupFileChooser( 
								"jp.lanlanex.model3Dp.app.ui.morphEditor.MorphEditor" , 
								"fc1" , 
								fc ) ;
				ExtensionFileFilter[] filters = ReleaseNotes.imageFilter ;
				FileChooserUtil.setupChooser( fc , filters , null ) ;
				fc.setFileFilter( filters[0] );
				
		        int result = FileChooserUtil.showOpen( GuiUtils.getActiveWindow() , fc ) ;
				// A cancelled chooser or a file that does not exist ends the import without a
				// message.
				if ( result == JFileChooser.APPROVE_OPTION )
		        {
		    		// ファイル取得
					File file = fc.getSelectedFile() ;
					if( file.exists() )
					{
						BufferedImage image = UtImage.getBufferedImage( file , BufferedImage.TYPE_INT_ARGB ) ;
						addTexture( file , image ) ;
					}
		        }
		        
			} catch ( Exception ex ){
				ex.printStackTrace() ;
				// A failure while loading also cancels the whole dialog, not just this import.
				if ( dialog != null ){
					dialog.cancel() ;
				}
			}
		}
		
		/**
		 * Checks run in order, and each rejection shows a message and returns without creating an
		 * edit: an image the model's texture manager already holds, then (restricted edition only)
		 * a side above maxTextureSize, then any side that is not a power of two.
		 */
		private void addTexture( File file , BufferedImage image ){
			
			if ( model.getTextureManager().containsImage( image )){
				JOptionPane.showMessageDialog( GuiUtils.getActiveWindow() , Translator.tr2("CUBI-1457") ) ;
				return ;
			}
			
			int wid = image.getWidth() ;
			int hei = image.getHeight() ;
			
			if ( CubismApp.documents.isRestrictedEdition() ){
				if (( wid > ReleaseNotes.maxTextureSize ) ||
					( hei > ReleaseNotes.maxTextureSize )){
					JOptionPane.showMessageDialog( GuiUtils.getActiveWindow() , ModelLimitChecker.textureSizeMessage(true) ) ;
					return ;
				}
			}
			
			if ( !(isPowerOfTwo( wid )) || !(isPowerOfTwo( hei ))){
					JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow() , 
							Translator.tr2("CUBI-0841") +  Translator.tr2("CUBI-0842")
							+ wid + " , " + hei + " )" ) ;
				return ;
			}
			
			String name = FileUtil.getBaseName( file ) ;
			
			// The create edit goes into the session edit, so cancelling the dialog undoes it in
			// finish; the new texture also becomes the selected image.
			TextureCreateEdit edit = TextureCreateEdit.create( textureManager , model , new LDImage( image ) , name ) ;
			TextureImage timage = edit.getImage() ;
			undoManager.addEdit( edit ) ;
			
			this.selectedImage = timage ;
			this.refreshThumbnails() ;
			dialog.repaint() ;
		}
		
		/**
		 * Compares number against 2, 4, 8 and so on up to 32768, because the doubling stops once i
		 * reaches 65536. So 512 is true and 600 false, and 0, 1, negatives and 65536 all return
		 * false.
		 */
		private boolean isPowerOfTwo( int number ){
			for ( int i = 2; i < 65535; i *= 2 ){
				if ( number == i){
					return true ;
				}
			}
			return false ;
		}
		
        
        
		/**
		 * After a YES confirmation, clears every creator that points to one of this texture's
		 * source regions, detaches those regions, releases the texture's references and removes
		 * unused textures. Only then does it open the chooser; the chosen image goes through the
		 * same power-of-two check and an area limit before the pixel swap edit is built.
		 */
		private void replaceTexture( TextureImage timage ) throws IOException {
				
			if ( CubismApp.documents.isRestrictedEdition() ){
				// Compares the current count as it stands, without the +1 that importTexture adds.
				if ( textureManager.getTextureCount() > ReleaseNotes.textureSizeMode ){
					JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow() , 
							ModelLimitChecker.textureSizeMessage(true)
							);
					return ;
				}
			}
			String regionNote = Translator.tr2("CUBI-1756") ;
			// The region note is appended only when the texture has at least one source region.
			String message = 
				Translator.tr2("CUBI-1458") +
				(timage.getSourceRegions().length > 0 ? regionNote : "" ) ;
			
			// showConfirmDialog returns 0 for YES; NO or closing the box returns before anything
			// is changed.
			if (JOptionPane.showConfirmDialog( GuiUtils.getActiveWindow() , message , Translator.tr2("CUBI-0003") , JOptionPane.YES_NO_OPTION ) != 0 ){
				return ;
			}
		
			// この画像を参照している頂点カットがある場合は削除してしまう
			// 表面テクスチャとして使っている場合はnullに変更
			ISourceRegion[] sourceRegions = timage.getSourceRegions() ;

			Model currentModel = CubismApp.documents.getActiveDocument().getModel2() ;
			for ( DrawDataCreator creator : (Iterable<DrawDataCreator>)currentModel.getDrawCreatorIterable() ){
				// containsRegion matches by identity, so only creators that refer to one of these
				// exact region objects are cleared.
				if ( containsRegion( sourceRegions , creator.getSourceRegion() )){
					creator.setSourceRegion( null ) ;
				}
			}
			for ( int i = 0; i < sourceRegions.length; i++ ){
				sourceRegions[i].detach() ;
			}
			
			// 現在設定されているテクスチャへの参照を削除する
			timage.releaseReferences() ;
		
			// テクスチャ管理からテクスチャを削除する
			currentModel.getTextureManager().removeUnused() ;
		
			JFileChooser fc = FileChooserUtil.getSharedChooser() ;
			FileChooserUtil.setupChooser( fc , ReleaseNotes.imageFilter , "image.png" ) ;
			
			// 0 is JFileChooser.APPROVE_OPTION; any other result returns here.
			if (  FileChooserUtil.showOpen( dialog , fc ) != 0 ){
				return ;
			}
			
			BufferedImage bimage = UtImage.getBufferedImage( fc.getSelectedFile() , BufferedImage.TYPE_INT_ARGB ) ;	

			int wid = bimage.getWidth() ;
			int hei = bimage.getHeight() ;

			if ( !(isPowerOfTwo( wid )) || !(isPowerOfTwo( hei ))){
				JOptionPane.showMessageDialog(
						GuiUtils.getActiveWindow() , 
						Translator.tr2("CUBI-0841") +  Translator.tr2("CUBI-0842")
						+ wid + " , " + hei + " )" ) ;
				return ;
			}
			// The restricted check uses area rather than each side: with a limit of 1024, 2048x512
			// gives 1048576, which is not above 1024*1024, so it passes.
			if ( CubismApp.documents.isRestrictedEdition() && ((wid * hei) > (ReleaseNotes.maxTextureSize*ReleaseNotes.maxTextureSize))){
				JOptionPane.showMessageDialog( GuiUtils.getActiveWindow() , ModelLimitChecker.textureSizeMessage(true) ) ;
				return ;
			}
			
			TextureImageEdit edit = new TextureImageEdit(
								Translator.tr2("CUBI-1459") ,
								timage ,
								bimage
								) ;
			
			ModelDocument currentDocument = CubismApp.documents.getActiveDocument() ;

			// This edit goes straight to the active document's undo manager and not into the
			// session edit, so cancelling the dialog does not undo it; RedoCallback handles its
			// later changes.
			currentDocument.getUndoManager().addEdit(edit) ;
			currentDocument.getUndoManager().addUndoState( edit ) ;
			currentDocument.getUndoManager().addRedoState( edit ) ;
			edit.setChangeListener( new RedoCallback( this ) ); 
			// GL state is reset after the pixel swap, then the canvas size is reapplied and the
			// cards are rebuilt.
			CubismUpdater.resetGL() ;
			CubismUpdater.applyCanvasSize( false ) ;
			refreshThumbnails() ;
			dialog.repaint() ;

		}
		
		// リスナーから replaceTexture を呼ぶための入口
		static void replaceTextureOf( MorphImageSelectDialog owner , TextureImage timage ) throws IOException {
			owner.replaceTexture( timage ) ;
		}

		/**
		 * Identity scan; a null regions argument matches only if the array itself holds a null
		 * entry.
		 */
		private boolean containsRegion( ISourceRegion[] sourceRegions , ISourceRegion regions ){
			for ( int i = 0; i < sourceRegions.length; i++ ){
				if ( sourceRegions[i] == regions ){
					return true ;
				}
			}
			return false ;
		}
		
		/**
		 * True only when the creator's merged draw data is a DDMorph whose non-null source texture
		 * equals timage; other draw types and a null source never match.
		 */
		boolean usesTexture( TextureImage timage , DrawDataCreator creator ){
			IDrawData drawData = (IDrawData)creator.getMerged() ;
			if ( drawData instanceof DDMorph ){
				DDMorph morph = (DDMorph)drawData ;
				TextureImage morphImage = morph.getSrcTexture() ;
				if (( morphImage != null ) &&  morphImage.equals( timage )){
					return true ;
				}
			}
			return false ;
		}
		
		
		/**
		 * After a YES confirmation, collects one remove edit for each draw data creator in any
		 * part that uses the texture, plus a TextureAddEdit for the texture, into one
		 * CompoundEdit. addEditAndApply applies it and records it in the session edit, so one undo
		 * or a dialog cancel restores the draw data and the texture together.
		 */
		final void deleteTexture(  TextureImage timage ){
			
			String message1 = 
					Translator.tr2("CUBI-0844") +
					Translator.tr2("CUBI-0845") +
					Translator.tr2("CUBI-0846") ;
			
			if (JOptionPane.showConfirmDialog( GuiUtils.getActiveWindow() , message1 , Translator.tr2("CUBI-0003") , JOptionPane.YES_NO_OPTION ) != 0 ){
				return ;
			}
						
			CompoundEdit edit = new CompoundEdit( Translator.tr2("CUBI-1460") ) ;
			PartsData[] parts = model.getPartsDataArray() ;
			String dbgStr = "delete texture : " ;
			for ( int i = 0; i < parts.length; i++ ){
				// Edits are only collected inside the loop and applied after it, so no creator is
				// removed while the parts are still being walked.
				DrawDataCreator[] creators = parts[i].copyDrawDataCreators() ;
				for ( int j = 0; j < creators.length; j++ ){

					// このテクスチャを使っている描画データを削除する
					if ( usesTexture( timage , creators[j] )){
						dbgStr += creators[j].getDrawData() + " , " ;
						edit.addEdit( PartsDrawDataEdit.createRemove( parts[i] , creators[j] )) ;
					}
				}
			}
			// Debug line on standard output that lists the draw data selected for removal.
			System.out.printf( "%s\t\t\t\t@@MorphImageSelectDialog\n" , dbgStr ) ;
			
			TextureAddEdit addEdit = TextureAddEdit.create( Translator.tr2("CUBI-1461"), textureManager , timage ) ;
			edit.addEdit( addEdit ) ;
			
			undoManager.addEditAndApply( edit , true ) ;
			
			refreshThumbnails() ;
			dialog.repaint() ;
		}

		
		
		/**
		 * A null result from TextureReplacer means nothing to apply; otherwise the returned edit
		 * is applied into the session edit and the cards are rebuilt.
		 */
		final void editTexture(  TextureImage timage ){
			try {

				TextureReplaceEdit	replaceEdit = TextureReplacer.show( 
						GuiUtils.getActiveWindow() , textureManager , timage ) ;
				
				if ( replaceEdit  != null ){
					undoManager.addEditAndApply( replaceEdit , true ) ;
					refreshThumbnails() ;
				}		
			} catch ( Exception ex ){
				ex.printStackTrace() ;
			}
		}
	
	}
