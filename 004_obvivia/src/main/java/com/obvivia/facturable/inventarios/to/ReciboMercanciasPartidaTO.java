/*
 * Describes one line of a goods receipt as an incoming inventory movement. It reports an entry
 * movement type, fills only the entry-side warehouse, price and cost, and returns null for the
 * exit-side values. A line can be built from a purchase-order line, which supplies the pending
 * quantity, a bracketed code and a unit price with the order's discounts already deducted.
 * recalcularCostoPartida rebuilds the cost once expenses or a receipt discount are set, and
 * extractCodigoAlterno recovers the alternate code from the bracketed prefix.
 */
package com.obvivia.facturable.inventarios.to;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReciboMercanciasPartidaTO implements Serializable, IPartida
{

	private static final long serialVersionUID = 1L;
	private Integer idReciboMercancia;
	private Integer idOrdenCompra;
	private String ordenCompraFolio;
	private Integer idPartida;
	private int idProducto;
	private String codigo;
	private String producto;
	private BigDecimal cantidad;
	private BigDecimal cantidadPendiente;
	private BigDecimal precio;
	private BigDecimal gastos;
	private Integer idUnidadMedida;
	private String unidadMedida;
	private Integer idAlmacen;
	private String nombreAlmacen;
	private BigDecimal costo;
	private String descripcion;
	private Integer idCuentaContable;
	private BigDecimal descuento;
	private String motivoDescuento;
	private boolean actualizaCostoBase;
	private boolean inventariable;
	
	/**
	 * Null until set, since neither constructor fills it.
	 */
	private List<ReciboMercanciasAduanaTO> infoAduanera;
	
	/**
	 * Zero-fills the numeric fields so recalcularCostoPartida can run on a fresh instance without
	 * a NullPointerException.
	 */
	public ReciboMercanciasPartidaTO()
	{
		this.cantidad=BigDecimal.ZERO;
		this.cantidadPendiente=BigDecimal.ZERO;
		this.precio=BigDecimal.ZERO;
		this.gastos=BigDecimal.ZERO;
		this.costo=BigDecimal.ZERO;
		this.descuento=BigDecimal.ZERO;
		this.motivoDescuento="";
	}
	
	/**
	 * Skips the no-arg constructor, so motivoDescuento stays null, and idPartida,
	 * idReciboMercancia and ordenCompraFolio stay unset. The code takes the form
	 * "[alternate]code", for example "[A1]X9", or "[]X9" when the product has no alternate code. A
	 * null product throws NullPointerException.
	 */
	public ReciboMercanciasPartidaTO(OrdenCompraPartidaTO ordenPartida) {
		this.setCantidad(ordenPartida.getCantidadPendiente());
		this.setCantidadPendiente(ordenPartida.getCantidadPendiente());
		this.setCodigo(
				String.format("[%s]%s",
						ordenPartida.getProducto().getCodigoAlterno() != null ? 
								ordenPartida.getProducto().getCodigoAlterno() : ""
						,ordenPartida.getProducto().getCodigo())
				);
		this.setIdProducto(ordenPartida.getProducto().getIdProducto());
		this.setDescripcion(ordenPartida.getProducto().getProducto());
		this.setInventariable(ordenPartida.isProdInventariable());
		this.setIdOrdenCompra(ordenPartida.getIdOrdenCompra());
		this.setIdAlmacenEntrada(ordenPartida.getIdAlmacen());
		this.setIdUnidadMedida(ordenPartida.getIdUnidadMedida());
		this.setUnidadMedida(ordenPartida.getUnidadMedida());
		this.setNombreAlmacen(ordenPartida.getNombreAlmacen());
		// Stays zero unless both discounts are present and at least one of them is positive, which
		// also skips the division for lines without a discount.
		BigDecimal descuento=BigDecimal.ZERO;
		if(ordenPartida.getDescuentoPolitica()!=null && ordenPartida.getDescuentoManual()!=null) {
			if(ordenPartida.getDescuentoPolitica().compareTo(BigDecimal.ZERO)>0 || ordenPartida.getDescuentoManual().compareTo(BigDecimal.ZERO)>0) {
				// The whole-line manual discount is spread over the original quantity, then the
				// per-unit policy discount is added. Example: manual 20 over quantity 10, plus
				// policy 5, gives 7. The division keeps 34 significant digits, and a zero
				// original quantity throws ArithmeticException.
				descuento = ordenPartida.getDescuentoManual().divide(ordenPartida.getCantidadOriginal(),MathContext.DECIMAL128).add(ordenPartida.getDescuentoPolitica());
			}
		}
		// The unit price has the per-unit discount deducted, so an order price of 100 with the 7
		// from the example above gives 93, and 4 pending units then cost 372.
		this.setPrecioEntrada(ordenPartida.getPrecio().subtract(descuento));
		// Cost uses the pending quantity set as cantidad above.
		this.setCostoEntrada(this.getPrecioEntrada().multiply(this.getCantidad()));
		// Without these assignments both fields would still be null, because this constructor
		// skips the no-arg one, and recalcularCostoPartida would throw. Zero also keeps a receipt
		// discount from being deducted on top of the one already taken from the price.
		this.descuento=BigDecimal.ZERO;
		this.gastos=BigDecimal.ZERO;

	}
			
	@Override
	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	public Integer getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(Integer idPartida) {
		this.idPartida = idPartida;
	}

	@Override
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	/**
	 * Returns null, like getPrecioSalida and getIdAlmacenSalida, because the line is only ever an
	 * entry movement.
	 */
	@Override
	public BigDecimal getCostoSalida() {		
		return null;
	}

	@Override
	public BigDecimal getCostoEntrada() {		
		return this.costo;
	}

	public void setCostoEntrada(BigDecimal costo) {
		this.costo=costo;		
	}

	@Override
	public Integer getIdUnidadMedida() {		
		return this.idUnidadMedida;
	}

	public void setIdUnidadMedida(Integer idUnidadMedida) {
		this.idUnidadMedida=idUnidadMedida;		
	}

	public String getUnidadMedida() {
		return unidadMedida;
	}

	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}

	public String getNombreAlmacen() {
		return nombreAlmacen;
	}

	public void setNombreAlmacen(String nombreAlmacen) {
		this.nombreAlmacen = nombreAlmacen;
	}

	@Override
	public int getIdProducto()
	{
		return this.idProducto;
	}
	
	public void setIdProducto(int idProducto) {
		this.idProducto=idProducto;
	}
	
	/**
	 * Always returns ENTRADA, a constant reached through IPartida.
	 */
	@Override
	public Integer getTipoMovimiento()
	{
		return ENTRADA;
	}
	
	/**
	 * Writes the same idAlmacen field that getIdAlmacenEntrada reads.
	 */
	public void setIdAlmacenEntrada(Integer idAlmacen)
	{
		this.idAlmacen=idAlmacen;
	}	
	
	@Override
	public Integer getIdAlmacenEntrada()
	{
		return this.idAlmacen;
	}
	
	@Override
	public Integer getIdAlmacenSalida()
	{		
		return null;
	}
	
	
	public void setCantidad(BigDecimal cantidad)
	{
		this.cantidad=cantidad;
	}
	
	@Override
	public BigDecimal getCantidad()
	{
		return this.cantidad;
	}

	public Integer getIdReciboMercancia() {
		return idReciboMercancia;
	}

	public void setIdReciboMercancia(Integer idReciboMercancia) {
		this.idReciboMercancia = idReciboMercancia;
	}
	
	public Integer getIdOrdenCompra() {
		return idOrdenCompra;
	}

	public void setIdOrdenCompra(Integer idOrdenCompra) {
		this.idOrdenCompra = idOrdenCompra;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setPrecioEntrada(BigDecimal precio) {
		this.precio=precio;
	}		
	
	@Override
	public BigDecimal getPrecioEntrada() {		
		return precio;
	}

	@Override
	public BigDecimal getPrecioSalida()
	{
		return null;
	}

	public BigDecimal getGastos() {
		return gastos;
	}

	public void setGastos(BigDecimal gastos) {
		this.gastos = gastos;
	}

	public BigDecimal getCantidadPendiente() {
		return cantidadPendiente;
	}

	public void setCantidadPendiente(BigDecimal cantidadPendiente) {
		this.cantidadPendiente = cantidadPendiente;
	}

	public String getOrdenCompraFolio() {
		return ordenCompraFolio;
	}

	public void setOrdenCompraFolio(String ordenCompraFolio) {
		this.ordenCompraFolio = ordenCompraFolio;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	

	public boolean isActualizaCostoBase() {
		return actualizaCostoBase;
	}

	public void setActualizaCostoBase(boolean actualizaCostoBase) {
		this.actualizaCostoBase = actualizaCostoBase;
	}

		
	public boolean isInventariable() {
		return inventariable;
	}

	public void setInventariable(boolean inventariable) {
		this.inventariable = inventariable;
	}

	/**
	 * Adds the per-unit expenses to the price before multiplying, then subtracts descuento once
	 * for the whole line. Example: cantidad 4, precio 93, gastos 2 and descuento 10 give 4 × 95 −
	 * 10 = 370. Any of the four fields being null throws NullPointerException.
	 */
	@JsonIgnore
	public void recalcularCostoPartida()
	{
		this.costo = this.cantidad.multiply(this.precio.add(gastos)).subtract(this.descuento);;
	}
	

	public List<ReciboMercanciasAduanaTO> getInfoAduanera()
	{
		return infoAduanera;
	}

	public void setInfoAduanera(List<ReciboMercanciasAduanaTO> infoAduanera)
	{
		this.infoAduanera = infoAduanera;
	}
	
	/**
	 * Returns the text inside the first pair of brackets, because the lazy match stops at the
	 * first "]". So "[A1]X9" gives "A1", and "[]X9" gives an empty string. Returns null when
	 * codigo is null or lacks a bracket pair.
	 */
	@JsonIgnore
	public String extractCodigoAlterno() {
	    if (codigo != null && codigo.contains("[")) {
	        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
	        Matcher matcher = pattern.matcher(this.codigo);
	        if (matcher.find()) {
	            return matcher.group(1);
	        }
	    }
	    return null;
	}
}
