package com.obvivia.facturable.comprobantesFiscales.to.complementos;

import java.math.BigDecimal;

/**
 * Foreign-trade complement data for one CFD, keyed by idCfd and idComplemento. The fields form
 * separate groups: the unprefixed address, destino*, emisorFac*, emisorFis* and receptor*. Each
 * group is set on its own, and nothing here copies one address into another.
 */
public class CfdComercioExteriorTO {
	private String calle;
	/**
	 * certificadoOrigen is an Integer, not a boolean. numCertificadoOrigen is a separate String,
	 * and setting one never fills the other.
	 */
	private Integer certificadoOrigen;
	private String claveDePedimento;
	/**
	 * Each catalog code and its matching text are separate fields: codigoColonia with colonia,
	 * codigoEstado with estado, codigoLocalidad with localidad, codigoMunicipio with municipio,
	 * and codigoPais with pais. This class does not keep a code and its name consistent.
	 */
	private String codigoColonia;
	private String codigoEstado;
	private String codigoLocalidad;
	private String codigoMunicipio;
	private String codigoPais;
	private String codigoPostal;
	private String colonia;
	/**
	 * The destino* fields describe the destinatario and are independent of the receptor* fields.
	 * numRegIdTribDestinatario is also held apart from numRegIdTribReceptor.
	 */
	private String destinoCURP;
	private String destinoNombre;
	private String destinoRFC;
	private String emisorCURP;
	/**
	 * emisorFac* and emisorFis* are two distinct sets of issuer codes. The Fac set has no colonia
	 * or localidad field, so only estado, municipio and pais can differ between them.
	 */
	private String emisorFacCodigoEstado;
	private String emisorFacCodigoMunicipio;
	private String emisorFacCodigoPais;
	private String emisorFisCodigoColonia;
	private String emisorFisCodigoEstado;
	private String emisorFisCodigoLocalidad;
	private String emisorFisCodigoMunicipio;
	private String emisorFisCodigoPais;
	private String estado;
	/**
	 * idCfd and idComplemento are primitives that read 0 until set, so an unsaved complement
	 * cannot be told from id 0.
	 */
	private int idCfd;
	private int idComplemento;
	/**
	 * incoterm, claveDePedimento and tipoOperacion are plain Strings with no catalog check here.
	 * tipoOperacion is a String in this class but an int in LogpartnerTO.
	 */
	private String incoterm;
	private String localidad;
	private String municipio;
	private String numCertificadoOrigen;
	private String numeroExportadorConfiable;
	private String numExterior;
	private String numInterior;
	private String numRegIdTribDestinatario;
	private String numRegIdTribReceptor;
	private String observaciones;
	private String pais;
	private String receptorCodigoColonia;
	private String receptorCodigoEstado;
	private String receptorCodigoLocalidad;
	private String receptorCodigoMunicipio;
	private String receptorCodigoPais;
	private String receptorCURP;
	private String referencia;
	private String subdivision;
	/**
	 * tipoCambioUSD and totalUSD are stored independently. totalUSD is not computed from
	 * tipoCambioUSD or any other amount in this class.
	 */
	private BigDecimal tipoCambioUSD;
	private String tipoOperacion;
	private BigDecimal totalUSD;
	/**
	 * version is free text with no format check. Whatever is set here is returned unchanged.
	 */
	private String version;

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public Integer getCertificadoOrigen() {
		return certificadoOrigen;
	}

	public void setCertificadoOrigen(Integer certificadoOrigen) {
		this.certificadoOrigen = certificadoOrigen;
	}

	public String getClaveDePedimento() {
		return claveDePedimento;
	}

	public void setClaveDePedimento(String claveDePedimento) {
		this.claveDePedimento = claveDePedimento;
	}

	public String getCodigoColonia() {
		return codigoColonia;
	}

	public void setCodigoColonia(String codigoColonia) {
		this.codigoColonia = codigoColonia;
	}

	public String getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public String getCodigoLocalidad() {
		return codigoLocalidad;
	}

	public void setCodigoLocalidad(String codigoLocalidad) {
		this.codigoLocalidad = codigoLocalidad;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getCodigoPais() {
		return codigoPais;
	}

	public void setCodigoPais(String codigoPais) {
		this.codigoPais = codigoPais;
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

	public String getDestinoCURP() {
		return destinoCURP;
	}

	public void setDestinoCURP(String destinoCURP) {
		this.destinoCURP = destinoCURP;
	}

	public String getDestinoNombre() {
		return destinoNombre;
	}

	public void setDestinoNombre(String destinoNombre) {
		this.destinoNombre = destinoNombre;
	}

	public String getDestinoRFC() {
		return destinoRFC;
	}

	public void setDestinoRFC(String destinoRFC) {
		this.destinoRFC = destinoRFC;
	}

	public String getEmisorCURP() {
		return emisorCURP;
	}

	public void setEmisorCURP(String emisorCURP) {
		this.emisorCURP = emisorCURP;
	}

	public void setEmisorFacCodigoEstado(String emisorFacCodigoEstado) {
		this.emisorFacCodigoEstado = emisorFacCodigoEstado;
	}

	public void setEmisorFacCodigoMunicipio(String emisorFacCodigoMunicipio) {
		this.emisorFacCodigoMunicipio = emisorFacCodigoMunicipio;
	}

	public void setEmisorFacCodigoPais(String emisorFacCodigoPais) {
		this.emisorFacCodigoPais = emisorFacCodigoPais;
	}

	public String getEmisorFisCodigoColonia() {
		return emisorFisCodigoColonia;
	}

	public void setEmisorFisCodigoColonia(String emisorFisCodigoColonia) {
		this.emisorFisCodigoColonia = emisorFisCodigoColonia;
	}

	public String getEmisorFisCodigoEstado() {
		return emisorFisCodigoEstado;
	}

	public void setEmisorFisCodigoEstado(String emisorFisCodigoEstado) {
		this.emisorFisCodigoEstado = emisorFisCodigoEstado;
	}

	public String getEmisorFisCodigoLocalidad() {
		return emisorFisCodigoLocalidad;
	}

	public void setEmisorFisCodigoLocalidad(String emisorFisCodigoLocalidad) {
		this.emisorFisCodigoLocalidad = emisorFisCodigoLocalidad;
	}

	public String getEmisorFisCodigoMunicipio() {
		return emisorFisCodigoMunicipio;
	}

	public void setEmisorFisCodigoMunicipio(String emisorFisCodigoMunicipio) {
		this.emisorFisCodigoMunicipio = emisorFisCodigoMunicipio;
	}

	public String getEmisorFisCodigoPais() {
		return emisorFisCodigoPais;
	}

	public void setEmisorFisCodigoPais(String emisorFisCodigoPais) {
		this.emisorFisCodigoPais = emisorFisCodigoPais;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public int getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public int getIdComplemento() {
		return idComplemento;
	}

	public void setIdComplemento(int idComplemento) {
		this.idComplemento = idComplemento;
	}

	public String getIncoterm() {
		return incoterm;
	}

	public void setIncoterm(String incoterm) {
		this.incoterm = incoterm;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getNumCertificadoOrigen() {
		return numCertificadoOrigen;
	}

	public void setNumCertificadoOrigen(String numCertificadoOrigen) {
		this.numCertificadoOrigen = numCertificadoOrigen;
	}

	public String getNumeroExportadorConfiable() {
		return numeroExportadorConfiable;
	}

	public void setNumeroExportadorConfiable(String numeroExportadorConfiable) {
		this.numeroExportadorConfiable = numeroExportadorConfiable;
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

	public String getNumRegIdTribDestinatario() {
		return numRegIdTribDestinatario;
	}

	public void setNumRegIdTribDestinatario(String numRegIdTribDestinatario) {
		this.numRegIdTribDestinatario = numRegIdTribDestinatario;
	}

	public String getNumRegIdTribReceptor() {
		return numRegIdTribReceptor;
	}

	public void setNumRegIdTribReceptor(String numRegIdTribReceptor) {
		this.numRegIdTribReceptor = numRegIdTribReceptor;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getReceptorCodigoColonia() {
		return receptorCodigoColonia;
	}

	public void setReceptorCodigoColonia(String receptorCodigoColonia) {
		this.receptorCodigoColonia = receptorCodigoColonia;
	}

	public String getReceptorCodigoEstado() {
		return receptorCodigoEstado;
	}

	public void setReceptorCodigoEstado(String receptorCodigoEstado) {
		this.receptorCodigoEstado = receptorCodigoEstado;
	}

	public String getReceptorCodigoLocalidad() {
		return receptorCodigoLocalidad;
	}

	public void setReceptorCodigoLocalidad(String receptorCodigoLocalidad) {
		this.receptorCodigoLocalidad = receptorCodigoLocalidad;
	}

	public String getReceptorCodigoMunicipio() {
		return receptorCodigoMunicipio;
	}

	public void setReceptorCodigoMunicipio(String receptorCodigoMunicipio) {
		this.receptorCodigoMunicipio = receptorCodigoMunicipio;
	}

	public String getReceptorCodigoPais() {
		return receptorCodigoPais;
	}

	public void setReceptorCodigoPais(String receptorCodigoPais) {
		this.receptorCodigoPais = receptorCodigoPais;
	}

	public String getReceptorCURP() {
		return receptorCURP;
	}

	public void setReceptorCURP(String receptorCURP) {
		this.receptorCURP = receptorCURP;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getSubdivision() {
		return subdivision;
	}

	public void setSubdivision(String subdivision) {
		this.subdivision = subdivision;
	}

	public BigDecimal getTipoCambioUSD() {
		return tipoCambioUSD;
	}

	public void setTipoCambioUSD(BigDecimal tipoCambioUSD) {
		this.tipoCambioUSD = tipoCambioUSD;
	}

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}

	public BigDecimal getTotalUSD() {
		return totalUSD;
	}

	public void setTotalUSD(BigDecimal totalUSD) {
		this.totalUSD = totalUSD;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
