/*
 * Edits the sets of bounds on each double-valued parameter of a model, one parameter at a time.
 * show builds the per-parameter lists, creates the dialog and selects a starting parameter, and
 * the dialog's listeners then call back into addRange, editRange, deleteRanges and selectParam.
 * One sorted, de-duplicated list per parameter lives in boundsByParam and is shared by reference
 * with the table model, so table edits are edits to that map. The dialog must be created before
 * anything fires table changes, because every change repaints it.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.util.MathUtil;

public class ParamRangeEditor
{
  DefaultComboBoxModel paramListModel;

  JList paramList;

  BoundTableModel boundTableModel;

  RangeModel rangeGraph;

  JTable rangeTable;

  JScrollPane tableScroll;

  JButton editButton;

  JButton deleteButton;

  JButton addButton;

  JButton reloadButton;

  ID[] paramIds;

  Model model;

  /**
   * Maps each ParamDefDouble id to its sorted, distinct bounds. A reload replaces every list, so
   * edits made before it are lost.
   */
  HashMap boundsByParam;

  TitledBorder titledBorder;

  RangeEditorDialog dialog;

  JFrame frame;

  static ScaleOption[] presets = {
    new ScaleOption(Translator.tr2("CUBI-0881"), 1.0),
    new ScaleOption(Translator.tr2("CUBI-0882"), MathUtil.PRESET_SCALE) };

  {
    // Components are created once per editor and reused by each dialog built in show.
    paramListModel = new DefaultComboBoxModel();
    paramList = new JList(paramListModel);
    boundTableModel = new BoundTableModel(this);
    rangeGraph = new RangeModel(this);
    rangeTable = new JTable(boundTableModel);
    tableScroll = new JScrollPane(rangeTable);
    editButton = new JButton(Translator.tr2("CUBI-0514"));
    deleteButton = new JButton(Translator.tr2("CUBI-0135"));
    addButton = new JButton(Translator.tr2("CUBI-0353"));
    reloadButton = new JButton(Translator.tr2("CUBI-0408"));
    boundsByParam = new HashMap();
    
    titledBorder = new TitledBorder(
        Translator.tr2("CUBI-0879"));
  }
  
  public boolean show(JFrame parent, Model model, ID[] paramIds, ID.Param initParamID)
  {
    this.frame = parent;
    this.paramIds = paramIds;
    this.model = model;

    Vector params = populateParams(model, paramIds);
    
    // Built before selectParam runs, because selectParam fires table changes that repaint this
    // dialog and relies on the selection listener the dialog attaches.
    dialog = new RangeEditorDialog(this, parent);
    
    
    dialog.validate();
    
    if (initParamID != null)
    {            
      selectParam(initParamID);
    }
    else if (params.size() > 0)
    {
      selectParam(((IParamDef) params.get(0)).getId());
    }

    // Confirmation is read as soon as setVisible returns, and it decides the return value.
    dialog.setVisible(true);

    if(dialog.isConfirmed())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  final Vector populateParams(Model model, ID[] paramIds)
  {
    // Only ParamDefDouble definitions are listed. Other parameter kinds get no entry in the map,
    // and selectParam ignores their ids.
    IParamDef[] paramDefs = model.getParamDefSet().getDefs();

    Vector params = new Vector();

    for (int i = 0; i < paramDefs.length; i++)
    {
      if (paramDefs[i] instanceof ParamDefDouble)
        params.add(paramDefs[i]);
    }

    this.paramListModel = new DefaultComboBoxModel(params);
    paramList.setModel(paramListModel);
    paramList.setSelectionBackground(Color.PINK);

    paramList.setRequestFocusEnabled(false);

    // Clearing and rebuilding gives every parameter fresh lists, so the table model must be
    // pointed at the new list afterwards.
    boundsByParam.clear();

    for (Iterator iter = params.iterator(); iter.hasNext();)
    {
      IParamDef pdef = (IParamDef) iter.next();

      ID.Param pid = pdef.getId();

      ArrayList bounds = new ArrayList();

      for (int j = 0; j < paramIds.length; j++)
      {
        // Bounds are merged across every id in paramIds. If two ids both report an equal bound for
        // this parameter, the contains check keeps only one copy.
        Bound[] gbounds = UtModel.getParamBoundsFor(model, pid, paramIds[j]);

        for (int k = 0; k < gbounds.length; k++)
        {
          if (!bounds.contains(gbounds[k]))
            bounds.add(gbounds[k]);
        }
      }

      Collections.sort(bounds);

      boundsByParam.put(pid, bounds);
    }

    // On reload the selection listener is attached, so this fires selectParam for the first
    // parameter and the table gets the fresh list; it runs after the map is rebuilt so that list
    // is the one in boundsByParam.
    paramList.setSelectedIndex(0);

    return params;
  }

  public HashMap getBoundsByParam()
  {
    return boundsByParam;
  }

  /**
   * Points the table at the parameter's shared list, retitles the border with its name and range,
   * updates the graph, and keeps the list selection in step with pid.
   */
  public void selectParam(ID.Param pid)
  {
    ArrayList bounds = (ArrayList) boundsByParam.get(pid);

    if (bounds != null)
    {
      boundTableModel.setBounds(pid, bounds);
      boundTableModel.fireTableDataChanged();

      IParamDef paramDef = model.getParamDefSet().findDef(pid);

      if (paramDef instanceof ParamDefDouble)
      {
        ParamDefDouble pdd = (ParamDefDouble) paramDef;
       

        // The translated pattern receives the name, then the minimum and maximum formatted by
        // formatValue.
        String title = String.format(Translator.tr2("CUBI-0880"), pdd.getName(), formatValue(pdd.getMinValue()), formatValue(pdd.getMaxValue()));

        titledBorder.setTitle(title);

        if (dialog != null)
          dialog.repaint();

        rangeGraph.setRange(bounds, pdd.getMinValue(), pdd.getMaxValue());
        rangeGraph.getControls().repaint();
      }
    }

    IParamDef selectedParam = (IParamDef) paramList.getSelectedValue();
    
    // Changing the selection here fires ParamSelectionListener, which calls selectParam again with
    // the same id. That second call finds the ids equal and stops.
    if (!selectedParam.getId().equals(pid))
    {
      for (int i = 0; i < paramListModel.getSize(); ++i)
      {
        IParamDef paramDef = (IParamDef) paramListModel.getElementAt(i);
        if (paramDef.getId().equals(pid))
        {
          paramList.setSelectedIndex(i);
          paramList.scrollRectToVisible(paramList.getCellBounds(i, i));
          paramList.requestFocus(false);       
          break;
        }
      }      
      
    }

  }

  private String formatValue(double value)
  {
    int intValue = (int) value;
    // Whole numbers print without decimals. For example, 30.0 casts to 30 and gives "30", while
    // 2.5 casts to 2, which differs from 2.5, and gives "2.500".
    String text = (intValue == value) ? Integer.toString(intValue) : String
        .format("%3.3f", new Object[]
                                    { new Double(value) });
    return text;
  }

  /**
   * Acts on the list of the currently selected parameter. A linear equals scan skips a bound that
   * is already present.
   */
  public void addBound(Bound addBound)
  {
    boolean contains = false;
    
    for (Iterator iter = boundTableModel.bounds.iterator(); iter.hasNext();)
    {
      Bound bound = (Bound) iter.next();  
      if(bound.equals(addBound))
      {
        contains = true;
      }
    }

    if (!contains)
    {
      boundTableModel.bounds.add(addBound);
      Collections.sort(boundTableModel.bounds);
      boundTableModel.fireTableDataChanged();
    }
    
  }

  public void removeBound(Bound removeBound)
  {
    for (Iterator iter = boundTableModel.bounds.iterator(); iter.hasNext();)
    {
      Bound bound = (Bound) iter.next();  
      if(bound.equals(removeBound))
      {
        // The loop breaks right after the removal because continuing to iterate a list changed
        // outside its iterator would fail. Only the first equal bound is removed.
        boundTableModel.bounds.remove(bound);
        Collections.sort(boundTableModel.bounds);
        boundTableModel.fireTableDataChanged();
        break;
      }
    }
    
    
  }

  public void clearBounds()
  {
    boundTableModel.bounds.clear();
    boundTableModel.fireTableDataChanged();
  }

  void addRange()
  {
    // The bound dialog starts from a bound at 0.0. A null result leaves the table unchanged.
    Bound newBound = new BoundEditor().showDialog(frame, new Bound(0.0));

    if (newBound != null)
    {
      boundTableModel.addBound(newBound);
    }
  }

  void editRange()
  {
    int selectedRow = rangeTable.getSelectedRow();

    // With no row selected, getSelectedRow is -1 and nothing happens.
    if (selectedRow < 0)
      return;

    Bound oldRange = boundTableModel.getBound(selectedRow);

    Bound newRange = new BoundEditor().showDialog(frame, oldRange);

    if (newRange != null)
    {
      boundTableModel.replaceBound(newRange, selectedRow);
    }
  }

  void deleteRanges()
  {
    int[] selectedRows = rangeTable.getSelectedRows();

    if (selectedRows == null || selectedRows.length < 1)
      return;

    int lastIndex = Integer.MAX_VALUE;

    // rows are removed from the end so earlier indices stay valid
    for (int i = selectedRows.length - 1; i >= 0; i--)
    {
      // Rows must come in ascending order so the backward walk removes larger indices first. For
      // rows {1,3,4}, it removes 4, then 3, then 1, and any increase on the way throws.
      if (selectedRows[i] > lastIndex)
      {
        throw new RuntimeException(Translator.tr2("CUBI-0884"));
      }

      boundTableModel.removeBound(selectedRows[i]);
      lastIndex = selectedRows[i];
    }
  }
}
