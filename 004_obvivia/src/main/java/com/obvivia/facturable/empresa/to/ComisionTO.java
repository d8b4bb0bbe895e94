/*
 * Mutable record of one commission for a sale: it links seller, scheme, product, sale and client,
 * and holds the computed and paid amounts, a paid flag, sale, collection and payment times, and
 * how the sale counts toward payment. The constructor sets both amounts to zero and the seller
 * role to VENDEDOR_CUENTA. Unlike the certificate classes, it does not implement Serializable.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ComisionTO {

	/**
	 * The int ids default to 0 until set, so 0 is the only "unassigned" value a caller can test
	 * for.
	 */
	private int idComision;
	private int idVendedor;
	private int idEsquema;
	private int idProducto;
	/**
	 * The sale id is a long, unlike the other int ids, so it can hold values above
	 * Integer.MAX_VALUE (2147483647).
	 */
	private long idVenta;
	private int idCliente;
	private String folioVenta;
	/**
	 * Stays null until set; the constructor gives no default.
	 */
	private TipoVentaComision tipoVenta;
	/**
	 * Set to BigDecimal.ZERO in the constructor, so arithmetic on a fresh instance does not hit a
	 * null amount unless a caller passes null to a setter.
	 */
	private BigDecimal comisionCalculada;
	private BigDecimal comisionPagada;
	/**
	 * False until marked paid; no code here ties it to comisionPagada or fechaPago.
	 */
	private boolean pagada = false;
	/**
	 * The three timestamps all start null; none is filled in automatically.
	 */
	private LocalDateTime fechaVenta;
	private LocalDateTime fechaCobro;
	private LocalDateTime fechaPago;
	/**
	 * No default; it stays null until set.
	 */
	private TipoInclusionPago tipoInclusion;
	/**
	 * Typed as TipoVendedor despite its name; it records the seller role behind the commission.
	 */
	private TipoVendedor tipoComision;

	/**
	 * A fresh commission has zero calculated and paid amounts and the account-seller role, so a
	 * caller that never sets the role gets VENDEDOR_CUENTA.
	 */
	public ComisionTO() {
		this.comisionCalculada = BigDecimal.ZERO;
		this.comisionPagada = BigDecimal.ZERO;
		this.tipoComision = TipoVendedor.VENDEDOR_CUENTA;
	}
	
	public int getIdComision() {
		return idComision;
	}
	public void setIdComision(int idComision) {
		this.idComision = idComision;
	}
	public int getIdVendedor() {
		return idVendedor;
	}
	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}
	public int getIdEsquema() {
		return idEsquema;
	}
	public void setIdEsquema(int idEsquema) {
		this.idEsquema = idEsquema;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public long getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(long idVenta) {
		this.idVenta = idVenta;
	}

	public BigDecimal getComisionCalculada() {
		return comisionCalculada;
	}

	public void setComisionCalculada(BigDecimal comisionCalculada) {
		this.comisionCalculada = comisionCalculada;
	}

	public BigDecimal getComisionPagada() {
		return comisionPagada;
	}

	public void setComisionPagada(BigDecimal comisionPagada) {
		this.comisionPagada = comisionPagada;
	}

	public boolean isPagada() {
		return pagada;
	}

	public void setPagada(boolean pagada) {
		this.pagada = pagada;
	}

	public LocalDateTime getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(LocalDateTime fechaVenta) {
		this.fechaVenta = fechaVenta;
	}

	public LocalDateTime getFechaCobro() {
		return fechaCobro;
	}

	public void setFechaCobro(LocalDateTime fechaCobro) {
		this.fechaCobro = fechaCobro;
	}

	public LocalDateTime getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDateTime fechaPago) {
		this.fechaPago = fechaPago;
	}

	public TipoVentaComision getTipoVenta() {
		return tipoVenta;
	}

	public void setTipoVenta(TipoVentaComision tipoVenta) {
		this.tipoVenta = tipoVenta;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getFolioVenta() {
		return folioVenta;
	}

	public void setFolioVenta(String folioVenta) {
		this.folioVenta = folioVenta;
	}

	public TipoInclusionPago getTipoInclusion() {
		return tipoInclusion;
	}

	public void setTipoInclusion(TipoInclusionPago tipoInclusion) {
		this.tipoInclusion = tipoInclusion;
	}

	public TipoVendedor getTipoComision() {
		return tipoComision;
	}

	public void setTipoComision(TipoVendedor tipoComision) {
		this.tipoComision = tipoComision;
	}
}
