/*
 * Paints a keyframe effect row and forwards its mouse input to the row's handler. Painting goes in
 * layers: a yellow gradient chosen by line parity, fade-in and fade-out bands, an outline of the
 * track's span, and highlights for selected time ranges that cover this row. Next come a marker
 * for each keyframe of every attribute, then translucent white over the label column and over the
 * area right of the padded width, and finally the optional label text. Horizontal positions come
 * from the timeline model's zoom and frameToX.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.util.ScrollSupport;

class EffectPanel extends JPanel implements TrackRowMarker {
	private static final long serialVersionUID = 1L;
	//==============================
	// fields
	//==============================
	final KeyframeEffectRow owner;

	//==============================
	// constructors
	//==============================
	public EffectPanel(KeyframeEffectRow owner) {
		super();
		this.owner = owner;
		setup();
	}


	//==============================
	// initialize
	//==============================
	private void setup() {
		// Autoscroll is enabled here so that drags which reach the viewport edge can scroll it.
		ScrollSupport.enableAutoscroll(this);

		// owner.mouseHandler and owner.effectAttr are read here, so both must be set before this
		// panel is built.
		new MouseDispatcher(this, owner.mouseHandler);

		setToolTipText(owner.effectAttr.getLabel());
	}

	//==============================
	// methods
	//==============================
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		int h = getHeight();
		TimeLineModel model = owner.editor.getEditor();
		// The label column is fixed at 100 pixels here rather than taken from the controller.
		int labelWidth = 100;
		int frames = model.getDuration();
		double zoom = model.getZoom();
		int paddingL = model.getPixelWidth();
		int left = model.getViewBounds().x - 20;

		int x = owner.track.getStart();
		int width = owner.track.getDuration();

		// For example, zoom 2, start 30 and duration 45 give sx = 100 + 60 = 160 and ex = ceil(90)
		// = 90.
		int sx = (int)(labelWidth + zoom * x) ;
		int ex = (int) Math.ceil( width * zoom);


		// Even line indices use the plain gradient and odd ones the selected gradient, which
		// alternates the row shading.
		if(owner.lineIndex % 2 == 0) {
			g2.setPaint(KeyframeEffectRow.yellowGradient);
		} else {
			g2.setPaint(KeyframeEffectRow.yellowSelectedGradient);
		}
		g2.fillRect(0, 0, getWidth(), getHeight());

		paintFades(g2, model, frames);

		Rectangle2D.Double rect;

		int pd = 0 ;
		rect = new Rectangle2D.Double(sx-pd, 0, ex + pd * 2 , getHeight());
		// ARGB 0x20000000 is black at alpha 0x20, about 12.5 percent opacity.
		g2.setColor(new Color(0x20000000, true));
		g2.draw(rect);

		paintHighlights(g2, model);


		IMvAttr[] attrs = owner.effectAttr.getAttrs();
		for (int i = 0; i < attrs.length; i++) {
			int[] keys = attrs[i].getKeyFrames();
			for (int j = 0; j < keys.length; j++) {
				int frame = owner.track.getTimeAt(keys[j]).getFrame();
				int x1 = (int)model.frameToX(frame);
				// The half-width is zoom/2 capped at 3 and raised to at least 1. For example, zoom
				// 4 gives 2, zoom 10 gives 3, and zoom 1 truncates to 0, which becomes 1. The
				// height rr is fixed, so markers are 6 pixels tall.
				int r = (int) ((zoom/2) > 3 ? 3 : zoom/2);
				int rr = 3;
				if(r < 1) r = 1;

				// Keyframes within start to endFrame, both ends included, are filled red; those
				// outside are outlined in pink.
				if(frame >= owner.track.getStart() && owner.track.getEndFrame() >= frame) {
					g.setColor(Color.RED);
					// The marker is centred in its frame cell: x1 plus half a frame's width, minus
					// r.
					g2.fillOval((int)(x1 + zoom / 2 - r), h / 2 - rr, r * 2, rr * 2);
				} else {
					g.setColor(Color.PINK);
					// The outline is one pixel smaller because drawOval covers width plus one
					// pixels.
					g2.drawOval((int)(x1 + zoom / 2 - r), h / 2 - rr, r * 2 -1, rr * 2 -1);
				}

			}
		}


		// Half-transparent white, used for both the label-column mask and the right-hand mask.
		g2.setColor(new Color(0x80FFFFFF, true));
		g2.fillRect(0, 0, labelWidth, getHeight());

		// The width runs past the panel's right edge, so this covers everything from labelWidth +
		// paddingL to the end.
		g2.fillRect(labelWidth + paddingL, 0, getWidth(), getHeight());

		if(KeyframeEffectRow.detailsVisible) {
			g.setColor(new Color(0x40000000, true));
			g.setFont(KeyframeEffectRow.monoFont);
			// left is the view's x minus 20, so the text lands 60 pixels right of the visible left
			// edge and follows horizontal scrolling.
			g.drawString(owner.effectAttr.getLabel(), left + 80 , h - 4);
		}
		g2.setColor(Color.BLACK);

		// Swing passes the same Graphics on to border and child painting, so the hint is switched
		// back off.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	private void paintFades(Graphics2D g2, TimeLineModel model, int frames) {
		IMvAttr attr = owner.effectAttr.getAttrs()[0];
		if(attr.getOption("KEY_PARAM_ID") == null) {
			//パラメータトラックの属性
			return;
		}
		// Fades are drawn unless the document property is false; Boolean.TRUE is passed as the
		// default.
		if(!(Boolean)owner.editor.getDoc().getOrSetProperty("PID_SHOW_FADE_IN_OUT", Boolean.TRUE)) {
			return;
		}
		MvMovieInfo info = model.getScene().getMovieInfo();

		try {

		Composite c = g2.getComposite();
		{
		// ユーザフェード
		boolean sysFade = false;
		// A fade set on the attribute takes precedence. Otherwise the movie's default is used and
		// marked sysFade, which draws fainter (alpha 0.05 instead of 0.12) in a different colour.
		Integer fi = (Integer)attr.getOption("OPTION_KEY_FADE_IN_MSEC");
		if(fi == null) {
			fi = info.getFadeInMSec();
			sysFade = true;
		}
		float alpha = sysFade ? 0.05f : 0.12f;
		LDColor color = sysFade ? LDColor.l : LDColor.v;
		// A negative duration skips the band; zero gives a zero-width band.
		if(fi >= 0) {
			// Milliseconds are converted to frames with rounding. At 30 fps, 250 ms gives 7.5 +
			// 0.5 = 8 frames.
			int to = (int)(0.5 + model.getFps() * fi / 1000.0);
			int sx = (int)model.frameToX(0.0);
			int ex = (int)model.frameToX(to);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g2.setColor(color);
			g2.fillRect(sx, 0, ex - sx, getHeight());
		}
		}
		{
		// ユーザフェードアウト
		boolean sysFade = false;
		Integer fo = (Integer)attr.getOption("OPTION_KEY_FADE_OUT_MSEC");
		if(fo == null) {
			fo = info.getFadeOutMSec();
			sysFade = true;
		}
		float alpha = sysFade ? 0.05f : 0.12f;
		LDColor color = sysFade ? LDColor.l : LDColor.v;
		if(fo >= 0) {
			// The fade-out is counted back from the duration. With 300 frames at 30 fps and 1000
			// ms, the band starts at frame 270.
			int ss = frames - (int)(0.5 + model.getFps() * fo / 1000.0);
			int sx = (int)model.frameToX(ss);
			int ex = (int)model.frameToX(frames);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g2.setColor(color);
			g2.fillRect(sx, 0, ex - sx, getHeight());
		}
		}

		// The saved composite is restored so the layers painted after this are opaque again.
		g2.setComposite(c);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void paintHighlights(Graphics2D g2,
			TimeLineModel model) {
		// Each range rectangle holds frames on its horizontal axis and row indices on its vertical
		// axis.
		LDRect[] rects = owner.editor.getEditor().getTimeController().getRanges();
		if(rects != null) {
			for(int r=0; r<rects.length; r++) {
				int sf = rects[r].x;
				int dr = rects[r].width;
				int sr = rects[r].y;
				int nr = rects[r].height;
				// A range covers rows from y up to y + height, with the upper end excluded. For
				// example, y 2 with height 3 covers rows 2, 3 and 4.
				if(sr <= owner.index && owner.index < sr + nr){
					int s = (int)model.frameToX(sf);
					int e = (int)model.frameToX(sf + dr);
					g2.setColor(KeyframeEffectRow.translucentWhite);
					g2.fillRect(s,0, e-s, getHeight());

				}
			}
		}
	}
}
