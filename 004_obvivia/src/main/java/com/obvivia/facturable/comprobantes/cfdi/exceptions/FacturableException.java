/*
 * Unchecked exception that carries the company and document ids involved in the failure; the
 * setters return the same instance so ids can be attached in a chain before throwing.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

/**
 * Excepciones que deberian arrojar las implementaciones de Facturable
 */
public class FacturableException extends RuntimeException {

    private int empresaId;
    private int documentoId;

    /**
     * Leaves both ids at 0 and the message and cause null, so callers can fill in the ids later
     * through the setters.
     */
    public FacturableException(){
    }

    public FacturableException(String message, Throwable cause, int empresaId, int documentoId) {
        super(message, cause);
        this.empresaId = empresaId;
        this.documentoId = documentoId;
    }

    public FacturableException(String message, int empresaId, int documentoId) {
        super(message);
        this.empresaId = empresaId;
        this.documentoId = documentoId;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public int getDocumentoId() {
        return documentoId;
    }

    public FacturableException setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
        return this;
    }

    public FacturableException setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
        return this;
    }
}
