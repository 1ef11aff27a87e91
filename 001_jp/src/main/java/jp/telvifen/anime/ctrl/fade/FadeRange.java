/*
 * Holds fade-in and fade-out millisecond bounds, defaulting to -1 and Integer.MAX_VALUE.
 */
package jp.telvifen.anime.ctrl.fade;

public class FadeRange{
	
	public int minFadeIn = -1;
	public int maxFadeIn = Integer.MAX_VALUE;
	public int minFadeOut = -1;
	public int maxFadeOut = Integer.MAX_VALUE;
}
