/*
 * Holds a supplier as flat, serializable properties backed by a wrapped ProveedorTO. The TO
 * constructor copies a fixed set of fields out of the TO and builds a display label from them.
 * getTo copies that same set back into the wrapped TO and returns it, so setter changes reach the
 * TO only when getTo is called. Other fields, such as the company id, payment accounts, electronic
 * banking entries, user, selection flag, policies, contacts and invoice total, exist only on this
 * object.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProveedorVO implements Serializable {

	/**
	 * Previously serialized instances must carry this same value to deserialize into this class.
	 */
	private static final long serialVersionUID = 165874040238583401L;
	/**
	 * Only the TO constructor builds the label. Later setter calls on code, RFC or names do not
	 * rebuild it.
	 */
	private String labelField;
	/**
	 * getTo writes the mirrored fields into this object on every call, so it must be non-null by
	 * then.
	 */
	private ProveedorTO to;
	private Integer idProveedor;
	/**
	 * Not copied from or to the TO, so it lives only on this object.
	 */
	private Integer idEmpresa;
	private Integer idTipoProveedor;
	private Integer idCuentaContable;
	private Integer idCuenta;
	private Integer idCuentaA;
	private Integer idCuentaGasto;
	private Integer idCuentaC;
	private Integer idCuentaAC;
	private Integer idCuentaGC;
	private String razonSocial;
	private String rfc;
	private String codigo;
	private DireccionDTO direccionFiscal;
	private Integer diasCredito;
	private BigDecimal limiteCredito;
	private BigDecimal tasaDescuentoPP;
	private BigDecimal tasaInteres;
	private Integer idFormaDePago;
	/**
	 * A primitive, so the no-argument constructor leaves it false rather than null.
	 */
	private boolean activo;
	private String nombreComercial;
	private String directorio;
	private Integer tipoProveedor;
	private Integer idBancaElectronica;
	private List<CuentaPagoVO> cuentasPago;
	private List<ConfigImpuestoProveedorVO> configuracionesImpuestosRetenidos;
	private UsuarioProveedorVO usuario;
	/**
	 * The no-argument constructor sets this to false, while the TO constructor leaves it null.
	 */
	private Boolean selected;
	private List<CuentaPagoBancaElectronicaVO> bancasElectronicas;
	private List<PoliticaGrupoAsignacionTO> proveedorPoliticas;
	private List<CuentaContableRelacionTO>	cuentasRelacionadas;
	private List<ContactoTO> contactos;
	private Integer idMetodoPago;
	/**
	 * Held as text, not as a number, and never mirrored into the TO.
	 */
	private String totalFacturasAPagar;

	/**
	 * Creates an empty TO so a later getTo has an object to write into. Policies and contacts
	 * start as empty lists, while cuentasPago, bancasElectronicas,
	 * configuracionesImpuestosRetenidos and cuentasRelacionadas stay null.
	 */
	public ProveedorVO() {
		selected = false;
		to = new ProveedorTO();
		proveedorPoliticas = new ArrayList<>();
		contactos = new ArrayList<>();
	}

	/**
	 * to must be non-null, because every field is read from it. idEmpresa, idBancaElectronica and
	 * the other fields that exist only here are not filled.
	 */
	public ProveedorVO(ProveedorTO to) {
		this.to = to;
		this.idProveedor = to.getIdProveedor();
		this.idTipoProveedor = to.getIdTipoProveedor();
		this.idCuentaContable = to.getIdCuentaContable();
		this.idCuenta = to.getIdCuenta();
		this.idCuentaGasto = to.getIdCuentaGasto();
		this.idCuentaA = to.getIdCuentaA();
		this.razonSocial = to.getRazonSocial();
		this.rfc = to.getRfc();
		this.codigo = to.getCodigo();
		this.direccionFiscal = to.getDireccionFiscal();
		this.diasCredito = to.getDiasCredito();
		this.limiteCredito = to.getLimiteCredito();
		this.tasaDescuentoPP = to.getTasaDescuentoPP();
		this.tasaInteres = to.getTasaInteres();
		this.idFormaDePago = to.getIdFormaDePago();
		this.activo = to.getActivo();
		this.nombreComercial = to.getNombreComercial();
		this.directorio = to.getDirectorio();
		this.tipoProveedor = to.getTipoProveedor();
		this.idCuentaC = to.getIdCuentaC();
		this.idCuentaAC = to.getIdCuentaAC();
		this.idCuentaGC = to.getIdCuentaGC();
		this.idMetodoPago = to.getIdMetodoPago();
		this.cuentasRelacionadas = to.getCuentasRelacionadas();
		// The code counts only when non-empty, the RFC sits in brackets, and the trade name is
		// added in parentheses only when non-empty. For example, code "P01", RFC "R1", legal name
		// "Acme" and trade name "AC" give "P01 [ R1 ] Acme (AC)". With an empty code and no trade
		// name the label is " [ R1 ] Acme". A null RFC is printed as the text "null".
		this.labelField = (to.getCodigo() != null && !to.getCodigo().isEmpty() ? to.getCodigo() : "")	+ " [ " + to.getRfc() + " ] " + to.getRazonSocial() + (to.getNombreComercial() != null && !to.getNombreComercial().isEmpty() ? " ("	+ to.getNombreComercial() + ")" : "");
		// Policies and contacts do not come from the TO, so they start empty rather than null.
		this.proveedorPoliticas = new ArrayList<>();
		this.contactos = new ArrayList<>();
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdTipoProveedor() {
		return idTipoProveedor;
	}

	public void setIdTipoProveedor(Integer idTipoProveedor) {
		this.idTipoProveedor = idTipoProveedor;
	}

	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	public Integer getIdCuenta() {
		return idCuenta;
	}

	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}

	public Integer getIdCuentaA() {
		return idCuentaA;
	}

	public void setIdCuentaA(Integer idCuentaA) {
		this.idCuentaA = idCuentaA;
	}

	public Integer getIdCuentaGasto() {
		return idCuentaGasto;
	}

	public void setIdCuentaGasto(Integer idCuentaGasto) {
		this.idCuentaGasto = idCuentaGasto;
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

	/**
	 * Gives "" for a null code, but getTo and toString read the field itself and still see null.
	 */
	public String getCodigo() {
		if(codigo == null){
			return "";
		}
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public DireccionDTO getDireccionFiscal() {
		return direccionFiscal;
	}

	public void setDireccionFiscal(DireccionDTO direccionFiscal) {
		this.direccionFiscal = direccionFiscal;
	}

	public Integer getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(Integer diasCredito) {
		this.diasCredito = diasCredito;
	}

	public BigDecimal getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public BigDecimal getTasaDescuentoPP() {
		return tasaDescuentoPP;
	}

	public void setTasaDescuentoPP(BigDecimal tasaDescuentoPP) {
		this.tasaDescuentoPP = tasaDescuentoPP;
	}

	public BigDecimal getTasaInteres() {
		return tasaInteres;
	}

	public void setTasaInteres(BigDecimal tasaInteres) {
		this.tasaInteres = tasaInteres;
	}

	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getNombreComercial() {
		return nombreComercial;
	}

	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}

	public String getDirectorio() {
		return directorio;
	}

	public void setDirectorio(String directorio) {
		this.directorio = directorio;
	}

	public Integer getTipoProveedor() {
		return tipoProveedor;
	}

	public void setTipoProveedor(Integer tipoProveedor) {
		this.tipoProveedor = tipoProveedor;
	}

	public Integer getIdBancaElectronica() {
		return idBancaElectronica;
	}

	public void setIdBancaElectronica(Integer idBancaElectronica) {
		this.idBancaElectronica = idBancaElectronica;
	}

	public List<CuentaPagoVO> getCuentasPago() {
		return cuentasPago;
	}

	public void setCuentasPago(List<CuentaPagoVO> cuentasPago) {
		this.cuentasPago = cuentasPago;
	}

	public List<ConfigImpuestoProveedorVO> getConfiguracionesImpuestosRetenidos() {
		return configuracionesImpuestosRetenidos;
	}

	public void setConfiguracionesImpuestosRetenidos(
			List<ConfigImpuestoProveedorVO> configuracionesImpuestosRetenidos) {
		this.configuracionesImpuestosRetenidos = configuracionesImpuestosRetenidos;
	}
	
	public UsuarioProveedorVO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioProveedorVO usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * Replaces the wrapped TO. The next getTo call overwrites its mirrored fields with this
	 * object's values, so null here makes that call fail.
	 */
	public void setTo(ProveedorTO to){
		this.to = to;
	}

	/**
	 * May return null for an object built from a TO, since that constructor never sets the flag.
	 */
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	public Integer getIdCuentaC() {
		return idCuentaC;
	}

	public void setIdCuentaC(Integer idCuentaC) {
		this.idCuentaC = idCuentaC;
	}

	public Integer getIdCuentaAC() {
		return idCuentaAC;
	}

	public void setIdCuentaAC(Integer idCuentaAC) {
		this.idCuentaAC = idCuentaAC;
	}

	public Integer getIdCuentaGC() {
		return idCuentaGC;
	}

	public void setIdCuentaGC(Integer idCuentaGC) {
		this.idCuentaGC = idCuentaGC;
	}

	public List<CuentaPagoBancaElectronicaVO> getBancasElectronicas() {
		return bancasElectronicas;
	}

	public void setBancasElectronicas(
			List<CuentaPagoBancaElectronicaVO> bancasElectronicas) {
		this.bancasElectronicas = bancasElectronicas;
	}
	
	public String getTotalFacturasAPagar() {
		return totalFacturasAPagar;
	}

	public void setTotalFacturasAPagar(String totalFacturasAPagar) {
		this.totalFacturasAPagar = totalFacturasAPagar;
	}

	public Integer getIdMetodoPago() {
		return idMetodoPago;
	}

	public void setIdMetodoPago(Integer idMetodoPago) {
		this.idMetodoPago = idMetodoPago;
	}

	/**
	 * Copies each mirrored field into the wrapped TO and replaces its values, nulls included.
	 * Every call changes that same TO instance and returns it, so any other holder of it sees the
	 * changes. idEmpresa, contacts, policies and the other fields that exist only here are not
	 * written.
	 */
	public ProveedorTO getTo() {
		this.to.setIdProveedor(idProveedor);
		this.to.setIdTipoProveedor(idTipoProveedor);
		this.to.setIdCuentaContable(idCuentaContable);
		this.to.setIdCuenta(idCuenta);
		this.to.setIdCuentaGasto(idCuentaGasto);
		this.to.setIdCuentaA(idCuentaA);
		this.to.setRazonSocial(razonSocial);
		this.to.setRfc(rfc);
		this.to.setCodigo(codigo);
		this.to.setDireccionFiscal(direccionFiscal);
		this.to.setDiasCredito(diasCredito);
		this.to.setLimiteCredito(limiteCredito);
		this.to.setTasaDescuentoPP(tasaDescuentoPP);
		this.to.setTasaInteres(tasaInteres);
		this.to.setIdFormaDePago(idFormaDePago);
		this.to.setActivo(activo);
		this.to.setNombreComercial(nombreComercial);
		this.to.setDirectorio(directorio);
		this.to.setTipoProveedor(tipoProveedor);
		this.to.setIdCuentaC(idCuentaC);
		this.to.setIdCuentaGC(idCuentaGC);
		this.to.setIdCuentaAC(idCuentaAC);
		this.to.setCuentasRelacionadas(cuentasRelacionadas);
		this.to.setIdMetodoPago(idMetodoPago);
		return to;
	}

	@Override
	public String toString() {
		// Prints the wrapped TO as it stands, without the sync that getTo does, and prints codigo
		// raw, so it may show null. idCuentaC, idCuentaAC, idCuentaGC, proveedorPoliticas and
		// cuentasRelacionadas are left out.
		return "ProveedorVO [labelField=" + labelField + ", to=" + to
				+ ", idProveedor=" + idProveedor + ", idEmpresa=" + idEmpresa
				+ ", idTipoProveedor=" + idTipoProveedor
				+ ", idCuentaContable=" + idCuentaContable + ", idCuenta="
				+ idCuenta + ", idCuentaA=" + idCuentaA + ", idCuentaGasto="
				+ idCuentaGasto + ", razonSocial=" + razonSocial + ", rfc="
				+ rfc + ", codigo=" + codigo + ", direccionFiscal="
				+ direccionFiscal + ", diasCredito=" + diasCredito
				+ ", limiteCredito=" + limiteCredito + ", tasaDescuentoPP="
				+ tasaDescuentoPP + ", tasaInteres=" + tasaInteres
				+ ", idFormaDePago=" + idFormaDePago + ", activo=" + activo
				+ ", nombreComercial=" + nombreComercial + ", directorio="
				+ directorio + ", tipoProveedor=" + tipoProveedor
				+ ", idBancaElectronica=" + idBancaElectronica
				+ ", cuentasPago=" + cuentasPago
				+ ", configuracionesImpuestosRetenidos="
				+ configuracionesImpuestosRetenidos + ", usuario=" + usuario
				+ ", selected=" + selected + ", bancasElectronicas="
				+ bancasElectronicas + ", totalFacturasAPagar="
				+ totalFacturasAPagar + ", idMetodoPago=" + idMetodoPago
				+ ", contactos=" + contactos + "]";
	}

	/**
	 * Non-null after either constructor, unless setProveedorPoliticas is passed null.
	 */
	public List<PoliticaGrupoAsignacionTO> getProveedorPoliticas() {
		return proveedorPoliticas;
	}

	public void setProveedorPoliticas(List<PoliticaGrupoAsignacionTO> proveedorPoliticas) {
		this.proveedorPoliticas = proveedorPoliticas;
	}

	/**
	 * Comes from the TO in the TO constructor and is written back by getTo. It stays null after
	 * the no-argument constructor until it is set.
	 */
	public List<CuentaContableRelacionTO> getCuentasRelacionadas() {
		return cuentasRelacionadas;
	}
	
	public void setCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasRelacionadas) {
		this.cuentasRelacionadas = cuentasRelacionadas;
	}

	/**
	 * Both constructors start this as an empty list, and it is never passed to the TO.
	 */
	public List<ContactoTO> getContactos() {
		return contactos;
	}

	public void setContactos(List<ContactoTO> contactos) {
		this.contactos = contactos;
	}
	

}
