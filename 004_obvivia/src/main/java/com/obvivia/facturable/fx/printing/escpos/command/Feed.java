/*
 * A single-instance command that writes one line-feed byte, 0x0A, to the stream.
 */
package com.obvivia.facturable.fx.printing.escpos.command;

import java.io.IOException;
import java.io.OutputStream;

public enum Feed implements Command {

  Instance;

  @Override
  public void write(OutputStream os) throws IOException {
    // line feed
    os.write(0x0A);
  }
}
