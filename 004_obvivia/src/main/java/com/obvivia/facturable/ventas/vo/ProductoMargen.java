/*
 * Describes a product's price in a price list as a margin over cost rather than as a stored price.
 * Prices are computed on demand by passing a cost, the margin type and a margin amount to
 * ListaPrecioBLImp.calcularPrecio. The derived values are marked JsonIgnore, so only the raw cost
 * and margin fields are serialised.
 */
package com.obvivia.facturable.ventas.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProductoMargen implements ICambioPrecio {
	private int idProducto;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private int idTipoProducto;
	private String tipoProducto;

	private int listaPrecioId;

	private TipoMargenPrecio tipoMargen;

	private BigDecimal montoAnterior;

	private BigDecimal montoNuevo;

	private BigDecimal costoBase = BigDecimal.ZERO;

	private BigDecimal costoNuevo = BigDecimal.ZERO;

	/**
	 * Both margin amounts start at zero, so getVariacion and getVariacionPct never meet a null on
	 * a fresh instance.
	 */
	public ProductoMargen() {
		this.montoAnterior = BigDecimal.ZERO;
		this.montoNuevo = BigDecimal.ZERO;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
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

	public int getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(int idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public int getListaPrecioId() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}

	public TipoMargenPrecio getTipoMargen() {
		return tipoMargen;
	}

	public void setTipoMargen(TipoMargenPrecio tipoMargen) {
		this.tipoMargen = tipoMargen;
	}

	public BigDecimal getCostoBase() {
		return costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public BigDecimal getMontoAnterior() {
		return montoAnterior;
	}

	public void setMontoAnterior(BigDecimal montoAnterior) {
		this.montoAnterior = montoAnterior;
	}

	public BigDecimal getMontoNuevo() {
		return montoNuevo;
	}

	public void setMontoNuevo(BigDecimal montoNuevo) {
		this.montoNuevo = montoNuevo;
	}

	public BigDecimal getCostoNuevo() {
		return costoNuevo;
	}

	public void setCostoNuevo(BigDecimal costoNuevo) {
		this.costoNuevo = costoNuevo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	@JsonIgnore
	@Override
	public BigDecimal getPrecioAnterior() {
		return ListaPrecioBLImp.calcularPrecio(costoBase, tipoMargen, montoAnterior);
	}

	@JsonIgnore
	@Override
	public BigDecimal getPrecioNuevo() {

		// costoNuevo is used whenever it is not null, even when it is zero, which is its default.
		// costoBase is used only after setCostoNuevo(null).
		BigDecimal costo = costoBase;

		if (costoNuevo != null)
			costo = costoNuevo;

		return ListaPrecioBLImp.calcularPrecio(costo, tipoMargen, montoNuevo);
	}

	@JsonIgnore
	@Override
	public BigDecimal getVariacion() {
		// Difference of the margin amounts, not of the prices. It throws NullPointerException if
		// either amount was set to null.
		return montoNuevo.subtract(montoAnterior);
	}

	@JsonIgnore
	@Override
	public BigDecimal getVariacionPct() {
		// Compares the margin amounts, not the prices: an old amount of 20 and a new one of 25
		// give 25/20 = 1.2500, minus 1 = 0.2500. An old amount of zero returns zero instead of
		// dividing.
		if (montoAnterior.compareTo(BigDecimal.ZERO) != 0)
			return montoNuevo.divide(montoAnterior, 4, RoundingMode.HALF_EVEN).subtract(BigDecimal.ONE);
		else
			return BigDecimal.ZERO;
	}

	@JsonIgnore
	@Override
	public BigDecimal getRentabilidad() {
		
		BigDecimal costo = costoBase;

		if (costoNuevo != null)
			costo = costoNuevo; 
		
		// Uses the same cost choice as getPrecioNuevo, and a null or zero cost returns zero.
		// Example: a price of 150 over a cost of 120 gives 1.2500 - 1 = 0.2500, rounded half-even
		// to four places.
		if (costo == null || costo.compareTo(BigDecimal.ZERO) == 0) 
			return BigDecimal.ZERO; 
		
		return getPrecioNuevo().divide(costo, 4, RoundingMode.HALF_EVEN).subtract(BigDecimal.ONE);
	}

}
