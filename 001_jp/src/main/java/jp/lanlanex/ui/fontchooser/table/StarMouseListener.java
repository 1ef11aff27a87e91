/*
 * On a mouse press over the star panel, the left button sets the step to +1 and any other button
 * to -1. Editing then stops, so getCellEditorValue applies the step.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StarMouseListener extends MouseAdapter {
    final StarRatingCellEditor owner ;
    StarMouseListener( StarRatingCellEditor owner) {
        this.owner = owner ;
    }

        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                owner.direction = 1;
            }
            else {
                owner.direction = -1;
            }
            owner.stopCellEditing();
        }
    }
