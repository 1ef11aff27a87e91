/*
 * An AWT event that carries the boolean flag given when an edit reports a state change.
 */
package jp.lanlanex.ui.errors;

import java.awt.AWTEvent;

public class EditChangeEvent extends AWTEvent
{
boolean state;

public EditChangeEvent(Object source, boolean state)
{
  super(source, 2000);
  this.state = state;
}
}
