/*
 * Builds the Swing content area of the online library browser. It has a search row with tag, sort
 * and size selectors, a scrollable wrapping grid of item panels, and two pager rows. Pressing
 * search, hitting Enter in the text field or changing the tag copies the control values into
 * fields and reloads page 0 on a new background thread. That thread runs a LibraryDownloadTask
 * under Progress.run and sets the status label on the event thread. It then asks the owning
 * LibraryOnlinePanel to rebuild the item panels and pager links.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jp.telvifen.cubism.net.NetMessages;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.WrapLayout;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.GuiUtils;

/**
 * The component fields are package-private because LibraryOnlinePanel reaches into them directly
 * to fill items and pager links, so renaming or replacing one affects both classes.
 */
class LibraryOnlineContentPanel extends JPanel {
	// コンテントアイテム
	JPanel itemPanel = new JPanel(new WrapLayout());
	/**
	 * The scroll pane wraps itemPanel, whose WrapLayout flows item panels into rows; showItems
	 * clears and refills itemPanel and resets this pane's vertical bar to the top.
	 */
	JScrollPane scrollPane = new JScrollPane(itemPanel);
	
	// アップデート/検索パネル
	JTextField searchField = new JTextField();
	JComboBox sortBox = new JComboBox();
	SimpleButton searchButton = new SimpleButton(Translator.tr2("CUBI-0808"));
	JComboBox tagBox = new JComboBox();
	JComboBox sizeBox = new JComboBox();
	JLabel statusLabel = new JLabel();
	
	// ページャ
	JPanel pagerPanel = new JPanel(new BorderLayout());
	JPanel pageSummaryPanel = new JPanel(new BorderLayout());
	
	// ページングビュー
	GridLayout itemLayout = new GridLayout();
	GridLayout pageLayout = new GridLayout();

	/**
	 * There are two pager trios, itemGridPanel with leftSlot and rightSlot, and pageGridPanel with
	 * pageLeftSlot and pageRightSlot; fillPageButtons empties and refills each trio from the same
	 * pager data.
	 */
	JPanel itemGridPanel = new JPanel(itemLayout);
	JPanel leftSlot = new JPanel(); 
	JPanel rightSlot = new JPanel();
	
	JPanel pageGridPanel = new JPanel(pageLayout);
	JPanel pageLeftSlot = new JPanel();
	JPanel pageRightSlot = new JPanel();
	
	final String[] sortOptions = {Translator.tr2("CUBI-0809"), Translator.tr2("CUBI-0609")};
	/**
	 * These values are copied from the controls by the search listener; tagFilter is null when the
	 * first, all-tags entry is chosen.
	 */
	String searchText;
	int sortIndex;            // ソートオプション
	String tagFilter;         // タグフィルター
	
	String allTagsLabel = Translator.tr2("CUBI-0810");
	String[] tags = NetMessages.getMessages();
	/**
	 * This array is one slot longer than tags so index 0 can hold the all-tags label; it relies on
	 * tags being set on the line above, since field initialisers run in declaration order.
	 */
	final String[] tagOptions = new String[tags.length + 1];

	final LibraryOnlinePanel owner;
	
	/**
	 * This is called from the LibraryOnlinePanel constructor after owner.adminMode is set but
	 * before owner.contentPanel is assigned, so buildUi may read adminMode but must not touch
	 * owner.contentPanel.
	 */
	public LibraryOnlineContentPanel(final LibraryOnlinePanel owner) {
		this.owner = owner;
		buildUi();
	}
	
	private void buildUi() {
		itemPanel.setBackground(new Color(0xff777777));
		
		scrollPane.getVerticalScrollBar().setUnitIncrement(50);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		searchField.setPreferredSize(new Dimension(150, 24));
		sortBox.setPreferredSize(new Dimension(120, 24));
		sortBox.setModel(new DefaultComboBoxModel(sortOptions));
		tagBox.setPreferredSize(new Dimension(120, 24));
		
		pagerPanel.add(itemGridPanel, BorderLayout.CENTER);
		pagerPanel.add(leftSlot, BorderLayout.WEST);
		pagerPanel.add(rightSlot, BorderLayout.EAST);
		
		pageSummaryPanel.add(pageGridPanel, BorderLayout.CENTER);
		pageSummaryPanel.add(pageLeftSlot, BorderLayout.WEST);
		pageSummaryPanel.add(pageRightSlot, BorderLayout.EAST);
		
		itemLayout.setVgap(1);
		itemLayout.setHgap(1);
		pageLayout.setVgap(1);
		pageLayout.setHgap(1);
		
		// 先頭は「すべて」の項目
		tagOptions[0] = allTagsLabel;
		// Tags are copied shifted one place right, e.g. tags {x, y} gives tagOptions {all-label,
		// x, y}, so tagBox index i maps to tags[i - 1] for i >= 1.
		for (int i = 1; i < tagOptions.length; i++) {
			tagOptions[i] = tags[i -1];
		}
		tagBox.setModel(new DefaultComboBoxModel(tagOptions));		
		
		sizeBox.setPreferredSize(new Dimension(120, 24));
		
		// The same listener serves the button, Enter in the search field and every tag selection
		// change, so picking a tag starts a search at once, while a sort change only applies on
		// the next trigger; each search restarts at page 0.
		ActionListener searchListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchText = searchField.getText();
				sortIndex = sortBox.getSelectedIndex();
				String tagName = tagOptions[tagBox.getSelectedIndex()];
				// The all-tags entry is recognised by its label text and turned into a null
				// filter.
				if (tagName.equals(allTagsLabel)) {
					tagFilter = null;
				} else {
					tagFilter = tagName;
				}
				reloadAsync(0);
			}
		};
		searchButton.addActionListener(searchListener);
		searchField.addActionListener(searchListener);
		tagBox.addActionListener(searchListener);
		
		{
			LibraryOnlineContentPanel p = this;
			p.setLayout(new BorderLayout());
			
			JPanel north = new JPanel(new BorderLayout());
			
			JPanel northUp = new JPanel(new WrapLayout(1, 2));
			
			JPanel panelTags = new JPanel();
			panelTags.add(new JLabel(Translator.tr2("CUBI-0608")));
			panelTags.add(tagBox);
			panelTags.add(Box.createHorizontalStrut(10));
			
			JPanel panelSearchText = new JPanel();
			panelSearchText.add(searchField);
			panelSearchText.add(new JLabel(Translator.tr2("CUBI-0811")));
			panelSearchText.add(sortBox);
			panelSearchText.add(new JLabel(Translator.tr2("CUBI-0812")));
			panelSearchText.add(searchButton);
			
			north.add(northUp, BorderLayout.NORTH);
			{
				northUp.add(panelTags);
				northUp.add(panelSearchText);
			}
			
			JPanel northRight = new JPanel();
			{
				northRight.add(new JLabel(Translator.tr2("CUBI-0813")));
				northRight.add(sizeBox);
				northRight.add(Box.createHorizontalStrut(80));
			}
			
			JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
			south.add(statusLabel);
			south.add(Box.createHorizontalStrut(80));
			
			JPanel pagerRow = new JPanel(new BorderLayout());
			north.add(pagerRow, BorderLayout.SOUTH);
			
			JPanel pagerPanelWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			pagerPanelWrapper.setBorder(null);
			pagerPanelWrapper.add(pagerPanel);
			// In the WEST slot of pagerRow the wrapper keeps this 300-pixel width however many
			// page links it holds.
			pagerPanelWrapper.setPreferredSize(new Dimension(300, 18));
			pagerRow.add(pagerPanelWrapper, BorderLayout.WEST);
			pagerRow.add(south, BorderLayout.CENTER);
			
			JPanel south2 = new JPanel(new BorderLayout());
			south2.setBorder(new EmptyBorder(new Insets(6, 4, 6, 4)));
			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			
			// The extra button exists only in admin mode; it notifies registered LibraryListeners
			// through onLibraryChanged and only prints any exception.
			if (owner.adminMode) {
				SimpleButton btnMember = new SimpleButton(Translator.tr2("CUBI-0814"));
				btnMember.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							owner.fireLibraryUpdate();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				p2.add(btnMember);
			}
			
			// This opens a fixed web page in the system browser; failures are only printed.
			SimpleButton btnArtist = new SimpleButton(Translator.tr2("CUBI-0815"));
			btnArtist.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						UtBrowser.open("http://www.modeler-portal.example/member/list/");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			p2.add(btnArtist);
			
			JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			p3.setBorder(null);
			p3.add(pageSummaryPanel);
			p3.setPreferredSize(new Dimension(300, 18));
			south2.add(p3, BorderLayout.WEST);
			south2.add(p2, BorderLayout.CENTER);
			
			p.add(north, BorderLayout.NORTH);
			p.add(scrollPane, BorderLayout.CENTER);
			p.add(south2, BorderLayout.SOUTH);
		}
	}
	
	/**
	 * Each call starts its own thread so the caller, often the event thread, returns at once;
	 * nothing here orders two overlapping loads.
	 */
	final void reloadAsync(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadItems(page);
			}
		}).start();
	}
	
	/**
	 * This runs on the background thread. After Progress.run returns, owner.libraryData decides
	 * the outcome: if it is null, one status message is shown and the method stops; otherwise the
	 * total entry count is shown and the owner rebuilds items and pager links.
	 */
	private void loadItems(final int page) {
		LibraryData data = owner.libraryData;

		LibraryDownloadTask task = new LibraryDownloadTask(this, page);
		Progress.run(GuiUtils.getFrameOf(owner.contentPanel), task);
		
		UtThread.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		final String statusText;
		if (owner.libraryData == null) {
			statusText = Translator.tr2("CUBI-0817");
		} else {
			// The leading html tag makes JLabel render markup, so the entry count appears bold
			// before the translated suffix.
			statusText = "<html> " +
					"<b>" + owner.libraryData.getPagerInfo().getTotalEntries() + Translator.tr2("CUBI-0818");
		}
		
		// The label is changed through invokeAndWait so the component is touched on the event
		// thread, and loading does not continue until the text is set.
		UtThread.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				statusLabel.setText(statusText);
			}
		});

		if (owner.libraryData == null) {
			return;
		}
		
		// Item panels are rebuilt before the pager links; both owner methods switch to the event
		// thread themselves.
		owner.loadLibrary();
		owner.refreshPanels();
	}
	
	/**
	 * This makes a clickable page link with blue text, a hand cursor and a LabelHoverListener
	 * holding this panel and the target page; fillPageButtons uses width 40 for previous/next and
	 * 20 for page numbers.
	 */
	public JLabel createPageLink(String caption, final int page, int width) {
		JLabel link = new JLabel("" + caption, SwingConstants.CENTER);
		link.setPreferredSize(new Dimension(width, 12));
		link.setForeground(LibraryOnlinePanel.highlightColor);
		
		link.setCursor(CursorFactory.getPredefinedHandCursor());
		
		link.addMouseListener(new LabelHoverListener(this, link, page));
		return link;
	}
	
	/**
	 * This makes a bold, non-clickable label for the current page, with the same 12-pixel height
	 * as the links so the row lines up.
	 */
	public JLabel createPageLabel(String caption, int width) {
		JLabel link = new JLabel("<html>" + "<b>" + caption, SwingConstants.CENTER);
		link.setPreferredSize(new Dimension(width, 12));
		return link;
	}
}
