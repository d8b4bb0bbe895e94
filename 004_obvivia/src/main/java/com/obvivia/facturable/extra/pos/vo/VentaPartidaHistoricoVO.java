/*
 * Holds a flat snapshot of one sale line, copied from a VentaPartidaVO so that product, category
 * and unit data sit in plain fields instead of nested objects. The static from method does the
 * copy, and every setter returns the instance so calls can be chained. The total discount is
 * derived on demand from the two stored discounts and kept out of JSON output.
 */
package com.obvivia.facturable.extra.pos.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.TipoVenta;

import java.math.BigDecimal;

public class VentaPartidaHistoricoVO {
	private long id;
	private int productoId;
	private String producto;
	private String codigoProducto;
	private int categoriaId;
	private String categoria;
	private int unidadId;
	private String unidad;
	private String codigoUnidad;

	private BigDecimal precio;
	private BigDecimal cantidad;
	private BigDecimal descuentoPolitica;
	private BigDecimal descuentoManual;
	private BigDecimal monto;

	private TipoVenta tipoVenta;

	/**
	 * Reads the nested product, its tipoProducto and its unidad again for each field, so a null at
	 * any of those levels throws NullPointerException before a result is returned. Amounts are
	 * BigDecimal, which is immutable, so sharing the source's instances cannot let later changes
	 * leak between the two objects.
	 */
	public static VentaPartidaHistoricoVO from(VentaPartidaVO vo) {
		VentaPartidaHistoricoVO h = new VentaPartidaHistoricoVO();
		h.setId(vo.getId());
		h.setProductoId(vo.getProductoId());
		h.setProducto(vo.getProducto().getProducto());
		h.setCodigoProducto(vo.getProducto().getCodigo());
		// Category id and name come from the product's tipoProducto, and the unit id, name and
		// code from the product's unidad, each read from the source object at the time of copying.
		h.setCategoriaId(vo.getProducto().getTipoProducto().getidTipoProducto());
		h.setCategoria(vo.getProducto().getTipoProducto().gettipoProducto());
		h.setUnidadId(vo.getProducto().getUnidad().getidUnidad());
		h.setUnidad(vo.getProducto().getUnidad().getunidad());
		h.setCodigoUnidad(vo.getProducto().getUnidad().getCodigo());
		h.setPrecio(vo.getPrecio());
		h.setCantidad(vo.getCantidad());
		// Setter order is irrelevant because each setter only assigns its own field.
		h.setDescuentoManual(vo.getDescuentoManual());
		h.setDescuentoPolitica(vo.getDescuentoPolitica());
		h.setMonto(vo.getMonto());
		h.setTipoVenta(vo.getTipoVenta());
		return h;
	}

	public long getId() {
		return id;
	}

	/**
	 * Returning this lets callers chain calls, such as new
	 * VentaPartidaHistoricoVO().setId(1).setProductoId(2).
	 */
	public VentaPartidaHistoricoVO setId(long id) {
		this.id = id;
		return this;
	}

	public int getProductoId() {
		return productoId;
	}

	public VentaPartidaHistoricoVO setProductoId(int productoId) {
		this.productoId = productoId;
		return this;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public VentaPartidaHistoricoVO setPrecio(BigDecimal precio) {
		this.precio = precio;
		return this;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public VentaPartidaHistoricoVO setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
		return this;
	}

	public BigDecimal getDescuentoPolitica() {
		return descuentoPolitica;
	}

	public VentaPartidaHistoricoVO setDescuentoPolitica(BigDecimal descuentoPolitica) {
		this.descuentoPolitica = descuentoPolitica;
		return this;
	}

	public BigDecimal getDescuentoManual() {
		return descuentoManual;
	}

	public VentaPartidaHistoricoVO setDescuentoManual(BigDecimal descuentoManual) {
		this.descuentoManual = descuentoManual;
		return this;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public VentaPartidaHistoricoVO setMonto(BigDecimal monto) {
		this.monto = monto;
		return this;
	}

	public TipoVenta getTipoVenta() {
		return tipoVenta;
	}

	public VentaPartidaHistoricoVO setTipoVenta(TipoVenta tipoVenta) {
		this.tipoVenta = tipoVenta;
		return this;
	}

	public String getProducto() {
		return producto;
	}

	public VentaPartidaHistoricoVO setProducto(String producto) {
		this.producto = producto;
		return this;
	}

	public String getCodigoProducto() {
		return codigoProducto;
	}

	public VentaPartidaHistoricoVO setCodigoProducto(String codigoProducto) {
		this.codigoProducto = codigoProducto;
		return this;
	}

	public String getCategoria() {
		return categoria;
	}

	public VentaPartidaHistoricoVO setCategoria(String categoria) {
		this.categoria = categoria;
		return this;
	}

	public int getCategoriaId() {
		return categoriaId;
	}

	public VentaPartidaHistoricoVO setCategoriaId(int categoriaId) {
		this.categoriaId = categoriaId;
		return this;
	}

	public int getUnidadId() {
		return unidadId;
	}

	public VentaPartidaHistoricoVO setUnidadId(int unidadId) {
		this.unidadId = unidadId;
		return this;
	}

	public String getUnidad() {
		return unidad;
	}

	public VentaPartidaHistoricoVO setUnidad(String unidad) {
		this.unidad = unidad;
		return this;
	}

	public String getCodigoUnidad() {
		return codigoUnidad;
	}

	public VentaPartidaHistoricoVO setCodigoUnidad(String codigoUnidad) {
		this.codigoUnidad = codigoUnidad;
		return this;
	}

    /**
     * Jackson would otherwise serialize this getter as a descuentoTotal property, while no
     * matching setter exists to read it back.
     */
    @JsonIgnore
	public BigDecimal getDescuentoTotal(){
		// Throws NullPointerException if either discount is null. The result's scale is the larger
		// of the two scales, for example 5.00 plus 2.5 gives 7.50.
		return descuentoManual.add(descuentoPolitica);
	}

	/**
	 * Prints only ids, amounts and sale type, and leaves out the product, category and unit names
	 * and codes.
	 */
	@Override
	public String toString() {
		return "VentaPartidaHistoricoVO{" +
				"id=" + id +
				", productoId=" + productoId +
				", precio=" + precio +
				", cantidad=" + cantidad +
				", descuentoPolitica=" + descuentoPolitica +
				", descuentoManual=" + descuentoManual +
				", monto=" + monto +
				", tipoVenta=" + tipoVenta +
				'}';
	}
}
