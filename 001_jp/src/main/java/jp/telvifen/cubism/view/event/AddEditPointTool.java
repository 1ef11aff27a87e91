/*
 * Press handler that opens the curve point matching part on the pending popup's shape and logs the
 * change as an undoable edit. After the base press, it clears the point's closed flag and adds a
 * PointShapeFillEdit for the matching point in each sibling draw data. It then makes that point
 * the only selection and starts the edit with a refresh.
 */
package jp.telvifen.cubism.view.event;

import a.Translator;
import jp.telvifen.cubism.undo.PointShapeFillEdit;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class AddEditPointTool extends AbstractEditTool {
    AbstractPointData part;
    final DrawHandler owner;

    public AddEditPointTool(DrawHandler owner, AbstractPointData part) {
        super(owner, CursorFactory.getCursor(1004));
        this.owner = owner;
        this.part = part;
    }

    @Override
    public boolean isSameType(Tool t) {
        // Two tools match only when both are this exact class and target equal points.
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return this.part.equals(((AddEditPointTool) t).part);
    }

    @Override
    public void onPressed(DragController d) {
        // The base press runs first so that editRecord may already hold drag states for
        // prepareEdit to use.
        super.onPressed(d);
        DDPointShapeFill shape = this.owner.pendingPopup.shape;
        CompoundEdit ce = this.owner.prepareEdit(this.editRecord);
        CurvePointData cd = (CurvePointData) shape.findPointOf(this.part);
        cd.setClosed(false);
        IDrawData[] datas = UtModel.getDrawDataSiblings(this.owner.document.getModel2(), shape, false);
        for (int i = 0; i < datas.length; i++) {
            CurvePointData dcd = (CurvePointData) datas[i].findPointOf(this.part);
            ce.addEdit(new PointShapeFillEdit(Translator.tr2("CUBI-1043"), (DDPointShapeFill) datas[i], dcd));
        }
        this.owner.drawSelection.clear();
        // Both selections are emptied before the point is selected, so only this point remains
        // selected.
        this.owner.selectedParts.clear();
        this.owner.selectedParts.select(cd);
        this.owner.reloadSelection();
        this.owner.drawSelection.refresh(4);
        this.owner.selectedParts.refresh(4);
        this.owner.clearFloating();
        this.owner.startEditWithRefresh(ce);
    }
}
