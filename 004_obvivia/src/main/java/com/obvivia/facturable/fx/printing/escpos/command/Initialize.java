/*
 * A single-instance command that writes the two-byte sequence ESC (0x1B) then @ (0x40).
 */
package com.obvivia.facturable.fx.printing.escpos.command;

import java.io.IOException;
import java.io.OutputStream;

public enum Initialize implements Command {

  Instance;

  @Override
  public void write(OutputStream os) throws IOException {
    os.write(0x1B);
    os.write(0x40);
  }
}
