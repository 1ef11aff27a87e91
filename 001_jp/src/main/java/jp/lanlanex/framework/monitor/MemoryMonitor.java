/*
 * Draws a small bar graph of used heap, with used and total megabytes written over it. A Swing
 * Timer, started on construction and on addNotify and stopped on removeNotify, repaints at a fixed
 * interval. Each paint call stores one sample in a ring buffer and draws the newest sample
 * leftmost.
 */
package jp.lanlanex.framework.monitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.Timer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.PathTemplate;

/**
 * メモリ使用状態をグラフ化します。
 * @see jp.lanlanex.framework.monitor.MonitorClickListener
 */
public class MemoryMonitor extends JPanel{
	Color totalColor = Color.LIGHT_GRAY;
	Color freeColor = LDColor.MARKER_COLOR;
	Color textColor = LDColor.TEXT_COLOR;
	Color highColor = new Color(0xffff8888);
	javax.swing.Timer timer;
	int width=80;
	int height=16;
	int barWidth=5;
	/**
	 * (80-3)/5 = 15 bars fit after the 3-pixel left margin.
	 */
	int sampleCount = (width-3)/barWidth;
	long history[]=new long[sampleCount];
	long samples[]= new long[sampleCount];
	int index=0;

	public MemoryMonitor(){
		this(2000);		
	}
	/**
	 * @param interval 描画間隔(ミリ秒)
	 */
	public MemoryMonitor(int interval) {
		setOpaque(false);
		addMouseListener(new MonitorClickListener(this));
		timer=new javax.swing.Timer(interval,new RepaintListener(this));
		timer.setRepeats(true);
		timer.start();
	}
	public void addNotify() {
		super.addNotify();
		timer.start();
	}
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}
	/* (非 Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
  public Dimension getPreferredSize() {
	return new Dimension(width,height);
  }

	/* (非 Javadoc)
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g){
		Runtime rt=Runtime.getRuntime();
		long total=rt.totalMemory();
		long free=rt.freeMemory();
		long max=rt.maxMemory();
		long used=total-free;
		// Every paint, from the timer or elsewhere, stores a sample; index keeps growing and the
		// modulo picks the slot.
		samples[index++%sampleCount]=used;	
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
		int bx=3;
		for(int i=0;i<sampleCount;i++){
			// i=0 reads the slot just written, for example index 16 gives (15+15)%15 = 0.
			long tmp =samples[(index-1+sampleCount-i)%sampleCount];
			// -1 is the double-click marker, drawn as a full-height bar.
			if(tmp<0){
				g.setColor(freeColor);
				int mh=height;
				g.fillRect(bx+i*barWidth,height-mh,barWidth,mh);
				continue;
			}
			// 48 MB used of 64 MB total gives 16*48/64 = 12 pixels.
			int t=(int)(height*tmp/total);
			// Highlighted when used is within 15% of max, for example 900 of 1000 MB gives 100 <
			// 150.
			g.setColor((max-tmp<max*0.15)? highColor:totalColor);
			g.fillRect(bx+i*barWidth,height-t,barWidth,t);
		}
		double MB=1.0/(1024*1024);//MB

		g.setColor(textColor);
		g.setFont(AppPaths.getDefaultFont(12));
		String msg=PathTemplate.formatNumber(used*MB,1)
					+"/"+PathTemplate.formatNumber(total*MB,1);
		g.drawString(msg,10,14);
	}
}
