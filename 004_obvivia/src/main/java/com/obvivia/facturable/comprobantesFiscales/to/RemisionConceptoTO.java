/*
 * Models one line item of a remision: a product with its description, quantity, unit price,
 * optional manual price and per-unit discounts, plus the line amount monto derived from them.
 * Items are built from a capture VO or copied from another IVPartida. recalcularPrecioPartida and
 * recalcularPartida later reprice them into the document currency through TipoCambioUtil. Only
 * setPrecio and setDescuentoPolitica recompute monto, so a new cantidad or descuentoManual shows
 * in monto only after one of those runs. The product-derived getters read through the held
 * ProductoVentaVO and return null, 0 or an empty list when it is absent.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class RemisionConceptoTO   implements IVPartida<ProductoVentaVO>, IDocPartida {

	private int idConcepto;
	public int getIdConcepto() {
		return idConcepto;
	}

	public void setIdConcepto(int idConcepto) {
		this.idConcepto = idConcepto;
	}

	private int productoId;
	private ProductoVentaVO producto;
	private String descripcion;
	private BigDecimal cantidad;
	/**
	 * precio and precioManual start at zero, so calcularMonto and the zero test in
	 * recalcularPartida have values before any setter runs.
	 */
	private BigDecimal precio = BigDecimal.ZERO;
	private BigDecimal precioManual = BigDecimal.ZERO;
	private BigDecimal monto = BigDecimal.ZERO;
		private BigDecimal descuentoManual;
	private BigDecimal descuentoPolitica;
	private BigDecimal descuentoOriginal;

	private int idRemision;


	/**
	 * Order matters here. setProducto seeds productoId and precio from the product, and cantidad
	 * is set before setPrecio, so the monto computed there uses the captured quantity. The
	 * discounts are assigned afterwards, so that first monto uses zero discounts. The product's
	 * taxes are then loaded by product id through the session and stored on the product object.
	 */
	public static RemisionConceptoTO fromConceptoCaptura(ConceptoCapturaVO vo, DBSessionTO session) {
		RemisionConceptoTO rem = new RemisionConceptoTO();
		rem.setProducto(vo.getProducto());
		rem.setDescripcion(vo.getDescripcion());
		rem.setCantidad(vo.getCantidad());
		rem.setPrecio(vo.getPrecio());
		rem.setPrecioManual(vo.getPrecioManual());
		rem.getProducto().setImpuestos(new ProductoImpuestoBLImp().getProductoImpuestosById(vo.getProducto().getIdProducto(), session));
		rem.setDescuentoManual(vo.getDescuentoManual());
		// The original discount falls back to the policy discount when it is null or not positive.
		// For example, original null or 0 with policy 3 gives 3, and original 2 gives 2.
		rem.setDescuentoOriginal(vo.getDescuentoOriginal() != null && vo.getDescuentoOriginal().compareTo(BigDecimal.ZERO) > 0 ? vo.getDescuentoOriginal() : vo.getDescuentoPolitica() );
		return rem;
	}


	/**
	 * Constructor por default
	 */
	public RemisionConceptoTO() {
		// All four start at zero so calcularMonto and getDescuentoTotal have values to work on for
		// a fresh item.
		this.cantidad = BigDecimal.ZERO;
		this.descuentoManual = BigDecimal.ZERO;
		this.descuentoPolitica= BigDecimal.ZERO;
		this.descuentoOriginal= BigDecimal.ZERO;
	}

	/**
	 * Copies product, description, quantity and both discounts, while precioManual and
	 * descuentoOriginal keep their zero defaults. setDescuentoPolitica then computes monto from
	 * the precio taken over from the product, or zero.
	 */
	public RemisionConceptoTO(IVPartida<ProductoVentaVO> partida) {
		this();
		this.setProducto(partida.getProducto());
		this.setDescripcion(partida.getDescripcion());
		this.setCantidad(partida.getCantidad());
		this.setDescuentoManual(partida.getDescuentoManual());
		this.setDescuentoPolitica(partida.getDescuentoPolitica());
	}

	@Override
	@JsonIgnore
	public long getId() {
		return this.idConcepto;
	}
	/**
	 * Identificador del producto
	 */
	@Override
	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	@Override
	public ProductoVentaVO getProducto() {
		return producto;
	}

	/**
	 * The product must not be null. Its id replaces productoId, and its price replaces precio only
	 * when present; monto is not recomputed here.
	 */
	public void setProducto(ProductoVentaVO producto) {
		this.producto = producto;
		this.productoId = producto.getIdProducto();
		if (producto.getPrecio() != null)
			this.precio = producto.getPrecio();
	}

	@Override
	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public BigDecimal getCantidad() {
		return this.cantidad;
	}

	public RemisionConceptoTO setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
		return this;
	}

	@Override
	public BigDecimal getPrecio() {
		return this.precio;
	}

	@Override
	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
		calcularMonto();
	}

	@Override
	public BigDecimal getMonto() {
		return this.monto;
	}

	@Override
	public BigDecimal getDescuentoPolitica() {
		return this.descuentoPolitica;
	}

	@Override
	public void setDescuentoPolitica(BigDecimal descuentoPolitica) {
		this.descuentoPolitica = descuentoPolitica;
		calcularMonto();
	}

	@Override
	public BigDecimal getDescuentoManual() {
		return this.descuentoManual;
	}

	public void setDescuentoManual(BigDecimal descuentoManual) {
		this.descuentoManual = descuentoManual;
	}

	@Override
	public TipoVenta getTipoVenta() {
		return TipoVenta.VENTA_PRODUCTO;
	}

	/**
	 * Discounts apply per unit. For example, cantidad 2, precio 200, manual 0 and policy 20 gives
	 * 2 × 180 = 360.
	 */
	private void calcularMonto() {
		this.monto = this.cantidad.multiply(this.precio.subtract(this.descuentoManual).subtract(this.descuentoPolitica));
	}

	@Override
	public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {
		if( this.producto!= null ) {
			this.producto.calcularPrecio(session);
			recalcularPartida(moneda, tipoCambio);
		}
	}

	@Override
	public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {
		BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, this.producto.getMoneda(), tipoCambio, LocalDate.now());
		BigDecimal p = this.precioManual;
		// Sin precio manual se usa el precio del producto
		if (p.compareTo(BigDecimal.ZERO) == 0) {
			p = this.producto.getPrecio();
		}
		this.setPrecio(p.multiply(tcCalculado));
		// The policy discount is rescaled from descuentoOriginal, not from the current
		// descuentoPolitica, so repeated calls with the same rate give the same result.
		this.setDescuentoPolitica(this.descuentoOriginal.multiply(tcCalculado));
	}


	public int getIdRemision() {
		return idRemision;
	}

	public void setIdRemision(int idRemision) {
		this.idRemision = idRemision;
	}

	/**
	 * Both discounts are per unit, as in calcularMonto, e.g. manual 5, policy 2, cantidad 3 gives
	 * 21.
	 */
	@JsonIgnore
	public BigDecimal getDescuentoTotal() {
		return this.descuentoManual.add(this.descuentoPolitica).multiply(this.cantidad);
	}
	@Override
	public String toString() {
		return "RemisionConceptoTO{" +
				"idConcepto=" + idConcepto +
				", producto=" + producto +
				", descripcion='" + descripcion + '\'' +
				", cantidad=" + cantidad +
				", precio=" + precio +
				", monto=" + monto +
				", descuentoManual=" + descuentoManual +
				", descuentoPolitica=" + descuentoPolitica +
				", idRemision=" + idRemision +
				'}';
	}

	@Override
	@JsonIgnore
	public BigDecimal getValorUnitario() {
		return this.getPrecio();
	}

	@Override
	@JsonIgnore
	public BigDecimal getImporte() {
		return this.getMonto();
	}

	@Override
	@JsonIgnore
	public UnidadTO getUnidadTO() {
		if (this.getProducto() != null) {
			return this.getProducto().getUnidad();
		}
		
		return null;
	}

	@Override
	@JsonIgnore
	public List<ImpuestoConceptoDTO> getImpuestos() {
		// Builds a new list on each call, with one entry per product tax that has a SAT rate, each
		// created against the current monto. Returns an empty list when the product or its tax
		// list is missing.
		List<ImpuestoConceptoDTO> impuestos = new ArrayList<>();
		
		if (this.getProducto() != null && this.getProducto().getImpuestos() != null) {
			for (ProductoImpuestoTO pi: this.getProducto().getImpuestos()) {
				if (pi.getImpuesto().getTasaSAT() != null) {
					impuestos.add(ImpuestoConceptoDTO.create(pi, this.getMonto()));
				}
			}
		}
		
		return impuestos;
	}
 
	@Override
	public boolean restarProducto(BigDecimal restar) {
		if (this.getCantidad().compareTo(restar) > 0) {
			this.setCantidad (this.getCantidad().subtract(restar));
			return true;
		}
		return  false;
	}


	@Override
	@JsonIgnore
	public String getClaveSat() {
		if (this.producto != null) {
			return this.producto.getClaveProdServ();
		} else {
			return null;
		}
	}

	@Override
	@JsonIgnore
	public ObjetoDeImpuesto getObjetoImpuesto() {
		if (this.producto != null) {
			return this.producto.getObjetoDeImpuesto();
		} else {
			return null;
		}
	}

	@Override
	@JsonIgnore
	public String getNoIdentificacion() {
		if (this.producto != null) {
			return this.producto.getCodigo();
		} else {
			return null;
		}
	}

	@Override
	@JsonIgnore
	public int getTipoProductoId() {
		if (this.producto != null && this.producto.getTipoProducto() != null) {
			return this.producto.getTipoProducto().getidTipoProducto();
		} else {
			return 0;
		}
	}


	@Override
	public BigDecimal getPrecioManual() {
		return precioManual;
	}

	@Override
	public void setPrecioManual(BigDecimal precioManual) {
		this.precioManual = precioManual;
	}

	@Override
	public BigDecimal getDescuentoOriginal() {
		return descuentoOriginal;
	}

	@Override
	public void setDescuentoOriginal(BigDecimal descuentoOriginal) {
		this.descuentoOriginal = descuentoOriginal;
	}

}
