package com.obvivia.facturable.despacho.exceptions;

/**
 * Excepción general para lanzar excepciones del modulo
 * de despachos.
 */
public class DespachoException extends Exception {

  /**
   * Checked exception, so callers must catch or declare it. It carries only a message and no
   * cause.
   */
  private static final long serialVersionUID = 1891227394037623492L;

  /**
   * @param message
   */
  public DespachoException(final String message) {
    super(message);
  }
}
