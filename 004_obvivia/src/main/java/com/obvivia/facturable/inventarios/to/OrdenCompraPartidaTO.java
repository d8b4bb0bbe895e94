/*
 * Holds one line of a purchase order and keeps its amount in step with its inputs. setCantidad,
 * setCantidadOriginal, setPrecio, setDescuento and setDescuentoPolitica each call calcularMonto.
 * The class serves as an IVPartida, and its copy constructor builds a line from any other
 * IVPartida. Two quantities are kept. cantidadOriginal feeds getCantidad and the amount, and
 * restarProducto reduces it, while cantidad is exposed through getCantidadSurtida.
 * recalcularPartida rebuilds the price from the product's equivalence price times an exchange
 * rate, which refreshes monto through setPrecio.
 */
package com.obvivia.facturable.inventarios.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class OrdenCompraPartidaTO implements Serializable,IVPartida {

	private static final long serialVersionUID = 1L;
	private Integer idOrdenCompra;
	private Integer idPartida;
	private String descripcion;
	private BigDecimal cantidad;
	private BigDecimal cantidadPendiente=BigDecimal.ZERO;
	/**
	 * Starts at zero rather than null because calcularMonto multiplies by it, and setCantidad
	 * triggers that calculation before any original quantity has been assigned.
	 */
	private BigDecimal cantidadOriginal=BigDecimal.ZERO;
	private BigDecimal precio;
	private BigDecimal precioManual=BigDecimal.ZERO;
	private Integer idAlmacen;
	private String nombreAlmacen;
	private Integer idUnidadMedida;
	private String unidadMedida;
	private ProductoCompra producto;
	private BigDecimal descuento;
	private BigDecimal descuentoPoitica;
	private BigDecimal descuentoOriginal;
	/**
	 * Only calcularMonto assigns this field, so it changes only through the recalculating setters.
	 */
	private BigDecimal monto = BigDecimal.ZERO;
	private boolean prodInventariable;
	private List<ImpuestoConceptoDTO> impuestos;
	
	
	/**
	 * Seeds the price and all discounts with zero because calcularMonto dereferences each of them,
	 * so a null here would make the first recalculating setter throw NullPointerException.
	 */
	public OrdenCompraPartidaTO() {
		this.cantidad = BigDecimal.ZERO;
		this.precio=BigDecimal.ZERO;
		this.descuento=BigDecimal.ZERO;
		this.descuentoPoitica=BigDecimal.ZERO;
		this.descuentoOriginal=BigDecimal.ZERO;
	}
	/**
	 * Runs the no-arg constructor first so every operand of calcularMonto is non-null. The product
	 * is set before the quantities and discounts, so any price it assigns is in place when those
	 * setters recompute monto. A source whose product is not a ProductoCompra throws
	 * ClassCastException on the cast.
	 */
	public OrdenCompraPartidaTO(IVPartida ordenPartida) {
		this();
		this.setProducto((ProductoCompra)ordenPartida.getProducto());
		// This sets both cantidad and cantidadOriginal from the source's getCantidad.
		this.setCantidad(ordenPartida.getCantidad());
		this.setCantidadOriginal(ordenPartida.getCantidad());
		this.setDescuento(ordenPartida.getDescuentoManual());
		this.setDescuentoPolitica(ordenPartida.getDescuentoPolitica());
	}
	@JsonIgnore
	public long getId() {
		return this.idPartida.intValue();
	}
	/**
	 * Returns 0 when no product is attached.
	 */
	public int getProductoId() {
		if(this.producto!=null) {
			return this.producto.getIdProducto();
		}
		return 0;
	}
	@Override
	public ProductoCompra getProducto()
	{
		return producto;
	};
	/**
	 * Returns cantidadOriginal, not cantidad, and restarProducto compares and subtracts against
	 * this value.
	 */
	@Override
	public BigDecimal getCantidad()
	{
		return cantidadOriginal;
	};
	public BigDecimal getPrecio() {
		return precio;
	}
	public BigDecimal getMonto() {
		return monto;
	}
	public Integer getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(Integer idOrdenPartida) {
		this.idPartida = idOrdenPartida;
	}
	public OrdenCompraPartidaTO setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
		this.calcularMonto();
		return this;
	}
	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
		this.calcularMonto();
	}
	public Integer getIdAlmacen() {
		return idAlmacen;
	}
	public void setIdAlmacen(Integer idAlmacen) {
		this.idAlmacen = idAlmacen;
	}
	public String getNombreAlmacen() {
		return nombreAlmacen;
	}
	public void setNombreAlmacen(String nombreAlmacen) {
		this.nombreAlmacen = nombreAlmacen;
	}
	public Integer getIdUnidadMedida() {
		return idUnidadMedida;
	}
	public void setIdUnidadMedida(Integer idUnidadMedida) {
		this.idUnidadMedida = idUnidadMedida;
	}
	public String getUnidadMedida() {
		return unidadMedida;
	}
	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdOrdenCompra() {
		return idOrdenCompra;
	}
	public void setIdOrdenCompra(Integer idOrdenCompra) {
		this.idOrdenCompra = idOrdenCompra;
	}
	public BigDecimal getCantidadPendiente() {
		return cantidadPendiente;
	}
	public void setCantidadPendiente(BigDecimal cantidadPendiente) {
		this.cantidadPendiente = cantidadPendiente;
	}
	public List<ImpuestoConceptoDTO> getImpuestos() {
		return impuestos;
	}
	public void setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
		this.impuestos = impuestos;
	}
	
	public BigDecimal getCantidadOriginal() {
		return cantidadOriginal;
	}
	public void setCantidadOriginal(BigDecimal cantidadOriginal) {
		this.cantidadOriginal = cantidadOriginal;
		this.calcularMonto();
	}
	/**
	 * Keeps the current price when the product is null or has no equivalence price.
	 */
	public void setProducto(ProductoCompra productoVenta) {
		this.producto = productoVenta;
		if(productoVenta != null && productoVenta.getPrecioEquivalencia() != null) {
			this.precio=productoVenta.getPrecioEquivalencia();
		}		
	}
	
	public Integer setId(int id) {
		return this.idPartida = id;
	}
	
	@Override
	public BigDecimal getDescuentoPolitica() {
		return this.descuentoPoitica;
	};
	
	@Override
	public BigDecimal getDescuentoManual() {
		return descuento;
	}
	
	public void setDescuento(BigDecimal descuentoManual) {
		this.descuento = descuentoManual;
		this.calcularMonto();
	}
	public BigDecimal getDescuento() {
		return this.descuento;
	}
	public void setDescuentoPolitica(BigDecimal descuentoPolitica) {
		this.descuentoPoitica = descuentoPolitica;
		this.calcularMonto();
	}
	public TipoVenta getTipoVenta() {
		return TipoVenta.VENTA_PRODUCTO;
	}
	
	/**
	 * Multiplies the original quantity by the unit price net of the per-unit policy discount, then
	 * subtracts the manual discount once for the whole line. Example: cantidadOriginal 10, precio
	 * 50, policy 5 and manual 20 give 10 × 45 − 20 = 430. The cantidad field takes no part.
	 */
	private void calcularMonto() {
		this.monto = cantidadOriginal.multiply(this.precio.subtract(this.descuentoPoitica)).subtract(this.descuento);
	}
	public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {
		if(producto!=null) {
			this.recalcularPartida(moneda,tipoCambio);
		}
	}
	
	
	/**
	 * Converts using the rate that TipoCambioUtil derives from the document currency, the
	 * product's currency, the given rate and today's date. The result goes through setPrecio so
	 * that monto is recomputed. A product without an equivalence price throws NullPointerException
	 * here.
	 */
	public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {
		if(producto!=null) {
			BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, this.producto.getMoneda(), tipoCambio, LocalDate.now());
			this.setPrecio(this.producto.getPrecioEquivalencia().multiply(tcCalculado));
		}
	}
	
	/**
	 * Succeeds only when the current quantity is strictly greater than the amount, so the result
	 * stays above zero. With quantity 10, subtracting 4 leaves 6 and returns true, while
	 * subtracting 10 returns false and changes nothing.
	 */
	public boolean restarProducto(BigDecimal restar) {
		//TODO Poner un error mas preciso.
		if(this.getCantidad().compareTo(restar)>0) {
			// Reads and writes cantidadOriginal, so each call subtracts from the current value.
			this.setCantidadOriginal(this.getCantidad().subtract(restar));
			return true;
		}
		return false;
	}
	
	/**
	 * Exposes the cantidad field, which the copy constructor set alongside cantidadOriginal but
	 * which restarProducto leaves untouched.
	 */
	public BigDecimal getCantidadSurtida() {
		return this.cantidad;
	}
	public BigDecimal getPrecioManual() {
		return precioManual;
	}
	public void setPrecioManual(BigDecimal precioManual) {
		this.precioManual = precioManual;
	}
	public BigDecimal getDescuentoOriginal() {
		return this.descuentoOriginal;
	}
	public void setDescuentoOriginal(BigDecimal descuentoOriginal) {
		this.descuentoOriginal = descuentoOriginal;
	}
	public boolean isProdInventariable() {
		return prodInventariable;
	}
	public void setProdInventariable(boolean prodInventariable) {
		this.prodInventariable = prodInventariable;
	}
		
}
