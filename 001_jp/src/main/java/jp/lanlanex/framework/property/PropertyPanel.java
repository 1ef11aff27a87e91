/*
 * Shows the editor's properties as rows of a two-column table, names on the left and small editors
 * on the right, in a split pane inside a scroll pane. Property names are paths split on "//", and
 * each segment may carry an "n::" prefix that sets its sort position. buildTree turns the flat
 * array into a tree of GroupItem and ItemEntry nodes, which layoutRows then walks. Any change of
 * the property list sets needsRebuild and defers the work; rebuildIfNeeded clears the flag and
 * rebuilds, while toggleGroup rebuilds at once. Painting and rebuildIfNeeded both do nothing while
 * the owning PropertyEditor is suspended.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import a.CoreStrings;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;

public class PropertyPanel extends JPanel {

	/**
	 * Starts true so the first paint or scheduled pass builds the rows.
	 */
	boolean needsRebuild = true;

	int depth=0;

	JPanel labelColumn = new JPanel();
	JPanel editorColumn = new JPanel();
	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, labelColumn, editorColumn);
	JScrollPane scrollPane = new JScrollPane(splitPane);

	CustomPropertyEditor[] properties;

	JLabel nameHeader = new JLabel(CoreStrings.lookup("CORE-0105"));
	JLabel valueHeader = new JLabel(CoreStrings.lookup("CORE-0106"));

	Dimension labelSize = new Dimension(100,24);
	Dimension editorSize = new Dimension(100,24);

	Border lineBorder = new SeparatorBorder(this);

	final PropertyEditor owner;

	//
	// Constructors
	//

	public PropertyPanel(PropertyEditor owner) {
		super();
		this.owner = owner;
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		splitPane.setDividerSize(4);
		labelColumn.setBackground(PropertyEditor.panelBackground);
		editorColumn.setBackground(PropertyEditor.panelBackground);
		ComponentSetup.restoreDividerLocation("jp.lanlanex.framework.property.MainPanel", "split6", splitPane, 80);
		labelColumn.setLayout(new ColumnLayout());
		editorColumn.setLayout(new ColumnLayout());

		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
		setProperties(new CustomPropertyEditor[]{});
	}




    @Override
    public void paint(Graphics g) {
    	if(owner.suspended) {
    		return;
    	}
       	// A pending rebuild is only scheduled here; this paint still shows the current rows.
       	if(needsRebuild)  {
   			 scheduleRebuild();
    	}
		super.paint(g);
    }

    public void setProperties(CustomPropertyEditor[] list) {
    	// The array is stored, not copied, so PropertyEditor.getProperties hands out this same
    	// array.
    	this.properties = list;
		needsRebuild = true;
		scheduleRebuild();
    }

    public void addProperty(CustomPropertyEditor item) {
		properties = (CustomPropertyEditor[])ArrayUtil.appendElement(properties, item);
		needsRebuild = true;
        // Unlike setProperties, this queues a repaint under "propertyEditorUpdate" rather than
        // calling scheduleRebuild; the pending needsRebuild is then picked up by paint.
        UtThread.invokeLaterOnce(100, "propertyEditorUpdate", new PanelRepaintTask(this));
    }


    public synchronized void scheduleRebuild() {
		UtThread.invokeLaterOnce(50, "UPDATE", true, new BackgroundTask(this));
    }

    final void rebuildIfNeeded() {
    	if(owner.suspended) {
    		return;
    	}
    	if(  needsRebuild) {
    		// Clearing the flag first means repeated scheduled passes rebuild once per change.
    		needsRebuild = false;
			 rebuild();
			 this.revalidate();
			 this.repaint();
    	}
    }

    private void rebuild() {
    	// Both columns are emptied and refilled in the same order, so label row i lines up with
    	// editor row i.
    	labelColumn.removeAll();
    	editorColumn.removeAll();
		nameHeader.setHorizontalAlignment(SwingConstants.CENTER);
		valueHeader.setHorizontalAlignment(SwingConstants.CENTER);
		nameHeader.setBackground(PropertyEditor.labelBackground);
		valueHeader.setBackground(PropertyEditor.labelBackground);
		nameHeader.setOpaque(true);
		valueHeader.setOpaque(true);
    	labelColumn.add(nameHeader);
    	editorColumn.add(valueHeader);

    	GroupItem root = new GroupItem(this,  0, "");
    	buildTree(root, properties);
    	layoutRows(root.children);

    }

	/**
     * @param list
     */
    private void layoutRows(ArrayList list) {

		//Loop through each group item and add a row to the editor panel
		for (int i = 0; i < list.size(); i++) {

			// Each pass of this loop adds exactly one component to each column, the label either
			// directly or inside an indent panel, which keeps both columns aligned.
			ItemEntry p = (ItemEntry)list.get(i);
			JPanel parent=null;
			if(p.state == 0) {
				parent = labelColumn;
			} else {
				JPanel vbox  = new JPanel(new BorderLayout());
				vbox.setOpaque(false);
				// The indent is indentWidth times the depth, e.g. 20 * 2 = 40 pixels for a state
				// of 2.
				vbox.add(Box.createHorizontalStrut(PropertyEditor.indentWidth*p.state), BorderLayout.WEST);
				labelColumn.add(vbox);
				parent = vbox;
			}
			if (p instanceof GroupItem) {

				// create an expandable/collapsable group header
				GroupItem group = (GroupItem) p;
				boolean expanded = isExpanded(group);
				Icon icon = expanded ? IconFactory.expanded() : IconFactory.collapsed();
				JLabel label = new JLabel(group.name, icon, SwingConstants.LEFT);

				label.setBackground(PropertyEditor.headerBackground);
				label.setOpaque(true);

				// add a click listener to expand and collapse the group row
				label.addMouseListener(new ItemPressListener(this, group));

				// change the cursor to a hand to indicate interaction is possible

				label.setCursor(CursorFactory.getHandCursor());
				label.setToolTipText(group.name);

				// set the group item label in the left column
				label.setPreferredSize(labelSize);
				label.setSize(labelSize);
				label.setMaximumSize(labelSize);
				label.setMinimumSize(labelSize);
				label.setBorder(lineBorder);
				parent.add(label);

				// create a dummy label in the right column for the group item
				JLabel headerLabel = new JLabel();
				headerLabel.setBackground(PropertyEditor.headerBackground);
				headerLabel.setOpaque(true);
				headerLabel.setPreferredSize(editorSize);
				headerLabel.setSize(labelSize);
				headerLabel.addMouseListener(new ItemPressHandler(this, group));

				JPanel editorHeader = new JPanel(new BorderLayout());
				editorHeader.setBorder(lineBorder);
				editorHeader.add(headerLabel, BorderLayout.CENTER);
				editorHeader.setBackground(PropertyEditor.panelBackground);
				editorColumn.add(editorHeader);
				// only show children if the group is expanded
				if (expanded) {layoutRows(group.children);
				}
			} else {
				CustomPropertyEditor customEditor = p.editor;
				JLabel label = new JLabel(p.name);
				label.setToolTipText(p.name);
				label.setPreferredSize(labelSize);
				label.setSize(labelSize);
				label.setMaximumSize(labelSize);
				label.setMinimumSize(labelSize);
				label.setBorder(lineBorder);
				parent.add(label);
				JComponent editor = customEditor.getSmallEditor();

				editor.setPreferredSize(editorSize);
				editor.setSize(labelSize);

				JPanel editorHeader = new JPanel(new BorderLayout());
				editorHeader.setBorder(lineBorder);
				editorHeader.add(editor, BorderLayout.CENTER);
				editorHeader.setBackground(PropertyEditor.panelBackground);
				editorColumn.add(editorHeader);
			}
		}

    }

    private boolean isExpanded(GroupItem item) {
    	Boolean expanded = (Boolean)owner.expandedStates.get(item.label);
		// Groups with no recorded state are shown collapsed.
		return expanded==null? false:  expanded.booleanValue();
    }

    private void buildTree(GroupItem root, CustomPropertyEditor[] properties) {

    	for (int i = 0; i < properties.length; i++) {

			String pname = properties[i].getName();
			// A single leading "//" is dropped, so "//A//b" and "A//b" give the same path.
			if(pname.startsWith("//")) {
				pname = pname.substring(2);
			}
    		// For example, "2::Color//1::Red" gives a group "Color" with index 2 that holds a row
    		// "Red" with index 1.
    		String[] parts = pname.split("//");
    		GroupItem works = root;
    		for (int j = 0; j < parts.length; j++) {
    			String segment = parts[j];
    			String[] pieces = segment.split("::");
    			String name;
    			// Segments without "::" get Integer.MAX_VALUE, so they sort after every numbered
    			// sibling.
    			int index=Integer.MAX_VALUE;
    			if(pieces.length ==1) {
    				name = pieces[0];
    			} else if(pieces.length ==2){
    				try {
    					index= Integer.parseInt(pieces[0]);
    				} catch(Exception ex) {
						System.err.printf("%s\t\t\t\t\t@@MainPanel\n", (ex.getLocalizedMessage() + " " + pieces[1]));
    					// A prefix that is not an int becomes index 0 after the message is
    					// printed.
    					index=0;
    				}
    				name = pieces[1];
    			} else {
   					// Segments with more than one "::" throw only in developer mode; otherwise the
   					// first piece is used as the name.
   					if(DebugUtil.isDeveloperMode()) {
						throw new RuntimeException("Illegal State : " + pname);
   					}
   					name = pieces[0];
    			}

        		ItemEntry named=null;
        		// Every segment but the last is a group, and only groups are looked up among
        		// existing children, so each property gets its own row even when names repeat.
        		boolean group = j < parts.length -1;
        		if(group) {
        			//find already exist
            		for(int k = 0; k < works.children.size(); k++) {
            			ItemEntry child = (ItemEntry)works.children.get(k);
            			if(child.name.equals(name)) {
            				named = child;
            				break;
            			}
            		}
        		}

        		// not found, create it
        		if(named==null) {
        			if(!group) {
    	        		named = new ItemEntry(this, index, name, properties[i]);
        			} else {
    	        		named = new GroupItem(this, index, name);
        			}
        			insertSorted(works.children, named);
        			// Each label is the parent's label plus "/" and the name, giving every nested
        			// group a distinct path key for expandedStates.
        			named.label = works.label + "/" + named.name;
                	// state records depth, one more than the parent's, and layoutRows uses it for
                	// the indent.
                	named.state = works.state +1;
        		}

            	if(j < parts.length -1) {
            		works = (GroupItem)named;
            	}
       		}
    	}
    }


    /**
     * @param children
     * @param e
     */
    private void insertSorted(ArrayList children, ItemEntry e) {
    	// Inserts before the first child with a larger index, so equal indexes keep their arrival
    	// order; e.g. children [1, 3] plus a new 3 give [1, 3, new 3], and plus a new 2 give [1,
    	// 2, 3].
    	int i = e.index;
    	for(int j=0; j < children.size(); j++) {
    		ItemEntry curr = (ItemEntry)children.get(j);
    		if(i<curr.index) {
    			children.add(j, e);
    			return;
    		}
    	}
		children.add(e);

    }

	final void toggleGroup(GroupItem group) {
		try {
			boolean expanded = isExpanded(group);
			// Stored under the group's path label in the owner, so the choice lasts across later
			// rebuilds.
			owner.expandedStates.put(group.label, !expanded);
			// Rebuilds directly instead of through needsRebuild, and does so even while the owner
			// is suspended.
			rebuild();
			 this.revalidate();
			 this.repaint();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

}
