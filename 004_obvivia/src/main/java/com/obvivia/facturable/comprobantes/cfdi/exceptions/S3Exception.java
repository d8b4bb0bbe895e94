/*
 * Unchecked exception that also records which object was involved, read back through getObjeto.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

public class S3Exception extends RuntimeException {

    private String objeto;

    public S3Exception(String message, Throwable cause, String objeto){
        super(message, cause);
        this.objeto = objeto;
    }

    public String getObjeto(){
        return objeto;
    }
}
