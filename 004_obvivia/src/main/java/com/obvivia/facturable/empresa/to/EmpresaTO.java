package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.Serializable;
import java.util.Date;

/**
 * A company of the administration database (tblEmpresa) with its fiscal address.
 */
public class EmpresaTO implements Serializable {

    /**
     * All ids here are boxed and stay null until set. Comparing them with == tests identity, not
     * value, outside the small Integer cache.
     */
    private Integer idEmpresa;
    private Integer idCliente;
    private Integer idUsuario;
    private Integer idDespacho;
    private Integer idUsuarioDespacho;
    private String razonSocialDespacho;
    private String rfc;
    private String razonSocial;
    private String nombreComercial;
    private String curp;
    private String calle;
    private String numExterior;
    private String numInterior;
    private String codigoPostal;
    private String colonia;
    private String codigoColonia;
    private String localidad;
    private String referencia;
    private String telefono1;
    private String telefono2;
    private String email;
    private Integer idMunicipio;
    private Integer idEstado;
    private Integer idPais;
    private String cuentaBancaria1;
    private String cuentaBancaria2;
    private Integer primerLogin;
    private Integer idEsquema;
    /**
     * java.util.Date is mutable. The getters and setters hand out the stored instance, so changing
     * it from outside changes this object.
     */
    private Date fechaAceptacion;
    private Date fechaManifiesto;
    /**
     * These Boolean flags are null until set. The Boolean getters below return that null, so
     * unboxing them in a condition throws NullPointerException.
     */
    private Boolean aceptoContrato;
    private Boolean activadaFacturable;
    private Boolean sncf;
    private String siec;
    private String registroPatronal;

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getIdDespacho() {
        return idDespacho;
    }

    public void setIdDespacho(Integer idDespacho) {
        this.idDespacho = idDespacho;
    }

    public Integer getIdUsuarioDespacho() {
        return idUsuarioDespacho;
    }

    public void setIdUsuarioDespacho(Integer idUsuarioDespacho) {
        this.idUsuarioDespacho = idUsuarioDespacho;
    }

    public String getRazonSocialDespacho() {
        return razonSocialDespacho;
    }

    public void setRazonSocialDespacho(String razonSocialDespacho) {
        this.razonSocialDespacho = razonSocialDespacho;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public String getCurp() {
        return curp;
    }

    public void setCurp(String curp) {
        this.curp = curp;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getNumExterior() {
        return numExterior;
    }

    public void setNumExterior(String numExterior) {
        this.numExterior = numExterior;
    }

    public String getNumInterior() {
        return numInterior;
    }

    public void setNumInterior(String numInterior) {
        this.numInterior = numInterior;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getCodigoColonia() {
        return codigoColonia;
    }

    public void setCodigoColonia(String codigoColonia) {
        this.codigoColonia = codigoColonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getTelefono1() {
        return telefono1;
    }

    public void setTelefono1(String telefono1) {
        this.telefono1 = telefono1;
    }

    public String getTelefono2() {
        return telefono2;
    }

    public void setTelefono2(String telefono2) {
        this.telefono2 = telefono2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getIdMunicipio() {
        return idMunicipio;
    }

    public void setIdMunicipio(Integer idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public Integer getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Integer idEstado) {
        this.idEstado = idEstado;
    }

    public Integer getIdPais() {
        return idPais;
    }

    public void setIdPais(Integer idPais) {
        this.idPais = idPais;
    }

    public String getCuentaBancaria1() {
        return cuentaBancaria1;
    }

    public void setCuentaBancaria1(String cuentaBancaria1) {
        this.cuentaBancaria1 = cuentaBancaria1;
    }

    public String getCuentaBancaria2() {
        return cuentaBancaria2;
    }

    public void setCuentaBancaria2(String cuentaBancaria2) {
        this.cuentaBancaria2 = cuentaBancaria2;
    }

    public Integer getPrimerLogin() {
        return primerLogin;
    }

    public void setPrimerLogin(Integer primerLogin) {
        this.primerLogin = primerLogin;
    }

    public Integer getIdEsquema() {
        return idEsquema;
    }

    public void setIdEsquema(Integer idEsquema) {
        this.idEsquema = idEsquema;
    }

    public Date getFechaAceptacion() {
        return fechaAceptacion;
    }

    public void setFechaAceptacion(Date fechaAceptacion) {
        this.fechaAceptacion = fechaAceptacion;
    }

    public Date getFechaManifiesto() {
        return fechaManifiesto;
    }

    public void setFechaManifiesto(Date fechaManifiesto) {
        this.fechaManifiesto = fechaManifiesto;
    }

    /**
     * May return null; see the flag fields.
     */
    public Boolean getAceptoContrato() {
        return aceptoContrato;
    }

    public void setAceptoContrato(Boolean aceptoContrato) {
        this.aceptoContrato = aceptoContrato;
    }

    public Boolean getActivadaFacturable() {
        return activadaFacturable;
    }

    public void setActivadaFacturable(Boolean activadaFacturable) {
        this.activadaFacturable = activadaFacturable;
    }

    public Boolean getSncf() {
        return sncf;
    }

    public void setSncf(Boolean sncf) {
        this.sncf = sncf;
    }

    public String getSiec() {
        return siec;
    }

    public void setSiec(String siec) {
        this.siec = siec;
    }

    public String getRegistroPatronal() {
        return registroPatronal;
    }

    public void setRegistroPatronal(String registroPatronal) {
        this.registroPatronal = registroPatronal;
    }

    /**
     * The fiscal address, with the names of its country, state and municipality read from the
     * catalogs.
     */
    public DireccionDTO getDireccionDTO(DBSessionTO session) {
        // A new DireccionDTO is built on each call. codigoLocalidad and predeterminada have no
        // counterpart here and keep their defaults of null and 0.
        DireccionDTO direccion = new DireccionDTO();
        direccion.setCalle(calle);
        direccion.setNumExterior(numExterior);
        direccion.setNumInterior(numInterior);
        direccion.setCodigoPostal(codigoPostal);
        direccion.setColonia(colonia);
        direccion.setCodigoColonia(codigoColonia);
        direccion.setLocalidad(localidad);
        direccion.setReferencia(referencia);
        direccion.setTelefono1(telefono1);
        direccion.setTelefono2(telefono2);
        direccion.setEmail(email);
        // A null or non-positive id skips the lookup and leaves the empty PaisTO the DTO starts
        // with. The same rule applies to state and municipality below.
        if (idPais != null && idPais > 0) {
            // Each call creates a new BL object and reads the catalogue, so one address costs up
            // to three lookups. If a lookup returns null, that null replaces the empty default.
            direccion.setPais(new PaisBLImp().getPaisById(idPais, session));
        }
        if (idEstado != null && idEstado > 0) {
            // intValue is safe here because the null check above has already passed.
            direccion.setEstado(new EstadoBLImp().getEstadoById(idEstado.intValue(), session));
        }
        if (idMunicipio != null && idMunicipio > 0) {
            direccion.setMunicipio(new MunicipioBLImp().getMunicipioById(idMunicipio.intValue(), session));
        }
        return direccion;
    }
}
