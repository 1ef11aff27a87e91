package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvertEnableListener implements ActionListener 
{
	final FittingPanel host;
	
	InvertEnableListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Selecting the pulse radio disables the slider and its model; deselecting it enables
		// both.
		boolean b = this.host.host.pulseRadio.isSelected();
		this.host.host.slider.setEnabled(!b);
		this.host.host.sliderModel.setEnabled(!b);
	}
};
