/*
 * Contract for an editor tool: bound to a view component, with enable, initialise, reset and
 * refresh hooks, and commands dispatched by string key.
 */
package jp.lanlanex.movie.core;

import java.awt.Component;

/**
 * エディタのイベントをハンドリングするための抽象クラス。
 */
public abstract class ToolHandler {
    public abstract void setView(Component view);

    public abstract void refresh();

    public abstract boolean isEnabled();

    public abstract void init();

    public abstract void reset();

    public abstract void handleCommand(String key);
}
