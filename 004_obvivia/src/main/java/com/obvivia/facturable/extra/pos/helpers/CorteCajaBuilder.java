/*
 * Assembles a cash-register closing from the sales and cash movements passed to its setters.
 * Callers set the register, operator, approver, sales and movements, then call build. build loads
 * the POS payment methods, seeds one empty detail per method, folds each sale into the per-method
 * calculated totals and ticket count, and charges each cash movement to the cash method. The
 * running totals, detail map and movement list live in the builder's fields and are handed to the
 * result as they are.
 */
package com.obvivia.facturable.extra.pos.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteMovimiento;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorteCajaBuilder {

	private int cajaId;
	private int operadorId;
	private int aprobadorId;

	/**
	 * Calculated amount per payment-method id; build reseeds it with a fresh entry for each POS
	 * method before adding sales.
	 */
	private final Map<Integer, CorteDetalle> detalle;
	/**
	 * Sales grouped by payment-method id; a sale paid with two methods appears under both keys.
	 */
	private final Map<Integer, List<PosVentaEncabezadoConPagoVO>> ventasCorte;
	private final List<CorteMovimiento> movimientosCorte;
	private List<MovimientoCaja> movimientosCaja;
	private List<PosVentaEncabezadoConPagoVO> ventas;

	private int tickets = 0;
	private BigDecimal venta = BigDecimal.ZERO;
	private BigDecimal devolucion = BigDecimal.ZERO;
	private BigDecimal entradas = BigDecimal.ZERO;
	private BigDecimal salidas = BigDecimal.ZERO;

	public CorteCajaBuilder() {
		this.movimientosCorte = new ArrayList<>();
		this.movimientosCaja = new ArrayList<>();
		this.detalle = new HashMap<>();
		this.ventasCorte = new HashMap<>();
	}

	/**
	 * Example: a sale totalling 150, paid 100 by method 1 and 50 by method 2, adds one ticket and
	 * 150 to venta. It adds 100 to detail 1 and 50 to detail 2, and lists the sale under both ids.
	 */
	private void addVenta(PosVentaEncabezadoConPagoVO vo) {
		tickets++;
		CorteMovimiento mov = new CorteMovimiento();
		mov.setMonto(vo.getTotal());
		mov.setOperacionId(vo.getId());
		mov.setTipo(TipoMovimientoCaja.VENTA);
		movimientosCorte.add(mov);
		venta = venta.add(mov.getMonto());

		for (PosVentaFormaPagoVO forma : vo.getFormasPago()) {

			if (detalle.containsKey(forma.getFormaPago().getIdMetodoDePago())) {
				detalle.get(forma.getFormaPago().getIdMetodoDePago()).addCalculado(forma.getMonto());
			} else {
				CorteDetalle det = new CorteDetalle(forma.getFormaPago().getIdMetodoDePago().intValue());
				det.addCalculado(forma.getMonto());
				detalle.put(forma.getFormaPago().getIdMetodoDePago(), det);
			}

			if (!ventasCorte.containsKey(forma.getFormaPago().getIdMetodoDePago()))
				ventasCorte.put(forma.getFormaPago().getIdMetodoDePago(), new ArrayList<>());
			ventasCorte.get(forma.getFormaPago().getIdMetodoDePago()).add(vo);
		}
	}

	public void addMovimientoCaja(MovimientoCaja movimiento, int formaPagoId) {
		CorteMovimiento mov = new CorteMovimiento();
		mov.setOperacionId(movimiento.getId());
		mov.setTipo(movimiento.getRazon().getTipoMovimiento());
		mov.setMonto(movimiento.getMovimiento());
		mov.setComentario(movimiento.getComentario());
		movimientosCorte.add(mov);

		// The movement's type alone picks which total grows, and the amount is added as stored,
		// with no sign change.
		switch (mov.getTipo()) {
		case DEVOLUCION:
			devolucion = devolucion.add(mov.getMonto());
			break;
		case ENTRADA_EFECTIVO:
		case ENTRADA_CORTE:
			entradas = entradas.add(mov.getMonto());
			break;
		case SALIDA_CORTE:
		case SALIDA_EFECTIVO:
			salidas = salidas.add(mov.getMonto());
			break;
		case VENTA:
			venta = venta.add(mov.getMonto());
			break;
		}

		// Cut withdrawals go into the movement list and salidas but leave the per-method
		// calculated amount unchanged.
		if (!mov.getTipo().equals(TipoMovimientoCaja.SALIDA_CORTE)) {
			if (detalle.containsKey(formaPagoId)) {
				detalle.get(formaPagoId).addCalculado(mov.getMonto());
			} else {
				CorteDetalle det = new CorteDetalle(formaPagoId);
				det.addCalculado(mov.getMonto());
				detalle.put(formaPagoId, det);
			}
		}
	}

	/**
	 * setVentas must have been called first, since a null sales list fails in the loop below.
	 * Sales and movements add to the builder's running totals, so each builder serves one build.
	 */
	public CorteCaja build(DBSessionTO session) {
		List<MetodoDePagoTO> formas = new MetodoDePagoBLImp().getPosMetodoDePagos(session);
		// Cash is looked up among the POS methods by the exact name Efectivo, and fetched by name
		// separately if absent; its id receives every cash movement.
		MetodoDePagoTO efectivo = formas.stream().filter(x -> x.getMetodoDePago().equals("Efectivo")).findFirst()
				.orElseGet(() -> new MetodoDePagoBLImp().getMetodoDePagoByMetodo("Efectivo", session));
		CorteCaja corte = new CorteCaja();
		corte.setCajaId(cajaId);
		corte.setOperadorId(operadorId);
		corte.setAprobadorId(aprobadorId);
		// With an approver id of zero or less, the draft flag keeps the CorteCaja default.
		if (aprobadorId > 0) {
			corte.setBorrador(false);
		}
		// Every POS method gets a detail even with no sales, and this replaces any detail added
		// earlier under the same id through addMovimientoCaja.
		for (MetodoDePagoTO f : formas) {
			detalle.put(f.getIdMetodoDePago(), new CorteDetalle(f.getIdMetodoDePago().intValue()));
		}

		for (PosVentaEncabezadoConPagoVO venta : ventas) {
			addVenta(venta);
		}

		for (MovimientoCaja mov : movimientosCaja) {
			addMovimientoCaja(mov, efectivo.getIdMetodoDePago());
		}

		corte.setVentas(ventasCorte);
		corte.setMovimientosCorte(movimientosCorte);
		corte.setMovimientosCaja(movimientosCaja);
		corte.setDetalle(detalle);
		corte.setVenta(venta);
		corte.setDevolucion(devolucion);
		corte.setEntradas(entradas);
		corte.setSalidas(salidas);
		corte.setTickets(tickets);
		return corte;
	}

	public CorteCajaBuilder setCajaId(int cajaId) {
		this.cajaId = cajaId;
		return this;
	}

	public CorteCajaBuilder setOperadorId(int operadorId) {
		this.operadorId = operadorId;
		return this;
	}

	public CorteCajaBuilder setAprobadorId(int aprobadorId) {
		this.aprobadorId = aprobadorId;
		return this;
	}

	public CorteCajaBuilder setVentas(List<PosVentaEncabezadoConPagoVO> ventas) {
		this.ventas = ventas;
		return this;
	}

	public CorteCajaBuilder setMovimientosCaja(List<MovimientoCaja> movimientosCaja) {
		this.movimientosCaja = movimientosCaja;
		return this;
	}
}
