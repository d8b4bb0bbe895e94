/*
 * A byte sink that callers use in order: open, write any number of times, then close.
 */
package com.obvivia.facturable.fx.printing.escpos2;

public interface Printer {

  void open();

  void write(byte[] command);

  void close();
}
