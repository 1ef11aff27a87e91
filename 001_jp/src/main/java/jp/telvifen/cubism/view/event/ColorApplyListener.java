/*
 * Applies a color from a value event to the fill or stroke of each selected DDPointShapeFill, and
 * to the siblings of those whose color actually differs. Before applying, and only while no update
 * is pending, it captures the current paint state into one CompoundEdit and registers it with the
 * document's undo manager. The event's changed flag is then kept in view.pendingUpdate, and
 * siblingsCaptured carries the set of fills recorded by the capture pass into the apply pass. The
 * view is refreshed at the end, and again whenever the registered edit changes state through
 * EditCompletionListener.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.undo.PointShapePaintEdit;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;
import java.util.HashSet;
import java.util.Set;

class ColorApplyListener implements ValueListener
{

    public ColorApplyListener(DrawHandler handler, boolean applyToFill)
    {
        view = handler;
        this.applyToFill = applyToFill;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        IColor color = (IColor)event.getValue();
        ModelDrawContext modeldrawcontext = view.view.getRuntimeModel();
        ID ids[] = view.drawSelection.getObjects();
        // Undo state is captured only while view.pendingUpdate is false; the event's flag is stored
        // afterwards, so a run of flagged events shares the edit captured by the first one.
        if(!view.pendingUpdate)
        {
            // Capture the current colors for undo before the new one is applied
            CompoundEdit compoundedit = new CompoundEdit();
            // Cleared only when a new capture starts, so events that skip capture keep recoloring
            // the siblings recorded by the first event of the run.
            siblingsCaptured.clear();
            for(int i = 0; i < ids.length; i++)
            {
                // IDs of other kinds in the selection are ignored in both passes.
                if(!(ids[i] instanceof jp.lanlanex.model3Dp.IDa.DrawData))
                {
                    continue;
                }
                IDrawData idrawdata = modeldrawcontext.getDrawData((jp.lanlanex.model3Dp.IDa.DrawData)ids[i]);
                if(idrawdata instanceof DDPointShapeFill)
                {
                    DDPointShapeFill fill = (DDPointShapeFill)idrawdata;
                    // Compares against the paint color when applyToFill is set, otherwise against
                    // the stroke color; the field is overwritten for each fill, so it ends up
                    // holding the result for the last one examined.
                    colorChanged = !(applyToFill ? fill.getPaintColor() : fill.getStrokeColor()).isSameColor(color);
                    // Every selected fill is recorded, even one whose color is unchanged; only the
                    // sibling recording below depends on colorChanged.
                    compoundedit.addEdit(new PointShapePaintEdit((DDPointShapeFill)idrawdata));
                    if(colorChanged)
                    {
                        siblingsCaptured.add(ids[i]);
                        IDrawData siblings[] = UtModel.getDrawDataSiblings(view.document.getModel2(), idrawdata);
                        for(int j = 0; j < siblings.length; j++)
                        {
                            IDrawData sibling = siblings[j];
                            // Each sibling is cast to DDPointShapeFill, so siblings returned here
                            // are expected to be of that type.
                            compoundedit.addEdit(new PointShapePaintEdit((DDPointShapeFill)sibling));
                        }

                    }
                }
            }

            // With no point-shape fills selected, nothing is registered for undo, but the apply
            // pass below still runs and the view is still refreshed.
            if(compoundedit.getEditCount() > 0)
            {
                view.document.getUndoManager().addEdit(compoundedit);
                compoundedit.addListener(new EditCompletionListener(this));
                view.document.getUndoManager().saveUndoSelection(compoundedit);
                view.document.getUndoManager().saveUndoSelection(compoundedit);
            }
        }
        // Stored after the capture so this event's own flag does not suppress its own capture.
        view.pendingUpdate = event.isChanged();
        for(int k = 0; k < ids.length; k++)
        {
            if(!(ids[k] instanceof jp.lanlanex.model3Dp.IDa.DrawData))
            {
                continue;
            }
            IDrawData idrawdata = modeldrawcontext.getDrawData((jp.lanlanex.model3Dp.IDa.DrawData)ids[k]);
            if(idrawdata instanceof DDPointShapeFill)
            {
                if(applyToFill)
                {
                    ((DDPointShapeFill)idrawdata).setPaintColor(color);
                } else
                {
                    ((DDPointShapeFill)idrawdata).setStrokeColor(color);
                }
                // Recolors siblings only for the fills whose siblings the most recent capture pass
                // recorded; this pass does not recompute it.
                if(siblingsCaptured.contains(ids[k]))
                {
                    IDrawData siblings[] = UtModel.getDrawDataSiblings(view.document.getModel2(), idrawdata);
                    for(int l = 0; l < siblings.length; l++)
                    {
                        IDrawData sibling = siblings[l];
                        if(applyToFill)
                        {
                            ((DDPointShapeFill)sibling).setPaintColor(color);
                        } else
                        {
                            ((DDPointShapeFill)sibling).setStrokeColor(color);
                        }
                    }

                }
            }
        }

        view.refreshView();
    }

    final DrawHandler view;

    /**
     * True targets the paint color, false the stroke color, in both the comparison and the apply
     * pass.
     */
    boolean applyToFill;

    boolean colorChanged;

    /**
     * Holds the selection IDs whose color differed at the last capture; only these get their
     * siblings recolored.
     */
    private final Set<ID> siblingsCaptured = new HashSet<ID>();
}
