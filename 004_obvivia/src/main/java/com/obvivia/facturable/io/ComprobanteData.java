package com.obvivia.facturable.io;

import com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;
import java.util.List;

/**
 * This class is Serializable. The Comprobante types, Retenciones, CertificadoParams,
 * StorageRequest and the runtime value of error must therefore be serializable as well, or writing
 * this object fails with NotSerializableException.
 */
public class ComprobanteData implements Serializable {

    /**
     * Changing this number makes previously serialized instances fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4702384588375919978L;
    private Comprobante comprobante;
    /**
     * This holds the v40 form beside the v33 comprobante and the comprobanteRetencion. Nothing
     * here limits how many of the three are set.
     */
    private com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40;
    private Retenciones comprobanteRetencion;
    private CertificadoParams certificadoParams;
    private StorageRequest xmlSavingPath;
    /**
     * These lists are stored and returned as the same references, with no copying. They remain
     * null until they are set.
     */
    private List<String> contextos;
    private List<String> xsds;
    private List<String> schemas;

    /**
     * The int ids default to 0, so an id that was never set cannot be told apart from an explicit
     * 0.
     */
    private int idEmpresa;
    private int idDocumento;
    private int idDocumentoRelacionado;
    private int idCfd;
    private int idTipoComprobante;
    private int idUsuario;
    /**
     * Only setPacId, setUsuarioPAC and setClavePAC return this. All the other setters are void, so
     * a chain has to end with one of these three.
     */
    private int pacId;
    private String usuarioPAC;
    private String clavePAC;
    private String uuidCfd;
    /**
     * Any type is accepted here. For Java serialization, the stored value must itself be
     * Serializable.
     */
    private Object error;

    /**
     * @return the comprobante
     */
    public Comprobante getComprobante() {
        return comprobante;
    }

    /**
     * @param comprobante the comprobante to set
     */
    public void setComprobante(Comprobante comprobante) {
        this.comprobante = comprobante;
    }

    /**
     * @return the certificadoParams
     */
    public CertificadoParams getCertificadoParams() {
        return certificadoParams;
    }

    /**
     * @param certificadoParams the certificadoParams to set
     */
    public void setCertificadoParams(CertificadoParams certificadoParams) {
        this.certificadoParams = certificadoParams;
    }

    /**
     * @return the contextos
     */
    public List<String> getContextos() {
        return contextos;
    }

    /**
     * @param contextos the contextos to set
     */
    public void setContextos(List<String> contextos) {
        this.contextos = contextos;
    }

    /**
     * @return the xsds
     */
    public List<String> getXsds() {
        return xsds;
    }

    /**
     * @param xsds the xsds to set
     */
    public void setXsds(List<String> xsds) {
        this.xsds = xsds;
    }

    /**
     * @return the schemas
     */
    public List<String> getSchemas() {
        return schemas;
    }

    /**
     * @param schemas the schemas to set
     */
    public void setSchemas(List<String> schemas) {
        this.schemas = schemas;
    }

    /**
     * @return the idEmpresa
     */
    public int getIdEmpresa() {
        return idEmpresa;
    }

    /**
     * @param idEmpresa the idEmpresa to set
     */
    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    /**
     * @return the idDocumento
     */
    public int getIdDocumento() {
        return idDocumento;
    }

    /**
     * @param idDocumento the idDocumento to set
     */
    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    /**
     * @return the idDocumentoRelacionado
     */
    public int getIdDocumentoRelacionado() {
        return idDocumentoRelacionado;
    }

    /**
     * @param idDocumentoRelacionado the idDocumentoRelacionado to set
     */
    public void setIdDocumentoRelacionado(int idDocumentoRelacionado) {
        this.idDocumentoRelacionado = idDocumentoRelacionado;
    }

    /**
     * @return the idCfd
     */
    public int getIdCfd() {
        return idCfd;
    }

    /**
     * @param idCfd the idCfd to set
     */
    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    /**
     * @return the idUsuario
     */
    public int getIdUsuario() {
        return idUsuario;
    }

    /**
     * @param idUsuario the idUsuario to set
     */
    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    /**
     * @return the pacId
     */
    public int getPacId() {
        return pacId;
    }

    /**
     * @param pacId the pacId to set
     */
    public ComprobanteData setPacId(int pacId) {
        this.pacId = pacId;
        return this;
    }

    /**
     * @return the usuarioPAC
     */
    public String getUsuarioPAC() {
        return usuarioPAC;
    }

    /**
     * @param usuarioPAC the usuarioPAC to set
     */
    public ComprobanteData setUsuarioPAC(String usuarioPAC) {
        this.usuarioPAC = usuarioPAC;
        return this;
    }

    /**
     * @return the clavePAC
     */
    public String getClavePAC() {
        return clavePAC;
    }

    /**
     * @param clavePAC the clavePAC to set
     */
    public ComprobanteData setClavePAC(String clavePAC) {
        this.clavePAC = clavePAC;
        return this;
    }

    /**
     * @return the uuidCfd
     */
    public String getUuidCfd() {
        return uuidCfd;
    }

    /**
     * @param uuidCfd the uuidCfd to set
     */
    public void setUuidCfd(String uuidCfd) {
        this.uuidCfd = uuidCfd;
    }

    /**
     * @return the error
     */
    public Object getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(Object error) {
        this.error = error;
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
     * @return the xmlSavingPath
     */
    public StorageRequest getXmlSavingPath() {
        return xmlSavingPath;
    }

    /**
     * @param xmlSavingPath the xmlSavingPath to set
     */
    public void setXmlSavingPath(StorageRequest xmlSavingPath) {
        this.xmlSavingPath = xmlSavingPath;
    }

    /**
     * @return the comprobante40
     */
    public com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante getComprobante40() {
        return comprobante40;
    }

    /**
     * @param comprobante40 the comprobante40 to set
     */
    public void setComprobante40(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40) {
        this.comprobante40 = comprobante40;
    }

    /**
     * @return the comprobanteRetencion
     */
    public Retenciones getComprobanteRetencion() {
        return comprobanteRetencion;
    }

    /**
     * @param comprobanteRetencion the comprobanteRetencion to set
     */
    public void setComprobanteRetencion(Retenciones comprobanteRetencion) {
        this.comprobanteRetencion = comprobanteRetencion;
    }

    @Override
    public String toString() {
        // This lists comprobante only. It leaves out comprobante40, comprobanteRetencion,
        // xmlSavingPath, usuarioPAC and clavePAC.
        return "ComprobanteData [comprobante=" + comprobante + ", certificadoParams=" + certificadoParams
                + ", contextos=" + contextos + ", xsds=" + xsds + ", schemas=" + schemas + ", idEmpresa=" + idEmpresa
                + ", idDocumento=" + idDocumento + ", idDocumentoRelacionado=" + idDocumentoRelacionado + ", idCfd="
                + idCfd + ", idUsuario=" + idUsuario + ", pacId=" + pacId + ", uuidCfd=" + uuidCfd + ", idTipoComprobante=" + idTipoComprobante
                + ", error=" + error + "]";
    }

}
