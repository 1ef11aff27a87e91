/*
 * Swing panel that holds the search controls, a scrolling area of result entries and two pager
 * bars, and runs each load. A search or a page-link click calls startLoading, which runs loadData
 * on a new thread. loadData fetches through LibraryLoadTask into owner.libraryData, posts a status
 * text, then asks the owner to fill the entries and both pagers. SearchListener writes keyword,
 * sortIndex and categoryName, and LibraryLoadTask reads them.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import a.Translator;
import jp.telvifen.cubism.net.NetMessages;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.layout.WrapLayout;
import jp.lanlanex.util.GuiUtils;

class LibraryOnlineView extends JPanel {

	/**
	 * showEntries clears and refills this panel with entry panels; it sits inside scrollPane.
	 */
	JPanel pagePanel = new JPanel(new WrapLayout());
	JScrollPane scrollPane = new JScrollPane(pagePanel);

	JTextField searchField = new JTextField();
	JComboBox sortCombo = new JComboBox();
	SimpleButton searchButton = new SimpleButton(Translator.tr2("CUBI-0808"));
	JComboBox filterCombo = new JComboBox();
	JComboBox categoryCombo = new JComboBox();
	JLabel statusLabel = new JLabel();

	/**
	 * Each pager bar has a grid of page numbers in the center and one link or gray label on each
	 * side, all filled by buildPager.
	 */
	JPanel topPagerPanel = new JPanel(new BorderLayout());
	JPanel bottomPagerPanel = new JPanel(new BorderLayout());
	GridLayout topGridLayout = new GridLayout();
	GridLayout bottomGridLayout = new GridLayout();
	JPanel topCenterPanel = new JPanel(topGridLayout);
	JPanel topWestPanel = new JPanel();
	JPanel topEastPanel = new JPanel();
	JPanel bottomCenterPanel = new JPanel(bottomGridLayout);
	JPanel bottomWestPanel = new JPanel();
	JPanel bottomEastPanel = new JPanel();

	/**
	 * Order matters: indexes 0 and 1 select the two fetch orders in LibraryLoadTask.
	 */
	final String[] sortOptions = new String[] {
			Translator.tr2("CUBI-0809"), Translator.tr2("CUBI-0609")
	};

	String keyword;
	int sortIndex;
	String categoryName;
	String defaultCategoryLabel = Translator.tr2("CUBI-0810");
	String[] categories = NetMessages.getMessages();
	/**
	 * Holds one more slot than categories, for defaultCategoryLabel at index 0. For example, 3
	 * categories give 4 items, and item 2 is categories[1].
	 */
	final String[] categoryItems = new String[categories.length + 1];

	final LibraryOnlinePanel owner;

	public LibraryOnlineView(LibraryOnlinePanel owner) {
		this.owner = owner;
		this.buildLayout();
	}

	private void buildLayout() {
		pagePanel.setBackground(new Color(0x777777));
		scrollPane.getVerticalScrollBar().setUnitIncrement(50);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);

		searchField.setPreferredSize(new Dimension(150, 24));
		sortCombo.setPreferredSize(new Dimension(120, 24));
		sortCombo.setModel(new DefaultComboBoxModel(sortOptions));
		filterCombo.setPreferredSize(new Dimension(120, 24));

		topPagerPanel.add(topCenterPanel, BorderLayout.CENTER);
		topPagerPanel.add(topWestPanel, BorderLayout.WEST);
		topPagerPanel.add(topEastPanel, BorderLayout.EAST);
		bottomPagerPanel.add(bottomCenterPanel, BorderLayout.CENTER);
		bottomPagerPanel.add(bottomWestPanel, BorderLayout.WEST);
		bottomPagerPanel.add(bottomEastPanel, BorderLayout.EAST);

		topGridLayout.setVgap(1);
		topGridLayout.setHgap(1);
		bottomGridLayout.setVgap(1);
		bottomGridLayout.setHgap(1);

		categoryItems[0] = defaultCategoryLabel;
		for (int i = 1; i < categoryItems.length; i++) {
			categoryItems[i] = categories[i-1];
		}

		filterCombo.setModel(new DefaultComboBoxModel(categoryItems));
		categoryCombo.setPreferredSize(new Dimension(120, 24));

		// One SearchListener serves the button, Enter in the text field and any change in
		// filterCombo, so picking a category starts a search at once. sortCombo has no listener,
		// so its value is read only when one of these fires.
		SearchListener sl = new SearchListener(this);
		searchButton.addActionListener(sl);
		searchField.addActionListener(sl);
		filterCombo.addActionListener(sl);

		// configure this(JPanel)
		{
			JPanel root = this;
			root.setLayout(new BorderLayout());

			// criteria/navigation
			JPanel nw = new JPanel(new BorderLayout());
			JPanel rowPanel = new JPanel(new WrapLayout(1, 2));
			{
				// Firstrow
				JPanel panel1 = new JPanel();
				panel1.add(new JLabel(Translator.tr2("CUBI-0608")));
				panel1.add(filterCombo);
				panel1.add(Box.createHorizontalStrut(10));

				// Secondrow
				JPanel panel2 = new JPanel();
				panel2.add(searchField);
				panel2.add(new JLabel(Translator.tr2("CUBI-0811")));
				panel2.add(sortCombo);
				panel2.add(new JLabel(Translator.tr2("CUBI-0812")));
				panel2.add(searchButton);

				nw.add(rowPanel, BorderLayout.NORTH);
				rowPanel.add(panel1);
				rowPanel.add(panel2);
			}

			JPanel panel4 = new JPanel();
			panel4.add(new JLabel(Translator.tr2("CUBI-0813")));
			panel4.add(categoryCombo);
			panel4.add(Box.createHorizontalStrut(80));

			JPanel sw = new JPanel(new FlowLayout(FlowLayout.LEFT));
			sw.add(statusLabel);
			sw.add(Box.createHorizontalStrut(80));

			JPanel sw2 = new JPanel(new BorderLayout());
			// Below the criteria rows, this strip holds the top pager bar on the left and the
			// status label beside it.
			nw.add(sw2, BorderLayout.SOUTH);

			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			westPanel.setBorder(null);
			westPanel.add(topPagerPanel);
			westPanel.setPreferredSize(new Dimension(300, 18));

			sw2.add(westPanel, BorderLayout.WEST);
			sw2.add(sw, BorderLayout.CENTER);

			// south-panel
			JPanel topWrap = new JPanel(new BorderLayout());
			topWrap.setBorder(new EmptyBorder(new Insets(6, 4, 6, 4)));
			{

				JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

				// The reload button exists only when the owner was built with showExtraButton
				// true.
				if (owner.showExtraButton) {
					SimpleButton loadButton = new SimpleButton(Translator.tr2("CUBI-0814"));
					loadButton.addActionListener(new ReloadListener(this));
					buttonPanel.add(loadButton);
				}

				SimpleButton memberButton = new SimpleButton(Translator.tr2("CUBI-0815"));
				memberButton.addActionListener(new OpenMemberListListener(this));
				buttonPanel.add(memberButton);

				JPanel westPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
				westPanel2.setBorder(null);
				westPanel2.add(bottomPagerPanel);
				westPanel2.setPreferredSize(new Dimension(300, 18));

				// The bottom pager bar shares this south strip with the button row.
				topWrap.add(westPanel2, BorderLayout.WEST);
				topWrap.add(buttonPanel, BorderLayout.CENTER);
			}

			root.add(nw, BorderLayout.NORTH);
			root.add(scrollPane, BorderLayout.CENTER);
			root.add(topWrap, BorderLayout.SOUTH);
		}
	}

	/**
	 * Each call starts a new thread, so the fetch runs off the Swing event thread where the
	 * calling listeners run.
	 */
	final void startLoading(int index) {
		DataLoadTask task = new DataLoadTask(this, index);

		Thread t = new Thread(task);
		t.start();
	}

	final void loadData(int index) {
		LibraryData libraryData = owner.libraryData;

		{
			LibraryLoadTask lloTask = new LibraryLoadTask(this, index);
			// The window of owner.view, which is this panel, is passed to Progress.run. The result
			// is then read from owner.libraryData.
			Progress.run(GuiUtils.getWindowOf(owner.view), lloTask);
		}

		UtThread.invokeAndWait(new  EmptyTask(this));

		final String status;
		// A null result gets a fixed status text. The early return below then leaves the previous
		// entries and pagers on screen.
		if (owner.libraryData == null) {
			status = Translator.tr2("CUBI-0817");
		} else {
			// The count is in bold HTML, followed by the text for CUBI-0818. For example, a total
			// of 42 gives "<html> <b>42" plus that text.
			status = new StringBuilder().append("<html> <b>").append(owner.libraryData.getPagerInfo().getTotalEntries()).append(Translator.tr2("CUBI-0818")).toString();
		}
		UtThread.invokeAndWait(new  StatusTextUpdater(this, status));

		if (owner.libraryData == null) {
			return;
		}
		owner.updateEntries();
		owner.updatePagers();

	}

	public JLabel createLinkLabel(final String label, int index, int w) {
		JLabel result = new JLabel(label + "", SwingConstants.CENTER);
		result.setPreferredSize(new Dimension(w, 12));

		result.setForeground(LibraryOnlinePanel.linkColor);
		// The listener recolors the label on hover and loads page index on click.
		result.setCursor(CursorFactory.getPredefinedHandCursor());

		final int i = index;
		PageLinkMouseListener l = new PageLinkMouseListener(this, result, i);
		result.addMouseListener(l);

		return result;
	}

	public JLabel createPageLabel(final String label, int w) {
		JLabel result = null;

		// Bold and without a mouse listener, so the current page cannot be clicked.
		result = new JLabel("<html><b>" + label, SwingConstants.CENTER);
		result.setPreferredSize(new Dimension(w, 12));

		return result;
	}	
}
