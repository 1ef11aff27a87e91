/*
 * Drives the PSD layout dialog: it opens the modal dialog, keeps the current tool and editor
 * panel, and turns menu commands, shortcuts and control changes into deferred layout or polygon
 * updates. Those updates run as UtThread jobs that call applyLayoutUpdate or applyPolygonUpdate,
 * which copy the controls into the model through dialog.applyControls before the model recomputes,
 * then refresh the info label. The dialog field is set only in showDialog, so both apply methods
 * need showDialog to have run first. The updateDepth counter keeps one update from starting inside
 * another.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyListener;

import a.Translator;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class PsdLayoutController
{
	/**
	 * Shared by the mouse adapter and updateCursor; either may replace it, and it is null when the
	 * factory finds no tool for the drag.
	 */
	Tool tool;

	EditorPanel controls;

	PsdLayoutDialog dialog;

	PsdImportModel model;

	int brushSize = 10;

	ToolFactory toolFactory = new ToolFactory( this );

	KeyListener keyListener = new ShortcutKeyListener( this );

	/**
	 * Above zero while an apply method runs; the apply methods then return false and the dialog's
	 * checkValid reports Updating.. instead of passing.
	 */
	int updateDepth = 0;

	/**
	 * True only inside selectTexture; applySize returns early while it is set, so size changes
	 * made during selection leave the texture as it is.
	 */
	boolean suppressUpdates = false;

	public PsdLayoutController( PsdImportModel psdImportModel )
	{
		this.model = psdImportModel;
		this.controls = new EditorPanel( psdImportModel );
	}

	/**
	 * Blocks in setVisible until the modal dialog closes, then returns whether it was confirmed.
	 */
	public boolean showDialog( Frame parent )
	{
		try
		{
			//   レイアウトダイアログを作成
			String title;
			title = Translator.tr2( "CUBI-1573" );
			this.dialog = new PsdLayoutDialog( this, parent, title );
			//   ボタンとダイアログの機能を結びつける
			dialog.bindButtons();

			ComponentSetup.restoreBoundsOrigin( "jp.telvifen.cubism.ctrl.psd.ui.PSDLayoutDialog", "bounds", dialog, 1200, 800 );
			// The first update passes true, so every texture is rebuilt when the dialog opens.
			scheduleLayoutUpdate( true );
			// Registered globally here and removed in the finally block whatever the outcome.
			GuiUtils.addKeyListener( keyListener );

			// プレビューをリフレッシュする（サイズを取得する）
			controls.refreshTextureButtons();

			// ごみ収集
			System.gc();

			// 固定モーダルダイアログ。ここで操作終了を待つ
			dialog.setVisible( true );

			// 終了 設定を保存
			if( dialog.isConfirmed() )
			{
				// OKの場合
				dialog.applyControls();

				model.saveSettings();

				return true;
			}
			else
			{
				// Controls are applied and settings saved on cancel as well; only the return value
				// differs from the OK branch.
				dialog.applyControls();
				// Cancelの場合
				model.saveSettings();

				return false;
			}
		}
		finally
		{
			try
			{
				GuiUtils.removeKeyListener( keyListener );
				// Clears the edits held by the model's canvasView once the dialog has closed.
				model.canvasView.discardAllEdits();
				System.gc();
			}
			catch( Exception e )
			{
				// Cleanup failures are printed rather than thrown, so they cannot replace the
				// method's result or an exception already in flight.
				e.printStackTrace();
			}
		}
	}

	public void updateCursor( DragController drag )
	{
		// Rebuilding the tool here replaces the shared tool field as well as setting the cursor.
		tool = toolFactory.createTool( drag );

		Cursor cur = null;

		if( tool != null )
		{
			cur = tool.getCursor();
		}

		// Falls back to the default cursor when there is no tool or the tool gives no cursor.
		if( cur == null )
		{
			cur = CursorFactory.getDefaultCursor();
		}

		controls.preview.setCursor( cur);
		controls.preview.repaint();
	}

	protected void handleCommand( String command )
	{
		// Interning lets the == tests below match the interned string literals; unknown commands
		// do nothing, and a null command throws here.
		command = command.intern();

		if( command == "CMD_UNDO" )
		{
			undo();
		}
		else if( command == "CMD_REDO" )
		{
			redo();
		}
		else if( command == "CMD_UPDATE_LAYOUT" )
		{
			scheduleLayoutUpdate( false );
		}
		else if( command == "CMD_UPDATE_POLYGON" )
		{
			schedulePolygonUpdate();
		}
	}

	void setMode( EditTool mode )
	{
		controls.currentTool = mode;
	}

	public void redo()
	{
		MergingUndoManager undo = model.getCanvasView();

		if( undo.canRedo() )
		{
			undo.redo();
		}
	}

	public void undo()
	{
		MergingUndoManager undo = model.getCanvasView();

		if( undo.canUndo() )
		{
			undo.undo();
		}
	}

	public PreviewCanvas getCanvas()
	{
		return controls.preview;
	}

	public EditTool getMode()
	{
		return controls.currentTool;
	}

	public void scheduleLayoutUpdate( boolean glContext )
	{
		// Layout and polygon jobs share the key updateTexture in invokeLaterOnce.
		UtThread.invokeLaterOnce( 300, "updateTexture", new DeferredLayoutUpdate( this, glContext ) );
	}

	public void schedulePolygonUpdate()
	{
		UtThread.invokeLaterOnce( 10, "updateTexture", new DeferredPolygonUpdate( this ) );
	}

	public boolean applyPolygonUpdate()
	{
		// A call made while an update runs returns false; DeferredPolygonUpdate then requests a
		// cancel and schedules itself again.
		if( updateDepth > 0 )
		{
			// 更新中
			return false;
		}

		// 更新ロック
		updateDepth++;
		try
		{
			// Copies the current spinner values into the model first, so updatePolygons works on
			// them.
			dialog.applyControls();

			TexturePage texture = model.getSelectedTexture();

			model.updatePolygons( texture );

			// ダイアログを再描画する
			dialog.repaint();

			// 結果表示
			refreshInfoText();
		}
		finally
		{
			// Released in finally so a failing model update does not leave the lock held, which
			// would make every later update refuse and reschedule.
			updateDepth--;
		}

		return true;
	}

	public boolean applyLayoutUpdate( boolean glRegenerate )
	{
		// Shares the lock with applyPolygonUpdate, so a layout update is refused while a polygon
		// update runs and the reverse.
		if( updateDepth > 0 )
		{
			// 更新中
			return false;
		}

		// 更新ロック
		updateDepth++;
		try
		{
			// ダイアログを再描画する
			dialog.repaint();

			// Runs between the two repaints and before the rebuild; glRegenerate true rebuilds
			// every texture through updateAll, false only the selected one.
			dialog.applyControls();

			// テクスチャの寸法変更
			if( glRegenerate )
			{
				// 全テクスチャをリフレッシュする
				model.updateAll( true );
			}
			else
			{
				// 現在のテクスチャの寸法を変更する
				model.updateSelectedTexture( true );
			}

			// ダイアログを再描画する
			dialog.repaint();

			// 画面を整える
			controls.preview.showAll();

			// 結果表示
			refreshInfoText();
		}
		finally
		{
			updateDepth--;
		}

		return true;
	}

	private void refreshInfoText()
	{
		UtThread.invokeOnSwingThreadAndWait( new InfoTextUpdater( this ) );
	}

	public void commitAllLayers()
	{
		TexturePage[] textures = model.getTextures();
		for( int i = 0; i < textures.length; i++ )
		{
			textures[i].markUpdated();
		}
	}

	final void reset()
	{
		try
		{
			// Exceptions from adding a texture or refreshing the buttons are printed and
			// swallowed.
			model.addNewTexture();
			controls.refreshTextureButtons();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	void selectTexture( TexturePage texture )
	{
		try
		{
			// Set before the combo is touched and cleared in finally, so the flag cannot stay set
			// if a step throws.
			suppressUpdates = true;
			model.selectTexture( texture );

			// Only the width is read and the page is treated as square: a page 1024 wide gives a
			// 1024 by 1024 logical size.
			int size = texture.getWidth();

			// The int is boxed to Integer, so it matches the combo's Integer items by equals.
			controls.textureCombo.setSelectedItem( size );
			controls.preview.setLogicalSize( size, size );

			getCanvas().updateLayout();
			getCanvas().showAll();
			getCanvas().repaint();

			refreshInfoText();
		}
		finally
		{
			suppressUpdates = false;
		}
	}

}
