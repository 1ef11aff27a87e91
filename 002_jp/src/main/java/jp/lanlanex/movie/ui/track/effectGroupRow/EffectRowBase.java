/*
 * Base for track header rows. It wraps an AttrGroupPanel and owns one Swing panel, sized to the
 * timeline's header height, into which subclasses put their content through addContent. The panel
 * is created in the constructor and returned unchanged by createPanel.
 */
package jp.lanlanex.movie.ui.track.effectGroupRow;

import i18n.MovieText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.util.DebugUtil;

/**
 * トラックのヘッダ部分の基底
 */
public class EffectRowBase extends TrackRowBase implements TimelineStyle {

	public EffectRowBase(TimelineController timeline, IMvTrack track, AttrGroupPanel effectGroup, int depth) {
		super(timeline, track, depth);

		//エフェクトの取得
		this.attr = effectGroup;
		m_GetAttrs();
	}

	//■インスタンス変数
	private JPanel           panel;
	protected AttrGroupPanel attr;
	
	protected GradientPaint gradient = HEADER_GRADIENT_DARK;

	private void m_GetAttrs() 
	{
		// タイムラインと同サイズ
		panel = new JPanel() {
			public Dimension getPreferredSize() {
				// Width 0 leaves the horizontal size to the parent layout; only the height is
				// fixed.
				return new Dimension(0,timeline.getHeaderHeight());
			}

			public void paint(Graphics test) {

			    // In developer mode, painting an empty panel throws, which flags a row whose
			    // content was never added.
			    if (DebugUtil.getDeveloperMode() && (panel.getComponentCount() == 0)) {
			        throw new RuntimeException(MovieText.getText("MOVI-0135"));
			    }

				super.paint(test);
			}
		};
		panel.setLayout(new BorderLayout());

		panel.setBackground(timeline.getBackground());

		return;
	}


	public JPanel createPanel() {
		return panel;
	}


	protected void addContent(Component comp) {
		// BorderLayout keeps one component per region, so a later call replaces the earlier
		// content.
		panel.add(comp, BorderLayout.CENTER);
	}
}
