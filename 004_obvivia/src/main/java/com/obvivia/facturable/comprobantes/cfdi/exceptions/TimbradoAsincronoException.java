package com.obvivia.facturable.comprobantes.cfdi.exceptions;

import com.obvivia.facturable.io.ResultadoAsincrono;

/**
 * Excepcion que controla cuando se recibe una peticion de timbrado asincrono y
 * se requiere retornar un resultado asincrono
 */
public class TimbradoAsincronoException extends RuntimeException {
    private final ResultadoAsincrono resultado;
    private final String xml;

    /**
     * Used as control flow: thrown to carry the asynchronous result and the XML back to the caller
     * instead of a normal return.
     */
    public TimbradoAsincronoException(ResultadoAsincrono resultado, String xml){
        super("Peticion de timbrado asincrono");
        this.resultado = resultado;
        this.xml = xml;
    }

    public ResultadoAsincrono getResultado() {
        return resultado;
    }

    public String getXml() {
        return xml;
    }
}
