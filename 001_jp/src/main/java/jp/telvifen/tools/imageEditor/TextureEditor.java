/*
 * Builds the texture editing window and holds all of its state. A loaded image goes into srcImage,
 * which stays as read, and a copy goes into curImage, which the futorase and alpha conversion
 * steps replace; restore copies srcImage back. updateAlphaBuffer derives alphaBuffer, the
 * displayed pixels, from whichever image imageSource names. The listener classes change these
 * package-private fields, and most then call updateAlphaBuffer and canvas.repaint in that order so
 * the view matches. Dropped folders or file groups go through ConvertFilesTask, which rewrites
 * each file on disk, and the futorase width, WebGL flag and step value persist through
 * ComponentSetup.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.TextEditor;
import jp.lanlanex.graphics.ImageEditorBase;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MenuUtil;
import jp.lanlanex.util.PerfTimer;

public class TextureEditor extends ImageEditorBase
{

    /**
     * Sets GUI defaults before any component exists, then opens a maximized editor; the
     * constructor shows the window itself.
     */
    public static void main(String args[])
    {
        GuiUtils.initDefaults();
        new TextureEditor();
    }

    /**
     * Opens the window maximized.
     */
    public TextureEditor()
    {
        initialize(true);
    }

    public TextureEditor(boolean maximized)
    {
        initialize(maximized);
    }

    /**
     * Drop target and mouse source for the whole editor; listeners repaint it after every state
     * change.
     */
    ImageCanvas canvas;
    ImageViewer scrollPane;
    File chosenFile;
    File imageFile;
    /**
     * The image as loaded, read as TYPE_INT_ARGB; in this class only loadImage assigns it.
     */
    BufferedImage srcImage;
    /**
     * Working copy; convertAlpha and applyFutorase replace it with a new image, and restore copies
     * srcImage into it.
     */
    BufferedImage curImage;
    /**
     * Displayed pixels built by updateAlphaBuffer; reallocated only when null or when its size
     * differs from curImage.
     */
    BufferedImage alphaBuffer;
    LDColor backColor;
    LDColor transparentColor;
    int futoraseWidth;
    /**
     * When false, every pixel is shown opaque whatever its alpha.
     */
    boolean alphaEnabled;
    /**
     * When true, pixels whose alpha is 0 take transparentColor's RGB in the display buffer.
     */
    boolean fillTransparent;
    boolean useWebGL;
    /**
     * Starts as CUR_IMAGE, matching srcRadio being selected at startup.
     */
    ImageSource imageSource;
    TextEditor separatorProp;
    /**
     * These four picker fields are refreshed by PickColorMouseListener as the pointer moves.
     */
    ColorEditor srcColor;
    ColorEditor curColor;
    ColorEditor srcColorAlpha;
    ColorEditor curColorAlpha;
    SimpleToggleButton srcRadio;
    SimpleToggleButton curRadio;
    /**
     * Its selected state mirrors alphaEnabled; AlphaOnListener and AlphaInvertListener keep the
     * two in step.
     */
    SimpleToggleButton alphaCheck;
    JComboBox futoraseCombo;
    /**
     * The only widths futoraseCombo offers.
     */
    Integer[] futoraseWidths;

    private void initialize(boolean maximized)
    {
        canvas = new ImageCanvas(this);
        scrollPane = new ImageViewer(canvas);
        chosenFile = null;
        imageFile = null;
        backColor = LDColor.DEFAULT_BACKGROUND;
        transparentColor = LDColor.DEFAULT_TRANSPARENT_FILL;
        // Fallback width, used only when no width has been saved.
        futoraseWidth = 3;
        alphaEnabled = true;
        fillTransparent = false;
        useWebGL = false;
        imageSource = ImageSource.CUR_IMAGE;
        separatorProp = new TextEditor(Translator.tr2("CUBI-1080"), "--");
        srcColor = new ColorEditor(Translator.tr2("CUBI-1081"), LDColor.DEFAULT_COLOR);
        curColor = new ColorEditor(Translator.tr2("CUBI-1082"), LDColor.DEFAULT_COLOR);
        srcColorAlpha = new ColorEditor(Translator.tr2("CUBI-1081") + " (" + Translator.tr2("CUBI-1089") + ")", LDColor.DEFAULT_COLOR);
        curColorAlpha = new ColorEditor(Translator.tr2("CUBI-1082") + " (" + Translator.tr2("CUBI-1089") + ")", LDColor.DEFAULT_COLOR);
        futoraseWidths = (new Integer[] {
            Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(12), Integer.valueOf(14), 
            Integer.valueOf(16), Integer.valueOf(20), Integer.valueOf(25), Integer.valueOf(30), Integer.valueOf(40), Integer.valueOf(50), Integer.valueOf(60)
        });
        // Saved settings are read before the property editors are built, so those editors start
        // with the stored values.
        useWebGL = ((Boolean) ComponentSetup.getValueOrDefault("jp.telvifen.tools.imageEditor.TextureEditor", "useWebGL", Boolean.valueOf(false))).booleanValue();
        futoraseWidth = ((Integer) ComponentSetup.getValueOrDefault("jp.telvifen.tools.imageEditor.TextureEditor", "futoraseWidth", Integer.valueOf(futoraseWidth))).intValue();
        // The current value of webGLStepMaxAlpha serves as the fallback when nothing is saved.
        webGLStepMaxAlpha = ((Integer) ComponentSetup.getValueOrDefault("jp.telvifen.tools.imageEditor.TextureEditor", "webGLstepMaxAlpha", Integer.valueOf(webGLStepMaxAlpha))).intValue();
        // Created here, but its selection and listener are set in addToolButtons.
        futoraseCombo = new JComboBox(futoraseWidths);
        scrollPane.setPixelPicking(true);
        String version = "1.1beta4";
        JFrame window = GuiUtils.createFrame("CubismImageEditor2", Translator.tr2("CUBI-1678") + " ver" + version, 1200, 1000, maximized);
        PropertyEditor propEdit = new PropertyEditor();
        // Each property editor gets a listener that writes back into this editor's fields.
        propEdit.addProperty(new ColorEditor(Translator.tr2("CUBI-0310"), backColor, new BaseColorListener(this)));
        propEdit.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1083"), fillTransparent, new TransparentFillListener(this)));
        propEdit.addProperty(new ColorEditor(Translator.tr2("CUBI-1084"), transparentColor, new FillColorListener(this)));
        propEdit.addTitle(Translator.tr2("CUBI-1085"));
        propEdit.addProperty(separatorProp);
        // The picker fields are added as plain properties so their values show in the panel.
        propEdit.addProperty(srcColorAlpha);
        propEdit.addProperty(curColorAlpha);
        propEdit.addProperty(srcColor);
        propEdit.addProperty(curColor);
        propEdit.addTitle("WebGL");
        propEdit.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1753"), useWebGL, new WebGLToggleListener(this)));
        propEdit.addProperty(new IntSliderProperty(Translator.tr2("CUBI-1790"), webGLStepMaxAlpha, 1, 30, new WebGLAlphaListener(this)));
        // Dropped files go to FileDropHandler and pointer motion over the canvas to
        // PickColorMouseListener.
        new DropTarget(canvas, new FileDropHandler(this));
        new MouseDispatcher(canvas, new PickColorMouseListener(this));
        Container cp = window.getContentPane();
        cp.setLayout(new BorderLayout());
        window.setJMenuBar(createMenuBar());
        JPanel right = propEdit.getPanel();
        // Fixes the property panel's preferred width at 400; the fallback divider position below
        // subtracts the same 400.
        right.setPreferredSize(new Dimension(400, 0));
        JPanel toolPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addToolButtons(toolPane);
        JPanel tmp = new JPanel(new BorderLayout(0, 0));
        tmp.add(scrollPane, "Center");
        tmp.setBorder(BorderUtil.createBevelBorder(false));
        JPanel viewOptionPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        tmp.add(viewOptionPane, "North");
        addViewOptions(viewOptionPane);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tmp, right);
        // A resize weight of 1.0 gives all extra width to the image side when the window grows.
        split.setResizeWeight(1.0D);
        // Restores the saved divider position, or uses window width minus 400 when none is saved.
        ComponentSetup.restoreDividerLocation("jp.telvifen.tools.imageEditor.CubismImageEditor", "split5", split, window.getWidth() - 400);
        cp.add(split, "Center");
        cp.add(toolPane, "North");
        // Shown last, after every component and listener is in place.
        window.setVisible(true);
    }

    private void addViewOptions(JPanel viewOptionPane)
    {
        // The group keeps at most one of the two view buttons selected.
        ButtonGroup group = new ButtonGroup();
        curRadio = new SimpleToggleButton(Translator.tr2("CUBI-1087") + " (F)");
        group.add(curRadio);
        viewOptionPane.add(curRadio);
        // curRadio carries ShowSourceListener, so selecting it shows srcImage.
        curRadio.addActionListener(new ShowSourceListener(this));
        srcRadio = new SimpleToggleButton(Translator.tr2("CUBI-1088") + " (F)");
        // srcRadio starts selected because its ShowCurrentListener shows curImage, which matches
        // the initial imageSource of CUR_IMAGE.
        srcRadio.setSelected(true);
        group.add(srcRadio);
        viewOptionPane.add(srcRadio);
        srcRadio.addActionListener(new ShowCurrentListener(this));
        viewOptionPane.add(Box.createHorizontalStrut(10));
        alphaCheck = new SimpleToggleButton(Translator.tr2("CUBI-1089") + " (A)");
        // Starts selected to match alphaEnabled being true.
        alphaCheck.setSelected(true);
        viewOptionPane.add(alphaCheck);
        alphaCheck.addActionListener(new AlphaOnListener(this));
    }

    private void addToolButtons(JPanel toolPane)
    {
        JButton openBtn = new JButton(Translator.tr2("CUBI-0354"));
        toolPane.add(openBtn);
        openBtn.addActionListener(new OpenImageListener(this));
        JButton saveBtn = new JButton(Translator.tr2("CUBI-0332"));
        toolPane.add(saveBtn);
        saveBtn.addActionListener(new SaveImageListener(this));
        toolPane.add(Box.createHorizontalStrut(5));
        JButton restoreBtn = new JButton(Translator.tr2("CUBI-1090"));
        toolPane.add(restoreBtn);
        restoreBtn.addActionListener(new RestoreImageListener(this));
        toolPane.add(Box.createHorizontalStrut(20));
        JButton applyBtn = new JButton(Translator.tr2("CUBI-1091"));
        applyBtn.setToolTipText(Translator.tr2("CUBI-1092"));
        toolPane.add(applyBtn);
        applyBtn.addActionListener(new ApplyFiltersListener(this));
        toolPane.add(Box.createHorizontalStrut(40));
        JButton futoraseBtn = new JButton(Translator.tr2("CUBI-1093"));
        futoraseBtn.setToolTipText(Translator.tr2("CUBI-1094"));
        toolPane.add(futoraseBtn);
        futoraseBtn.addActionListener(new ApplyFutoraseListener(this));
        toolPane.add(new JLabel(Translator.tr2("CUBI-1095")));
        toolPane.add(futoraseCombo);
        // The saved width is selected before the listener is attached, so startup neither fires
        // FutoraseWidthListener nor rewrites the setting; a width missing from futoraseWidths
        // leaves the selection unchanged, as the combo is not editable.
        futoraseCombo.setSelectedItem(new Integer(futoraseWidth));
        futoraseCombo.setPreferredSize(new Dimension(50, 19));
        futoraseCombo.setOpaque(false);
        futoraseCombo.addActionListener(new FutoraseWidthListener(this));
        JButton convertAlphaBtn = new JButton(Translator.tr2("CUBI-1096"));
        convertAlphaBtn.setToolTipText(Translator.tr2("CUBI-1097"));
        toolPane.add(convertAlphaBtn);
        convertAlphaBtn.addActionListener(new ConvertAlphaListener(this));
    }

    private JMenuBar createMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        bar.add(fileMenu);
        JMenuItem saveAsMenu = MenuUtil.createLabelMenuItem("Save As...", 83, 128);
        fileMenu.add(saveAsMenu);
        saveAsMenu.addActionListener(new SaveAsListener(this));
        JMenuItem openMenu = MenuUtil.createLabelMenuItem("Open...", 79, 128);
        fileMenu.add(openMenu);
        openMenu.addActionListener(new OpenListener(this));
        fileMenu.addSeparator();
        JMenuItem exitMenu = MenuUtil.createLabelMenuItem("Exit", 81, 128);
        fileMenu.add(exitMenu);
        exitMenu.addActionListener(new ExitListener(this));
        JMenu viewMenu = new JMenu("Show");
        bar.add(viewMenu);
        // Menu counterparts of the view buttons; their listeners set the buttons' selected state
        // themselves, because no button is clicked.
        JMenuItem sourceMenu = MenuUtil.createLabelMenuItem(Translator.tr2("CUBI-1791"), 70, 0);
        viewMenu.add(sourceMenu);
        sourceMenu.addActionListener(new ToggleSourceListener(this));
        JMenuItem alphaMenu = MenuUtil.createLabelMenuItem(Translator.tr2("CUBI-1792"), 65, 0);
        viewMenu.add(alphaMenu);
        alphaMenu.addActionListener(new AlphaInvertListener(this));
        return bar;
    }

    /**
     * Writes curImage, not srcImage, as PNG. A cancelled dialog returns null and nothing is
     * written; a failure is printed and shown in a message.
     */
    public void saveImage()
    {
        try {
            File saveDst = FileChooserUtil.saveFileWithExtensions("image.png", new String[] {
                ".png"
            });
            if (saveDst == null)
                return;
            UtImage.saveImage(curImage, saveDst, 1.0F, true, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                "Could not save the image.\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void openImage()
    {
        ExtensionFileFilter filters[] = {
            new ExtensionFileFilter(".jpg", Translator.tr2("CUBI-0239")), new ExtensionFileFilter(".png", Translator.tr2("CUBI-0034")), new ExtensionFileFilter(".gif", Translator.tr2("CUBI-0025"))
        };
        JFileChooser chooser = FileChooserUtil.getSharedChooser();
        FileChooserUtil.setupChooser(chooser, filters, "image.png");
        // 0 is JFileChooser.APPROVE_OPTION; a cancelled dialog, or a selected name that does not
        // exist, loads nothing.
        if (chooser.showOpenDialog(GuiUtils.getActiveWindow()) == 0) {
            File src = chooser.getSelectedFile();
            if (src.exists())
                loadImage(src);
        }
    }

    public void loadImage(File path)
    {
        try {
            // imageFile is set before reading, so if reading throws it names the failed file while
            // both images keep their previous contents.
            imageFile = path;
            srcImage = UtImage.getBufferedImage(path, BufferedImage.TYPE_INT_ARGB);
            // curImage comes from ImageUtil.copyImage of srcImage; filters replace curImage, and
            // restore copies srcImage back into it.
            curImage = ImageUtil.copyImage(srcImage);
            System.out.printf("image.isAlphaPremultiplied() : %s\t\t\t\t\t@CubismImageEditor\n", new Object[] {
                String.valueOf(srcImage.isAlphaPremultiplied())
            });
            // The display buffer is rebuilt, and reallocated if the size changed, before the
            // canvas takes the new size and the view is reset.
            updateAlphaBuffer();
            PerfTimer.printElapsed("alpha convert");
            canvas.setImageSize(srcImage.getWidth(), srcImage.getHeight());
            canvas.reset();
            canvas.refresh();
            scrollPane.resetView();
            scrollPane.revalidate();
            scrollPane.repaint();
        }
        catch (IOException e) {
            // A read failure is only printed; no dialog is shown.
            e.printStackTrace();
        }
    }

    protected void applyFilters()
    {
        // Futorase runs before alpha conversion, the same order convertFilesWithProgress uses for
        // each file.
        applyFutorase();
        convertAlpha();
    }

    public void convertAlpha()
    {
        if (curImage == null)
            return;
        // The converted image replaces curImage, and the old one is flushed only after the field
        // points at the new one.
        BufferedImage newImage = ImageEditorBase.convertImageAlpha(curImage);
        BufferedImage old = curImage;
        curImage = newImage;
        old.flush();
        // Needed because, while CUR_IMAGE is shown, alphaBuffer still holds the old pixels until
        // rebuilt.
        updateAlphaBuffer();
        canvas.repaint();
    }

    protected void applyFutorase()
    {
        if (curImage == null)
            return;
        // Uses the width last picked in futoraseCombo and the WebGL flag from the properties
        // panel.
        BufferedImage newImage = futoraseImage(curImage, futoraseWidth, useWebGL);
        BufferedImage old = curImage;
        curImage = newImage;
        old.flush();
        updateAlphaBuffer();
        canvas.repaint();
    }

    protected void updateAlphaBuffer()
    {
        // Nothing to build before an image is loaded.
        if (curImage == null)
            return;
        // Reused while the size matches; a new image of another size gets a fresh buffer.
        if (alphaBuffer == null || alphaBuffer.getWidth() != curImage.getWidth() || alphaBuffer.getHeight() != curImage.getHeight())
            alphaBuffer = new BufferedImage(curImage.getWidth(), curImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int dst[] = ImageUtil.getPixels(alphaBuffer);
        // SRC_IMAGE reads the loaded image; any other value reads curImage.
        int src[] = ImageUtil.getPixels(imageSource != ImageSource.SRC_IMAGE ? curImage : srcImage);
        PerfTimer.start("alpha convert");
        for (int i = 0; i < dst.length; i++) {
            // keep the pixel's alpha only while alpha display is on, otherwise show it opaque
            int alpha = alphaEnabled ? src[i] & 0xff000000 : 0xff000000;
            // Example: a source pixel of 0x80FF0000 gives 0x80FF0000 with alphaEnabled on and
            // 0xFFFF0000 with it off. A pixel with alpha 0 and filling on takes transparentColor's
            // RGB, and it stays alpha 0 unless alphaEnabled is off.
            if (fillTransparent && src[i] >>> 24 == 0) {
                dst[i] = alpha + (0xffffff & transparentColor.getRGB());
                continue;
            }
            // alpha has only the top byte set and the mask keeps only the low three bytes, so the
            // addition never carries and acts as a bitwise OR.
            dst[i] = alpha + (0xffffff & src[i]);
        }

        PerfTimer.printElapsed("alpha convert");
    }

    protected void convertFiles(final File files[])
    {
        System.out.printf("convert\t\t\t\t\t@@TextureEditor.initGui().new AbstractDnDListener() {...}\n", new Object[0]);
        // Progress.run drives the task, which calls convertFilesWithProgress with a handler sized
        // to files.length.
        Progress.run(new ConvertFilesTask(this, files));
    }

    void convertFilesWithProgress(File files[], ProgressHandler pHandler)
    {
        for (int i = 0; i < files.length; i++) {
            try {
                File curFile = files[i];
                // Folders are walked recursively; entries inside them each advance the handler one
                // step, in addition to the step for the folder itself.
                if (curFile.isDirectory()) {
                    // If listFiles returns null, the recursive call throws at files.length and
                    // this loop's catch handles it, so the folder counts as one failed entry.
                    convertFilesWithProgress(curFile.listFiles(), pHandler);
                } else {
                    BufferedImage image = UtImage.getBufferedImage(curFile, BufferedImage.TYPE_INT_ARGB);
                    image = futoraseImage(image, futoraseWidth, useWebGL);
                    // The result overwrites the source file in place.
                    UtImage.saveImage(convertImageAlpha(image), curFile, 1.0F, true, null);
                }
            }
            catch (Exception e) {
                // A failing file is printed and skipped; the loop goes on and still advances the
                // progress.
                e.printStackTrace();
            }
            pHandler.advance(1);
        }

    }
}
