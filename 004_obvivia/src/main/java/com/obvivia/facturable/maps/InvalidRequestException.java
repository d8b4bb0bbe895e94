/*
 * Unchecked error for missing, empty or over-25 map request inputs.
 */
package com.obvivia.facturable.maps;

/**
 * Excepcion en peticiones inválidas
 *
 */
public class InvalidRequestException extends RuntimeException {

    public InvalidRequestException(String s) {
        super(s);
    }

}
