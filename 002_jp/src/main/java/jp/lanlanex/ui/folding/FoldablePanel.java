/*
 * A panel with a header strip on top and a body below it, where only the body is shown or hidden.
 * It starts collapsed, and each setter swaps in a single child and revalidates so the layout is
 * recomputed.
 */
package jp.lanlanex.ui.folding;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * 折り畳み可能なパネル
 */
public class FoldablePanel extends JPanel {
	boolean expanded = false;
	
	JPanel headerPanel = new JPanel(new BorderLayout());
	JPanel bodyPanel = new JPanel(new BorderLayout());
	
	public FoldablePanel() {
		buildLayout();
	}
		
	private void buildLayout(){
		setLayout(new BorderLayout());
		add(headerPanel, BorderLayout.NORTH);
		add(bodyPanel, BorderLayout.CENTER);
		
		// Called after both children are added, so a new panel shows only its header until
		// setExpanded(true).
		setExpanded(false);
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if(expanded){
			bodyPanel.setVisible(true);
		}else{
			bodyPanel.setVisible(false);
		}
		revalidate();
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setHeader(Component header){
		headerPanel.removeAll();
		headerPanel.add(header, BorderLayout.CENTER);
		revalidate();
	}
	
	public Component getHeader(){
		// Returns the header panel itself when setHeader was never called, otherwise the one child
		// that setHeader placed in it.
		if(headerPanel.getComponentCount() == 0)
			return headerPanel;
		else
			return headerPanel.getComponent(0);
	}
	
	public void setBody(Component body){
		bodyPanel.removeAll();
		bodyPanel.add(body, BorderLayout.CENTER);
		revalidate();
	}
}
