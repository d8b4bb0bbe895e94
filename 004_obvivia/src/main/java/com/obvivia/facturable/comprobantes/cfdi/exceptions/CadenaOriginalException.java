/*
 * Unchecked exception that wraps a failed stylesheet transformation and keeps the name of the
 * stylesheet that failed.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

public class CadenaOriginalException extends RuntimeException
{
    private String xslt;


    public CadenaOriginalException(String xslt, Exception e) {
        super(e);
        this.xslt = xslt;
    }


    public String getXslt() {
        return xslt;
    }
}
