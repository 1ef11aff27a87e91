package jp.telvifen;

import java.io.ByteArrayInputStream;

import jp.telvifen.error.LoadException;

import org.junit.Test;

public class ModelLoadErrorTest {

	@Test(expected = LoadException.class)
	public void streamWithoutMocHeaderIsRefused() throws Exception {
		Live2DQtModel.load(new ByteArrayInputStream("<model/>".getBytes("UTF-8")));
	}

	@Test(expected = LoadException.class)
	public void truncatedModelIsRefused() throws Exception {
		// header of format 11, then the type id of the model and nothing more
		MocModel.load(new ByteArrayInputStream(new byte[] { 'm', 'o', 'c', 11, (byte)0x81, 0x08 }));
	}
}
