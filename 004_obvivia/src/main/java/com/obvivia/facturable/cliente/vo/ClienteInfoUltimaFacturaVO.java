package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Esta clase representa un objeto que contiene la informaci&oacute;n de un
 * cliente usada en la emisi&oacute;n de factura.
 */
public class ClienteInfoUltimaFacturaVO implements Serializable {

	/**
	 * This serialVersionUID must stay fixed, or previously serialized instances will fail to
	 * deserialize.
	 */
	private static final long			serialVersionUID	= -4962400822916698502L;
	private Integer						idCliente;
	private String						rfc;
	private String						razonSocial;
	private String						email;
	private String						nombreComercial;
	/**
	 * The credit limit is a nullable Double here, whereas ClienteEdicionVO uses BigDecimal with a
	 * zero fallback; converting between them can lose precision.
	 */
	private Double						limiteCredito;
	private Integer						idMetodoDePago;
	private Integer						idFormaDePago;
	private Integer						idMoneda;
	private String						serie;
	private String						ordenCompra;
	private BigDecimal					tipoCambio;
	private String						clienteCodigo;
	private String						tipoPago;
	private Integer 					idRegimen;
	private String						numRegIdTrib;
	/**
	 * Boxed Boolean: null means unknown, and unboxing it into a boolean throws
	 * NullPointerException.
	 */
	private Boolean						tieneDestinatario;
	private String						codigoPais;
	private String						codigoEstado;
	private String						codigoMunicipio;
	private String codigoUso;
	
	/**
	 * The wildcard lists accept any DireccionDTO subtype, but no element can be added through
	 * these references, only read; replace the whole list to change it.
	 */
	private ArrayList<? extends DireccionDTO>	direccionesEntrega;
	private ArrayList<? extends DireccionDTO>	direccionesOrigen;
	private ArrayList<CuentaPagoTO>		cuentasPago;

	/**
	 * @return the idCliente
	 */
	public Integer getIdCliente() {
		return idCliente;
	}

	/**
	 * @param idCliente
	 *            the idCliente to set
	 */
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	/**
	 * @return the rfc
	 */
	public String getRfc() {
		return rfc;
	}

	/**
	 * @param rfc
	 *            the rfc to set
	 */
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	/**
	 * @return the razonSocial
	 */
	public String getRazonSocial() {
		return razonSocial;
	}

	/**
	 * @param razonSocial
	 *            the razonSocial to set
	 */
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	/**
	 * @return the limiteCredito
	 */
	public Double getLimiteCredito() {
		return limiteCredito;
	}

	/**
	 * @param limiteCredito
	 *            the limiteCredito to set
	 */
	public void setLimiteCredito(Double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	/**
	 * @return the idMetodoDePago
	 */
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}

	/**
	 * @param idMetodoDePago
	 *            the idMetodoDePago to set
	 */
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}

	/**
	 * @return the idFormaDePago
	 */
	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	/**
	 * @param idFormaDePago
	 *            the idFormaDePago to set
	 */
	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	/**
	 * @return the idMoneda
	 */
	public Integer getIdMoneda() {
		return idMoneda;
	}

	/**
	 * @param idMoneda
	 *            the idMoneda to set
	 */
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	/**
	 * @return the serie
	 */
	public String getSerie() {
		return serie;
	}

	/**
	 * @param serie
	 *            the serie to set
	 */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * @return the ordenCompra
	 */
	public String getOrdenCompra() {
		return ordenCompra;
	}

	/**
	 * @param ordenCompra
	 *            the ordenCompra to set
	 */
	public void setOrdenCompra(String ordenCompra) {
		this.ordenCompra = ordenCompra;
	}

	/**
	 * @return the tipoCambio
	 */
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	/**
	 * @param tipoCambio
	 *            the tipoCambio to set
	 */
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	/**
	 * @return the clienteCodigo
	 */
	public String getClienteCodigo() {
		return clienteCodigo;
	}

	/**
	 * @param clienteCodigo
	 *            the clienteCodigo to set
	 */
	public void setClienteCodigo(String clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}

	/**
	 * @return the direccionesEntrega
	 */
	public ArrayList<? extends DireccionDTO> getDireccionesEntrega() {
		return direccionesEntrega;
	}

	/**
	 * @param direccionesEntrega
	 *            the direccionesEntrega to set
	 */
	public void setDireccionesEntrega(ArrayList<? extends DireccionDTO> direccionesEntrega) {
		this.direccionesEntrega = direccionesEntrega;
	}

	/**
	 * @return the tipoPago
	 */
	public String getTipoPago() {
		return tipoPago;
	}

	/**
	 * @param tipoPago
	 *            the tipoPago to set
	 */
	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}

	/**
	 * @return the direccionesOrigen
	 */
	public ArrayList<? extends DireccionDTO> getDireccionesOrigen() {
		return direccionesOrigen;
	}

	/**
	 * @param direccionesOrigen
	 *            the direccionesOrigen to set
	 */
	public void setDireccionesOrigen(ArrayList<? extends DireccionDTO> direccionesOrigen) {
		this.direccionesOrigen = direccionesOrigen;
	}

	/**
	 * @return the idRegimen
	 */
	public Integer getIdRegimen() {
		return idRegimen;
	}

	/**
	 * @param idRegimen the idRegimen to set
	 */
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the cuentasPago
	 */
	public ArrayList<CuentaPagoTO> getCuentasPago() {
		return cuentasPago;
	}

	/**
	 * @param cuentasPago the cuentasPago to set
	 */
	public void setCuentasPago(ArrayList<CuentaPagoTO> cuentasPago) {
		this.cuentasPago = cuentasPago;
	}

	/**
	 * @return the nombreComercial
	 */
	public String getNombreComercial() {
		return nombreComercial;
	}

	/**
	 * @param nombreComercial the nombreComercial to set
	 */
	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}

	/**
	 * @return the numRegIdTrib
	 */
	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	/**
	 * @param numRegIdTrib the numRegIdTrib to set
	 */
	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}

	/**
	 * @return the tieneDestinatario
	 */
	public Boolean getTieneDestinatario() {
		return tieneDestinatario;
	}

	/**
	 * @param tieneDestinatario the tieneDestinatario to set
	 */
	public void setTieneDestinatario(Boolean tieneDestinatario) {
		this.tieneDestinatario = tieneDestinatario;
	}

	/**
	 * @return the codigoPais
	 */
	public String getCodigoPais() {
		return codigoPais;
	}

	/**
	 * @param codigoPais the codigoPais to set
	 */
	public void setCodigoPais(String codigoPais) {
		this.codigoPais = codigoPais;
	}

	/**
	 * @return the codigoEstado
	 */
	public String getCodigoEstado() {
		return codigoEstado;
	}

	/**
	 * @param codigoEstado the codigoEstado to set
	 */
	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	/**
	 * @return the codigoMunicipio
	 */
	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	/**
	 * @param codigoMunicipio the codigoMunicipio to set
	 */
	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	/**
	 * Includes every field except codigoUso, which is declared after the others.
	 */
	@Override
	public String toString() {
		return "ClienteInfoUltimaFacturaVO [idCliente=" + idCliente + ", rfc=" + rfc + ", razonSocial=" + razonSocial
				+ ", email=" + email + ", nombreComercial=" + nombreComercial + ", limiteCredito=" + limiteCredito
				+ ", idMetodoDePago=" + idMetodoDePago + ", idFormaDePago=" + idFormaDePago + ", idMoneda=" + idMoneda
				+ ", serie=" + serie + ", ordenCompra=" + ordenCompra + ", tipoCambio=" + tipoCambio
				+ ", clienteCodigo=" + clienteCodigo + ", tipoPago=" + tipoPago + ", idRegimen=" + idRegimen
				+ ", numRegIdTrib=" + numRegIdTrib + ", tieneDestinatario=" + tieneDestinatario + ", codigoPais="
				+ codigoPais + ", codigoEstado=" + codigoEstado + ", codigoMunicipio=" + codigoMunicipio
				+ ", direccionesEntrega=" + direccionesEntrega + ", direccionesOrigen=" + direccionesOrigen
				+ ", cuentasPago=" + cuentasPago + "]";
	}

	public String getCodigoUso() {
		return codigoUso;
	}

	public void setCodigoUso(String codigoUso) {
		this.codigoUso = codigoUso;
	}

}
