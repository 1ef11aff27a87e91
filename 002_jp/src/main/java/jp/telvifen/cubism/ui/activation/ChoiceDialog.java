/*
 * Dialog that offers the activation choices as a vertical stack of image buttons: activate, help,
 * website, a 30-pixel spacer, then free. Activate and free store their choice in the launcher's
 * result field and hide the dialog, which lets showChoice read it. Help and website only open
 * pages in the browser and leave the dialog open. Both constructors do the same work and differ
 * only in the type of parent window.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.ui.button.IconButton;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.GuiUtils;

@SuppressWarnings("serial")
class ChoiceDialog extends OkCancelDialog {

    private static final long serialVersionUID = 1L;

    public ChoiceDialog(ChoiceDialogLauncher owner, Frame parent) {
        // The title comes from the launcher's static field, translated once when that class is
        // loaded.
        super(parent, ChoiceDialogLauncher.title);
        this.owner = owner;

        activateButton = owner.createButton(Translator.trx2(41));
        freeButton = owner.createButton(Translator.trx2(42));
        helpButton = owner.createButton(Translator.trx2(43));
        websiteButton = owner.createButton(Translator.trx2(44));

        buildUi();
    }

    public ChoiceDialog(ChoiceDialogLauncher owner, Dialog parent) {
        super(parent, ChoiceDialogLauncher.title);
        this.owner = owner;

        activateButton = owner.createButton(Translator.trx2(41));
        freeButton = owner.createButton(Translator.trx2(42));
        helpButton = owner.createButton(Translator.trx2(43));
        websiteButton = owner.createButton(Translator.trx2(44));

        buildUi();
    }

    final ChoiceDialogLauncher owner;

    JLabel statusLabel = new JLabel();


    IconButton activateButton;
    IconButton freeButton;
    IconButton helpButton;
    IconButton websiteButton;

    private void buildUi() {

        statusLabel.setForeground(Color.RED);
        setSize(400, 420);
        // The OK button is relabelled Cancel and the separate cancel button is disabled. The only
        // exits that set a choice are therefore the activate and free buttons, and any other close
        // leaves result as it was.
        super.setOkName("Cancel");

        super.setCancelEnabled(false);

        // ICON設定
        Image icon = GuiUtils.getWindowImage2();
        if (icon != null) {
            super.setIconImage(icon);
        }

        // Once the launcher is marked activated, the trial website button is disabled.
        this.websiteButton.setEnabled(!owner.activated);

        activateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.result = ChoiceResult.ACTIVATE;
                // Hiding the dialog after recording the choice is what returns control to
                // showChoice, which then reads result.
                setVisible(false);
            }
        });

        helpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                UtBrowser.open(ReleaseNotes.communityUrl);
            }
        });

        websiteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                UtBrowser.open(ReleaseNotes.trialUrl);
            }
        });

        freeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.result = ChoiceResult.FREE;
                setVisible(false);
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        {

            JPanel buttonPanel = new JPanel();
            {
                FormLayout layout = new FormLayout(300, 0);
                buttonPanel.setLayout(layout);

                final String ROWS1 = "10,[80],10,[100%],20";
                final String ROWS2 = "10,[80],10,[50],10,[70],20";
                final String ROWS3 = "20,[100%],20";
                layout.setColumns(ROWS1);
                // Preferred heights are set before the buttons are added: 60 pixels for activate
                // and free, 40 for help and website.
                setButtonHeight(activateButton, 60);
                setButtonHeight(helpButton, 40);
                setButtonHeight(websiteButton, 40);
                setButtonHeight(freeButton, 60);

                // ROWS3 replaces ROWS1 before any component is added, so every button row uses the
                // ROWS3 columns.
                layout.setColumns(ROWS3);
                buttonPanel.add(this.activateButton);
                layout.nextRow();

                buttonPanel.add(this.helpButton);
                layout.nextRow();

                buttonPanel.add(this.websiteButton);
                layout.nextRow();

                buttonPanel.add(Box.createVerticalStrut(30));
                layout.nextRow();

                buttonPanel.add(this.freeButton);
                layout.nextRow();
            }

            panel.add(buttonPanel, BorderLayout.CENTER);
            // The red status label sits under the buttons; nothing here sets its text.
            panel.add(statusLabel, BorderLayout.SOUTH);
        }

        setContent(panel);
    }

    void setButtonHeight(IconButton button, int height) {
        // Only the height comes from the argument; the preferred width is 0.
        button.setPreferredSize(new Dimension(0, height));

    }
}
