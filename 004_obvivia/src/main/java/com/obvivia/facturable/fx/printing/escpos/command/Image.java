/*
 * An enum with no constants, so it has no instances.
 */
package com.obvivia.facturable.fx.printing.escpos.command;

public enum Image {
  ;
}
