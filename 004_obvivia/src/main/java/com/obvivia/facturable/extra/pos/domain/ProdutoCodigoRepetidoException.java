/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.obvivia.facturable.extra.pos.domain;

public class ProdutoCodigoRepetidoException  extends Exception{

    public ProdutoCodigoRepetidoException(String message) {
        super(message);
    }
    
    
}
