/*
 * A checked exception with an optional message about barcode size.
 */
package com.obvivia.facturable.fx.printing.escpos2.exceptions;

public class BarcodeSizeError extends Exception {
    public BarcodeSizeError() {
    }

    public BarcodeSizeError(String message) {
        super(message);
    }
}
