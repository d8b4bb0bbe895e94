/*
 * Keeps the running totals of a sale or quote and recomputes them from its line items.
 * recalcularTotalesBasePartidas has each item recompute itself in the sale's currency and exchange
 * rate. It then sums amounts and discounts, computes each item's transferred and withheld taxes,
 * groups them by tax id in mapImpuestos, and finally derives the total through recalcular.
 * Subclasses supply the id, the item list, how items are added, and aplicarPoliticas, which
 * setTipoCambio runs on every change.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVentaParams;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clase que representa una estructura base para el cálculo de ventas, cotizaciones y similares
 */
public abstract class IVenta {

	private LocalDateTime fecha;
	private String folio;
	protected BigDecimal descuentoManual;
	protected BigDecimal descuentoPoliticas; //no debe manipularse desde afuera, usar el manual.
	protected BigDecimal subtotal = BigDecimal.ZERO;
	protected BigDecimal total;
	protected BigDecimal impuestosRetenidos;
	protected BigDecimal impuestosTrasladados;
	protected MonedaTO moneda;
	protected BigDecimal tipoCambio;
	protected PoliticasVentaParams politicasVentaParams;
	/**
	 * Tax summary keyed by getidImpuesto, cleared and rebuilt by each call to
	 * recalcularTotalesBasePartidas.
	 */
	protected Map<Integer,ImpuestoConceptoDTO> mapImpuestos;

	public abstract long getId();
	public abstract List<? extends IVPartida> getPartidas();
	public abstract void addPartida(IVPartida ivPartida);
	
	/**
	 * Starts with zero amounts, the current time, Mexican peso at an exchange rate of one and an
	 * empty tax map.
	 */
	public IVenta() {
		descuentoManual=BigDecimal.ZERO;
		descuentoPoliticas=BigDecimal.ZERO;
		impuestosRetenidos=BigDecimal.ZERO;
		impuestosTrasladados=BigDecimal.ZERO;
		total=BigDecimal.ZERO;
		fecha = LocalDateTime.now();
		moneda = Moneda.PESO_MEXICANO.toMonedaTO();
		tipoCambio = BigDecimal.ONE;
		mapImpuestos=new HashMap<>();
	}

	/**
	 * Computes total as subtotal minus withheld plus transferred, e.g. 100 − 10 + 16 = 106;
	 * neither discount takes part in this formula.
	 */
	protected void recalcular() {
		total=getSubtotal().subtract(getImpuestosRetenidos()).add(getImpuestosTrasladados());
	}

	@JsonIgnore
	public void recalcularTotalesBasePartidas() {
		// Every accumulator, both discounts included, is reset so that repeated calls don't add
		// the same items twice.
		subtotal=BigDecimal.ZERO;
		impuestosRetenidos=BigDecimal.ZERO;
		impuestosTrasladados=BigDecimal.ZERO;
		descuentoManual = BigDecimal.ZERO;
		descuentoPoliticas = BigDecimal.ZERO;
		mapImpuestos.clear();
		for(IVPartida ventaProducto:getPartidas()) {
			// Each item recomputes its own amounts in the sale's currency and exchange rate before
			// they are read, so the sums below use fresh values.
			ventaProducto.recalcularPartida(getMoneda(),getTipoCambio());
			subtotal=getSubtotal().add(ventaProducto.getMonto());
			// The policy discount is a per-unit value and is scaled by quantity, while the manual
			// discount is taken as the item's total.
			descuentoPoliticas = getDescuentoPoliticas().add(ventaProducto.getDescuentoPolitica().multiply(ventaProducto.getCantidad()));
			descuentoManual = getDescuentoManual().add(ventaProducto.getDescuentoManual());
			// Items with no product or no product taxes still count toward subtotal and discounts
			// but add no tax.
			if(ventaProducto.getProducto()==null) {
				continue;
			}
			if(ventaProducto.getProducto().getImpuestos()==null) {
				continue;
			}
			BigDecimal ctra = BigDecimal.ZERO;
			BigDecimal cret = BigDecimal.ZERO;
			// Computed once per item and shared by all of its taxes that don't affect the base.
			BigDecimal base = calcularBaseGravable(ventaProducto);
			for(ProductoImpuestoTO impuesto:ventaProducto.getProducto().getImpuestos()) {
				BigDecimal ctraPrev = ctra;
				BigDecimal cretPrev = cret;
				// A negative rate adds no amount, but the tax still reaches the map update below.
				if(impuesto.getImpuesto().getTasa().compareTo(BigDecimal.ZERO)>=0) {
					// Taxes that affect the base are charged on the item amount; the rest are
					// charged on the enlarged base. A CUOTA factor adds the rate as a fixed
					// amount, while any other or missing factor treats the rate as a percentage
					// divided by 100 to four decimals. Example: amount 100, an 8% base-affecting
					// tax and a 16% other tax give base 108 and transferred 8 + 17.28 = 25.28.
					if(impuesto.getImpuesto().isAfectaBase()) {
						if(impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.TRASLADO.getString())) {
							if(impuesto.getImpuesto().getTipoFactor()!=null) {
								if(impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									ctra = ctra.add(impuesto.getImpuesto().getTasa());
								} else {
									ctra = ctra.add(ventaProducto.getMonto().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else {
								ctra = ctra.add(ventaProducto.getMonto().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
							}
						} else if(impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.RETENCION.getString())) {
							if(impuesto.getImpuesto().getTipoFactor()!=null) {
								if(impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									cret = cret.add(impuesto.getImpuesto().getTasa());
								} else {
									cret = cret.add(ventaProducto.getMonto().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else {
								cret = cret.add(ventaProducto.getMonto().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
							}
						}
					}
					else {
						if(impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.TRASLADO.getString())) {
							if(impuesto.getImpuesto().getTipoFactor()!=null) {
								if(impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									ctra = ctra.add(impuesto.getImpuesto().getTasa());
								} else {
									ctra = ctra.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else {
								ctra = ctra.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
							}
						} else if(impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.RETENCION.getString())) {
							if(impuesto.getImpuesto().getTipoFactor()!=null) {
								if(impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									cret = cret.add(impuesto.getImpuesto().getTasa());
								} else {
									cret = cret.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else {
								cret = cret.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
							}
						}
					}
				}
				// ctra and cret are running sums over all of this partida's taxes, so when an id
				// is already in the map it receives only this tax's share (the change in ctra or
				// cret). When an id is first added, only create(impuesto, base) is stored.
				if(mapImpuestos.containsKey(impuesto.getidImpuesto())) {
					ImpuestoConceptoDTO impuestoExistente = mapImpuestos.get(impuesto.getidImpuesto());
					impuestoExistente.setBase(impuestoExistente.getBase().add(base));
					if(impuestoExistente.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
						impuestoExistente.setImporte(impuestoExistente.getImporte().add(ctra.subtract(ctraPrev)));
					} else {
						impuestoExistente.setImporte(impuestoExistente.getImporte().add(cret.subtract(cretPrev)));
					}
				} else {
					mapImpuestos.put(impuesto.getidImpuesto(), ImpuestoConceptoDTO.create(impuesto, base));
				}
			}
			// The item's taxes join the sale totals only after all of them have been summed.
			impuestosTrasladados=getImpuestosTrasladados().add(ctra);
			impuestosRetenidos=getImpuestosRetenidos().add(cret);
		}
		// The total is derived only after every item has been processed.
		recalcular();
	}
	
	/**
	 * Returns the item amount plus its base-affecting tax amounts when quantity is positive,
	 * product and tax list are present and at least one tax affects the base. Otherwise it returns
	 * the plain amount, for example when quantity is zero or null. Tax amounts follow the same
	 * CUOTA or percentage rule as recalcularTotalesBasePartidas.
	 */
	protected BigDecimal calcularBaseGravable(IVPartida partida) {
		BigDecimal base = partida.getMonto();
		if( partida.getCantidad()!=null
		 && partida.getCantidad().compareTo(BigDecimal.ZERO)>0
		 && partida.getProducto()!=null
		 && partida.getProducto().getImpuestos()!=null
		 && partida.getProducto().getImpuestos().stream().anyMatch(p->p.getImpuesto().isAfectaBase())
		) {
			base = base.add(partida.getProducto().getImpuestos()
									.stream()
									.filter(p->p.getImpuesto().isAfectaBase())
									.map(p->{
											if(p.getImpuesto().getTipoFactor()!=null) {
												if(p.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
													return p.getImpuesto().getTasa();
												} else {
													return partida.getMonto().multiply(p.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
												}
											} else {
												return partida.getMonto().multiply(p.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
											}
										}	)
									.reduce(BigDecimal.ZERO, (a,b)->a.add(b))
						);
		}
		return base;
	}
	
	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getDescuentoManual() {
		return descuentoManual;
	}

	/**
	 * Stores the value and reruns recalcular; the next recalcularTotalesBasePartidas overwrites it
	 * with the sum over items.
	 */
	public void setDescuentoManual(BigDecimal descuentoManual) {
		this.descuentoManual = descuentoManual;
		this.recalcular();
	}

	public BigDecimal getDescuentoPoliticas() {
		return descuentoPoliticas;
	}

	/**
	 * As with the manual discount, an item recalculation later replaces this value.
	 */
	public void setDescuentoPoliticas(BigDecimal descuentoPoliticas) {
		this.descuentoPoliticas = descuentoPoliticas;
		recalcular();
	}

	@JsonIgnore
	public BigDecimal getDescuentoTotal() {
		return this.descuentoManual.add(this.descuentoPoliticas);
	}
	
	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public BigDecimal getImpuestosRetenidos() {
		return impuestosRetenidos;
	}

	public BigDecimal getImpuestosTrasladados() {
		return impuestosTrasladados;
	}

	public MonedaTO getMoneda() {
		return moneda;
	}

	/**
	 * Changing the currency triggers no recalculation; it takes effect on the next
	 * recalcularTotalesBasePartidas.
	 */
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	/**
	 * Every exchange-rate change runs the subclass's aplicarPoliticas right after storing the
	 * value.
	 */
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
		aplicarPoliticas();
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public PoliticasVentaParams getPoliticasVentaParams() {
		return politicasVentaParams;
	}

	public void setPoliticasVentaParams(PoliticasVentaParams politicasVentaParams) {
		this.politicasVentaParams = politicasVentaParams;
	}
	
	protected abstract void aplicarPoliticas();

	/**
	 * Returns the map object itself, so its contents change on the next recalculation.
	 */
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
		return mapImpuestos;
	}

}
