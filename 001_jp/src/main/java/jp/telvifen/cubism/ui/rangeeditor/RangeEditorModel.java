/*
 * Holds the two ranges, the host model, the layout sizes and the colors that the grid panel and
 * listeners read. The constructor builds one action listener per range and then the panel. The
 * listeners and panel read the owner's range fields on every event, so ranges swapped in later by
 * setRanges are used without rebuilding them.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import a.Translator;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.telvifen.type_editor.LDColor;

/**
 * 範囲編集パネルの設定と状態を保持する
 */
public class RangeEditorModel
{

    static final String helpKey = Translator.tr2("CUBI-0971");
    static int defaultCount=0;

    // HOST DataModel
    ParamEditHost model;

    // Parameters which we are showing.
    RangeModel firstRange   = new RangeModel();
    RangeModel secondRange  = new RangeModel();

    RangeGridPanel gridPanel;

    Insets insets = new Insets(9,8,9,5);
    int labelGap        = 10;

    int rowHeight       = 8;
    int markerHalf      = 4;
    int lineWidth       = 2;

    int pointHalf        = 4;
    int labelOffset     =6;
    int gridPadding     =4;

    int rangeMax        = 100;
    int rangeLimit      =100;
    /**
     * A grid line counts as hit only when its pixel distance from the mouse is strictly less than
     * this.
     */
    int hitRadius=20;
    LDColor gridColor         = LDColor.GRID;
    LDColor selectedColor=LDColor.SELECTED;
    LDColor normalColor=LDColor.NORMAL;
    LDColor markerColor=LDColor.MARKER;
    LDColor highlightColor=LDColor.HIGHLIGHT;

    ActionListener firstAction;
    ActionListener secondAction;

    public RangeEditorModel(ParamEditHost parent)
    {
        super();

        model=parent;

        firstAction = new FirstRangeListener(this);
        secondAction = new SecondRangeListener(this);
        gridPanel=new RangeGridPanel(this);
    }

    /**
     * 範囲編集ペインを返す
     */
    public RangeGridPanel getPanel()
    {
        // calculate height based on number of rows
        int h = 16 + 16 * (secondRange.getBoundList().size()-1);
        // The 48-pixel floor covers small lists: 0 to 3 second-range bounds give 48, while 5
        // bounds give 16+64=80. The width is always the insets plus 50.
        h = Math.max(48,h);

        gridPanel.setPreferredSize(new Dimension(
                insets.left + insets.right+50,
                insets.top + insets.bottom + h
        ));

        return gridPanel;
    }

    /**
     * 編集する２つの範囲を設定する
     */
    public void setRanges(RangeModel r1, RangeModel r2)
    {
        // The preferred size is recomputed only in getPanel, so it follows the second range that
        // was set when getPanel last ran.
        firstRange=r1;
        secondRange=r2;
    }
}
