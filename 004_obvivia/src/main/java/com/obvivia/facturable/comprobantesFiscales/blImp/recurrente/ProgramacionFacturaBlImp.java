package com.obvivia.facturable.comprobantesFiscales.blImp.recurrente;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente.PrefacturaProgramacionDaoImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente.ProgramacionDetalleDaoImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente.ProgramacionFacturaDaoImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionDetalle;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

public class ProgramacionFacturaBlImp {
	
	private final ProgramacionFacturaDaoImp daoImp = new ProgramacionFacturaDaoImp();
	private final ProgramacionDetalleDaoImp detalleDaoImp = new ProgramacionDetalleDaoImp();
	/**
	 * Placeholder to text generator for concept descriptions; each value is computed at render
	 * time, so dates reflect the moment the concept is built, not when the bean was created.
	 */
	private final Map<String, Supplier<String>> keywords = new HashMap<>();
	private static final Locale LOCALE = new Locale("es", "MX");
	
	public ProgramacionFacturaBlImp() {
		keywords.put("#FECHA#", () -> LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy", LOCALE)));
		keywords.put("#MES#", () -> LocalDate.now().format(DateTimeFormatter.ofPattern("MMM", LOCALE)));
		// Month name uses the es-MX locale, so the text depends on that locale's short month
		// names.
		keywords.put("#MES_ANTERIOR#", () -> LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MMM", LOCALE)));
		keywords.put("#ANIO#", () -> LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy", LOCALE)));
		// One month back, so in January this gives the previous year; in any other month it equals
		// the current year.
		keywords.put("#ANIO_ANTERIOR#", () -> LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy", LOCALE)));
	}

	public ProgramacionFactura getById(int id, DBSessionTO session) {
		ProgramacionFactura to = daoImp.getById(id, session);
		// Throws NullPointerException if the DAO returns null for an unknown id.
		to.setDetalles(detalleDaoImp.getByProgramacion(to.getId(), session));
		return to;
	}

	public List<ProgramacionFactura> getByCliente(int clienteId, DBSessionTO session) {
		List<ProgramacionFactura> tos = daoImp.getByCliente(clienteId, session);
		for (ProgramacionFactura to : tos) {
			to.setDetalles(detalleDaoImp.getByProgramacion(to.getId(), session));
		}
		return tos;
	}

	public ResultadoWS insert(ProgramacionFactura to, DBSessionTO session) {
		ResultadoWS rw = daoImp.insert(to, session);
		if (!rw.isSuccess()) return rw;
		for (ProgramacionDetalle inc : to.getDetalles()) {
			// Links each detail to the id returned by the header insert; detail insert results are
			// ignored, so a failed detail still yields a success result.
			inc.setProgramacionId(rw.getValor());
			detalleDaoImp.insert(inc, session);
		}
		return rw;
	}

	public ResultadoWS update(ProgramacionFactura to, DBSessionTO session) {
		ResultadoWS rw = daoImp.update(to, session);
		if (!rw.isSuccess()) return rw;
		// Details are replaced wholesale: all existing rows are deleted and the current list is
		// reinserted, so detail ids are not preserved.
		detalleDaoImp.deleteByProgramacion(to.getId(), session);
		for (ProgramacionDetalle inc : to.getDetalles()) {
			inc.setProgramacionId(to.getId());
			detalleDaoImp.insert(inc, session);
		}
		return rw;
	}

	public ResultadoWS delete(int id, DBSessionTO session) {
		return daoImp.delete(id, session);
	}

	/**
	 * Genera las prefacturas correspondientes a las programaciones vigentes, que aun no
	 * se hayan generado. <br>
	 * Usualmente se invoca este m&eacute;todo mediante
	 * {@link #generaPrefacturas(DBSessionTO session)}
	 * 
	 * @param programaciones lista de programaciones
	 * @param session datos de sesi&oacute;n del usuario que genera las facturas
	 * @return resultado de las prefacturas generadas
	 */
	public ResultadoWS generaPrefacturas(List<ProgramacionFactura> programaciones, DBSessionTO session) {
		// An empty list counts as success; nothing is generated.
		if (programaciones.size() == 0) return (new ResultadoWS(1, 0, "No hay programaciones activos"));
		PrefacturaProgramacionDaoImp prefacturaDaoImp = new PrefacturaProgramacionDaoImp();
		for (ProgramacionFactura to: programaciones) {
			List<ComprobanteCapturaVO> comprobantes = new ArrayList<>();
			List<Integer> detalleIds = new ArrayList<>();
			// Programaciones outside their date window or without details produce no prefacturas
			// but do not abort the run.
			if (enRango(to, session) && to.getDetalles().size() > 0) {
				if (to.isConsolidar()) {
					try {
						// In consolidated mode only the first detail's id is checked for an
						// existing prefactura this month, and one comprobante carries every detail
						// as its partidas.
						if (generar(to.getDetalles().get(0), session)) {
							comprobantes.add(armaComprobante(to, to.getDetalles(), session));
							detalleIds.add(to.getDetalles().get(0).getId());
						}
					} catch (FolioException e) {
						// Returns immediately; prefacturas already inserted for earlier
						// programaciones in this run stay in place.
						return (new ResultadoWS(0, 0, "No hay folios disponibles"));
					}
				}
				else {
					for (ProgramacionDetalle de: to.getDetalles()) {
						if (generar(de, session)) {
							try {
								comprobantes.add(armaComprobante(to, Collections.singletonList(de), session));
								detalleIds.add(de.getId());
							} catch (FolioException e) {
								return (new ResultadoWS(0, 0, "No hay folios suficientes disponibles"));
							}
						}
					}
				}
			}
			for (int i = 0; i < comprobantes.size(); i++) {
				ComprobanteCapturaVO c = comprobantes.get(i);
				PrefacturaProgramacion pre = new PrefacturaProgramacion();
				// Stores the id of the detail that was checked in generar (the first detail when
				// consolidated).
				pre.setProgramacionDetalleId(detalleIds.get(i));
				pre.setClienteId(to.getClienteId());
				pre.setEstatus(EstatusPrefactura.BORRADOR);
				pre.setFecha(LocalDateTime.now());
				pre.setCfd(c);
				ResultadoWS rw = prefacturaDaoImp.insert(pre, session);
				if (!rw.isSuccess()) return rw;
			}
		}
		return new ResultadoWS(1, 0, "Prefacturas generadas exitosamente");
	}

	/**
	 * Se encarga de revisar si la fecha de hoy est&aacute; dentro del rango de fechas
	 * de validez de la programaci&oacute;n.
	 * @param to objeto de la programaci&oacute;n
	 * @param session datos de sesi&oacute;n del usuario
	 * @return <code>true</code> si la prefactura se puede generar para este cliente y programaci&oacute;n.<br>
	 * <code>false</code> si no se puede.
	 */
	private boolean enRango(ProgramacionFactura to, DBSessionTO session) {
		LocalDateTime now = LocalDateTime.now();
		// Both ends inclusive: valid from 00:00:00 of fechaInicio through 23:59:59 of fechaFin.
		return !(now.isBefore(to.getFechaInicio().atStartOfDay()) ||
				   now.isAfter(to.getFechaFin().atTime(23, 59, 59)));
	}

	/**
	 * Revisa si las prefacturas ya fueron generadas en el mes, es decir, si existen
	 * prefacturas hechas desde el primer d&iacute;a del mes a las 00:00:00 hasta el momento actual.<br>
	 * Se checan las prefacturas en estados <code>BORRADOR</code>,
	 * <code>APROBADA</code> y <code>GENERADA</code>.
	 *
	 * @param to detalle de la programaci&oacute;n, contiene el identificador de la programaci&oacute;n
	 * @param session datos de sesi&oacute;n del usuario
	 * @return <code>true</code> si la prefactura no se ha generado previamente para este cliente y programaci&oacute;n.<br>
	 * <code>false</code> si ya existe una con los datos anteriores y en alguno de estos estados.
	 */
	private boolean generar(ProgramacionDetalle to, DBSessionTO session) {
		LocalDateTime now = LocalDateTime.now();
		FiltroPrefactura filtro = new FiltroPrefactura();
		// Filters by the detail's id, which is the id generaPrefacturas stores on the
		// prefactura.
		filtro.setArrendamientoId(to.getId());
		// Window runs from the 1st of the current month at 00:00 up to now, e.g. on the 15th at
		// 10:00 it covers the 1st 00:00 to the 15th 10:00.
		filtro.setFecha(new RangoFechasVO(now.toLocalDate().withDayOfMonth(1).atStartOfDay(), now));
		filtro.addEstatus(EstatusPrefactura.BORRADOR, EstatusPrefactura.APROBADA, EstatusPrefactura.GENERADA);
		PrefacturaProgramacionDaoImp preDao = new PrefacturaProgramacionDaoImp();
		List<PrefacturaProgramacion> pres = preDao.getByFiltro(filtro, session);
		return pres.size() == 0;
	}

	public ResultadoWS generaPrefacturas(DBSessionTO session) {
		// Client id 0 is passed as the selector for the whole run; what 0 matches is decided by
		// the DAO.
		List<ProgramacionFactura> arrendamientos = getByCliente(0, session);
		return generaPrefacturas(arrendamientos, session);
	}

	/**
	 * M&eacute;todo que convierte la programaci&oacute;n en una estructura (VO) lista para ser generada
	 * como CFDI.
	 */
	private ComprobanteCapturaVO armaComprobante(ProgramacionFactura programacion, List<ProgramacionDetalle> conceptos, DBSessionTO session) throws FolioException {
		ComprobanteCapturaVO to = new ComprobanteCapturaVO(
				new SucursalBLImp().getById(1, session));
		to.setIdCliente(programacion.getClienteId());
		to.setIdRegimen(Integer.parseInt(new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session)));
		// Placeholder folio; no number is taken here.
		to.setFolio("0");

		ClienteBLImp clienteBLImp = new ClienteBLImp();
        ClienteEdicionVO cliente = clienteBLImp.getClienteById(programacion.getClienteId(), session);
        // If the client or its defaults are missing, neither codigoUso nor idFolio is set.
        if (cliente != null && cliente.getDefaults() != null) {
            // codigoUso
            if (cliente.getDefaults().getCodigoUso() == null || cliente.getDefaults().getCodigoUso().isEmpty()) {
                // Empty or null client use code falls back to G03.
                to.setCodigoUso("G03");
            } else {
                to.setCodigoUso(cliente.getDefaults().getCodigoUso());
            }

            // folio por default
            if (cliente.getDefaults().getFolioId() > 0) {
                to.setIdFolio(cliente.getDefaults().getFolioId());
            } else {
                FolioBLImp folioBLImp = new FolioBLImp();
                List<FolioTO> series = folioBLImp.getSeriesFacturacion(session);
                if (series == null || series.size() == 0) {
                    throw new FolioException("No hay serie de facturaci\u00f3n");
                } else {
                    // Takes the first billing series returned; throws FolioException when there is
                    // none, which stops the whole generation.
                    to.setIdFolio(series.get(0).getidFolio());
                }
            }
        }

		// Currency, payment method, exchange rate, payment form and observations all come from the
		// first concept; the others must agree or their values are ignored.
		to.setMoneda(new MonedaBLImp().getMonedaById(conceptos.get(0).getMonedaFacturacionId(), session));
		to.setMetodosDePago(Collections.singletonList(new MetodoDePagoBLImp().getMetodoDePagoById(conceptos.get(0).getFormaPagoId(), session)));
		// Currency id 1 is billed with exchange rate 1; any other currency uses the rate for
		// today.
		if (conceptos.get(0).getMonedaFacturacionId() == 1) {
			to.setTipoCambio(BigDecimal.ONE);
		} else {
			to.setTipoCambio(TipoCambioUtil.calculaTipoCambio(LocalDate.now(), conceptos.get(0).getMonedaFacturacionId(), session));
		}
		FormaDePagoTO ppd = new FormaDePagoBLImp().getFormaDePagoByClave("PPD", session);
		// getMetodoPagoId feeds the forma de pago and getFormaPagoId feeds the metodos de pago, so
		// the two fields are crossed relative to their names.
		to.setIdFormaDePago(conceptos.get(0).getMetodoPagoId());
		// Credit only when the concept's id equals the PPD record's id; if PPD is not found, the
		// payment is always cash.
		if (ppd != null && ppd.getIdFormaDePago().equals(conceptos.get(0).getMetodoPagoId())) {
			to.setTipoPago(TipoPago.CREDITO.getString());
		} else {
			to.setTipoPago(TipoPago.CONTADO.getString());
		}
		to.setTipoComprobante(TiposComprobante.CFDI_33);
		to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		// Automatic generation is recorded under user id 1.
		to.setIdUsuario(1);
		to.setUsuario("Facturable - Generaci\u00f3n Autom\u00e1tica");
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		to.setGeneraMovimientoBanco(true);
		to.setObservaciones(conceptos.get(0).getComentarios());
		ConceptoCapturaVO concepto;
		for (ProgramacionDetalle inc: conceptos) {
			concepto = armaConcepto(inc, session);
			// Quantity is fixed at 1, so the detail amount is the unit price and the line total.
			concepto.setPrecio(inc.getImporte());
			to.addPartida(concepto);
		}
		return to;
	}

	/**
	 * Convierte el detalle de la programaci&oacute;n, a un concepto listo para ser
	 * agregado como partida en un CFDI.
	 * @param concepto resultado de entrada, es decir, el ProgramacionDetalle
	 * @param session datos de sesi&oacute;n del usuario que genera la factura
	 * @return concepto para agregar al comprobante
	 */
	private ConceptoCapturaVO armaConcepto(ProgramacionDetalle concepto, DBSessionTO session) {
		ProductoBLImp productoBLImp = new ProductoBLImp();
		ProductoVentaVO producto = productoBLImp.getProductoVentaById(concepto.getProductoId(), 0, session);
		String rendered = concepto.getConceptoDescripcion();
		for (Map.Entry<String, Supplier<String>> keyw: keywords.entrySet()) {
			// Plain text replacement of every occurrence; entry order in the HashMap is
			// unspecified, but no key contains another in full, so results do not depend on it.
			rendered = rendered.replace(keyw.getKey(), keyw.getValue().get());
		}
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
				.setProducto(producto)
				.setCantidad(BigDecimal.ONE)
				.setDescripcion(rendered)
				.setDescuentoManual(BigDecimal.ZERO, "");
		return builder.build();
	}

	private boolean prefacturarProgramados(ProgramacionFactura to, DBSessionTO session) {
		LocalDateTime now = LocalDateTime.now();
		if (now.isBefore(to.getFechaInicio().atStartOfDay())) return false;
		if (now.isAfter(to.getFechaFin().atTime(23, 59, 59))) return false;
		FiltroPrefactura filtro = new FiltroPrefactura();
		filtro.setArrendamientoId(to.getId());
		// This range starts on the 1st at the current time of day, not at midnight, unlike
		// generar.
		filtro.setFecha(new RangoFechasVO(now.withDayOfMonth(1), now));

		filtro.addEstatus(EstatusPrefactura.BORRADOR, EstatusPrefactura.APROBADA, EstatusPrefactura.GENERADA);
		PrefacturaProgramacionDaoImp preDao = new PrefacturaProgramacionDaoImp();
		List<PrefacturaProgramacion> pres = preDao.getByFiltro(filtro, session);
		return  (pres.size() <= 0);
	}	
}
