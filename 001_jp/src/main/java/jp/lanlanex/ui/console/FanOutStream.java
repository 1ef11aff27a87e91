/*
 * OutputStream that copies each write to every stream registered under a key, then to a
 * passthrough PrintStream. register and snapshot lock the instance, while the writes run outside
 * the lock on a copied list. A write therefore uses the registrations present when it starts, and
 * a stream registered meanwhile receives later writes.
 */
package jp.lanlanex.ui.console;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class FanOutStream extends OutputStream
{
	/**
	 * Keyed by owner object; registering an existing key replaces its stream. HashMap order is
	 * unspecified, so the order of targets is not fixed.
	 */
	HashMap streams = new HashMap();
	PrintStream passthrough;
	
	public FanOutStream(PrintStream passthrough)
	{
		this.passthrough = passthrough;
	}
	
	public synchronized void register(Object key, OutputStream stream)
	{
		this.streams.put(key, stream);
	}
	
	private synchronized Iterator snapshot()
	{
		// Copying the values lets register run while a write is still looping.
		return new ArrayList(this.streams.values()).iterator();
	}
	
	@Override
	public void write(int b) throws IOException
	{
		Iterator itr = snapshot();
		for(OutputStream stream; itr.hasNext();)
		{
			stream = (OutputStream)itr.next();
			// Null values, which HashMap allows, are skipped.
			if (stream != null)
			{
				stream.write(b);
			}
		}
		// Passthrough is written last. An exception from a registered stream propagates before the
		// remaining targets and the passthrough are reached.
		if (this.passthrough != null)
		{
			this.passthrough.write(b);
		}
	}
	
	@Override
	public void write(byte b[], int off, int len) throws IOException
	{
		Iterator itr = snapshot();
		for(OutputStream stream; itr.hasNext();)
		{
			stream = (OutputStream)itr.next();
			if (stream != null)
			{
				stream.write(b, off, len);
			}
		}
		if (this.passthrough != null)
		{
			this.passthrough.write(b, off, len);
		}
	}
	
	@Override
	public void write(byte b[]) throws IOException
	{
		Iterator itr = snapshot();
		for(OutputStream stream; itr.hasNext();)
		{
			stream = (OutputStream) itr.next();
			if (stream != null)
			{
				stream.write(b);
			}
		}
		if (this.passthrough != null)
		{
			this.passthrough.write(b);
		}
	}
}
