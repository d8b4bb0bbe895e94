package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;
import java.util.List;

/**
 * This class is Serializable. The Tupla and StorageRequest elements in the lists must also be
 * serializable at runtime.
 */
public class EmailCfdiRequest implements Serializable {

    /**
     * Changing this number breaks reading of instances that were serialized earlier.
     */
    private static final long serialVersionUID = -3807362772289896897L;
    /**
     * The ints default to 0 when they are not set.
     */
    private int empresaId;
    private int documentoId;
    private int idTipoComprobante;
    /**
     * The lists are stored as given, with no copying, and are null until set.
     */
    private List<String> destinatarios;
    private List<StorageRequest> archivos;
    private List<Tupla> parametros;

    /**
     * @return the empresaId
     */
    public int getEmpresaId() {
        return empresaId;
    }

    /**
     * @param empresaId the empresaId to set
     */
    public EmailCfdiRequest setEmpresaId(int empresaId) {
        // setEmpresaId, setDocumentoId and setDestinatarios return this. setIdTipoComprobante,
        // setArchivos and setParametros are void and cannot be chained.
        this.empresaId = empresaId;
        return this;
    }

    /**
     * @return the documentoId
     */
    public int getDocumentoId() {
        return documentoId;
    }

    /**
     * @param documentoId the documentoId to set
     */
    public EmailCfdiRequest setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
        return this;
    }

    /**
     * @return the idTipoComprobante
     */
    public int getIdTipoComprobante() {
        return idTipoComprobante;
    }

    /**
     * @param idTipoComprobante the idTipoComprobante to set
     */
    public void setIdTipoComprobante(int idTipoComprobante) {
        this.idTipoComprobante = idTipoComprobante;
    }

    /**
     * @return the destinatarios
     */
    public List<String> getDestinatarios() {
        return destinatarios;
    }

    /**
     * @param destinatarios the destinatarios to set
     */
    public EmailCfdiRequest setDestinatarios(List<String> destinatarios) {
        this.destinatarios = destinatarios;
        return this;
    }

    /**
     * @return the archivos
     */
    public List<StorageRequest> getArchivos() {
        return archivos;
    }

    /**
     * @param archivos the archivos to set
     */
    public void setArchivos(List<StorageRequest> archivos) {
        this.archivos = archivos;
    }

    /**
     * @return the parametros
     */
    public List<Tupla> getParametros() {
        return parametros;
    }

    /**
     * @param parametros the parametros to set
     */
    public void setParametros(List<Tupla> parametros) {
        this.parametros = parametros;
    }

    @Override
    public String toString() {
        return "EmailCfdiRequest [empresaId=" + empresaId + ", documentoId=" + documentoId + ", idTipoComprobante="
                + idTipoComprobante + ", destinatarios=" + destinatarios + ", archivos=" + archivos + ", parametros="
                + parametros + "]";
    }

}
