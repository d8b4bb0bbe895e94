/*
 * Rebuilds the historical report tables for issued CFDs, supplier CFDs and remisiones by replaying
 * stored documents as dated movements. For issued and supplier CFDs, a loader first fills two maps
 * keyed by calendar day: one with documents and one with their payments or acreditaciones. A
 * day-by-day loop then runs from the start date to today. For each day it inserts the document
 * movements first and that day's payment movements after them. Remisiones are replayed straight
 * from one search result, with no day loop. The truncate and delete methods clear the same tables,
 * and reconstruction itself only inserts rows.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdPartidaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoAcreditacionProveedor;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state besides the static logger, and each method creates its own business and
 * DAO objects, so calls share nothing in memory.
 */
public class HistoricoReporteCfdRedoBLImp {
	private static final Logger logger = LoggerFactory.getLogger(HistoricoReporteCfdRedoBLImp.class);

	/**
	 * The result is built once with fixed values and is never changed, so it reports success even
	 * when documents are skipped for missing data. Exceptions other than MissingDataException from
	 * the called business objects propagate out and stop the replay partway.
	 */
	public ResultadoWS reconstruirHistoricoReporteCfd(LocalDate fechaInicio, int idCliente, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "Historico regenerado exitosamente");
		HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		
		// Outer key is the calendar day and inner key is the exact timestamp. Entries with an
		// identical LocalDateTime get keys a nanosecond apart, so each one is replayed in load order.
		HashMap<LocalDate, HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO>> facturasHash = new HashMap<LocalDate, HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO>>();
		HashMap<LocalDate, HashMap<LocalDateTime, HistoricoPagoComprobanteVO>> pagosHash = new HashMap<LocalDate, HashMap<LocalDateTime, HistoricoPagoComprobanteVO>>();		
		
		// Both maps must be fully loaded before the loop, because a day's payments can belong to
		// documents issued on earlier days.
		getHistoricoReporteCfdInfo(fechaInicio, idCliente, facturasHash, pagosHash, session);
			
		// The end bound is inclusive of today. A start date after today runs no iterations and
		// inserts nothing.
		for(LocalDate fecha = fechaInicio; fecha.compareTo(LocalDate.now()) <= 0; fecha = fecha.plusDays(1)) {
			if(facturasHash.containsKey(fecha)) {
				// HashMap keys have no order, so the timestamps are sorted to replay the day's
				// documents chronologically. Keys that claveLibre shifted by nanoseconds sort
				// right after their original, so they keep load order.
				for(LocalDateTime f: facturasHash.get(fecha).keySet().stream().map(x -> x).sorted().collect(Collectors.toList())) {
					ResultadoBusquedaComprobanteVO factura = facturasHash.get(fecha).get(f); 
						if(TiposComprobante.isFactura(factura.getIdTipoComprobante()) || TiposComprobante.isCartaPorte(factura.getIdTipoComprobante()) || TiposComprobante.isComercioExteriorV33(factura.getIdTipoComprobante())) {
							CfdTO cfd = null;
							try {
								// A MissingDataException is swallowed without logging here, and
								// the document is then skipped by the null check below.
								cfd = getter.getCfdSinComplementos(factura.getIdDocumento(), session);
							}catch(MissingDataException e) {}
							
							if(cfd == null) {
								continue;
							}
							
							// The movement is first recorded with status PENDIENTE, and the real
							// status is restored only afterwards. For a CANCELADA document this
							// yields two rows: the pending invoice, then the cancellation. A
							// PAGADA or PARCIAL document yields only the pending row here, and its
							// payments are replayed later from pagosHash.
							cfd.setEstatusDocumento(EstatusDocumento.PENDIENTE);
							historicoBL.insertMovimientoFactura(cfd, session);
							
							cfd.setEstatusDocumento(factura.getEstatus());
							switch(factura.getEstatus()) {
							case CANCELADA:
								historicoBL.insertMovimientoCancelacion(cfd, session);
								break;
							default:
								break;
							
							}
						}
						// This is a separate if, not an else. Unlike the branch above, a lookup
						// failure here is logged before the document is skipped.
						if (TiposComprobante.isNotaCredito(factura.getIdTipoComprobante())) {
							CfdTO cfd = null;
							try {
								cfd = getter.getCfdSinComplementos(factura.getIdDocumento(), session);
							}catch(MissingDataException e) {
								logger.error(e.getMessage(),e);
							}
							
							if(cfd != null) {
								historicoBL.insertMovimientoNCCompensaciones(cfd, session);
							}
						}
					
				}
			}		
			
			// Payments run after the day's documents, so a payment dated on the same day as its
			// invoice is inserted after the invoice movement.
			if(pagosHash.containsKey(fecha)) {
				for(LocalDateTime f: pagosHash.get(fecha).keySet().stream().map(x -> x).sorted().collect(Collectors.toList())) {
					HistoricoPagoComprobanteVO pago = pagosHash.get(fecha).get(f);
					insertarDesglosePagosHistoricoReporteCfd(pago, session);
				}
			}
		}
		
		return resultado;
	}

	/**
	 * Runs the same document query six times, once per comprobante type. The filter object is
	 * reused, and only idTipoComprobante changes between calls. Call order matters: when two
	 * documents share a timestamp, the one loaded earlier keeps the exact key, and the later one
	 * gets a nanosecond-shifted key.
	 */
	private void getHistoricoReporteCfdInfo(LocalDate fechaInicio, int idCliente, 
			HashMap<LocalDate, HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO>> facturas, 
			HashMap<LocalDate, HashMap<LocalDateTime, HistoricoPagoComprobanteVO>> pagos, 
			DBSessionTO session) {
		
		FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
		filtro.setIdMoneda(0);
		filtro.setIdCliente(idCliente);
		filtro.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
		filtro.setFechaInicial(fechaInicio);
		filtro.setFechaFinal(LocalDate.now());
		
		// Only these four statuses are requested. A document in any other status never reaches the
		// history.
		filtro.setEstatus(new ArrayList<EstatusDocumento>());
		filtro.getEstatus().add(EstatusDocumento.PAGADA);
		filtro.getEstatus().add(EstatusDocumento.PENDIENTE);
		filtro.getEstatus().add(EstatusDocumento.CANCELADA);
		filtro.getEstatus().add(EstatusDocumento.PARCIAL);
		
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);		
		
		filtro.setIdTipoComprobante(TiposComprobante.NOTA_CREDITO_40.getTipo());
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);
		
		filtro.setIdTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40.getTipo());
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);
		
		filtro.setIdTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo());
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);
		
		filtro.setIdTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo());
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);
		
		filtro.setIdTipoComprobante(TiposComprobante.ANTICIPO_40.getTipo());
		
		organizarComprobantes(documentoBL.getDocumentosHistoricoReporteRedo(filtro, session), facturas, pagos, session);
		
	}
	
	/**
	 * Adds each document to its day map. For PARCIAL and PAGADA documents, it also loads their
	 * active and deleted payments into the payments map. Each payment is tagged with the
	 * originating document and CFD ids, which insertarDesglosePagosHistoricoReporteCfd later
	 * needs.
	 */
	private void organizarComprobantes(List<ResultadoBusquedaComprobanteVO> facturasRaw, 
			HashMap<LocalDate, HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO>> facturas, 
			HashMap<LocalDate, HashMap<LocalDateTime, HistoricoPagoComprobanteVO>> pagos, 
			DBSessionTO session) {
		
		PagoBLImp pagoBL = new PagoBLImp();
		
		if(facturasRaw != null && facturasRaw.size() > 0) {
			for(ResultadoBusquedaComprobanteVO factura: facturasRaw) {
				// The day key is the date part of the document's timestamp. Within an existing
				// day, claveLibre stops a document with an identical timestamp from overwriting an
				// earlier one.
				if(facturas.containsKey(factura.getFecha().toLocalDate())) {
					HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO> map = facturas.get(factura.getFecha().toLocalDate());
					map.put(claveLibre(map, factura.getFecha()), factura);
				}else {
					HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO> map = new HashMap<LocalDateTime, ResultadoBusquedaComprobanteVO>();
					// A newly created day map is empty, so the first entry can use its exact
					// timestamp without probing.
					map.put(factura.getFecha(), factura);
					facturas.put(factura.getFecha().toLocalDate(), map);
				}
				// Only partially paid and paid documents can have payments. PENDIENTE and
				// CANCELADA documents fall to the default case and add nothing to the payments
				// map.
				switch(factura.getEstatus()) {
				case PARCIAL:
				case PAGADA:
					//pagos activos
					List<HistoricoPagoComprobanteVO> pagosRaw = pagoBL.getPagosByidDocumentoHistoricoRedo(factura.getIdDocumento(), session);
					// Marks these payments as not deleted, which later sends them down the
					// insert-only branch of the payment replay.
					pagosRaw = pagosRaw.stream().map(pago -> {pago.setIdDocumentoOriginal(factura.getIdDocumento()); pago.setIdCfdOriginal(factura.getIdComprobante()); pago.setEliminado(false); return pago;}).collect(Collectors.toList());
					if(pagosRaw != null && pagosRaw.size() > 0) {						
						for(HistoricoPagoComprobanteVO pago: pagosRaw) {
							// Payment dates arrive as strings and are parsed with
							// DateUtils.DB_FORMATTER_24. A string that does not match throws
							// DateTimeParseException, which nothing here catches, so the whole
							// rebuild stops.
							if(pagos.containsKey(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate())) {
								HashMap<LocalDateTime, HistoricoPagoComprobanteVO> map = pagos.get(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate());
								map.put(claveLibre(map, LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24)), pago);
							}else {
								HashMap<LocalDateTime, HistoricoPagoComprobanteVO> map = new HashMap<LocalDateTime, HistoricoPagoComprobanteVO>();
								map.put(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24), pago);
								pagos.put(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate(), map);
							}
						}
					}
					// Pagos eliminados
					pagosRaw = pagoBL.getPagosEliminadosByidDocumentoHistoricoRedo(factura.getIdDocumento(), session);
					// Deleted payments are added after active ones. If a deleted payment has the
					// same timestamp as an active one, it is kept under a key a nanosecond later.
					pagosRaw = pagosRaw.stream().map(pago -> {pago.setIdDocumentoOriginal(factura.getIdDocumento()); pago.setIdCfdOriginal(factura.getIdComprobante()); pago.setEliminado(true); return pago;}).collect(Collectors.toList());
					if(pagosRaw != null && pagosRaw.size() > 0) {						
						for(HistoricoPagoComprobanteVO pago: pagosRaw) {
							if(pagos.containsKey(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate())) {
								HashMap<LocalDateTime, HistoricoPagoComprobanteVO> map = pagos.get(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate());
								map.put(claveLibre(map, LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24)), pago);
							}else {
								HashMap<LocalDateTime, HistoricoPagoComprobanteVO> map = new HashMap<LocalDateTime, HistoricoPagoComprobanteVO>();
								map.put(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24), pago);
								pagos.put(LocalDateTime.parse(pago.getFecha(), DateUtils.DB_FORMATTER_24).toLocalDate(), map);
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns the first timestamp not yet used as a key, moving forward one nanosecond at a time.
	 * For example, if 10:00:00 and 10:00:00.000000001 are taken, it returns 10:00:00.000000002.
	 * The method is generic so that the document and payment maps share it.
	 */
	private static <T> LocalDateTime claveLibre(HashMap<LocalDateTime, T> map, LocalDateTime fecha) {
		while(map.containsKey(fecha)) {
			fecha = fecha.plusNanos(1);
		}
		return fecha;
	}

	/**
	 * The day loop starts at the range's start date and runs to today. The range's end date limits
	 * only the query made by getHistoricoReporteCfdProveedorInfo, not the loop.
	 */
	public ResultadoWS reconstruirHistoricoReporteCfdProveedor(RangoFechasVO rango, int idCliente, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "Historico regenerado exitosamente");
		HistoricoReporteCfdProveedorBLImp historicoBL= new HistoricoReporteCfdProveedorBLImp();
		CfdProveedorBLImp bl = new CfdProveedorBLImp();	
		
		HashMap<LocalDate, HashMap<LocalDateTime, CfdProveedorResultadoVO>> facturasHash = new HashMap<LocalDate, HashMap<LocalDateTime, CfdProveedorResultadoVO>>();
		HashMap<LocalDate, HashMap<String, AcreditacionCfdProveedorVO>> pagosHash = new HashMap<LocalDate, HashMap<String, AcreditacionCfdProveedorVO>>();
		
		getHistoricoReporteCfdProveedorInfo(rango, idCliente, facturasHash, pagosHash, session);
			
		for(LocalDate fecha = rango.getFechaInicial().toLocalDate(); fecha.compareTo(LocalDate.now()) <= 0; fecha = fecha.plusDays(1)) {
			if(facturasHash.containsKey(fecha)) {
				for(LocalDateTime f: facturasHash.get(fecha).keySet().stream().map(x -> x).sorted().collect(Collectors.toList())) {
					CfdProveedorResultadoVO factura = facturasHash.get(fecha).get(f);
					// A supplier CFD that getById does not return is skipped, and no movement is
					// written for it.
					CfdProveedorTO cfd = bl.getById(factura.getIdCfd(), session);
					
					if(cfd == null) {
						continue;
					}
					
					// As on the issued side, the CFD is recorded as pending first, then its real
					// status is restored. Only status value 3 adds a second, cancellation
					// movement.
					cfd.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
					historicoBL.insertMovimientoFactura(cfd, session);
					cfd.setEstatus(factura.getEstatus());
					switch(factura.getEstatus()) {
					case 3:
						historicoBL.insertMovimientoCancelacion(cfd, session);
						break;
					default:
						break;
					}
				}
			}
			
			if(pagosHash.containsKey(fecha)) {
				// These entries come from a map with String keys and are iterated in HashMap
				// order. Acreditaciones within one day are therefore not inserted in time order,
				// unlike issued-CFD payments.
				for(AcreditacionCfdProveedorVO pago: pagosHash.get(fecha).values()) {
					insertarDesglosePagosHistoricoReporteCfdProveedor(pago, session);
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * Replays remisiones in the given range from one search, with no day map and no day loop. Each
	 * remision gets a base movement. It then gets a facturación movement if it was invoiced, and a
	 * cancellation movement if its status is CANCELADO. Both can apply to the same remision, in
	 * that order. Like the other rebuilds, it returns a fixed success result.
	 */
	public ResultadoWS reconstruirHistoricoReporteRemisiones(RangoFechasVO rango, int idCliente, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "Historico regenerado exitosamente");
		HistoricoReporteCfdBLImp hBl = new HistoricoReporteCfdBLImp();
		FiltroBasicoVO filtro = new FiltroBasicoVO();
		
		filtro.setFechaInicial(rango.getFechaInicial());
		filtro.setFechaFinal(rango.getFechaFinal());
		filtro.setIdCliente(idCliente);
		
		List<RemisionTO> data = new RemisionBLImp().searchRemisiones(filtro, true, true, session);
		// se recorre en orden inverso
		for(int i = data.size() - 1; i >= 0; i--) {
			RemisionTO remisionTO = data.get(i);
			hBl.insertMovimientoRemision(remisionTO, session);
			
			if(remisionTO.isFacturada()) {
				hBl.insertMovimientoFacturacionRemision(remisionTO, session);
			}
			if(remisionTO.getEstatus().equals(EstatusDocumentoAdmin.CANCELADO)) {
				hBl.insertMovimientoCancelacionRemision(remisionTO, session);
			}
		}
	
		return resultado;
	}

	
	/**
	 * The idProveedor value is set as the filter's supplier id, and the range's start and end
	 * dates are cut to plain dates. Only documents whose type passes TiposComprobante.isFactura
	 * are kept, and others are dropped before reaching either map.
	 */
	private void getHistoricoReporteCfdProveedorInfo(RangoFechasVO rango, int idProveedor, 
			HashMap<LocalDate, HashMap<LocalDateTime, CfdProveedorResultadoVO>> facturas, 
			HashMap<LocalDate, HashMap<String, AcreditacionCfdProveedorVO>> pagos, 
			DBSessionTO session) {
		
		CfdProveedorBLImp cfdProvBL = new CfdProveedorBLImp();
		
		CfdProveedorFiltroVO filtro = new CfdProveedorFiltroVO();
		filtro.setIdProveedor(idProveedor);
		filtro.setRazonSocialProveedor("");
		filtro.setEsquema(0);
		filtro.setUsuario("");
		filtro.setFolio("");
		filtro.setSerie("");
		filtro.setRfcProveedor("");
		filtro.setTipoFecha(TipoFecha.FECHA_EMISION.getTipo());
		filtro.setFechaInicial(rango.getFechaInicial().toLocalDate());
		filtro.setFechaFinal(rango.getFechaFinal().toLocalDate());
		
		filtro.setStatusList(new ArrayList<Integer>());
		// These four statuses bound which supplier CFDs can appear in the rebuilt history.
		filtro.getStatusList().add(EstatusCfdProveedor.CANCELADA.getEstatus());
		filtro.getStatusList().add(EstatusCfdProveedor.PAGADA.getEstatus());
		filtro.getStatusList().add(EstatusCfdProveedor.PARCIAL.getEstatus());
		filtro.getStatusList().add(EstatusCfdProveedor.PENDIENTE.getEstatus());
		
		List<CfdProveedorResultadoVO> facturasRaw = cfdProvBL.getCfdsProveedorHistoricoRedo(filtro, session);
		if(facturasRaw != null && facturasRaw.size() > 0) {
			for(CfdProveedorResultadoVO factura: facturasRaw) {
				if(TiposComprobante.isFactura(factura.getIdTipoComprobante())) {
					if(facturas.containsKey(factura.getFecha().toLocalDate())) {
						HashMap<LocalDateTime, CfdProveedorResultadoVO> map = facturas.get(factura.getFecha().toLocalDate());
						map.put(claveLibre(map, factura.getFecha()), factura);
					}else {
						HashMap<LocalDateTime, CfdProveedorResultadoVO> map = new HashMap<LocalDateTime, CfdProveedorResultadoVO>();
						map.put(factura.getFecha(), factura);
						facturas.put(factura.getFecha().toLocalDate(), map);
					}
					// Only status values 2 and 5 load acreditaciones. Documents in any other
					// status add nothing to the payments map.
					switch(factura.getEstatus()) {
					case 2:
					case 5:
						//acreditaciones del comprobante
						HistorialCfdProveedorInfoVO pagosRaw = cfdProvBL.getHistorialCfdProveedorInfoVO(factura.getIdCfd(), session);
						if(pagosRaw != null && pagosRaw.getAcreditaciones() != null && pagosRaw.getAcreditaciones().size() > 0) {
							for(AcreditacionCfdProveedorVO pago: pagosRaw.getAcreditaciones()) {
								// Acreditaciones are keyed by their LocalDate, then by type and id
								// joined with a dash: type 1 and id 42 give "1-42". A second
								// acreditacion with the same type, id and day replaces the first
								// rather than adding a row.
								if(pagos.containsKey(pago.getFecha())) {
									HashMap<String, AcreditacionCfdProveedorVO> map = pagos.get(pago.getFecha());
									map.put(pago.getIdTipoAcreditacion() + "-" + pago.getId(), pago);
								}else {
									HashMap<String, AcreditacionCfdProveedorVO> map = new HashMap<String, AcreditacionCfdProveedorVO>();
									map.put(pago.getIdTipoAcreditacion() + "-" + pago.getId(), pago);
									pagos.put(pago.getFecha(), map);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Chooses which payment CFD to record against. It uses the payment's own idCfdPago if
	 * positive. Otherwise it uses the idCfdPago of the linked multiple payment if positive. If
	 * neither applies, it records an immediate payment against the originating document. Active
	 * payments only get a payment movement. Deleted payments get a payment movement followed by a
	 * cancellation movement.
	 */
	private void insertarDesglosePagosHistoricoReporteCfd(HistoricoPagoComprobanteVO pago, DBSessionTO session){
		HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoBLImp pagoBL = new PagoBLImp();
		PagosMultiplesBLImp pagoMultipleBL = new PagosMultiplesBLImp() ; 
		PagoTO pagoTO = null;
		PagosMultiplesTO multipleTO = null;
		
		if(!pago.isEliminado()) {			
			if(pago.getIdCfdPago() != null && pago.getIdCfdPago() > 0) {						
				pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
				try {
					// The CFD lookup runs inline. If it throws MissingDataException, the error is
					// logged and no movement is inserted for this payment.
					historicoBL.insertMovimientoPago(pago.getIdCfdOriginal(), getter.getCfdSinComplementosByIdCfd(pago.getIdCfdPago(), session), pagoTO, session);
				} catch (MissingDataException e) {
					logger.error("Error al ubicar comprobante " + e.getMessage());
				}						
			}else if(pago.getIdPagoMultiple() != null && pago.getIdPagoMultiple() > 0) {
				multipleTO = pagoMultipleBL.getPagosMultiplesById(pago.getIdPagoMultiple(), session);
				// A multiple payment with no positive idCfdPago is handled like a payment with no
				// payment CFD at all.
				if(multipleTO.getIdCfdPago() > 0) {		
					pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
					try {
						historicoBL.insertMovimientoPago(pago.getIdCfdOriginal(), getter.getCfdSinComplementosByIdCfd(multipleTO.getIdCfdPago(), session), pagoTO, session);
					} catch (MissingDataException e) {
						logger.error("Error al ubicar comprobante " + e.getMessage());
					}												
				}else {								
					pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
					// This branch uses getCfdToByIdDocumento without a catch, whereas the
					// deleted-payment branches below use getCfdSinComplementos inside a try.
					historicoBL.insertMovimientoPagoInmediato(getter.getCfdToByIdDocumento(pago.getIdDocumentoOriginal(), session), pagoTO, session);
				}					
			} else {						
				pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
				historicoBL.insertMovimientoPagoInmediato(getter.getCfdToByIdDocumento(pago.getIdDocumentoOriginal(), session), pagoTO, session);						
			}
		}else {
			// For deleted payments, the payment is inserted before its cancellation so the history
			// shows both events in order. Nothing is inserted when the CFD lookup fails.
			if(pago.getIdCfdPago() != null && pago.getIdCfdPago() > 0) {
				CfdTO comprobante = null;
				try {
					comprobante = getter.getCfdSinComplementosByIdCfd(pago.getIdCfdPago(), session);
				} catch (MissingDataException e) {
					logger.error("Error al ubicar comprobante " + e.getMessage());
				}
				if(comprobante != null) {
					pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
					historicoBL.insertMovimientoPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
					historicoBL.insertMovimientoCancelacionPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
				}
			}else if(pago.getIdPagoMultiple() != null && pago.getIdPagoMultiple() > 0) {						
				multipleTO = pagoMultipleBL.getPagosMultiplesById(pago.getIdPagoMultiple(), session);
				if(multipleTO.getIdCfdPago() > 0) {
					CfdTO comprobante = null;
					try {
						comprobante = getter.getCfdSinComplementosByIdCfd(multipleTO.getIdCfdPago(), session);
					} catch (MissingDataException e) {
						logger.error("Error al ubicar comprobante " + e.getMessage());
					}
					if(comprobante != null) {
						pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
						historicoBL.insertMovimientoPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
						historicoBL.insertMovimientoCancelacionPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
					}						
				}else {
					// For a deleted multiple payment with no payment CFD, the original document is
					// used. It is recorded as an immediate payment, then cancelled with the
					// original CFD id.
					CfdTO comprobante = null;
					try {
						comprobante = getter.getCfdSinComplementos(pago.getIdDocumentoOriginal(), session);
					} catch (MissingDataException e) {
						logger.error("Error al ubicar comprobante " + e.getMessage());
					}
					if(comprobante != null) {
						pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
						historicoBL.insertMovimientoPagoInmediato(comprobante, pagoTO, session);
						historicoBL.insertMovimientoCancelacionPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
					}
				}
			} else {
				CfdTO comprobante = null;
				try {
					comprobante = getter.getCfdSinComplementos(pago.getIdDocumentoOriginal(), session);
				} catch (MissingDataException e) {
					logger.error("Error al ubicar comprobante " + e.getMessage());
				}
				if(comprobante != null) {
					pagoTO = pagoBL.getPagoById(pago.getIdPago(), session);
					historicoBL.insertMovimientoPagoInmediato(comprobante, pagoTO, session);						
					historicoBL.insertMovimientoCancelacionPago(pago.getIdCfdOriginal(), comprobante, pagoTO, session);
				}
			}
		}
	}

	/**
	 * Dispatches on acreditacion type. PAGO loads the supplier CFD and the supplier payment, then
	 * inserts a payment movement. COMPENSACION builds a CompensacionVO carrying the supplier CFD
	 * id as idDocumento plus the acreditacion's amount, and inserts a credit-note movement. Any
	 * other type is ignored.
	 */
	private void insertarDesglosePagosHistoricoReporteCfdProveedor(AcreditacionCfdProveedorVO pago, DBSessionTO session) {
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		PagoProveedorBLImp pagoBL = new PagoProveedorBLImp();
		HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
		
		if(pago.getIdTipoAcreditacion() == TipoAcreditacionProveedor.PAGO.getTipo()) {
			CfdProveedorTO cfd = bl.getById(pago.getIdCfdProveedor(), session);
			historicoBL.insertMovimientoPago(cfd, new PagoProveedorVO(pagoBL.getById(pago.getId(), session)), session);
		}else if(pago.getIdTipoAcreditacion() == TipoAcreditacionProveedor.COMPENSACION.getTipo()) {
			CompensacionVO compensacion = new CompensacionVO();
			compensacion.setIdDocumento(pago.getIdCfdProveedor());
			compensacion.setImporte(pago.getImporte());
			historicoBL.insertMovimientoNC(compensacion, session);
		} 
	}
	
	/**
	 * Truncates the header table first and the partida table only if that succeeds. A failed
	 * header truncate returns false and leaves the partida table untouched.
	 */
	public boolean truncateCfd(DBSessionTO session) {
		HistoricoReporteCfdDAOImp dao = new HistoricoReporteCfdDAOImp();
		boolean res = dao.truncate(session);
		if(res) {
			HistoricoReporteCfdPartidaDAOImp parDao = new HistoricoReporteCfdPartidaDAOImp();
			return parDao.truncate(session);
		}
		
		return false;
	}
	
	/**
	 * Supplier history has a single table here, so only one truncate is needed.
	 */
	public boolean truncateCfdProveedor(DBSessionTO session) {
		HistoricoReporteCfdProveedorDAOImp dao = new HistoricoReporteCfdProveedorDAOImp();
		return dao.truncate(session);
	}
	
	/**
	 * Header rows are deleted by date. The partida deletion then runs with no date argument, and
	 * only if the header deletion succeeded. The result is the partida step's success, or false if
	 * the header step failed.
	 */
	public boolean deleteHistoricoCfdByFecha(LocalDate fechaInicio, DBSessionTO session) {
		HistoricoReporteCfdDAOImp dao = new HistoricoReporteCfdDAOImp();
		ResultadoWS res = dao.deleteHistoricoCfdByFecha(fechaInicio, session);		
		if(res.isSuccess()) {
			HistoricoReporteCfdPartidaDAOImp parDao = new HistoricoReporteCfdPartidaDAOImp();
			res = parDao.deleteHistoricoCfdPartida(session);
			return res.isSuccess();
		}
		
		return false;
	}
	
	/**
	 * Deletes supplier history rows from the given date, and returns whether the DAO reported
	 * success.
	 */
	public boolean deleteHistoricoCfdProveedorByFecha(LocalDate fechaInicio, DBSessionTO session) {
		HistoricoReporteCfdProveedorDAOImp dao = new HistoricoReporteCfdProveedorDAOImp();
		ResultadoWS res = dao.deleteHistoricoCfdProveedorByFecha(fechaInicio, session);
		return res.isSuccess();
	}
}
