/*
 * Describes a product from the purchasing side. It holds the product's own data (ids, codes, type,
 * sales unit and currency, base cost, taxes) and the supplier with its delivery days. It also
 * holds the purchase terms: alternate code, purchase unit and currency, an equivalence quantity
 * and price, and a list of further equivalences. As an IProducto it reports the purchase currency
 * and purchase unit rather than the sales ones. Apart from that mapping the class is plain state,
 * and fields carry only Java's default of zero or null.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.IProducto;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;
import java.util.List;

public class ProductoCompra implements IProducto {

	/**
	 * The ids are ints, so an unset product or supplier reads 0, not null.
	 */
	private int productoId;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private TipoProductoTO tipoProducto;
    private UnidadTO unidadVenta;
    private MonedaTO monedaVenta;
	private BigDecimal costoBase;
	private List<ProductoImpuestoTO> impuestos;
	
	private int proveedorId;
	private String proveedor;
	private int diasEntrega;

	private String codigoAlterno;
    private UnidadTO unidadCompra;
    private MonedaTO monedaCompra;
    private BigDecimal cantidadEquivalencia;
    private BigDecimal precioEquivalencia;
    /**
     * Each entry fixes its own product and supplier ids at construction. Nothing here checks that
     * they match productoId or proveedorId.
     */
    private List<ProductoEquivalecia> otrasEquivalencias;

    /**
     * Starts null. Unlike ProductoEntrada, no getter here replaces null with zero.
     */
    private BigDecimal existencia;


	public int getProductoId() {
		return productoId;
	}

	/**
	 * Reads the same field as getProductoId, so both names always return the same id.
	 */
	public int getIdProducto() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public TipoProductoTO getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(TipoProductoTO tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public UnidadTO getUnidadVenta() {
		return unidadVenta;
	}

	public void setUnidadVenta(UnidadTO unidadVenta) {
		this.unidadVenta = unidadVenta;
	}

	public MonedaTO getMonedaVenta() {
		return monedaVenta;
	}

	public void setMonedaVenta(MonedaTO monedaVenta) {
		this.monedaVenta = monedaVenta;
	}

	public BigDecimal getCostoBase() {
		return costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public List<ProductoImpuestoTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(List<ProductoImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}

	public int getProveedorId() {
		return proveedorId;
	}

	public void setProveedorId(int proveedorId) {
		this.proveedorId = proveedorId;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public UnidadTO getUnidadCompra() {
		return unidadCompra;
	}

	public void setUnidadCompra(UnidadTO unidadCompra) {
		this.unidadCompra = unidadCompra;
	}

	public MonedaTO getMonedaCompra() {
		return monedaCompra;
	}

	public void setMonedaCompra(MonedaTO monedaCompra) {
		this.monedaCompra = monedaCompra;
	}

	public BigDecimal getCantidadEquivalencia() {
		return cantidadEquivalencia;
	}

	public void setCantidadEquivalencia(BigDecimal cantidadEquivalencia) {
		this.cantidadEquivalencia = cantidadEquivalencia;
	}

	/**
	 * Code that works through IProducto sees monedaCompra, never monedaVenta. This returns null
	 * until setMonedaCompra is called.
	 */
	@Override
	public MonedaTO getMoneda() {
		return getMonedaCompra();
	}

	/**
	 * For the same reason the interface's unit is the purchase unit, read through getUnidadCompra.
	 */
	@Override
	public UnidadTO getUnidad() {
		return getUnidadCompra();
	}

	public List<ProductoEquivalecia> getOtrasEquivalencias() {
		return otrasEquivalencias;
	}

	public void setOtrasEquivalencias(List<ProductoEquivalecia> otrasEquivalencias) {
		this.otrasEquivalencias = otrasEquivalencias;
	}

	public int getDiasEntrega() {
		return diasEntrega;
	}

	public void setDiasEntrega(int diasEntrega) {
		this.diasEntrega = diasEntrega;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public BigDecimal getPrecioEquivalencia() {
		return precioEquivalencia;
	}

	public void setPrecioEquivalencia(BigDecimal precioEquivalencia) {
		this.precioEquivalencia = precioEquivalencia;
	}

	/**
	 * Returned as stored, so it may be null if no stock value was set.
	 */
	public BigDecimal getExistencia() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia = existencia;
	}
}
