/*
 * Holds the encoder, destination and loop count that a GifWriter's constructor sets and its write
 * method reads.
 */
package jp.lanlanex.graphics.gif;

import jp.lanlanex.graphics.gif.encoder.GifEncoder;

class WriterState {

  GifEncoder encoder;

  Object output;

  int loopCount;

  final GifWriter owner;

  WriterState(GifWriter owner) {
    this.owner = owner;
    this.loopCount = 0;
  }

}
