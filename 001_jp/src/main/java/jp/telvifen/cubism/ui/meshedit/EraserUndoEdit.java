/*
 * Records one eraser stroke on a texture page so it can be undone and redone. The constructor
 * takes the page index, the snapshots of the affected layers, and the mask and preview images from
 * before the stroke. The after-stroke images are copied from the live page the first time undo
 * runs. Undo and redo each copy one stored pair into the page's mask and cache image, tell every
 * snapshot which state to restore, swap the undoable/redoable flags and fire a state change. die
 * releases every held image.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.image.BufferedImage;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

/////////////////////////////////////////////////////////////////////////
// クラス名
//     EraserUndoEdit
// 概要
//     UndoEdit 履歴クラス
//
/**
 * NamedEditの拡張
 */
class EraserUndoEdit extends NamedEdit
{
	/**
	 * Per-layer snapshots: undo calls captureOriginal and redo calls captureWorking on each one,
	 * in array order.
	 */
	LayerSnapshot[] tools;
	BufferedImage undoMask;
	BufferedImage redoMask;
	BufferedImage undoPreview;
	BufferedImage redoPreview;
	int pageIndex;

	final ToolFactory owner;

	//---------------------------------------------------------
	public EraserUndoEdit(ToolFactory owner, int pageIndex, LayerSnapshot[] tools, BufferedImage undoMask, BufferedImage undoImage)
	//---------------------------------------------------------
	{
		super(Translator.tr2("CUBI-1710"));
		this.owner = owner;

		this.tools = tools;
		this.pageIndex = pageIndex;
		this.undoMask = undoMask;
		this.undoPreview = undoImage;
		// A new edit starts in the done state, so it can be undone but not yet redone.
		redoable = false;
		undoable = true;
	}

	@Override
	//---------------------------------------------------------
	public void die()
	//---------------------------------------------------------
	{
		super.die();

		for (int i = 0; i < tools.length; i++)
		{
			tools[i].releaseImages();
		}

		// Any of these images may still be null, e.g. redoMask when the edit was never undone, so
		// each is checked before flush.
		if (undoMask != null) undoMask.flush();
		if (redoMask != null) redoMask.flush();

		if (undoPreview != null) undoPreview.flush();
		if (redoPreview != null) redoPreview.flush();

		System.out.printf("delete undo" + "\t\t\t\t\t@@PSDActions" + ".Undo_eraser\n");
	}

	@Override
	//---------------------------------------------------------
	public void undo()
	//---------------------------------------------------------
	{
		if (!canUndo()) throw new CannotUndoException();

		try
		{
			TexturePage texture = owner.editorState.model.getTextures()[pageIndex];
			BufferedImage mask = texture.getLdImage().getImage();

			// On the first undo the page still shows the after-stroke mask, so it is cloned once
			// into redoMask before undoMask overwrites it; later undos reuse that copy.
			if (redoMask == null) redoMask = ImageUtil.cloneImage(mask);
			ImageUtil.copyInto(undoMask, mask);

			BufferedImage preview = texture.getCache();
			// The cached preview gets the same one-time capture before the before-stroke preview
			// is copied over it.
			if (redoPreview == null) redoPreview = ImageUtil.cloneImage(preview);
			ImageUtil.copyInto(undoPreview, preview);

			for (int i = 0; i < tools.length; i++)
			{
				tools[i].captureOriginal();
			}

			redoable = true;
			undoable = false;

			fireStateChanged(false);
		}
		catch (Exception ex)
		{
			if (DebugUtil.isDeveloperMode())
			{
				ex.printStackTrace();
			} else
			{
				System.out.printf("Exception : %s" + "\t\t\t\t\t@@Undo" + "_eraser\n", ex.getLocalizedMessage());
			}

			// A failed undo releases all held images through die before the exception is thrown.
			die();
			throw new CannotUndoException();
		}
	}

	@Override
	//---------------------------------------------------------
	public void redo()
	//---------------------------------------------------------
	{
		if (!canRedo()) throw new CannotRedoException();

		try
		{
			TexturePage texture = owner.editorState.model.getTextures()[pageIndex];
			BufferedImage mask = texture.getLdImage().getImage();

			// undoMask is normally set by the constructor, so this clone only runs when null was
			// passed there.
			if (undoMask == null) undoMask = ImageUtil.cloneImage(mask);
			ImageUtil.copyInto(redoMask, mask);

			BufferedImage preview = texture.getCache();
			if (undoPreview == null) undoPreview = ImageUtil.cloneImage(preview);
			ImageUtil.copyInto(redoPreview, preview);

			for (int i = 0; i < tools.length; i++)
			{
				tools[i].captureWorking();
			}

			redoable = false;
			undoable = true;

			fireStateChanged(false);
		}
		catch (Exception ex)
		{
			if (DebugUtil.isDeveloperMode())
			{
				ex.printStackTrace();
			} else
			{
				System.out.printf("Exception : %s" + "\t\t\t\t\t@@Undo" + "_eraser\n", ex.getLocalizedMessage());
			}

			die();
			throw new CannotRedoException();
		}
	}
}
