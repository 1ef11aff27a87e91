/*
 * Stand-in for QuickTime for Java: quicktime.app.time.Timeable, the mark of a presentation that
 * changes over time. Nothing in the stand-in is timeable; callers only test for it.
 */
package quicktime.app.time;

public interface Timeable {
}
