/*
 * Serializable bean carrying a company's ids, fiscal data, login and contract flags, its address,
 * related lists and dispatch-office data, with one accessor pair per field and no logic besides
 * toString. EmpresaEdicionVO extends it and overrides several accessors with fields of its own, so
 * on such an instance anything that reads this class's private fields directly, such as toString,
 * sees only values stored through accessors that are not overridden.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EmpresaVO implements Serializable {

	/**
	 * Java serialization rejects a stream whose stored UID differs from this one, so changing it
	 * stops previously serialized instances from being read.
	 */
	private static final long serialVersionUID = 1450053251074570317L;

	private Integer idCliente;

	private Integer idEmpresa;

	private String razonSocial;

	private String rfc;
	
	private String curp;
	
	private Integer primerLogin;

	/**
	 * The setter below names its parameter IdEsquema; it still assigns this field, and
	 * EmpresaEdicionVO copies it both ways between the VO and EmpresaTO.
	 */
	private Integer idEsquema;

	/**
	 * Boxed, so it can be null as well as true or false; EmpresaEdicionVO passes it to EmpresaTO
	 * as is.
	 */
	private Boolean aceptoContrato;

	private Date fechaAceptacion;

	private Integer idPatron;

	private Boolean activadaFacturable;

	private String siec;
	private Boolean sncf;
	
  	private String registroPatronal;

  	/**
  	 * EmpresaEdicionVO keeps its address in its own direccion field; its constructor and
  	 * toEmpresaTO never read or write this one.
  	 */
  	private DireccionDTO direccionEmpresa;

	private List<SucursalTO> sucursales;
	/**
	 * Wildcard element type lets a list of any DireccionDTO subtype be stored; elements read back
	 * as DireccionDTO, and only null can be added through this reference.
	 */
	private List<? extends DireccionDTO> centrosDistribucion;

	private List<ComprobanteTO> comprobantes;

	/**
	 * EmpresaEdicionVO holds its regimes in a separate regimenesFiscales list, so values set there
	 * do not appear here.
	 */
	private List<RegimenFiscalTO> regimenes;

	private List<CuentaPagoVO> cuentasPago;

	private Integer idUsuario;

	//para despacho
    private Integer idDespacho;

    private String razonSocialDespacho;
    
    private Integer idUsuarioDespacho;
    
    private String folderCliente;
    
    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public List<SucursalTO> getSucursales() {
        return sucursales;
    }

    public void setSucursales(List<SucursalTO> sucursales) {
        this.sucursales = sucursales;
    }

    public List<? extends DireccionDTO> getCentrosDistribucion() {
		return centrosDistribucion;
	}

	/**
	 * Accepts any List; EmpresaEdicionVO adds an ArrayList-only overload next to it instead of
	 * overriding this one.
	 */
	public void setCentrosDistribucion(List<? extends DireccionDTO> centrosDistribucion) {
		this.centrosDistribucion = centrosDistribucion;
	}

	public List<ComprobanteTO> getComprobantes() {
        return comprobantes;
    }

    public void setComprobantes(List<ComprobanteTO> comprobantes) {
        this.comprobantes = comprobantes;
    }

    public Integer getPrimerLogin() {
        return primerLogin;
    }

    public void setPrimerLogin(Integer primerLogin) {
        this.primerLogin = primerLogin;
    }

    public List<RegimenFiscalTO> getRegimenes() {
        return regimenes;
    }

    public void setRegimenes(List<RegimenFiscalTO> regimenes) {
        this.regimenes = regimenes;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public Integer getIdEsquema() {
        return idEsquema;
    }

    public void setIdEsquema(Integer IdEsquema) {
        this.idEsquema = IdEsquema;
    }

    public Integer getIdPatron() {
        return idPatron;
    }

    public void setIdPatron(Integer idPatron) {
        this.idPatron = idPatron;
    }

    public Boolean getActivadaFacturable() {
        return activadaFacturable;
    }

    public void setActivadaFacturable(Boolean activadaFacturable) {
        this.activadaFacturable = activadaFacturable;
    }

    public String getSiec() {
        return siec;
    }

    public void setSiec(String siec) {
        this.siec = siec;
    }

    public Boolean getSncf() {
		return sncf;
	}

	public void setSncf(Boolean sncf) {
		this.sncf = sncf;
	}

	public Boolean getAceptoContrato() {
        return aceptoContrato;
    }

    public void setAceptoContrato(Boolean aceptoContrato) {
        this.aceptoContrato = aceptoContrato;
    }

    public Date getFechaAceptacion() {
        return fechaAceptacion;
    }

    public void setFechaAceptacion(Date fechaAceptacion) {
        this.fechaAceptacion = fechaAceptacion;
    }

    public DireccionDTO getDireccionEmpresa() {
        return direccionEmpresa;
    }

    public void setDireccionEmpresa(DireccionDTO direccionEmpresa) {
        this.direccionEmpresa = direccionEmpresa;
    }

    public List<CuentaPagoVO> getCuentasPago() {
        return cuentasPago;
    }

    public void setCuentasPago(List<CuentaPagoVO> cuentasPago) {
        this.cuentasPago = cuentasPago;
    }

    public String getFolderCliente() {
        return folderCliente;
    }

    public void setFolderCliente(String folderCliente) {
        this.folderCliente = folderCliente;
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

    public String getRazonSocialDespacho() {
        return razonSocialDespacho;
    }

    public void setRazonSocialDespacho(String razonSocialDespacho) {
        this.razonSocialDespacho = razonSocialDespacho;
    }

    public Integer getIdUsuarioDespacho() {
        return idUsuarioDespacho;
    }

    public void setIdUsuarioDespacho(Integer idUsuarioDespacho) {
        this.idUsuarioDespacho = idUsuarioDespacho;
    }
    
    public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}
    
    /**
     * Reads the fields directly and calls toString on each list, on the Date and on the address,
     * so long lists produce long text. registroPatronal is not included, and on an
     * EmpresaEdicionVO the values held in its hiding fields are not shown.
     */
    @Override
	public String toString() {
		return "EmpresaVO [idCliente=" + idCliente + ", idEmpresa=" + idEmpresa + ", razonSocial=" + razonSocial
				+ ", rfc=" + rfc + ", curp=" + curp + ", primerLogin=" + primerLogin + ", idEsquema=" + idEsquema
				+ ", aceptoContrato=" + aceptoContrato + ", fechaAceptacion=" + fechaAceptacion + ", idPatron="
				+ idPatron + ", activadaFacturable=" + activadaFacturable + ", siec=" + siec + ", sncf=" + sncf
				+ ", direccionEmpresa=" + direccionEmpresa + ", sucursales=" + sucursales + ", centrosDistribucion="
				+ centrosDistribucion + ", comprobantes=" + comprobantes + ", regimenes=" + regimenes + ", cuentasPago="
				+ cuentasPago + ", idUsuario=" + idUsuario + ", idDespacho=" + idDespacho + ", razonSocialDespacho="
				+ razonSocialDespacho + ", idUsuarioDespacho=" + idUsuarioDespacho + ", folderCliente=" + folderCliente
				+ "]";
	}

	public String getRegistroPatronal() {
      return registroPatronal;
    }

    public void setRegistroPatronal(String registroPatronal) {
      this.registroPatronal = registroPatronal;
    }
}
