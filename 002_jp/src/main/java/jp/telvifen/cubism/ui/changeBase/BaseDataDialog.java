/*
 * Builds the chooser's dialog: a list of the model's base data IDs with the first preselected. A
 * selection listener and a double-click listener both work through chooser.selectedBase.
 * Confirming is valid only while that field is non-null.
 */
package jp.telvifen.cubism.ui.changeBase;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class BaseDataDialog extends OkCancelDialog
{
  // UI
  JList baseList = new JList();
  JScrollPane scrollPane = new JScrollPane(baseList);
  final BaseDataChooser chooser;

  public BaseDataDialog(BaseDataChooser dialog,Frame frame)
  {
    super(frame,Translator.tr2("CUBI-0715"));
    chooser = dialog;

    updateMessageBounds();

  }
  

  private void updateMessageBounds()
  {
    IDa.BaseData[] bds = UtModel.getBaseDataIds(chooser.model);
    
    DefaultComboBoxModel baseComboBoxModel = new DefaultComboBoxModel( bds );
    baseList.setModel(baseComboBoxModel);

    scrollPane.setPreferredSize(new Dimension(200, 100));

    baseList.setSelectedIndex(0);
    // The first entry is written to the chooser directly because setSelectedIndex runs before the
    // listener is added, so no event carries it; the model must have at least one base data or
    // bds[0] throws.
    chooser.selectedBase = bds[0];
    
    baseList.getSelectionModel().addListSelectionListener(
          new ListSelectionListener(){

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
              IDa.BaseData id = (IDa.BaseData)baseList.getSelectedValue();

              System.out.println("id : " + id);
              // A cleared selection stores null, which makes checkValid refuse confirmation.
              if(id != null) {
                chooser.selectedBase = id;
              }
              else {
                chooser.selectedBase = null;
              }
            }
          }
    );

    baseList.addMouseListener(new BaseDataDoubleClickListener(this));

    FormLayout layout = new FormLayout(300 ,1);
    JPanel contentPanel_ = new JPanel (layout);
    String lcp = "10,[80],10,[100%],20";
    String baby = "10,[80],10,[50],10,[70],20";
    String bigFPA = "100,[100%],20";

    layout.setColumns( lcp );
    JLabel l = new JLabel(Translator.tr2("CUBI-0716"), SwingConstants.RIGHT);
    contentPanel_.add(l);
    contentPanel_.add(this.scrollPane);


    layout.nextRow();
    
    // The panel is handed to OkCancelDialog, which supplies the confirm and cancel handling.
    super.setContent(contentPanel_);


  }


  @Override
  protected boolean checkValid( boolean silent_)
  {
      // The check is valid only while a base is selected; silent_ is not used.
      if( chooser.selectedBase != null) return true;

    return false;
  }
  

}
