/*
 * Point-of-sale sale that owns its line items and payment forms and keeps the inherited totals
 * (subtotal, discounts, withheld and transferred taxes, total) in step with them. Adding a line
 * through addPartida recalculates totals, while addPartidaConPoliticas first merges or appends the
 * line and then runs aplicarPoliticas. aplicarPoliticas applies the sale policies when their
 * parameters are present and always ends in recalcularTotalesBasePartidas, which recomputes every
 * line, sums the totals and calls recalcular for the final total and optional rounding.
 * addPartidasSinRecalculos, addDetail and removeVentaProducto change the lines without
 * recalculating, so totals stay stale until a recalculation is run.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVenta;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumentoConPartidas;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.PosVentaVODeserializer;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.extra.pos.utils.RedondeoUtil;
import com.obvivia.facturable.toolkit.to.IMaster;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jackson builds instances through this custom deserializer; tipo, redondear and redondearA are
 * final with no setters, so only a constructor can fill them.
 */
@JsonDeserialize(using = PosVentaVODeserializer.class)
public class PosVentaVO extends IVenta implements IDocumentoConPartidas, IVenta2, Totalizado, IMaster<VentaPartidaVO> {
	private long id;
	private EstatusVenta estatus;
	private int capturaUserId;
	private int cajaUserId;
	private int cajaId;

	private int cfdId;
	private boolean facturada;
	private boolean facturaGlobal;
	private int clienteId;
	private int sucursalId;
	private int almacenId;

	private boolean generaComision = false;

	private final TipoVentaPos tipo;
	
	/**
	 * Final and returned as-is by getPartidas and getDetails, so callers edit this very list; its
	 * contents change, never the reference.
	 */
	private final List<VentaPartidaVO> ventaProductos;
	private List<PosVentaFormaPagoVO> formasPago;

	private final boolean redondear;
	private final BigDecimal redondearA;
	/**
	 * Rounding adjustment computed by recalcular; reset to zero on each full recalculation, so it
	 * stays zero when redondear is false.
	 */
	private BigDecimal redondeo;
	private boolean adomicilio;
	private ClienteLealVO clienteLeal;
	private int puntosGenerados;
	private int puntosConsumidos;

	private BigDecimal saldoPendiente;

	private boolean contado; // indica si la venta se pago o no.
	private int idVendedor;
	private int idVendedorCuenta;
	private boolean incluirImpuestos;

	/**
	 * Desktop sale with rounding off.
	 */
	public PosVentaVO() {
		this(TipoVentaPos.POS_DESKTOP, false, BigDecimal.ZERO);
	}

	public PosVentaVO(boolean redondear, BigDecimal redondearA) {
		this(TipoVentaPos.POS_DESKTOP, redondear, redondearA);
	}
	public PosVentaVO(TipoVentaPos tipo) {
		this(tipo, false, BigDecimal.ZERO);
	}

	/**
	 * All other constructors delegate here. A new sale starts as BORRADOR and not invoiced, with
	 * empty line and payment lists, zero rounding, adomicilio false and contado true. redondearA
	 * is only read when redondear is true.
	 */
	public PosVentaVO(TipoVentaPos tipo, boolean redondear, BigDecimal redondearA) {
		this.tipo = tipo;
		this.estatus = EstatusVenta.BORRADOR;
		this.facturada = false;
		this.facturaGlobal = false;
		this.ventaProductos = new ArrayList<VentaPartidaVO>();
		this.formasPago = new ArrayList<PosVentaFormaPagoVO>();
		this.redondeo = BigDecimal.ZERO;
		this.redondear = redondear;
		this.redondearA = redondearA;
		this.adomicilio = false;
		//incluir impuestos es default true
		this.contado = true;
		this.incluirImpuestos = true;
	}

	@Override
	public long getId() {
		return id;
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public PosVentaVO setId(long id) {
		this.id = id;
		return this;
	}

	public EstatusVenta getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus = estatus;
	}

	@Override
	public List<VentaPartidaVO> getPartidas() {
		return this.ventaProductos;
	}

	public int getCapturaUserId() {
		return capturaUserId;
	}

	public void setCapturaUserId(int capturaUserId) {
		this.capturaUserId = capturaUserId;
	}

	public int getCajaUserId() {
		return cajaUserId;
	}

	public void setCajaUserId(int cajaUserId) {
		this.cajaUserId = cajaUserId;
	}

	public int getCajaId() {
		return cajaId;
	}

	public void setCajaId(int cajaId) {
		this.cajaId = cajaId;
	}

	public int getCfdId() {
		return cfdId;
	}

	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}

	@Override
	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public boolean isFacturada() {
		return facturada;
	}

	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}

	public boolean isFacturaGlobal() {
		return facturaGlobal;
	}

	public void setFacturaGlobal(boolean facturaGlobal) {
		this.facturaGlobal = facturaGlobal;
	}

	public boolean isAdomicilio() {
		return adomicilio;
	}

	public void setAdomicilio(boolean adomicilio) {
		this.adomicilio = adomicilio;
	}

	@Override
	public String getSerie() {
		// TODO Obtener del folio?
		return "";
	}

	/**
	 * Bridges the interface's getSubTotal to the inherited getSubtotal accessor.
	 */
	@Override
	public BigDecimal getSubTotal() {
		return getSubtotal();
	}

	/**
	 * Groups tax bases by tax id across all lines, skipping lines without a product or tax list
	 * and taxes whose tasaSAT is null. The first line for a tax id creates the entry from that
	 * line's amount; later ones add their amount to its base, with a null base counting as zero.
	 * Example: lines of 100 and 50 both carrying tax 2 give one entry for id 2 with base 150.
	 */
	@Override
	@JsonIgnore
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
		Map<Integer, ImpuestoConceptoDTO> impuestos = new HashMap<Integer, ImpuestoConceptoDTO>();
		for (VentaPartidaVO partida : this.ventaProductos) {
			if (partida.getProducto() != null && partida.getProducto().getImpuestos() != null) {
				for (ProductoImpuestoTO pi : partida.getProducto().getImpuestos()) {
					if (pi.getImpuesto().getTasaSAT() != null) {
						ImpuestoConceptoDTO ic;
						if (impuestos.containsKey(pi.getidImpuesto())) {
							ic = impuestos.get(pi.getidImpuesto());
							if(ic.getBase()==null)
								ic.setBase(BigDecimal.ZERO);
							ic.setBase(ic.getBase().add(partida.getMonto()));
						} else {
							ic = ImpuestoConceptoDTO.create(pi, partida.getMonto());
						}
						impuestos.put(pi.getidImpuesto(), ic);
					}
				}
			}
		}
		return impuestos;
	}

	/**
	 * Wraps the incoming line in a new VentaPartidaVO and recalculates totals, but does not run
	 * the sale policies.
	 */
	@Override
	public void addPartida(IVPartida partida) {
		this.ventaProductos.add(new VentaPartidaVO(partida));
		recalcularTotalesBasePartidas();
	}

	/**
	 * With consolidar, the first existing line with the same product id whose own tipoVenta is
	 * VENTA_PRODUCTO absorbs the new quantity and is returned instead of the argument, which is
	 * then not added; e.g. an existing quantity 2 plus an incoming 3 leaves one line of 5.
	 * Otherwise the argument is appended and returned. Policies and totals are then recomputed
	 * over all lines.
	 */
	public VentaPartidaVO addPartidaConPoliticas(VentaPartidaVO ventaProducto, boolean consolidar) {
		VentaPartidaVO result = ventaProducto;
		boolean repetido = false;
		if (consolidar) {
			for (VentaPartidaVO vp : this.ventaProductos) {
				if (vp.getProductoId() == ventaProducto.getProductoId()
						&& vp.getTipoVenta() == TipoVenta.VENTA_PRODUCTO) {
					vp.setCantidad(vp.getCantidad().add(ventaProducto.getCantidad()));
					result = vp;
					repetido = true;
					break;
				}
			}
		}

		if (!repetido) {
			this.ventaProductos.add(ventaProducto);
		}
		aplicarPoliticas();
		return result;
	}

	/**
	 * Removes by equals and does not recalculate, so callers must trigger a recalculation
	 * afterwards for totals to drop.
	 */
	public void removeVentaProducto(VentaPartidaVO ventaProducto) {
		this.ventaProductos.remove(ventaProducto);
	}

	public int getSucursalId() {
		return sucursalId;
	}

	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
	}

	public boolean isGeneraComision() {
		return generaComision;
	}

	public void setGeneraComision(boolean generaComision) {
		this.generaComision = generaComision;
	}

	/**
	 * politicasVentaParams comes from the parent class; when it is null the policy step is skipped
	 * but totals are still recalculated. The engine reads almacenId and clienteId from this sale,
	 * so set those before adding lines for policies to see the right warehouse and client.
	 */
	@Override
	protected void aplicarPoliticas() {
		if (politicasVentaParams != null) {
			final PoliticasEngine engine = new PoliticasEngine();
			final PoliticasVenta ppv = new PoliticasVenta(politicasVentaParams);
			ppv.setVenta(this);
			ppv.setIdAlmacen(this.almacenId);
			ppv.setIdCliente(this.clienteId);
			engine.aplicaPoliticas(ppv);
		}
		recalcularTotalesBasePartidas();
	}

	/**
	 * Prints formasPago and ventaProductos in full but omits several fields, such as sucursalId,
	 * almacenId and the loyalty and rounding data.
	 */
	@Override
	public String toString() {
		return "PosVentaVO{" + "id=" + id + ", folio='" + getFolio() + '\'' + ", subTotal=" + getSubTotal()
				+ ", descuentoManual=" + getDescuentoManual() + ", descuentoPoliticas=" + getDescuentoPoliticas()
				+ ", descuentoTotal=" + getDescuentoTotal() + ", impuestosRetenidos=" + getImpuestosRetenidos()
				+ ", impuestosTrasladados=" + getImpuestosTrasladados() + ", total=" + getTotal() + ", formasPago="
				+ this.formasPago + ", estatus=" + estatus + ", capturaUserId=" + capturaUserId + ", cajaUserId="
				+ cajaUserId + ", fecha=" + getFecha() + ", cajaId=" + cajaId + ", cfdId=" + cfdId + ", facturada="
				+ facturada + ", clienteId=" + clienteId + ", ventaProductos=" + ventaProductos + '}';
	}

	/**
	 * Shorter form without payment forms, users or dates.
	 */
	public String shortString() {
		return "PosVentaVO{" + "id=" + id + ", folio=" + getFolio() + ", subTotal=" + getSubTotal()
				+ ", descuentoManual=" + getDescuentoManual() + ", descuentoPoliticas=" + getDescuentoPoliticas()
				+ ", descuentoTotal=" + getDescuentoTotal() + ", impuestosTrasladados=" + getImpuestosTrasladados()
				+ ", total=" + getTotal() + ", ventaProductos=" + ventaProductos + '}';
	}

	/**
	 * These setters overwrite totals directly; the next recalcularTotalesBasePartidas replaces
	 * them with values summed from the lines.
	 */
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setImpuestosRetenidos(BigDecimal impuestosRetenidos) {
		this.impuestosRetenidos = impuestosRetenidos;
	}

	public void setImpuestosTrasladados(BigDecimal impuestosTrasladados) {
		this.impuestosTrasladados = impuestosTrasladados;
	}

	/**
	 * Appends without touching totals; call recalcularTotalesBasePartidas afterwards if they must
	 * reflect these lines.
	 */
	public void addPartidasSinRecalculos(List<VentaPartidaVO> partidas) {
		this.ventaProductos.addAll(partidas);
	}

	/**
	 * Same value as id, left out of JSON.
	 */
	@Override
	@JsonIgnore
	public long getComprobanteId() {
		return this.id;
	}

	
	public List<PosVentaFormaPagoVO> getFormasPago() {
		return formasPago;
	}

	
	public void setFormasPago(List<PosVentaFormaPagoVO> formasPago) {
		this.formasPago = formasPago;
	}

	
	public TipoVentaPos getTipo() {
		return tipo;
	}

	/**
	 * Uses only the first payment form's method id; returns 0 when there is no payment form.
	 */
	@Override
	@JsonIgnore
	public int getFormaPagoId() {
		if (formasPago.size() > 0) {
			return formasPago.get(0).getFormaPago().getIdMetodoDePago();
		} else {
			return 0;
		}
	}

	public BigDecimal getRedondeo() {
		return redondeo;
	}

	/**
	 * Resets every accumulator. Then, for each line, it recomputes the line with the sale's
	 * currency and exchange rate and adds its amount to subtotal, its per-unit policy discount
	 * times quantity to descuentoPoliticas and its manual discount as is.
	 */
	@Override
	public void recalcularTotalesBasePartidas() {
		this.subtotal = BigDecimal.ZERO;
		this.impuestosRetenidos = BigDecimal.ZERO;
		this.impuestosTrasladados = BigDecimal.ZERO;
		this.descuentoManual = BigDecimal.ZERO;
		this.descuentoPoliticas = BigDecimal.ZERO;
		this.redondeo = BigDecimal.ZERO;
		for (IVPartida ventaProducto : getPartidas()) {
			ventaProducto.recalcularPartida(this.getMoneda(), this.getTipoCambio());
			this.subtotal = this.getSubtotal().add(ventaProducto.getMonto());
			this.descuentoPoliticas = this.getDescuentoPoliticas()
					.add(ventaProducto.getDescuentoPolitica().multiply(ventaProducto.getCantidad()));
			this.descuentoManual = this.getDescuentoManual().add(ventaProducto.getDescuentoManual());

			if (ventaProducto.getProducto() != null && ventaProducto.getProducto().getImpuestos() != null) {
				BigDecimal ctra = BigDecimal.ZERO;
				BigDecimal cret = BigDecimal.ZERO;
				for (ProductoImpuestoTO impuesto : ventaProducto.getProducto().getImpuestos()) {
					// Only positive rates count. TRASLADO adds to transferred taxes and every
					// other type to withheld ones, at amount times rate/100 rounded to four
					// decimals HALF_UP: a rate of 16 on 100 gives 16.0000, and 10.6667 becomes
					// 0.1067, giving 10.6700.
					if (impuesto.getImpuesto().getTasa().compareTo(BigDecimal.ZERO) > 0) {
						if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
							ctra = ctra.add(ventaProducto.getMonto()
									.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4,
											RoundingMode.HALF_UP)));
						} else {
							cret = cret.add(ventaProducto.getMonto()
									.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4,
											RoundingMode.HALF_UP)));
						}

					} 
				}
				this.impuestosTrasladados = this.getImpuestosTrasladados().add(ctra);
				this.impuestosRetenidos = this.getImpuestosRetenidos().add(cret);
			}
		}
		recalcular();
	}

	/**
	 * Total is subtotal minus withheld plus transferred taxes; the discount sums are not
	 * subtracted here. Example: subtotal 100, transferred 16 and withheld 10 give 106. With
	 * redondear on, RedondeoUtil's adjustment for redondearA is stored in redondeo and added to
	 * the total.
	 */
	@Override
	protected void recalcular() {
		this.total = getSubtotal().subtract(getImpuestosRetenidos()).add(getImpuestosTrasladados());
		if (redondear) {
			redondeo = RedondeoUtil.getRedondedo(this.total, this.redondearA);
			this.total = this.total.add(redondeo);
		}
	}

	public ClienteLealVO getClienteLeal() {
		return clienteLeal;
	}

	public void setClienteLeal(ClienteLealVO clienteLeal) {
		this.clienteLeal = clienteLeal;
	}

	public int getPuntosGenerados() {
		return puntosGenerados;
	}

	public void setPuntosGenerados(int puntosGenerados) {
		this.puntosGenerados = puntosGenerados;
	}

	public int getPuntosConsumidos() {
		return puntosConsumidos;
	}

	public void setPuntosConsumidos(int puntosConsumidos) {
		this.puntosConsumidos = puntosConsumidos;
	}

	public BigDecimal getSaldoPendiente() {
		return saldoPendiente;
	}

	public void setSaldoPendiente(BigDecimal saldoPendiente) {
		this.saldoPendiente = saldoPendiente;
	}

	public boolean isContado() {
		return contado;
	}

	public void setContado(boolean contado) {
		this.contado = contado;
	}
	public int getIdVendedor() {
		return idVendedor;
	}
	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	
	public int getIdVendedorCuenta() {
		return idVendedorCuenta;
	}

	
	public void setIdVendedorCuenta(int idVendedorCuenta) {
		this.idVendedorCuenta = idVendedorCuenta;
	}

	public boolean isIncluirImpuestos() {
		return incluirImpuestos;
	}

	public void setIncluirImpuestos(boolean incluirImpuestos) {
		this.incluirImpuestos = incluirImpuestos;
	}

	/**
	 * Adds the line as given, without wrapping it or recalculating totals, unlike addPartida.
	 */
	@Override
	public void addDetail(VentaPartidaVO ventaPartidaVO) {
		this.ventaProductos.add(ventaPartidaVO);
	}

	/**
	 * Alias of getPartidas; JsonIgnore keeps the same lines from being written a second time under
	 * another property name.
	 */
	@JsonIgnore
	public List<VentaPartidaVO> getDetails() {
		return getPartidas();
	}
}
