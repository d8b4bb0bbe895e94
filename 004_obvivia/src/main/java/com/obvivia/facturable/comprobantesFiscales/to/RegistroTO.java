/*
 * Describes one registration as a serializable bean built mainly from a ResultadoRegistroVO. The
 * base constructor copies the registration id, branch, date and user, keeps the payment account
 * only when positive, and takes the user type's numeric code. It copies the file, issuer RFC and
 * status from the nested validation result only when that result and the value exist. The detail
 * constructor runs the base one and then adds the detail id, while the remaining fields are filled
 * through setters.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Every field is a wrapper or reference type, so any field not filled by a constructor or setter
 * stays null.
 */
public class RegistroTO implements Serializable {

    /**
     * Identificador serial
     */
    private static final long serialVersionUID = 4858501066053589817L;

    private Integer idRegistro;

    private Integer idSucursal;

    private Integer idEmpresa;

    /**
     * The base constructor fills this from the validation result's route only when that result
     * reports a file name; the constructors never fill nombreArchivo itself.
     */
    private StorageRequest archivo;

    private String rfc;

    private LocalDateTime fecha;

    private String usuario;

    private Integer estatus;

    private Integer idDetalleRegistro;

    private Integer tipoUsuario;

    private Integer idCuentaPago;

    private String nombreArchivo;

    private Integer idProcesoExterno;

    private String peticion;

    /**
     * Constructor vacio
     */
    public RegistroTO() {
    }

    /**
     * Constructor base
     */
    public RegistroTO(ResultadoRegistroVO resultadoRegistroVO) {

        this.idRegistro = resultadoRegistroVO.getIdRegistro();
        // The payment account id is normalized next: a null, zero or negative value from the
        // result becomes null, e.g. 0 gives null and 12 gives 12.
        this.idSucursal = resultadoRegistroVO.getIdSucursal();

        //@formatter:off
		this.idCuentaPago = (
			resultadoRegistroVO.getIdCuentaPago() != null && 
			resultadoRegistroVO.getIdCuentaPago() > 0
		) ? resultadoRegistroVO.getIdCuentaPago() : null;
		//@formatter:on

        if (resultadoRegistroVO.getResultadoValidacionVO() != null && resultadoRegistroVO.getResultadoValidacionVO().getNombreArchivo() != null) {
            // The guard tests getNombreArchivo, but the value copied is getRutaArchivo; with no
            // validation result or no file name, archivo stays null.
            this.archivo = resultadoRegistroVO.getResultadoValidacionVO().getRutaArchivo();
        }

        if (resultadoRegistroVO.getResultadoValidacionVO() != null && resultadoRegistroVO.getResultadoValidacionVO().getRfcEmisor() != null) {
            this.rfc = resultadoRegistroVO.getResultadoValidacionVO().getRfcEmisor();
        }

        // Date and user are copied without checks, so nulls in the result carry over as nulls.
        this.fecha = resultadoRegistroVO.getFechaRegistro();
        this.usuario = resultadoRegistroVO.getUsuario();

        // The user type is read without a null check, so the result must carry one; a null user
        // type throws NullPointerException here, and a null resultadoRegistroVO already fails at
        // the first assignment.
        this.tipoUsuario = resultadoRegistroVO.getTipoUsuario().getTipo();

        // Status stays null unless the validation result supplies one.
        if (resultadoRegistroVO.getResultadoValidacionVO() != null && resultadoRegistroVO.getResultadoValidacionVO().getIdEstatus() != null) {
            this.estatus = resultadoRegistroVO.getResultadoValidacionVO().getIdEstatus();
        }

    }

    /**
     * Constructor detalle
     */
    public RegistroTO(ResultadoRegistroVO resultadoRegistroVO, Integer idDetalleRegistro) {
        // Delegating first means every rule of the base constructor applies, and the detail id is
        // the only extra field set.
        this(resultadoRegistroVO);
        this.idDetalleRegistro = idDetalleRegistro;
    }

    /**
     * @return the idRegistro
     */
    public Integer getIdRegistro() {
        return idRegistro;
    }

    /**
     * @param idRegistro the idRegistro to set
     */
    public void setIdRegistro(Integer idRegistro) {
        this.idRegistro = idRegistro;
    }

    /**
     * @return the idSucursal
     */
    public Integer getIdSucursal() {
        return idSucursal;
    }

    /**
     * @param idSucursal the idSucursal to set
     */
    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }

    /**
     * @return the idEmpresa
     */
    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    /**
     * @param idEmpresa the idEmpresa to set
     */
    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public StorageRequest getArchivo() {
        return archivo;
    }

    public void setArchivo(StorageRequest archivo) {
        this.archivo = archivo;
    }

    /**
     * @return the rfc
     */
    public String getRfc() {
        return rfc;
    }

    /**
     * @param rfc the rfc to set
     */
    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    /**
     * @return the fecha
     */
    public LocalDateTime getFecha() {
        return fecha;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    /**
     * @return the usuario
     */
    public String getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    /**
     * @return the estatus
     */
    public Integer getEstatus() {
        return estatus;
    }

    /**
     * @param estatus the estatus to set
     */
    public void setEstatus(Integer estatus) {
        this.estatus = estatus;
    }

    /**
     * @return the idDetalleRegistro
     */
    public Integer getIdDetalleRegistro() {
        return idDetalleRegistro;
    }

    /**
     * @param idDetalleRegistro the idDetalleRegistro to set
     */
    public void setIdDetalleRegistro(Integer idDetalleRegistro) {
        this.idDetalleRegistro = idDetalleRegistro;
    }

    /**
     * @return the tipoUsuario
     */
    public Integer getTipoUsuario() {
        return tipoUsuario;
    }

    /**
     * @param tipoUsuario the tipoUsuario to set
     */
    public void setTipoUsuario(Integer tipoUsuario) {
        this.tipoUsuario = tipoUsuario;
    }

    /**
     * @return the idCuentaPago
     */
    public Integer getIdCuentaPago() {
        return idCuentaPago;
    }

    /**
     * @param idCuentaPago the idCuentaPago to set
     */
    public void setIdCuentaPago(Integer idCuentaPago) {
        this.idCuentaPago = idCuentaPago;
    }

    public String getNombreArchivo() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo = nombreArchivo;
    }

    public Integer getIdProcesoExterno() {
        return idProcesoExterno;
    }

    public void setIdProcesoExterno(Integer idProcesoExterno) {
        this.idProcesoExterno = idProcesoExterno;
    }

    public String getPeticion() {
        return peticion;
    }

    public void setPeticion(String peticion) {
        this.peticion = peticion;
    }

    /**
     * Prints every field, including peticion, with archivo rendered through its own toString.
     */
    @Override
    public String toString() {
        return "RegistroTO [idRegistro=" + idRegistro + ", idSucursal=" + idSucursal + ", idEmpresa=" + idEmpresa + ", archivo=" + archivo + ", rfc=" + rfc + ", fecha=" + fecha + ", usuario=" + usuario + ", estatus="
            + estatus + ", idDetalleRegistro=" + idDetalleRegistro + ", tipoUsuario=" + tipoUsuario + ", idCuentaPago=" + idCuentaPago + ", nombreArchivo=" + nombreArchivo + ", idProcesoExterno=" + idProcesoExterno
            + ", peticion= " + peticion + "]";
    }

}
