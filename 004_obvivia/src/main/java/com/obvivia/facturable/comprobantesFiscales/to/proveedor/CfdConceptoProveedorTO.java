/*
 * Models one line item of a supplier fiscal document and converts it to and from ConceptoDTO. The
 * DTO constructor copies the line's amounts and descriptive fields and rebuilds each tax entry as
 * a CfdImpuestosProveedorTO. getConceptoDTO goes the other way and also derives a net amount. The
 * two directions copy different sets of fields, so a round trip does not bring back every value.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

public class CfdConceptoProveedorTO {
	private Integer idConcepto;
	private Integer idCfd;
	private BigDecimal cantidad;
	private String unidad;
	private String noIdentificacion;
	private String descripcion;
	private BigDecimal valorUnitario;
	private BigDecimal importe;

	/**
	 * Never filled by the DTO constructor and never passed back by getConceptoDTO; it is set only
	 * through its setter.
	 */
	private Integer idCuentaContable;
	private String claveProdServ;
	private BigDecimal descuento;
	private List<CfdImpuestosProveedorTO> impuestos;
	private Integer productoId;
	private ObjetoDeImpuesto objetoImpuesto;

	public CfdConceptoProveedorTO() {

	}

	/**
	 * Leaves idCfd and idCuentaContable null. Every scalar is copied by reference from the DTO,
	 * and productoId comes from the DTO's getIdProducto.
	 */
	public CfdConceptoProveedorTO(ConceptoDTO dto) {
		this.idConcepto = dto.getIdConcepto();
		this.cantidad = dto.getCantidad();
		this.unidad = dto.getUnidad();
		this.noIdentificacion = dto.getNoIdentificacion();
		this.descripcion = dto.getDescripcion();
		this.valorUnitario = dto.getValorUnitario();
		this.importe = dto.getImporte();
		this.claveProdServ = dto.getClaveProdServ();
		this.descuento = dto.getDescuento();
		this.objetoImpuesto = dto.getObjetoImpuesto();

		// With a null or empty tax list on the DTO, impuestos keeps its null default instead of
		// becoming an empty list, so callers must check for null.
		if (dto.getImpuestos() != null && dto.getImpuestos().size() > 0) {
			this.impuestos = dto.getImpuestos().stream().map(im -> {
				CfdImpuestosProveedorTO imTO = new CfdImpuestosProveedorTO();
				// Both ids are set to 0 rather than left null. Only impuesto, tipoImpuesto, tasa,
				// tasaSAT, importe, base and tipoFactor are copied; idImpuesto and descripcion
				// stay unset.
				imTO.setidCfdImpuesto(0);
				imTO.setidCfdConcepto(0);
				imTO.setImpuesto(im.getImpuesto());
				imTO.setTipoImpuesto(im.getTipoImpuesto());
				imTO.setTasa(im.getTasa());
				imTO.setTasaSAT(im.getTasaSAT());
				imTO.setImporte(im.getImporte());
				imTO.setBase(im.getBase());
				imTO.setTipoFactor(im.getTipoFactor());

				return imTO;
			}).collect(Collectors.toList());
		}
		this.productoId = dto.getIdProducto();
	}

	/**
	 * Builds a fresh DTO from this line. Taxes, objetoImpuesto, idCfd and idCuentaContable are not
	 * carried over.
	 */
	public ConceptoDTO getConceptoDTO() {
		ConceptoDTO dto = new ConceptoDTO();
		dto.setIdConcepto(this.idConcepto);
		dto.setCantidad(this.cantidad);
		dto.setUnidad(this.unidad);
		dto.setNoIdentificacion(this.noIdentificacion);
		dto.setDescripcion(this.descripcion);
		dto.setValorUnitario(this.valorUnitario);
		dto.setImporte(this.importe);
		// Net amount is importe minus descuento, with a null descuento counted as zero. For
		// example, importe 100.00 with descuento 15.50 gives 84.50, and with descuento null it
		// gives 100.00. A null importe yields a null net amount.
		dto.setImporteNeto(this.importe != null
				? (this.importe.subtract(this.descuento != null ? this.descuento : BigDecimal.ZERO))
				: this.importe);
		dto.setClaveProdServ(this.claveProdServ);
		// The single descuento field feeds the DTO's manual discount.
		dto.setDescuentoManual(this.descuento);
		dto.setIdProducto(this.productoId);
		
		return dto;
	}

	public Integer getIdConcepto() {
		return idConcepto;
	}

	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}
	
	public List<CfdImpuestosProveedorTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(List<CfdImpuestosProveedorTO> impuestos) {
		this.impuestos = impuestos;
	}

	public Integer getProductoId() {
		return productoId;
	}

	public void setProductoId(Integer productoId) {
		this.productoId = productoId;
	}

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto = objetoImpuesto;
	}

	/**
	 * Leaves out productoId and objetoImpuesto. The impuestos part prints each element's own
	 * toString.
	 */
	@Override
	public String toString() {
		return "CfdConceptoProveedorTO [idConcepto=" + idConcepto + ", idCfd=" + idCfd + ", cantidad=" + cantidad
				+ ", unidad=" + unidad + ", noIdentificacion=" + noIdentificacion + ", descripcion=" + descripcion
				+ ", valorUnitario=" + valorUnitario + ", importe=" + importe + ", idCuentaContable=" + idCuentaContable
				+ ", claveProdServ=" + claveProdServ + ", descuento=" + descuento + ", impuestos="
				+ impuestos + "]";
	}

}
