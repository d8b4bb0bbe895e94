package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.cliente.dto.ClienteDefaults;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * The constructor from ClienteEdicionVO never sets idEmpresa or usuario. They stay 0 and null
 * until set afterwards.
 */
public class ClienteTO extends ClienteBase {

	private String codigoLealtad;
	private int idTipoCliente;
	private List<CuentaContableRelacionTO> cuentasRelacionadas;
	private Integer idCuenta;
	private int esquemaLealtadId;
	/**
	 * Defaults to 0, but the copy constructor overwrites it with vo.getZonaId(), which can make it
	 * null.
	 */
	private Integer zonaId = 0;
	/**
	 * Starts as a fresh instance, but the copy constructor replaces it with vo.getDefaults() as
	 * returned.
	 */
	private ClienteDefaults defaults = new ClienteDefaults();
	private int giroId;
	// A search filter (ClienteDAOImp.getClientesBySearch) lists the active customers unless set.
	private boolean activo = true;
	private String calle;
	private String codigoPostal;
	private String numExterior;
	private String numInterior;
	private String colonia;
	private String localidad;
	private String referencia;
	private String telefono1;
	private String telefono2;
	private String email;
	private int idMunicipio;
	private int idEstado;
	private int idPais;
	private BigDecimal limiteCredito;
	private int diasCredito;
	private String cuentaContable;
	private UsuarioTO usuario;
	private String nombreComercial;
	private String medioTransporte;
	private Integer idCuentaC;
	private int idEmpresa;
	private String curp;
	private String numRegIdTrib;
	private FrecuenciaSemanal frecuenciaVisitas;
	private FrecuenciaSemanal frecuenciaEntregas;
	private int vendedorAlterno;
	private int corporativoId;
	private int diasBloqueo;
	private boolean corporativo;
	/**
	 * Both coordinates are doubles that default to 0.0, so an unset location reads as 0,0.
	 */
	private double longitud;
	private double latitud;
	private LocalDate alta;
	private boolean permitirCambioUbicacion;
	private String codigoColonia;
	private String codigoLocalidad;

	public String getCodigoLealtad() {
		return codigoLealtad;
	}

	public void setCodigoLealtad(String codigoLealtad) {
		this.codigoLealtad = codigoLealtad;
	}

	public int getIdTipoCliente() {
		return idTipoCliente;
	}

	public void setIdTipoCliente(int idTipoCliente) {
		this.idTipoCliente = idTipoCliente;
	}

	public List<CuentaContableRelacionTO> getCuentasRelacionadas() {
		return cuentasRelacionadas;
	}

	public void setCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasRelacionadas) {
		this.cuentasRelacionadas = cuentasRelacionadas;
	}

	public Integer getIdCuenta() {
		return idCuenta;
	}

	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}

	public int getEsquemaLealtadId() {
		return esquemaLealtadId;
	}

	public void setEsquemaLealtadId(int esquemaLealtadId) {
		this.esquemaLealtadId = esquemaLealtadId;
	}

	public Integer getZonaId() {
		return zonaId;
	}

	public void setZonaId(Integer zonaId) {
		this.zonaId = zonaId;
	}

	public ClienteDefaults getDefaults() {
		return defaults;
	}

	public void setDefaults(ClienteDefaults defaults) {
		this.defaults = defaults;
	}

	public int getGiroId() {
		return giroId;
	}

	public void setGiroId(int giroId) {
		this.giroId = giroId;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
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

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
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

	public int getIdMunicipio() {
		return idMunicipio;
	}

	public void setIdMunicipio(int idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	public int getIdEstado() {
		return idEstado;
	}

	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}

	public int getIdPais() {
		return idPais;
	}

	public void setIdPais(int idPais) {
		this.idPais = idPais;
	}

	public BigDecimal getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public int getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(int diasCredito) {
		this.diasCredito = diasCredito;
	}

	public String getCuentaContable() {
		return cuentaContable;
	}

	public void setCuentaContable(String cuentaContable) {
		this.cuentaContable = cuentaContable;
	}

	public UsuarioTO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioTO usuario) {
		this.usuario = usuario;
	}

	public String getNombreComercial() {
		return nombreComercial;
	}

	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}

	public String getMedioTransporte() {
		return medioTransporte;
	}

	public void setMedioTransporte(String medioTransporte) {
		this.medioTransporte = medioTransporte;
	}

	public Integer getIdCuentaC() {
		return idCuentaC;
	}

	public void setIdCuentaC(Integer idCuentaC) {
		this.idCuentaC = idCuentaC;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}

	public FrecuenciaSemanal getFrecuenciaVisitas() {
		return frecuenciaVisitas;
	}

	public void setFrecuenciaVisitas(FrecuenciaSemanal frecuenciaVisitas) {
		this.frecuenciaVisitas = frecuenciaVisitas;
	}

	public FrecuenciaSemanal getFrecuenciaEntregas() {
		return frecuenciaEntregas;
	}

	public void setFrecuenciaEntregas(FrecuenciaSemanal frecuenciaEntregas) {
		this.frecuenciaEntregas = frecuenciaEntregas;
	}

	public int getVendedorAlterno() {
		return vendedorAlterno;
	}

	public void setVendedorAlterno(int vendedorAlterno) {
		this.vendedorAlterno = vendedorAlterno;
	}

	public int getCorporativoId() {
		return corporativoId;
	}

	public void setCorporativoId(int corporativoId) {
		this.corporativoId = corporativoId;
	}

	public int getDiasBloqueo() {
		return diasBloqueo;
	}

	public void setDiasBloqueo(int diasBloqueo) {
		this.diasBloqueo = diasBloqueo;
	}

	public boolean isCorporativo() {
		return corporativo;
	}

	public void setCorporativo(boolean corporativo) {
		this.corporativo = corporativo;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public LocalDate getAlta() {
		return alta;
	}

	public void setAlta(LocalDate alta) {
		this.alta = alta;
	}

	public boolean isPermitirCambioUbicacion() {
		return permitirCambioUbicacion;
	}

	public void setPermitirCambioUbicacion(boolean permitirCambioUbicacion) {
		this.permitirCambioUbicacion = permitirCambioUbicacion;
	}

	public String getCodigoColonia() {
		return codigoColonia;
	}

	public void setCodigoColonia(String codigoColonia) {
		this.codigoColonia = codigoColonia;
	}

	public String getCodigoLocalidad() {
		return codigoLocalidad;
	}

	public void setCodigoLocalidad(String codigoLocalidad) {
		this.codigoLocalidad = codigoLocalidad;
	}

	/**
	 * Keeps the field defaults: activo true, zonaId 0 and a new ClienteDefaults.
	 */
	public ClienteTO() {
	}

	/**
	 * Copies an edited client, flattening its address into the columns of tblCliente.
	 */
	public ClienteTO(ClienteEdicionVO vo) {
		// These go through the setters inherited from ClienteBase, because those fields are not
		// declared here.
		setIdCliente(vo.getIdCliente());
		setRazonSocial(vo.getRazonSocial());
		setRfc(vo.getRfc());
		setCodigo(vo.getCodigo());
		setBloqueado(vo.getBloqueado());
		setListaPrecioId(vo.getListaPrecioId());
		// With no address, every address string stays null and idMunicipio, idEstado and idPais
		// stay 0.
		DireccionDTO d = vo.getDireccion();
		if (d != null) {
			calle = d.getCalle();
			codigoPostal = d.getCodigoPostal();
			numExterior = d.getNumExterior();
			numInterior = d.getNumInterior();
			colonia = d.getColonia();
			codigoColonia = d.getCodigoColonia();
			localidad = d.getLocalidad();
			codigoLocalidad = d.getCodigoLocalidad();
			referencia = d.getReferencia();
			telefono1 = d.getTelefono1();
			telefono2 = d.getTelefono2();
			email = d.getEmail();
			// Each id is copied only when both the object and its id are non-null. Otherwise it
			// keeps 0, which avoids unboxing a null Integer.
			if (d.getMunicipio() != null && d.getMunicipio().getidMunicipio() != null)
				idMunicipio = d.getMunicipio().getidMunicipio();
			if (d.getEstado() != null && d.getEstado().getidEstado() != null)
				idEstado = d.getEstado().getidEstado();
			if (d.getPais() != null && d.getPais().getidPais() != null)
				idPais = d.getPais().getidPais();
		}
		limiteCredito = vo.getLimiteCredito();
		diasCredito = vo.getDiasCredito();
		cuentaContable = vo.getCuentaContable();
		// Overrides the default of true with the edited value.
		activo = vo.isActivo();
		nombreComercial = vo.getNombreComercial();
		medioTransporte = vo.getMedioTransporte();
		// A null account id becomes 0, so the Integer field holds 0 rather than null after this
		// copy. idCuentaC follows the same rule.
		idCuenta = vo.getIdCuenta() == null ? 0 : vo.getIdCuenta();
		idCuentaC = vo.getIdCuentaC() == null ? 0 : vo.getIdCuentaC();
		idTipoCliente = vo.getIdTipoCliente();
		defaults = vo.getDefaults();
		curp = vo.getCurp();
		numRegIdTrib = vo.getNumRegIdTrib();
		zonaId = vo.getZonaId();
		frecuenciaVisitas = vo.getFrecuenciaVisitas();
		frecuenciaEntregas = vo.getFrecuenciaEntregas();
		vendedorAlterno = vo.getVendedorAlterno();
		corporativo = vo.isCorporativo();
		corporativoId = vo.getCorporativoId();
		giroId = vo.getGiroId();
		diasBloqueo = vo.getDiasBloqueo();
		longitud = vo.getLongitud();
		latitud = vo.getLatitud();
		alta = vo.getAlta();
		permitirCambioUbicacion = vo.isPermitirCambioUbicacion();
		cuentasRelacionadas = vo.getCuentasRelacionadas();
		esquemaLealtadId = vo.getEsquemaLealtadId();
		codigoLealtad = vo.getCodigoLealtad();
	}
}
