/*
 * A command that writes its bytes to an output stream, with a helper that rethrows I/O failure as
 * an unchecked PrintException.
 */
package com.obvivia.facturable.fx.printing.escpos.command;

import java.io.IOException;
import java.io.OutputStream;

public interface Command {

  public void write(OutputStream os) throws IOException;

  default void uncheckedWrite(OutputStream os) {
    try {
      write(os);
    } catch (IOException e) {
      throw new PrintException(e);
    }
  }
}
