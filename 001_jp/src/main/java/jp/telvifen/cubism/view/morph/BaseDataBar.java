/*
 * Shows a clickable path of base data for the current timeline selection. The row starts with a
 * model button, followed by each base data in the chain found through the creators of a single
 * selected base data, separated by ">" labels. refresh maps each selected BaseData or DrawData to
 * its binding's BaseData in the model's runtime context. It builds the chain only when these all
 * resolve to one base data. Each button stores its BaseData as a client property, and
 * actionPerformed turns a click into a new selection on the main frame.
 */
package jp.telvifen.cubism.view.morph;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

/**
 * <p>変形データ情報パネルのコントローラーです。</p>
 *
 */
public class BaseDataBar
    implements ActionListener
{
	private static final Color			textColor		= new Color(0xFF666666);		// ボタン文字色
	private static final Color			labelColor		= new Color(0xFFCCCCCC);		// ラベル文字色
	private static final Color			buttonColor		= new Color(0x00A0A0A0);

	BaseDataBarPanel		panel;
	String					clientPropertyKey	= "KEY_ID";
	boolean					refreshing			= false;


	/**
	 * ベースデータ情報パネルを生成します。
	 */
	public BaseDataBar()
	{
		panel = new BaseDataBarPanel(this);
	}

	/**
	 * このベースデータ情報のプレゼンテーションを返します。
	 * @return ベースデータ情報パネル
	 */
	public BaseDataBarPanel getPanel()
	{
		return panel;
	}

	/**
	 * イベントハンドラー
	 */
	@Override
	public void actionPerformed( ActionEvent event )
	{
		// Only buttons passed through styleButton get this listener, so the source is one of them
		// and its client property holds the BaseData to select.
		BaseData id = (BaseData) ( (JButton) event.getSource() ).getClientProperty( clientPropertyKey );
		CubismApp.mainFrame.setSelection( new BaseData[] { id } );
	}

	/**
	 * 現在の選択状態に合わせて表示を更新します。
	 */
	public void refresh()
	{
		Model model = getModel();
		if( model == null ) return;
		ModelDrawContext draws = model.getRuntimeModel();

		refreshing = true;
		try
		{
			ID[] selection = CubismApp.documents.getActiveDocument().getTimeline().getObjects();

			panel.buttonArea.setOpaque( true );
			panel.buttonArea.setBorder( null );
			// Old buttons are removed first. With an empty selection the strip stays empty,
			// without even the model button.
			panel.buttonArea.removeAll();
			panel.buttonArea.setLayout( new FlowLayout( FlowLayout.LEFT, 2, 2 ) );

			if( selection != null && selection.length > 0 )
			{
				// A set, so several selected items under the same base data count once.
				HashSet bases = new HashSet();
				for( int i = 0; i < selection.length; i++ )
				{
					IPartsBinding binding = null;
					ID id = selection[i];
					BaseData bd = null;
					if( selection[i] instanceof BaseData )
					{
						binding = draws.findBaseData( (BaseData) id );
						if( binding != null )
						{
							bd = binding.getBaseData();
						}
					}
					else if( selection[i] instanceof DrawData )
					{
						binding = draws.getDrawData( (DrawData) id );
						if( binding != null )
						{
							bd = binding.getBaseData();
						}
					}
					if( bd != null )
					{
						bases.add( bd );
					}
				}

				JButton modelButton = new JButton( Translator.tr2( "CUBI-0710" ) );
				styleButton( modelButton, BaseData.BASE_DATA );
				panel.buttonArea.add( modelButton, 0 );

				// With two or more distinct base data, or none resolved, only the model button is
				// shown.
				if( bases.size() == 1 )
				{
					BaseData baseData = (BaseData) bases.iterator().next();

					IBaseDataCreator creator;
					while( baseData != null )
					{
						creator = UtModel.getBaseDataCreator( model, baseData );
						if( creator == null ) break;

						JButton button = new JButton( creator.getLocalName() );
						styleButton( button, baseData );

						// Each pass inserts the button and then a separator at index 1, which
						// pushes earlier ones right. For a chain A whose creator yields B, the row
						// becomes model, >, B, >, A.
						panel.buttonArea.add( button, 1 );
						panel.buttonArea.add( createSeparator(), 1 );

						// The loop ends when no creator is found for the current base data or the
						// creator yields null.
						baseData = creator.getBaseData();
					}
				}

			}

			panel.revalidate();
			panel.repaint();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		refreshing = false;
	}

	private JLabel createSeparator()
	{
		JLabel separator = new JLabel( ">" );
		separator.setForeground( labelColor );
		return separator;
	}

	private void styleButton( JButton button, BaseData id )
	{
		button.setOpaque( false );
		button.setContentAreaFilled( false );
		button.setMargin( InsetsUtil.symmetricInsets( 0, 0 ) );
		button.setCursor( CursorFactory.getPredefinedHandCursor() );
		button.setFont( FontUtil.getDefaultFont( 11 ) );
		button.setFocusable( false );
		button.setRequestFocusEnabled( false );
		button.setForeground( textColor );
		button.putClientProperty( clientPropertyKey, id );
		button.addActionListener( this );
	}

	private Model getModel()
	{
		return CubismPaletteManager.getCurrentModel();
	}

}
