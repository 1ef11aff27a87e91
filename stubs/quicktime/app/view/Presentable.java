/*
 * Stand-in for QuickTime for Java: quicktime.app.view.Presentable, something that can be shown.
 */
package quicktime.app.view;

public interface Presentable {
	/** True when it shows one still picture rather than a sequence. */
	boolean isSingleFrame();
}
