/*
 * Undoable edit that detaches a draw-data layer from its parent and hands its DrawDataCreator to a
 * source-region layer. redo records the creator's previous source region, the parent layer, the
 * layer's index in it and its transform, then removes the layer. undo uses those records to return
 * the creator to its old region and re-insert the layer at the same index with the same transform.
 * create performs the move at once, so the returned edit starts in the undoable state.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphTextureRelocator3.impl._TR3_EditLayer_DrawData;
import jp.telvifen.cubism.ui.morphTextureRelocator3.impl._TR3_EditLayer_SourceRegion;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

public class DrawDataEdit extends NamedEdit{

	_TR3_EditLayer_DrawData drawData;
	_TR3_EditLayer_SourceRegion sourceRegion;

	ISourceRegion targetRegion;
	int layerIndex=-1;
	ContainerLayer targetLayer;

	AffineMatrix selection;

	private DrawDataEdit(_TR3_EditLayer_DrawData drawData,
			_TR3_EditLayer_SourceRegion sourceRegion) {
		super(Translator.tr2("CUBI-1764"));
		this.drawData = drawData;
		this.sourceRegion = sourceRegion;
	}

	public static DrawDataEdit create(
			_TR3_EditLayer_DrawData drawData,
			_TR3_EditLayer_SourceRegion sourceRegion) {
		DrawDataEdit edit =  new DrawDataEdit(drawData,sourceRegion);
		// Marked redoable first because redo refuses to run otherwise.
		edit.setRedoable(true);
		edit.redo();
		return edit;
	}

	@Override
	public void undo() {
		try {
			if (!canUndo()) {
	            throw new CannotUndoException();
	        }

			DrawDataCreator creator = this.drawData.getDrawDataCreator();
			this.sourceRegion.removeCreator(creator);
			this.sourceRegion.setDirty();

			creator.setSourceRegion(this.targetRegion);
			this.targetLayer.addLayer(this.drawData, this.layerIndex);
			this.drawData.getRef().setTransform(this.selection);

			redoable = true;
	        undoable = false;
	        fireStateChanged(true);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and reported to the undo manager as a CannotUndoException.
			throw new CannotUndoException();
		}
	}

	@Override
	public void redo() {
		try {
			if (!canRedo()) {
	            throw new CannotRedoException();
	        }

			DrawDataCreator creator = this.drawData.getDrawDataCreator();
			this.sourceRegion.addCreator(creator);
			this.sourceRegion.setDirty();
			// The old region is captured before it is replaced; undo restores exactly this value.
			this.targetRegion = creator.getSourceRegion();
			creator.setSourceRegion(this.sourceRegion.getRegion());

			this.targetLayer = this.drawData.getParent();
			// Index and transform are read before removal, while the layer still has its parent.
			this.layerIndex = this.targetLayer.indexOfLayer(this.drawData);
			this.selection = this.drawData.getRef().getTransform();

			this.targetLayer.removeLayer(this.drawData);

			redoable = false;
			undoable = true;
			this.fireStateChanged(false);
		} catch (Exception e) {
			// Failures are only printed, and the edit keeps the flags it had before.
			e.printStackTrace();
		}
	}

}
