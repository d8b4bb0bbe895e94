/*
 * Holds a company's data in an editable form: a DireccionDTO with nested country, state and
 * municipality objects, plus lists of contacts, distribution centres, receipts, fiscal regimes,
 * payment accounts, withheld-tax settings and payroll settings. The EmpresaTO constructor spreads
 * the flat TO fields into that nested address, and toEmpresaTO flattens them back, so a field
 * added to one must be added to the other. toSucursalTO reuses the same address for a branch
 * record. Several fields repeat names from EmpresaVO, and the accessors here override the
 * parent's, so those values live in this class's fields, not the parent's.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;

import java.util.ArrayList;
import java.util.List;

public class EmpresaEdicionVO  extends EmpresaVO{

	private static final long serialVersionUID = 4317079852484153659L;

	/**
	 * Hides EmpresaVO's private razonSocial; the overriding accessors below read and write only
	 * this copy, and the same holds for rfc, curp, registroPatronal, comprobantes and cuentasPago.
	 */
	private String razonSocial;

	private String rfc;
	private String curp;
	private String registroPatronal;
	/**
	 * Null after the no-argument constructor; toEmpresaTO dereferences it and its municipality,
	 * state and country without checks, so all four must be set before converting.
	 */
	private DireccionDTO direccion;
	/**
	 * Neither the EmpresaTO constructor nor toEmpresaTO touches activo, so it only holds what
	 * setActivo stored.
	 */
	private Integer activo;
	private String cuentaBancaria1;
	private String cuentaBancaria2;

	private ConfiguracionEmpresaDespachoVO configuracionEmpresaDespacho;
	
	private List<ContactoTO> contactos;

	/**
	 * Wildcard element type: elements read back as DireccionDTO, but only null can be added
	 * through this reference.
	 */
	private List<? extends DireccionDTO> centrosDistribucion;

	private List<ComprobanteTO> comprobantes;

	/**
	 * Separate from EmpresaVO's regimenes list; filling one leaves the other as it was.
	 */
	private List<RegimenFiscalTO> regimenesFiscales;

	private List<CuentaPagoVO> cuentasPago;

	private List<ConfigImpuestoEmpresaVO> configuracionesImpuestosRetenidos;

	private String nombreComercial;
	private List<ConfiguracionPatronTO> configuracionesGeneralesNomina;
	

	public List<ConfiguracionPatronTO> getConfiguracionesGeneralesNomina() {
	  return configuracionesGeneralesNomina;
	}

	/**
	 * Accepts only an ArrayList, so a caller holding a plain List must copy it into one, while the
	 * getter returns it as a List.
	 */
	public void setConfiguracionesGeneralesNomina(ArrayList<ConfiguracionPatronTO> configuracionesGeneralesNomina) {
	  this.configuracionesGeneralesNomina = configuracionesGeneralesNomina;
	}

  /**
   * Leaves direccion null; a complete DireccionDTO must be set before toEmpresaTO is called.
   */
  public EmpresaEdicionVO() {
		super();
	}

	/**
	 * A null empresa fails with NullPointerException at the first getter. The address and its
	 * country, state and municipality are created first because every address step below calls
	 * setters on them through getDireccion(); only ids are set on the nested objects.
	 * aceptoContrato, fechaAceptacion and activo are not copied.
	 */
	public EmpresaEdicionVO(EmpresaTO empresa) {
		//Inicializa objetos
		this.setDireccion (new DireccionDTO ());
		this.getDireccion().setPais(new PaisTO ());
		this.getDireccion().setEstado(new EstadoTO ());
		this.getDireccion().setMunicipio(new MunicipioTO ());

		this.setIdEmpresa(empresa.getIdEmpresa ());
		this.setIdCliente(empresa.getIdCliente ());
		this.setRazonSocial(empresa.getRazonSocial ());
		this.setRfc(empresa.getRfc ());

		this.getDireccion().setCalle(empresa.getCalle ());
		this.getDireccion().setNumExterior(empresa.getNumExterior ());
		this.getDireccion().setNumInterior(empresa.getNumInterior ());
		this.getDireccion().setCodigoPostal(empresa.getCodigoPostal ());
		this.getDireccion().setColonia(empresa.getColonia ());
		this.getDireccion().setCodigoColonia(empresa.getCodigoColonia());
		this.getDireccion().setLocalidad(empresa.getLocalidad ());
		this.getDireccion().setReferencia(empresa.getReferencia ());


		this.getDireccion().setTelefono1(empresa.getTelefono1 ());
		this.getDireccion().setTelefono2(empresa.getTelefono2 ());
		this.getDireccion().setEmail(empresa.getEmail ());

	    // State and country ids are written into the municipality and the state as well as their
	    // own objects, so for idEstado 9 both getMunicipio() and getEstado() end up holding 9.
	    this.getDireccion().getMunicipio().setidMunicipio(empresa.getIdMunicipio ());
	    this.getDireccion().getMunicipio().setidEstado(empresa.getIdEstado ());
	    this.getDireccion().getMunicipio().setidPais(empresa.getIdPais ());

	    this.getDireccion().getEstado().setidEstado(empresa.getIdEstado ());
	    this.getDireccion().getEstado().setidPais(empresa.getIdPais ());

	    this.getDireccion().getPais().setidPais(empresa.getIdPais ());

		this.setCuentaBancaria1(empresa.getCuentaBancaria1 ());
		this.setCuentaBancaria2(empresa.getCuentaBancaria2 ());
		this.setNombreComercial(empresa.getNombreComercial ());
		this.setPrimerLogin (empresa.getPrimerLogin ());
		this.setRegistroPatronal(empresa.getRegistroPatronal());
		this.setCurp(empresa.getCurp());
		// idEsquema is read in here and written back by toEmpresaTO.
		this.setIdEsquema(empresa.getIdEsquema());

		this.setActivadaFacturable(empresa.getActivadaFacturable());
		this.setSiec(empresa.getSiec());
		this.setSncf(empresa.getSncf());
	}

	/**
	 * Builds a new EmpresaTO from this object, flattening the nested address back into single
	 * fields. It also writes aceptoContrato and fechaAceptacion, which the EmpresaTO constructor
	 * never fills, so they go out null unless set on this object beforehand.
	 */
	public EmpresaTO toEmpresaTO (){
		EmpresaTO to = new EmpresaTO();

		to.setIdCliente(this.getIdCliente());
		to.setIdEmpresa(this.getIdEmpresa());
		to.setRazonSocial(this.getRazonSocial());
		to.setRfc(this.getRfc());

		to.setCalle(this.getDireccion().getCalle());
		to.setNumExterior(this.getDireccion().getNumExterior());
		to.setNumInterior(this.getDireccion().getNumInterior());
		to.setCodigoPostal(this.getDireccion().getCodigoPostal());
		to.setColonia(this.getDireccion().getColonia());
		to.setCodigoColonia(this.getDireccion().getCodigoColonia());
		to.setLocalidad(this.getDireccion().getLocalidad());
		to.setReferencia(this.getDireccion().getReferencia());


	    to.setTelefono1(this.getDireccion().getTelefono1());
	    to.setTelefono2(this.getDireccion().getTelefono2());
	    to.setEmail(this.getDireccion().getEmail());

	    // Each id comes from its own nested object: if the state was changed on getEstado() while
	    // the municipality still carries the old idEstado, the TO receives the value from
	    // getEstado().
	    to.setIdMunicipio(this.getDireccion().getMunicipio().getidMunicipio());
	    to.setIdEstado(this.getDireccion().getEstado().getidEstado());
	    to.setIdPais(this.getDireccion().getPais().getidPais());

		to.setCuentaBancaria1(this.getCuentaBancaria1());
		to.setCuentaBancaria2(this.getCuentaBancaria2());
		to.setPrimerLogin(this.getPrimerLogin());
		to.setNombreComercial(this.getNombreComercial());

		to.setRegistroPatronal(this.getRegistroPatronal());
		to.setCurp(this.getCurp());
		to.setIdEsquema(this.getIdEsquema());

		to.setAceptoContrato(this.getAceptoContrato());
		to.setFechaAceptacion(this.getFechaAceptacion());

		to.setActivadaFacturable(this.getActivadaFacturable());
		to.setSiec(this.getSiec ());
		to.setSncf(this.getSncf ());
		
		return to;
	}

	/**
	 * Builds a SucursalTO from the current address object and stamps it with idEmpresa as it
	 * stands at this call; a later change to idEmpresa does not reach the returned branch.
	 */
	public SucursalTO toSucursalTO(){
		SucursalTO to = new SucursalTO(this.getDireccion());
		to.setIdEmpresa(this.getIdEmpresa());

		return to;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public DireccionDTO getDireccion() {
		return direccion;
	}

	public void setDireccion(DireccionDTO direccion) {
		this.direccion = direccion;
	}

	public Integer getActivo() {
		return activo;
	}

	public void setActivo(Integer activo) {
		this.activo = activo;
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

	public List<ContactoTO> getContactos() {
		return contactos;
	}

	public void setContactos(List<ContactoTO> contactos) {
		this.contactos = contactos;
	}

	public List<? extends DireccionDTO> getCentrosDistribucion() {
		return centrosDistribucion;
	}

	/**
	 * Takes an ArrayList, so it overloads rather than overrides
	 * EmpresaVO.setCentrosDistribucion(List): a call whose argument is typed as List goes to the
	 * parent setter and the parent's field, which the getter above does not read.
	 */
	public void setCentrosDistribucion(ArrayList<? extends DireccionDTO> centrosDistribucion) {
		this.centrosDistribucion = centrosDistribucion;
	}

	public List<ComprobanteTO> getComprobantes() {
		return comprobantes;
	}

	public void setComprobantes(List<ComprobanteTO> comprobantes) {
		this.comprobantes = comprobantes;
	}

	/**
	 * Returns the local regimenesFiscales list; EmpresaVO.getRegimenes() reads a different field.
	 */
	public List<RegimenFiscalTO> getRegimenesFiscales() {
		return regimenesFiscales;
	}

	public void setRegimenesFiscales(List<RegimenFiscalTO> regimenesFiscales) {
		this.regimenesFiscales = regimenesFiscales;
	}

	public List<CuentaPagoVO> getCuentasPago() {
		return cuentasPago;
	}

	public void setCuentasPago(List<CuentaPagoVO> cuentasPago) {
		this.cuentasPago = cuentasPago;
	}

	public String getNombreComercial() {
		return nombreComercial;
	}

	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}

  public String getRegistroPatronal() {
    return registroPatronal;
  }

  public void setRegistroPatronal(String registroPatronal) {
    this.registroPatronal = registroPatronal;
  }

  public List<ConfigImpuestoEmpresaVO> getConfiguracionesImpuestosRetenidos() {
    return configuracionesImpuestosRetenidos;
  }

  public void setConfiguracionesImpuestosRetenidos(List<ConfigImpuestoEmpresaVO> configuracionesImpuestosRetenidos) {
    this.configuracionesImpuestosRetenidos = configuracionesImpuestosRetenidos;
  }

  public ConfiguracionEmpresaDespachoVO getConfiguracionEmpresaDespacho() {
    return configuracionEmpresaDespacho;
  }

  public void setConfiguracionEmpresaDespacho(ConfiguracionEmpresaDespachoVO configuracionEmpresaDespacho) {
    this.configuracionEmpresaDespacho = configuracionEmpresaDespacho;
  }

  public String getCurp() {
    return curp;
  }

  public void setCurp(String curp) {
    this.curp = curp;
  }

}
