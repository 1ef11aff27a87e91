package jp.lanlanex.format.v2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.io.ReadStream;

import org.junit.Test;

public class BinaryWriterTest {

	/** Values of the registered types are written with their type ids and read back by the runtime. */
	@Test
	public void registeredTypesRoundTrip() throws Exception {
		HashMap map = new HashMap();
		map.put("name", "eye");
		map.put("count", Integer.valueOf(3));
		ArrayList list = new ArrayList();
		list.add(Float.valueOf(0.5f));
		list.add(map);
		list.add(map);

		BinaryWriter writer = new BinaryWriter();
		writer.writeObject(list);
		writer.finish();

		ReadStream in = new ReadStream(new ByteArrayInputStream(writer.toByteArray()));
		ArrayList back = (ArrayList) in.readObject();
		assertEquals(list, back);
	}
}
