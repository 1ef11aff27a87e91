/*
 * Builds a title-bar panel for a palette window: a tiled image strip sized to the image's height,
 * a drag handler that moves the owner component, and a click listener. TitleBarPanel and
 * TitleBarClickListener read this object's package fields (image, font size, title, close icon,
 * owner) directly, so those fields are their shared state. Close requests reach listeners through
 * fireClose.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import resources.DesignLibRes;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.TranslatedIcon;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;

/**
 * フレームワークUIのタイトルバー.<br>
 */
public class PaletteTitleBar
{

    Image titleImage;

    /**
     * Point size used both for the title font and for centring the text baseline in TitleBarPanel.
     */
    int fontSize = 10;

    /**
     * A null title draws no text.
     */
    String title;

    TitleBarPanel panel;

    Component owner;

    Image closeIcon;

    /**
     * Raw list; fireClose casts its elements to ActionListener.
     */
    ArrayList closeListeners = new ArrayList();

    public PaletteTitleBar(Component owner)
    {
        this(owner, null);
    }

    public PaletteTitleBar(Component owner, String title)
    {
        this.owner = owner;
        this.title = title;
        init();
    }

    private void init()
    {
        panel = new TitleBarPanel(this);
        // Dragging this panel moves owner, not the panel itself.
        WindowDragUtil.installDragHandler(panel, owner);

        URL url = UtURL
                .getResource(DesignLibRes.getResourceBase(),
                        "jp_lanlanex_design_framework_palette_ui_picts/titlebar_small.png");
        this.titleImage = UtImage.getImage(url);

        // Bar height comes from the title image, so the image must be loaded before sizing, and
        // TitleBarPanel also paints with it.
        int height = titleImage.getHeight(null);

        URL icon = UtURL
                .getResource(DesignLibRes.getResourceBase(),
                        "jp_lanlanex_design_framework_palette_ui_picts/close_icon_small.png");
        ImageIcon closeIcon = new ImageIcon(icon);
        new TranslatedIcon(closeIcon, 1, 1);

        panel.setPreferredSize(new Dimension(100, height));
        panel.setSize(new Dimension(100, height));

        panel.addMouseListener(new TitleBarClickListener(this));

        // A transparent holder with a 2-pixel margin and a 10-pixel strut, docked at the bar's
        // east edge.
        JPanel obar = new JPanel(new BorderLayout());
        obar.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(2)));
        obar.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        obar.setOpaque(false);

        panel.setLayout(new BorderLayout());
        panel.add(obar, BorderLayout.EAST);
    }

    final void fireClose()
    {
        try
        {
            // Each listener gets its own ActionEvent with id 0 and command "close"; an exception
            // leaves the loop, so listeners after it are not called.
            for (ActionListener l : (ArrayList<ActionListener>) closeListeners)
            {
                l.actionPerformed(new ActionEvent(this, 0, "close"));
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    public JPanel getPanel()
    {
        return panel;
    }
}
