/*
 * Holds the JPanel for one timeline track row and lets subclasses put their own content in it. The
 * constructor passes the settings' depth to TrackRowBase, keeps the settings, then builds the
 * panel. The panel's preferred height follows the timeline's row height, and content goes in at
 * its BorderLayout center through addContent. createPanel hands out that same panel.
 */
package jp.lanlanex.movie.ui.track.trackRow;

import i18n.MovieText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineContext;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.util.DebugUtil;

/**
 * トラック行を表すクラスの基底クラス
 */
public abstract class AbstractTrackRow extends TrackRowBase implements TimelineStyle
{
	//============================================================
	//	Instance Field
	//============================================================
	
	/**
	 * トラック単位のオプション設定を提供するコンテキスト
	 */
	TimelineContext trackSettings;
	
	/**
	 * 行の内容を保持するパネル
	 */
	private JPanel panel;

	
	/**
	 * 背景色
	 */
	GradientPaint backgroundPaint = HEADER_GRADIENT_LIGHT;
	
	//============================================================
	//	Constructor
	//============================================================
	
	 public AbstractTrackRow(final TimelineController timeline, final IMvTrack track, final TimelineContext settings)
	{
		super(timeline, track, settings.getDepth());
		
		trackSettings = settings;
		
		buildPanel();
	}

	//============================================================
	//	Method
	//============================================================
	
	/**
	 * パネルを構築します
	 */
	private void buildPanel()
	{
		panel = new JPanel() {
			@Override
			public Dimension getPreferredSize()
			{
				// Width 0 leaves the horizontal size to the parent layout. The height is read from
				// the timeline on each call, so a changed row height takes effect at the next
				// layout.
				return new Dimension(0, timeline.getRowHeight());
			}

			@Override
			public void paint(final Graphics g)
			{
				// In developer mode, painting a row that never received content through addContent
				// throws. Otherwise an empty panel paints normally.
				if(DebugUtil.getDeveloperMode() && panel.getComponentCount() == 0) {
					throw new RuntimeException(MovieText.getText("MOVI-0135"));
				}
				
				super.paint(g);
			}
		};
		
		panel.setLayout(new BorderLayout());
	
		//--------------------------------------------------
		//	背景色設定
		//--------------------------------------------------
		panel.setBackground(timeline.getBackground());
		panel.setBackground(Color.WHITE);
	}
	
	/**
	 * パネルのセンターにコンポーネントを登録します
	 * 
	 * @param component 登録するコンポーネント
	 */
	protected void addContent(final Component component)
	{
		panel.add(component, BorderLayout.CENTER);
	}
	
	/**
	 * 行のパネルを返します
	 * 
	 * @return 行のパネル
	 */
	@Override
	public JPanel createPanel()
	{
		// Returns the single panel built in the constructor, so repeated calls share one component
		// and its contents.
		return panel;
	}
}
