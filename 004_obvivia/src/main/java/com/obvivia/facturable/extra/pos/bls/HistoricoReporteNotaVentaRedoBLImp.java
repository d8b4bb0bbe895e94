/*
 * Rebuilds the movement history of one client's notes of sale from a start date through today. It
 * loads the notes in that range, grouped by calendar day and then keyed by exact time, and any
 * credit payments grouped by their payment day. It then walks each day in order, replaying that
 * day's sales by time through PosHelper and then that day's payments. The result returned is
 * always the fixed success message set at the start; helper outcomes are not folded into it.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.helpers.PosHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoReporteNotaVentaRedoBLImp {
	private static final Logger logger = LoggerFactory.getLogger(HistoricoReporteNotaVentaRedoBLImp.class);

	public ResultadoWS reconstruirHistoricoReporteNotasDeVenta(LocalDate fechaInicio, int idCliente, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "Historico regenerado exitosamente");
		PosHelper posHelper = new PosHelper();

		// Both maps are filled in place by getHistoricoReporteNotasDeVenta before the day loop
		// reads them.
		HashMap<LocalDate, HashMap<LocalDateTime, PosVentaVO>> ventasHash = new HashMap<>();
		HashMap<LocalDate, List<PagoCampo>> pagosHash = new HashMap<>(); // fecha del pago / List Pagos

		getHistoricoReporteNotasDeVenta(fechaInicio, idCliente, ventasHash, pagosHash, session);

		// The range includes today; a start date after today runs no iteration, and days with no
		// sales or payments are skipped.
		for (LocalDate fecha = fechaInicio; fecha.compareTo(LocalDate.now()) <= 0; fecha = fecha.plusDays(1)) {
			if (ventasHash.containsKey(fecha)) {
				// Sales are keyed by timestamp; a sale sharing another's fecha is keyed a
				// nanosecond later, so both are kept.
				List<LocalDateTime> sortedList = ventasHash.get(fecha)
						.keySet()
						.stream()
						.map(x -> x)
						.sorted()
						.collect(Collectors.toList());
				for (LocalDateTime f : sortedList) {
					PosVentaVO venta = ventasHash.get(fecha)
							.get(f);
					posHelper.insertMovimientoVenta(venta, session);
					// A cancelled or invoiced note still gets its movement inserted first and then
					// reversed, so both entries appear in the rebuilt history.
					if (venta.getEstatus().equals(EstatusVenta.CANCELADA) || venta.getEstatus().equals(EstatusVenta.CANCELADA) || venta.isFacturada()) {
						posHelper.revierteVentaMovimientos(venta, venta.isFacturada(), session);
					}
				}
			}

			// Payments for a day are replayed after that day's sales, in the order they were
			// grouped.
			if (pagosHash.containsKey(fecha)) {
				for (PagoCampo pago : pagosHash.get(fecha)) {
					posHelper.insertMovimientoPagoCampo(pago.getCreditoId(), pago.getFecha(), pago.getMonto(), session);
				}
			}
		}

		return resultado;
	}

	/**
	 * Searches NOTA_VENTA sales for the client from the start of fechaInicio to 23:59:59 today,
	 * then hands the list to organizarNotasDeVenta.
	 */
	private void getHistoricoReporteNotasDeVenta(LocalDate fechaInicio, int idCliente, HashMap<LocalDate, HashMap<LocalDateTime, PosVentaVO>> notas, HashMap<LocalDate, List<PagoCampo>> pagos, DBSessionTO session) {
		//obtengo el historico de notas de venta
		VentaPosBlImp vpBl = new VentaPosBlImp();

		PosVentaSearchRequest filtro = new PosVentaSearchRequest();
		filtro.setTipo(TipoVentaPos.NOTA_VENTA);
		filtro.setRangoFecha(new RangoFechasVO(fechaInicio.atStartOfDay(), LocalDate.now().atTime(23,59,59)));
		filtro.setClienteId(idCliente);

		List<PosVentaVO> notasRaw = vpBl.searchVentas(filtro, session);
		organizarNotasDeVenta(notasRaw, notas, pagos, session);
	}

	/**
	 * Does nothing for a null or empty list; otherwise it adds to the caller's maps and never
	 * clears them.
	 */
	private void organizarNotasDeVenta(List<PosVentaVO> notasRaw, HashMap<LocalDate, HashMap<LocalDateTime, PosVentaVO>> notas, HashMap<LocalDate, List<PagoCampo>> pagos, DBSessionTO session) {
		if (notasRaw != null && notasRaw.size() > 0) {
			for (PosVentaVO venta : notasRaw) {
				if (notas.containsKey(venta.getFecha().toLocalDate())) {
					HashMap<LocalDateTime, PosVentaVO> map = notas.get(venta.getFecha().toLocalDate());
					LocalDateTime clave = venta.getFecha();
					// For example, three notes stamped 10:00 are stored under 10:00, 10:00 plus 1
					// ns and 10:00 plus 2 ns, so sorting still keeps their list order.
					while (map.containsKey(clave)) {
						clave = clave.plusNanos(1);
					}
					map.put(clave, venta);
				} else {
					HashMap<LocalDateTime, PosVentaVO> map = new HashMap<>();
					map.put(venta.getFecha(), venta);
					notas.put(venta.getFecha().toLocalDate(), map);
				}

				//busco en los creditos de la venta
				VentaCreditoBlImp vcBL = new VentaCreditoBlImp();
				VentaCredito vc = vcBL.getByVentaId(venta.getId(), session);

				if (vc != null) {
					//si hay credito entonces buscamo pagos y saldo pendiente
					if (vc.getRestante().doubleValue() > 0 || vc.getPagado().doubleValue() > 0) {
						PagoCampoBlImp pcBl = new PagoCampoBlImp();
						// The sale id passed as credit id goes through its text form into an
						// Integer, so a value outside the int range throws NumberFormatException.
						List<PagoCampo> pagosRaw = pcBl.getAllByCreditoId(Integer.valueOf(String.format("%s", venta.getId())), session);
						if (pagosRaw != null && pagosRaw.size() > 0) {
							for (PagoCampo pago : pagosRaw) {
								// Payments are grouped by the calendar day of their own date, not
								// the sale's date.
								if (pagos.containsKey(pago.getFecha().toLocalDate())) {
									List<PagoCampo> list = pagos.get(pago.getFecha().toLocalDate());
									list.add(pago);
								} else {
									List<PagoCampo> list = new ArrayList<>();
									list.add(pago);
									pagos.put(pago.getFecha().toLocalDate(), list);
								}
							}
						}
					}
				}
			}
		}
	}
}
