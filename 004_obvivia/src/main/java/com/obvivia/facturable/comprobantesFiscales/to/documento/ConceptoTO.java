/*
 * Holder for one line item of a fiscal document that implements IConceptoDTO. It links to its
 * document, product type, product and unit by id. It carries quantity, price, unit value, four
 * separate discount amounts, taxes, property records, an IEDU complement, unit and product-service
 * codes, the tax-object value and a third-party operator. Each accessor of a declared field reads
 * or writes that field directly, with no computation between fields, so callers must keep the
 * amounts consistent themselves. toString builds a log line that shortens the property list to its
 * predial numbers.
 */
package com.obvivia.facturable.comprobantesFiscales.to.documento;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

public class ConceptoTO implements IConceptoDTO {
	private Integer idConcepto;
	private Integer idDocumento;
	private Integer idTipoProducto;
	private Integer idProducto;
	private String noIdentificacion;
	private BigDecimal cantidad;
	/**
	 * descuento is stored on its own and is not derived from descuentoGlobal, descuentoPoliticas
	 * or descuentoManual; setting politicas to 5 and manual to 3 leaves getDescuento unchanged
	 * until setDescuento is called.
	 */
	private BigDecimal descuento;
	private BigDecimal descuentoGlobal;
	private BigDecimal descuentoPoliticas;
	private BigDecimal descuentoManual;
	private String descripcion;
	/**
	 * Stored as given; nothing here totals these taxes or checks them against the amounts.
	 */
	private List<ImpuestoConceptoDTO> impuestos;
	private List<PredioTO> predios;
	private BigDecimal precio;
	private Integer idUnidad;
	/**
	 * precio and valorUnitario are separate fields; setting one leaves the other as it was.
	 */
	private BigDecimal valorUnitario;
	private IEDUComplementoVO iedu;
	private String codigoUnidad;
	private String claveProdServ;
	private ObjetoDeImpuesto objetoImpuesto;
	private OperadorTO aCuentaTerceros;

	public Integer getIdConcepto() {
		return idConcepto;
	}

	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuentoPoliticas(BigDecimal descuentoPoliticas) {
		this.descuentoPoliticas = descuentoPoliticas;
	}

	/**
	 * Reads descuentoPoliticas; the getter name is singular while the setter is plural, so bean
	 * tools see a read-only descuentoPolitica and a write-only descuentoPoliticas.
	 */
	public BigDecimal getDescuentoPolitica() {
		return this.descuentoPoliticas;
	}

	public void setDescuentoManual(BigDecimal descuentoManual) {
		this.descuentoManual = descuentoManual;
	}

	public BigDecimal getDescuentoManual() {
		return this.descuentoManual;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public List<ImpuestoConceptoDTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
		this.impuestos = impuestos;
	}

	public List<AduanaConceptoDTO> getAduanas() {
		return null;
	}

	public void setAduanas(List<AduanaConceptoDTO> aduanas) {
	}

	public IEDUComplementoVO getIedu() {
		return iedu;
	}

	public void setIedu(IEDUComplementoVO iedu) {
		this.iedu = iedu;
	}

	public List<PredioTO> getPredios() {
		return predios;
	}

	public void setPredios(List<PredioTO> predios) {
		this.predios = predios;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public Integer getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}

	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public BigDecimal getDescuentoGlobal() {
		return descuentoGlobal;
	}

	public void setDescuentoGlobal(BigDecimal descuentoGlobal) {
		this.descuentoGlobal = descuentoGlobal;
	}

	public String getCodigoUnidad() {
		return codigoUnidad;
	}

	public void setCodigoUnidad(String codigoUnidad) {
		this.codigoUnidad = codigoUnidad;
	}

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto = objetoImpuesto;
	}

	public OperadorTO getaCuentaTerceros() {
		return aCuentaTerceros;
	}

	public void setaCuentaTerceros(OperadorTO aCuentaTerceros) {
		this.aCuentaTerceros = aCuentaTerceros;
	}

	@Override
	public String toString() {
		// descuentoPoliticas, descuentoManual, iedu, objetoImpuesto and aCuentaTerceros are not
		// printed, and impuestos prints through the list's toString. For predios, a null list
		// prints as null and an empty list prints nothing after predios=. Two entries with predial
		// numbers A1 and B2 print as A1,B2, and a null predial number prints as null.
		return "ConceptoTO [idConcepto=" + idConcepto + ", idDocumento=" + idDocumento + ", idTipoProducto="
				+ idTipoProducto + ", idProducto=" + idProducto + ", noIdentificacion=" + noIdentificacion
				+ ", cantidad=" + cantidad + ", descuento=" + descuento + ", descuentoGlobal=" + descuentoGlobal
				+ ", descripcion=" + descripcion + ", impuestos=" + impuestos + ", predios="
				+ (predios == null ? null : String.join(",", predios.stream().map(predioTO -> predioTO.getNumeroPredial())
						.collect(Collectors.toList())))
				+ ", precio=" + precio + ", idUnidad=" + idUnidad + ", valorUnitario=" + valorUnitario
				+ ", codigoUnidad=" + codigoUnidad + ", claveProdServ=" + claveProdServ + "]";
	}
}
