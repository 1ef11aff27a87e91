package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableSelectedListener implements ActionListener 
{
	final FittingPanel host;
	
	EnableSelectedListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The slider pair is enabled exactly when the slider opacity radio is selected.
		boolean b = this.host.host.sliderOpacityRadio.isSelected();
		this.host.host.slider.setEnabled(b);
		this.host.host.sliderModel.setEnabled(b);
	}
};
