/*
 * An unchecked exception that wraps a cause; Command.uncheckedWrite throws it.
 */
package com.obvivia.facturable.fx.printing.escpos.command;

public class PrintException extends RuntimeException {

    public PrintException(Throwable cause) {
        super(cause);
    }
}
