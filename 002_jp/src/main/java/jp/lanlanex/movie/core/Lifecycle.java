/*
 * Start and stop hooks that MovieApp subclasses expose through getLifecycle.
 */
package jp.lanlanex.movie.core;

/**
 * アプリケーションの開始・終了などに関する操作を抽象化。
 */
public abstract class Lifecycle {

    public abstract void start();

    public abstract void stop();
}
