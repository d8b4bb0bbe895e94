package com.obvivia.facturable.comprobantes.cfdi.exceptions;

import java.util.List;

/**
 * Unchecked: a generated XML failed its schema, seal or chain; keeps the company, the document,
 * the schema errors and the XML written.
 */
public class XmlInvalidoException extends RuntimeException {

    private final Integer empresaId;
    private final Integer documentoId;
    private final List<String> errores;
    private final String xml;

    public XmlInvalidoException(String message, Integer empresaId, Integer documentoId, List<String> errores, String xml) {
        super(message);
        this.empresaId = empresaId;
        this.documentoId = documentoId;
        // The list is kept by reference and not copied, so later changes to the caller's list show
        // through getErrores().
        this.errores = errores;
        this.xml = xml;
    }

    public XmlInvalidoException(String message) {
        // The short constructors leave company, document, errors and XML null, so readers of the
        // getters must allow for that.
        this(message, null, null, null, null);
    }

    public XmlInvalidoException(String message, Throwable cause) {
        this(message, null, null, null, null);
        // initCause is needed because the delegated constructor takes no cause. It may be called
        // only once per throwable.
        initCause(cause);
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public Integer getDocumentoId() {
        return documentoId;
    }

    public List<String> getErrores() {
        return errores;
    }

    public String getXml() {
        return xml;
    }
}
