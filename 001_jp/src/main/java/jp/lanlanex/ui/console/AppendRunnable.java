/*
 * Task queued by TextPaneStream.appendText. When run, it appends one chunk of text at the end of
 * the stream's pane document in the stream's style, moves the caret to the end, then notifies the
 * stream's listener.
 */
package jp.lanlanex.ui.console;

import java.awt.event.ActionEvent;

class AppendRunnable implements Runnable
{
	final TextPaneStream stream;
	private final String str;
	
	AppendRunnable(TextPaneStream stream, String str)
	{
		this.stream = stream;
		this.str= str;
	}

	@Override
	public void run()
	{
		try
		{
			// When the stream is disabled, text is dropped, but the listener is still notified.
			if (stream.enabled)
			{
				stream.pane.getDocument().insertString(stream.pane.getDocument().getLength(), str, stream.style);
				stream.pane.setCaretPosition(stream.pane.getDocument().getLength());
			}
			if (stream.listener != null)
			{
				// The event is created once and reused for every later notification from this
				// stream.
				if (stream.event == null)
				{
					stream.event = new ActionEvent(this, 0, "TextPaneStream append event");
				}
				stream.listener.actionPerformed(stream.event);
			}

		}
		catch (Exception ex)
		{}
	}
}
