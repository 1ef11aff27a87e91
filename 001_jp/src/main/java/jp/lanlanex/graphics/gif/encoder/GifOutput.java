package jp.lanlanex.graphics.gif.encoder;

import jp.lanlanex.filechooser.OutputBuffer;

public class GifOutput extends OutputBuffer {

}
