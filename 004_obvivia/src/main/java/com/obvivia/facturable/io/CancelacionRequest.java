/*
 * Holds the data for one cancellation request as a mutable object. Each setter stores its argument
 * unchanged and returns the same instance, so calls can be chained, e.g. new
 * CancelacionRequest().setUuid(u).setMotivo(m).setTotal(t). No setter validates its input, so
 * nulls and shared references are stored as given. The toString output hides the password.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.math.BigDecimal;

/**
 * Objeto de transferencia para solicitar la cancelación de un Comprobante
 * emitido.
 * 
 */
public class CancelacionRequest {

    /**
     * Boxed Integer, so an unset value stays null rather than 0; callers that unbox it must check
     * for null first.
     */
    private Integer             idPac;
    private String              usuario;
    private String              password;
    private String              uuid;
    private String              rfcEmisor;
    private String              rfcReceptor;
    /**
     * Stored as passed, so it keeps whatever scale the caller's BigDecimal had.
     */
    private BigDecimal          total;
    private String              numCertificado;
    private Integer             idEmpresa;
    /**
     * Holds a StorageRequest, as certificado does, not a plain string.
     */
    private StorageRequest      xmlFileName;
    private StorageRequest      certificado;
    /**
     * May be null: MotivoCancelacion.fromInt and fromCodigo return null for unknown input, and the
     * setter does not reject null.
     */
    private MotivoCancelacion   motivo;
    /**
     * Nothing here ties this value to motivo; any pairing between them is left to the caller.
     */
    private String              folioSustitucion;

    public Integer getIdPac() {
        return idPac;
    }

    public CancelacionRequest setIdPac(Integer idPac) {
        this.idPac = idPac;
        return this;
    }

    public String getUsuario() {
        return usuario;
    }

    public CancelacionRequest setUsuario(String usuario) {
        this.usuario = usuario;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public CancelacionRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public CancelacionRequest setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getRfcEmisor() {
        return rfcEmisor;
    }

    public CancelacionRequest setRfcEmisor(String rfcEmisor) {
        this.rfcEmisor = rfcEmisor;
        return this;
    }

    public String getNumCertificado() {
        return numCertificado;
    }

    public CancelacionRequest setNumCertificado(String numCertificado) {
        this.numCertificado = numCertificado;
        return this;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public CancelacionRequest setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
        return this;
    }

    public String getRfcReceptor() {
        return rfcReceptor;
    }

    public CancelacionRequest setRfcReceptor(String rfcReceptor) {
        this.rfcReceptor = rfcReceptor;
        return this;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public CancelacionRequest setTotal(BigDecimal total) {
        this.total = total;
        return this;
    }

    public StorageRequest getXmlFileName() {
        return xmlFileName;
    }

    public CancelacionRequest setXmlFileName(StorageRequest xmlFileName) {
        this.xmlFileName = xmlFileName;
        return this;
    }

    /**
     * @return the certificado
     */
    public StorageRequest getCertificado() {
        return certificado;
    }

    /**
     * @param certificado the certificado to set
     */
    public CancelacionRequest setCertificado(StorageRequest certificado) {
        this.certificado = certificado;
        return this;
    }

    public MotivoCancelacion getMotivo() {
        return motivo;
    }

    public CancelacionRequest setMotivo(MotivoCancelacion motivo) {
        this.motivo = motivo;
        return this;
    }

    public String getFolioSustitucion() {
        return folioSustitucion;
    }

    public CancelacionRequest setFolioSustitucion(String folioSustitucion) {
        this.folioSustitucion = folioSustitucion;
        return this;
    }

    @Override
    public String toString() {
        // A non-null password prints as password='****' and a null one as password='null', so logs
        // show whether it was set without revealing it. Every other field, including usuario, is
        // printed as is.
        return "CancelacionRequest{" + "idPac=" + idPac + ", usuario='" + usuario + '\'' + ", password='" + (password == null ? null : "****")
                + '\'' + ", uuid='" + uuid + '\'' + ", rfcEmisor='" + rfcEmisor + '\'' + ", rfcReceptor='" + rfcReceptor
                + '\'' + ", total=" + total + ", numCertificado='" + numCertificado + '\'' + ", idEmpresa=" + idEmpresa
                + ", xmlFileName=" + xmlFileName + ", certificado=" + certificado + ", motivo=" + motivo
                + ", folioSustitucion='" + folioSustitucion + '\'' + '}';
    }

}
