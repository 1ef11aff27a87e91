/*
 * Lends the most recently pressed parameter-edit component to a popup menu and later gives it
 * back, and builds a row of buttons for that menu. openPopup takes the component from its
 * container, leaves a light-gray placeholder of the same preferred size at its z-order index,
 * moves the component into the popup and registers a PopupRepaintListener. closePopup swaps the
 * component back into the same index. The saved fields and the placeholder are the state these two
 * calls share. createButtonPanel adds, for a single selected ID, one button per base-data creator
 * found up the chain of base data plus one fixed button, each styled by styleButton.
 */
package jp.telvifen.cubism.view.event;

import static a.Translator.tr2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;

import jp.telvifen.cubism.ui.param.ParamEditPanel;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.SwingUtil;

public class ContextPopup
{
	/**
	 * コントロールパネルのコンポーネントの保存
	 */
	protected Component savedComponent = null; 
	/**
	 * コントロールパネルの親コンポーネントの保存
	 */
	protected Container savedParent = null; 
	/**
	 * コントロールパネルの代わりに置くパネル
	 */
	protected JPanel placeholder = null; 
	/**
	 * コントロールパネルを保存する場所
	 */
	protected int savedIndex = 0; 
	/**
	 * Listener of the latest popup set up by openPopup, kept so the next openPopup can switch it
	 * off.
	 */
	protected PopupRepaintListener menuListener = null;

	//////////////////////////////////////////////////////////////////////////
	//	public interface
	//////////////////////////////////////////////////////////////////////////

	/**
	 * コントロールパネルを閉じる
	 */
	protected synchronized void closePopup()
	{
		// A null savedComponent means nothing is lent out, so a second call after a close does
		// nothing.
		if(savedComponent == null){
			return;
		}
		savedParent.remove( placeholder );
		// An AWT component has one parent, so adding it to savedParent takes it out of the popup;
		// it returns at the index the placeholder held.
		savedParent.add( savedComponent, savedIndex );
		savedParent.repaint();

		savedComponent = null;
		System.out.printf("close popup\t\t\t\t\t@@DrawHandler\n" );
	}

	/**
	 * コントロールパネルを開く
	 */
	protected void openPopup(JPopupMenu popup)
	{
		// An earlier popup's component is put back first and its listener disabled, so only one
		// component is lent at a time.
		if( menuListener != null ) {
			closePopup();
			menuListener.enabled = false;
		}

		// When nothing was pressed, no component is moved and no new listener is added.
		savedComponent = ParamEditPanel.getLastPressed();
		if( savedComponent != null )
		{
			savedParent = savedComponent.getParent();
			savedIndex = savedParent.getComponentZOrder(savedComponent);

			placeholder = new JPanel();
			placeholder.setBackground( Color.LIGHT_GRAY );
			placeholder.setOpaque( true );
			Dimension dm = savedComponent.getPreferredSize();
			placeholder.setPreferredSize( dm );
			placeholder.setSize( dm );

			//-----------------------------------------------------
			popup.add( savedComponent );
			// The popup.add above already removed the component from savedParent, so the
			// placeholder fills the index it left.
			savedParent.add( placeholder, savedIndex );

			//-----------------------------------------------------
			menuListener = new PopupRepaintListener( this );
			popup.addPopupMenuListener(menuListener);
		}
	}

	/**
	 * @param popup
	 * @param model ターゲットになるモデル
	 * @param idArray 選択され ID
	 * @return ボタンのパネル
	 */
	JPanel createButtonPanel(final JPopupMenu popup, Model model, ID[] idArray)
	{
		GridFlowLayout gl;
		gl = new GridFlowLayout();
		gl.setGap( 0 );

		final JPanel buttonPane;
		buttonPane = new JPanel( gl );
		buttonPane.setBorder( new EtchedBorder() );
		buttonPane.setBackground( new Color( 0xeeeeee ) );
		buttonPane.setOpaque( true );

		//---------------------------------------------------------
		//	unless exactly one element is selected, no button is displayed
		if( idArray.length != 1 )
			return buttonPane;

		//---------------------------------------------------------
		BaseData base = UtModel.getCreator( model, idArray[ 0 ] ).getBaseData();
		// Each creator's base data feeds the next lookup, walking upward until the base or its
		// creator is null.
		while( base != null )
		{
			final IBaseDataCreator btnCreator = UtModel.getBaseDataCreator( model, base );
			if( btnCreator == null )
				break;

			JButton btnPopup = new JButton( btnCreator.getLocalName() );
			// Inserting at index 0 puts each later creator in front; with creators C1 then C2
			// found, the order ends as the fixed button, C2, C1.
			buttonPane.add( btnPopup, 0 );
			btnPopup.addActionListener( new CreateBaseDataAction( this, btnCreator, popup ) );

			styleButton( btnPopup );
			base = btnCreator.getBaseData();
		}

		JButton btnPopup = new JButton( tr2("CUBI-0710"));
		styleButton( btnPopup );
		buttonPane.add( btnPopup, 0 );

		//---------------------------------------------------------
		popup.add( buttonPane );
		// For any count but one ID the panel was returned earlier and never added to the popup.
		popup.addSeparator();

		return buttonPane;
	}

	/////////////////////////////////////////////////////////////////////////
	//	private
	/////////////////////////////////////////////////////////////////////////
	/**
	 * ボタンのマウスオーバを処理するコンポーネントを登録
	 */
	private void styleButton( JButton btnPopup )
	{
		SwingUtil.stripButtonBorder( btnPopup );

		SwingUtil.setFocusableAll( (Component)btnPopup, false );

		Color countA = new Color( 0x888888, true );
		Color countB = new Color( 0x80444444, true );
		final RoundedBorder tab_focus = new RoundedBorder( countA );
		btnPopup.setBorder( tab_focus );
		btnPopup.setBorderPainted( true );
		// With hasalpha set, the top byte of each value is its alpha, so both colors reach the
		// hover listener with their alpha.
		btnPopup.addMouseListener( new ButtonHoverListener( this, tab_focus, countA, btnPopup, countB ) );
		// A null cursor makes the button use its parent's cursor.
		btnPopup.setCursor( null );
	}

}
