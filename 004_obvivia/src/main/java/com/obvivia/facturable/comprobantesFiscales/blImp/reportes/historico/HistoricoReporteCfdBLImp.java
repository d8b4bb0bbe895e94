/*
 * Builds and stores a running account history per client. Each history row is one movement: an
 * invoice, credit note, compensation, return, cancellation, payment, payment cancellation,
 * remission, remission cancellation or invoiced remission. Each method that builds a movement
 * reads the client's current balance through getSaldoActualCliente and stores it as saldoAnterior.
 * It then derives saldoActual by adding or subtracting the movement's peso amount and writes the
 * header row through the DAO. Document-based movements then write one detail row per line item
 * through HistoricoReporteCfdPartidaBLImp. Because saldoAnterior is read when the row is written,
 * the stored balances chain correctly only when a client's movements are inserted in sequence, and
 * regenerarSaldosHistorico recomputes that chain for rows from a given date onward.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase de implementación de la entidad "HistoricoReporteCfd"
 */
public class HistoricoReporteCfdBLImp {
	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(HistoricoReporteCfdBLImp.class);
	/** Interfaz de acceso a datos. */
	private final HistoricoReporteCfdDAOImp dao = new HistoricoReporteCfdDAOImp();
	
	/**
	 * Passes the sample entity and session unchanged to the DAO and returns its list as is; no
	 * filtering or defaulting happens here.
	 */
	public List<HistoricoReporteCfdTO> getByEntity(HistoricoReporteCfdTO entidad, DBSessionTO session) {
		return dao.getByEntity(entidad, session);
	}
	
	/**
	 * Thin delegate to the DAO lookup for the given date, with no extra logic in this layer.
	 */
	public HistoricoReporteCfdTO getPrimerRegistro(LocalDate fecha, DBSessionTO session) {
		return dao.getPrimerRegistro(fecha, session);
	}
	
	/**
	 * Each movement builder below persists its header row through this call, so the ResultadoWS
	 * those builders return is the one produced by the DAO insert of the header, never by the
	 * detail inserts.
	 */
	public ResultadoWS insert(HistoricoReporteCfdTO to, DBSessionTO session) {
		return dao.insertHistoricoReporteCfd(to, session);
	}
	
	/**
	 * Asks the DAO for the client's balance with null as the date limit. Only a strictly positive
	 * balance is returned. A missing row, a zero balance or a negative balance all yield
	 * BigDecimal.ZERO, so a client whose history stands at -150.00 starts its next movement from
	 * 0.00. The sign test goes through doubleValue, which is enough to decide between positive and
	 * not positive.
	 */
	public BigDecimal getSaldoActualCliente(Integer idCliente, DBSessionTO session) {
		HistoricoReporteCfdTO resultado = dao.getSladoActualCliente(idCliente, null, session);
		if (resultado != null && resultado.getSaldoActual().doubleValue() > 0) {
			return resultado.getSaldoActual();
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Same clamping to zero as the overload above, but the DAO lookup is bounded by fechaHasta.
	 * regenerarSaldosHistorico uses this to read the balance as of each row's own date instead of
	 * the latest one.
	 */
	public BigDecimal getSaldoActualCliente(Integer idCliente, LocalDateTime fechaHasta, DBSessionTO session) {
		HistoricoReporteCfdTO resultado = dao.getSladoActualCliente(idCliente, fechaHasta, session);
		if (resultado != null && resultado.getSaldoActual().doubleValue() > 0) {
			return resultado.getSaldoActual();
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Chooses the history path by document type at emission time. Invoices and carta porte
	 * documents both go through insertMovimientoFactura. Credit notes return a result built with 1
	 * and an empty message without writing anything. Any other type writes nothing and returns a
	 * result built with 0 and a message naming the type as unsupported.
	 */
	public ResultadoWS insertMovimientoEmision(CfdTO cfd, DBSessionTO session) {
		if (TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
			// Las notas de credito no generan historico al emitirse
			return new ResultadoWS(1, 0, "");
		} else if (TiposComprobante.isFactura(cfd.getIdTipoComprobante()) || TiposComprobante.isCartaPorte(cfd.getIdTipoComprobante())) {
			return insertMovimientoFactura(cfd, session);
		}
		return new ResultadoWS(0, 0, "Tipo de complemento sin registro de historico");
	}
	
	/**
	 * Writes an invoice movement: one header whose total, converted to pesos, is added to the
	 * client balance, and one detail row per concepto. All rows are built in memory before
	 * anything is written, so a failure while reading vendors or products leaves nothing stored. A
	 * failure during the detail inserts leaves the header and any detail rows already written in
	 * place. Exceptions are logged, and the method then returns the header insert result if that
	 * insert ran, otherwise the initial success result.
	 */
	public ResultadoWS insertMovimientoFactura(CfdTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");		
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();			
			ProductoBLImp productoBL = new ProductoBLImp();

			// The balance is read before this call writes anything, so it cannot include the row
			// being built here.
			BigDecimal saldoAnterior = getSaldoActualCliente(cfd.getIdCliente(), session);						
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(cfd.getFecha());
			// Day, month and year are stored as separate columns, all taken from the same invoice
			// date as fecha.
			historicoTO.setDia(cfd.getFecha().getDayOfMonth());
			historicoTO.setMes(cfd.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(cfd.getFecha().getYear());
			historicoTO.setIdCfd(cfd.getIdComprobante());
			// A null or empty serie is stored as an empty string; folio gets the same treatment on
			// the next line.
			historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "");
			historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : "");
			historicoTO.setIdCliente(cfd.getClienteId());
			// Falls back to the Mexican peso id when the document has no currency or its currency
			// id is not positive.
			historicoTO.setIdMoneda(cfd.getMoneda() != null && cfd.getMoneda().getidMoneda() > 0 ? cfd.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			// The vendor name is looked up only when an id is present. If that lookup returns
			// null, the id is still stored but without a name.
			if (cfd.getIdVendedor() != null) {
				historicoTO.setIdVendedor(cfd.getIdVendedor());
				VendedorBLImp vendedorBL = new VendedorBLImp();
				VendedorTO vendedorTO = vendedorBL.getVendedorById(cfd.getIdVendedor(), session);
				if (vendedorTO != null) {
					historicoTO.setVendedor(vendedorTO.getNombreCompleto());
				}
			}
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.FACTURA);
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			// Status is copied from the document. A null getEstatusDocumento makes this line
			// throw, and the outer catch logs it before anything has been written.
			historicoTO.setIdEstatus(cfd.getEstatusDocumento().getEstatus());
			// Tax and discount totals are set only when present. Otherwise the header keeps its
			// default, unlike the return and cancellation paths, which write zero explicitly.
			if (cfd.gettotalImpuestosRetenidos() != null) {
				historicoTO.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
			}
			if (cfd.gettotalImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
			}
			if (cfd.getDescuentoTotal() != null) {
				historicoTO.setDescuento(cfd.getDescuentoTotal());
			}
			// An explicit fechaVencimiento wins and is taken at midnight. Otherwise the due date
			// is the invoice date, including its time of day, plus the receptor's credit days. For
			// example, credit days "30" on an invoice issued on day 10 of a 31-day month fall due
			// on day 9 of the following month. Zero or negative days leave the due date equal to
			// the invoice date.
			if(cfd.getFechaVencimiento() != null){
				historicoTO.setVencimiento(cfd.getFechaVencimiento().atStartOfDay());
			}else{
				historicoTO.setVencimiento(cfd.getFecha());
				
				if(cfd.getReceptorDiasCredito() != null && !cfd.getReceptorDiasCredito().isEmpty()){
					try {
						// Integer.parseInt rejects blanks, decimals such as "30.5" and surrounding
						// spaces. Each of those goes to the log below and leaves the due date
						// equal to the invoice date.
						int dias = Integer.parseInt(cfd.getReceptorDiasCredito());
						if(dias > 0){
							historicoTO.setVencimiento(historicoTO.getVencimiento().plusDays(dias));
						}
					}catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}				
			}
			// Peso amounts use the document's exchange rate, while totalFactura and
			// subTotalFactura stay in the document currency. A 200.00 invoice at rate 17.00 gives
			// totalPesos 3400.00, and a previous balance of 1000.00 becomes 4400.00. A null
			// tipoCambio makes the multiplication throw, so the catch ends the method before any
			// insert.
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setSubTotalFactura(cfd.getSubTotal());
			historicoTO.setTotalFactura(cfd.getTotal());
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(cfd.getTotal().multiply(cfd.getTipoCambio())));
			// fechaOperacion is the moment the row is built, not the document date stored in
			// fecha.
			historicoTO.setFechaOperacion(LocalDateTime.now());
			
			if (cfd.getConceptos() != null && cfd.getConceptos().size() > 0) {
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					// Producto
					ProductoTO productoTO = null;				
					// Products are looked up only for a positive id; concepts without one go
					// straight to the unclassified branch.
					if (concepto.getIdProducto() != null && concepto.getIdProducto() > 0) {
						productoTO = productoBL.getProductoById(concepto.getIdProducto(), session);
					}					
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();					
					// A product counts as found only with a positive id. Line weight is the
					// product's unit weight times quantity, for example 2.5 × 4 = 10. With no unit
					// weight, the quantity itself is used. The stored product id comes from
					// concepto.getProductoId(), and the description is passed through
					// StringUtilities.escapeSql before being stored.
					if (productoTO != null && productoTO.getidProducto() > 0) {
					historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
					historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));
					historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()) : concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
						historicoPartidaTO.setIdProducto(0);
						historicoPartidaTO.setProducto("NO CLASIFICADO");
					}

					historicoPartidaTO.setIdCfd(cfd.getIdComprobante());;
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuento());
					// A missing or non-positive concept id is stored as 0 rather than null.
					if (concepto.getIdConcepto() != null && concepto.getIdConcepto() > 0) {
						historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					} else {
						historicoPartidaTO.setIdCfdConcepto(0);
					}					
					// The line total is the concepto's net amount, and its peso total uses the
					// document rate, so 100.00 at 17.00 gives 1700.00. Both tax totals start at
					// zero and are accumulated in the loop below.
					historicoPartidaTO.setTotalPartida(concepto.getImporteNeto());					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporteNeto().multiply(cfd.getTipoCambio()));

					// Withholdings and transfers are summed separately per line; two TRASLADO
					// entries of 16.00 and 8.00 give totalImpuestosTrasladados 24.00. TRASLADO
					// entries with a null amount are skipped, and tax types other than RETENCION
					// and TRASLADO are ignored.
					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								if(impuesto.getImporte() != null){
									historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
								}								
							}
						}
					}
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			// The header is written before the detail rows and its ResultadoWS becomes the
			// method's result; the detail insert results are not checked.
			resultado = insert(historicoTO, session);	
			
			// Each detail row is inserted on its own through the detail BL, using the same session
			// as the header.
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Credit-note movement that subtracts the full document total from the balance in a single
	 * NOTA_CREDITO row with detail lines. Unlike insertMovimientoFactura, it looks up every
	 * concepto's product whatever its id and never looks up a vendor. It sets the product id and
	 * escaped description on every line, whether or not the product was found.
	 */
	@Deprecated
	public ResultadoWS insertMovimientoNC(CfdTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");		
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();
			
			ProductoBLImp productoBL = new ProductoBLImp();
			
			BigDecimal saldoAnterior = getSaldoActualCliente(cfd.getIdCliente(), session);			
			
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(cfd.getFecha());
			historicoTO.setDia(cfd.getFecha().getDayOfMonth());;
			historicoTO.setMes(cfd.getFecha().getMonth().getValue());;
			historicoTO.setEjercicio(cfd.getFecha().getYear());
			historicoTO.setIdCfd(cfd.getIdComprobante());
			historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "");
			historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : "");
			historicoTO.setIdCliente(cfd.getClienteId());
			historicoTO.setIdMoneda(cfd.getMoneda() != null && cfd.getMoneda().getidMoneda() > 0 ? cfd.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.NOTA_CREDITO);
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			historicoTO.setIdEstatus(cfd.getEstatusDocumento().getEstatus());			
			if (cfd.gettotalImpuestosRetenidos() != null) {
				historicoTO.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
		}
			if (cfd.gettotalImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
			}
			if (cfd.getDescuentoTotal() != null) {
				historicoTO.setDescuento(cfd.getDescuentoTotal());
			}
			if(cfd.getFechaVencimiento() != null){
				historicoTO.setVencimiento(cfd.getFechaVencimiento().atStartOfDay());
			}else{
				historicoTO.setVencimiento(cfd.getFecha());
				
				if(cfd.getReceptorDiasCredito() != null && !cfd.getReceptorDiasCredito().isEmpty()){
					try {
						int dias = Integer.parseInt(cfd.getReceptorDiasCredito());
						if(dias > 0){
							historicoTO.setVencimiento(historicoTO.getVencimiento().plusDays(dias));
						}
					}catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}				
			}
			// All totals are negated for the credit note. With a 1160.00 total at rate 1 on a
			// 2000.00 balance, totalFactura and totalPesos are -1160.00 and saldoActual is 840.00.
			// saldoActual subtracts the positive peso amount, which gives the same number as
			// adding the negated totalPesos.
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setTotalFactura(cfd.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setSubTotalFactura(cfd.getSubTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(cfd.getTotal().multiply(cfd.getTipoCambio())));
			
			if (cfd.getConceptos() != null && cfd.getConceptos().size() > 0) {
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					// Producto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getIdProducto(),session);					
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()) : concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					
					
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuento());
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));					
					historicoPartidaTO.setTotalPartida(concepto.getImporteNeto());					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporteNeto().multiply(cfd.getTipoCambio()));

					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			resultado = insert(historicoTO, session);	
			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Writes one NOTA_CREDITO row per compensation recorded for the credit note's document. Each
	 * row carries the compensated amount and is linked to the CFD of the document the credit was
	 * applied to. There is no try/catch, so any exception reaches the caller, and rows already
	 * inserted for earlier compensations stay stored. With no compensations, nothing is written
	 * and the initial success result is returned; otherwise the last insert's result is returned.
	 */
	public ResultadoWS insertMovimientoNCCompensaciones(CfdTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		
		CompensacionBLImp compensacionBLImp = new CompensacionBLImp();		
		ArrayList<HistoricoCompensacionesVO> compensaciones = compensacionBLImp
				.getHistoricoByNotaCredito(cfd.getIdDocumento(), true, session);
		if (compensaciones != null && compensaciones.size() > 0) {
			for (HistoricoCompensacionesVO vo : compensaciones) {
				// Se crea movimiento para cada compensacion de CXC
				HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
				// totales negativos por ser NC

				historicoTO.setTotalFactura(vo.getImporte().multiply(new BigDecimal(-1)));
				// A missing exchange rate is replaced by 1 on the caller's cfd object itself, so
				// later iterations and the caller both see the change.
				if (cfd.getTipoCambio() == null) {
					cfd.setTipoCambio(BigDecimal.ONE);
				}

				// Each row is dated with its compensation's date, not with the credit note's date.
				historicoTO.setFecha(vo.getFecha());
				historicoTO.setDia(vo.getFecha().getDayOfMonth());
				historicoTO.setMes(vo.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(vo.getFecha().getYear());

				historicoTO.setIdCliente(cfd.getIdCliente());

				historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "");
				historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : "");

				// On this path only a null currency falls back to pesos; a currency with a
				// non-positive id is stored as is.
				historicoTO.setIdMoneda(
						cfd.getMoneda() != null ? cfd.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());

				historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
				historicoTO.setRfc(cfd.getRfcReceptor());
				historicoTO.setTipoCambio(cfd.getTipoCambio());
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.NOTA_CREDITO);
				historicoTO.setIdCfd(cfd.getIdComprobante());
				// The compensation's destination document id is resolved to its CFD id and stored
				// as the related CFD.
				historicoTO.setIdCfdRelacionado(getter.getIdCfdByIdDocumento(vo.getIdDocDestino(), session));

				if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null
						&& !cfd.getTimbreFiscal().getUuid().isEmpty()) {
					historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
				}
				// The balance is read again on every iteration, after the previous compensation's
				// row has been inserted, rather than once before the loop. With a starting balance
				// of 5000.00 and compensations of 1000.00 and 500.00 at rate 1, the first row goes
				// from 5000.00 to 4000.00. The second starts from whatever the DAO then reports,
				// which is 4000.00 if that is the row just written.
				historicoTO.setSaldoAnterior(getSaldoActualCliente(cfd.getIdCliente(), session));
				historicoTO.setSaldoActual(
						historicoTO.getSaldoAnterior().subtract(vo.getImporte().multiply(cfd.getTipoCambio())));
				historicoTO.setTotalPesos(vo.getImporte().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)));
				historicoTO.setFechaOperacion(LocalDateTime.now());
								
				
				// Status follows the destination document's pending balance: above zero marks it
				// PARCIAL, and zero or less marks it PAGADA.
				BigDecimal importePendienteComprobante = documentoBl.getSaldoPendiente(vo.getIdDocDestino(), session);
				if (importePendienteComprobante.compareTo(BigDecimal.ZERO) > 0) {
					historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());
				} else {
					historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
				}
				// The comprobante type is fixed to NOTA_CREDITO_33 instead of being copied from
				// the cfd.
				historicoTO.setIdTipoComprobante(TiposComprobante.NOTA_CREDITO_33.getTipo());
				resultado = insert(historicoTO, session);
			}
		}
		return resultado;
	}
	
	/**
	 * Writes a DEVOLUCION movement with the same header and detail layout as the invoice path, but
	 * with negated totals and the converted total subtracted from the client balance. The balance
	 * is read before the try block, so an exception in that lookup propagates to the caller
	 * instead of being logged.
	 */
	public ResultadoWS insertMovimientoDevolucion(CfdTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");		
		ProductoBLImp productoBL = new ProductoBLImp();

		BigDecimal saldoAnterior = getSaldoActualCliente(cfd.getIdCliente(), session);		
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();			
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(cfd.getFecha());;
			historicoTO.setDia(cfd.getFecha().getDayOfMonth());
			historicoTO.setMes(cfd.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(cfd.getFecha().getYear());
			historicoTO.setIdCfd(cfd.getIdComprobante());
			historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "");
			historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio() : "");
			historicoTO.setIdCliente(cfd.getClienteId());
			historicoTO.setIdMoneda(cfd.getMoneda() != null && cfd.getMoneda().getidMoneda() > 0 ? cfd.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			if (cfd.getIdVendedor() != null) {
				historicoTO.setIdVendedor(cfd.getIdVendedor());
				VendedorBLImp vendedorBL = new VendedorBLImp();
				VendedorTO vendedorTO = vendedorBL.getVendedorById(cfd.getIdVendedor(), session);
				if (vendedorTO != null) {
					historicoTO.setVendedor(vendedorTO.getNombreCompleto());
				}
			}
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.DEVOLUCION);
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			historicoTO.setIdEstatus(cfd.getEstatusDocumento().getEstatus());
			// On this path, null tax totals are stored as zero instead of being left unset.
			historicoTO.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos() != null ? cfd.gettotalImpuestosRetenidos() : BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados() != null ? cfd.gettotalImpuestosTrasladados() : BigDecimal.ZERO);
			if (cfd.getDescuentoTotal() != null) {
				historicoTO.setDescuento(cfd.getDescuentoTotal());
			}
			if(cfd.getFechaVencimiento() != null){
				historicoTO.setVencimiento(cfd.getFechaVencimiento().atStartOfDay());
			}else{
				historicoTO.setVencimiento(cfd.getFecha());
				
				if(cfd.getReceptorDiasCredito() != null && !cfd.getReceptorDiasCredito().isEmpty()){
					try {
						int dias = Integer.parseInt(cfd.getReceptorDiasCredito());
						if(dias > 0){
							historicoTO.setVencimiento(historicoTO.getVencimiento().plusDays(dias));
						}
					}catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}				
			}
			//negativos por ser devolucion NC
			historicoTO.setSaldoAnterior(saldoAnterior);
			// A return of 580.00 at rate 1 on a 1000.00 balance gives totalFactura and totalPesos
			// of -580.00 and saldoActual 420.00. The subtotal is negated the same way.
			historicoTO.setSubTotalFactura(cfd.getSubTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalFactura(cfd.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(cfd.getTotal().multiply(cfd.getTipoCambio())));			
			historicoTO.setFechaOperacion(LocalDateTime.now());
			 
			if (cfd.getConceptos() != null && cfd.getConceptos().size() > 0) {
				for (ConceptoDTO concepto : cfd.getConceptos()) {
					// Producto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getIdProducto(), session);					
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();					
					// Quantity, discount and ids are copied before the product check, so a line
					// whose product is not found still keeps the concepto's product id; only its
					// type and weight become unclassified.
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuento());
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());					
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());;
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null? productoTO.getPeso().multiply(concepto.getCantidad()): concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}					
					historicoPartidaTO.setTotalPartida(concepto.getImporteNeto());					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporteNeto().multiply(cfd.getTipoCambio()));
					// The header's totalPeso is overwritten on each pass, so after the loop it
					// holds the weight of the last concepto only, not a sum over all lines.
					historicoTO.setTotalPeso(historicoPartidaTO.getTotalPeso());
					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}					
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			resultado = insert(historicoTO, session);			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Writes a CANCELACION movement that reverses a document. Totals are negated and subtracted
	 * from the balance, and the status is forced to CANCELADA. Unlike the other document paths,
	 * nearly every nullable input has a fallback. fechaOperacion is set ten seconds ahead, so a
	 * row from this class stamped with plain LocalDateTime.now() less than ten seconds earlier
	 * carries an earlier fechaOperacion.
	 */
	public ResultadoWS insertMovimientoCancelacion(CfdTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();
			
			ProductoBLImp productoBL = new ProductoBLImp();
			
			BigDecimal saldoAnterior = getSaldoActualCliente(cfd.getIdCliente(), session);
			
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			// A missing document date falls back to the current time, and day, month and year are
			// then derived from that fallback.
			if(cfd.getFecha() != null){
				historicoTO.setFecha(cfd.getFecha());
				historicoTO.setDia(cfd.getFecha().getDayOfMonth());;
				historicoTO.setMes(cfd.getFecha().getMonth().getValue());;
				historicoTO.setEjercicio(cfd.getFecha().getYear());
			}else{
				historicoTO.setFecha(LocalDateTime.now());;
				historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
				historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(historicoTO.getFecha().getYear());
			}
		
			// The rate is defaulted to 1 before any multiplication, so the peso amounts below
			// always have a rate to use. This change is made on the caller's cfd object.
			if(cfd.getTipoCambio() == null){
				cfd.setTipoCambio(BigDecimal.ONE);
			}
			
			historicoTO.setIdCfd(cfd.getIdComprobante());			
			historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie() : "");
			historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0? cfd.getFolio() : "");
			historicoTO.setIdCliente(cfd.getClienteId());
			historicoTO.setIdMoneda(cfd.getMoneda() != null && cfd.getMoneda().getidMoneda() > 0? cfd.getMoneda().getidMoneda(): Moneda.PESO_MEXICANO.getId());
				
			historicoTO.setIdVendedor(cfd.getIdVendedor());
			if (cfd.getIdVendedor() != null) {
				historicoTO.setIdVendedor(cfd.getIdVendedor());
				VendedorBLImp vendedorBL = new VendedorBLImp();
				VendedorTO vendedorTO = vendedorBL.getVendedorById(cfd.getIdVendedor(), session);
				if (vendedorTO != null) {
					historicoTO.setVendedor(vendedorTO.getNombreCompleto());
				}
			}
			
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION);
			// The UUID is only set when the document carries a stamp.
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			historicoTO.setIdEstatus(EstatusDocumento.CANCELADA.getEstatus());
			historicoTO.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos() != null ? cfd.gettotalImpuestosRetenidos() : BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados() != null ? cfd.gettotalImpuestosTrasladados() : BigDecimal.ZERO);
			//negativos por ser cancelacion		
			historicoTO.setSaldoAnterior(saldoAnterior);
			// With total 1160.00 at rate 17.00 on a balance of 25000.00, totalPesos is -19720.00
			// and saldoActual is 5280.00.
			historicoTO.setSubTotalFactura(cfd.getSubTotal() != null? cfd.getSubTotal().multiply(new BigDecimal(-1)): BigDecimal.ZERO);
			historicoTO.setTotalFactura(cfd.getTotal() != null? cfd.getTotal().multiply(new BigDecimal(-1)): BigDecimal.ZERO );
			historicoTO.setTotalPesos(cfd.getTotal() != null ? cfd.getTotal().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)):BigDecimal.ZERO);
			// With a null total, subtotal, total and peso total are zero and saldoActual equals
			// saldoAnterior, so the row records the cancellation without moving the balance.
			historicoTO.setSaldoActual(cfd.getTotal() != null ? historicoTO.getSaldoAnterior().subtract(cfd.getTotal().multiply(cfd.getTipoCambio())):historicoTO.getSaldoAnterior());
			//la fecha de operacion se adelanta 10 segundos respecto al momento actual
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10));
			
			if (cfd.getConceptos() != null && cfd.getConceptos().size() > 0) {
				for (ConceptoDTO concepto : cfd.getConceptos()) {
				
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					
					//Buscar producto por idProducto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getIdProducto(), session);
					
	    			// Every concepto's product is looked up whatever its id. Null discount, null
	    			// net amount and null tax amounts each fall back to zero on this path.
	    			historicoPartidaTO.setIdCfd(cfd.getIdComprobante());
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuento() != null ? concepto.getDescuento(): BigDecimal.ZERO);
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());					
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()): concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));					
					historicoPartidaTO.setTotalPartida(concepto.getImporteNeto() != null ? concepto.getImporteNeto(): BigDecimal.ZERO);					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporteNeto() != null ? concepto.getImporteNeto().multiply(cfd.getTipoCambio()):BigDecimal.ZERO);
					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte() != null ? impuesto.getImporte() : BigDecimal.ZERO));
		} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte() != null ? impuesto.getImporte() : BigDecimal.ZERO));
		}
		}
		}
					listHistoricosTO.add(historicoPartidaTO);
		}
		}
			
			// As in the other builders, the header is written first and then the detail rows, and
			// only the header result is returned.
			resultado = insert(historicoTO, session);
			
			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
}
		return resultado;
	}
	
	/**
	 * Writes a PAGO movement for a payment applied to the CFD idCfdOriginal, while cfd supplies
	 * serie, folio, client, receptor data and the stamp's UUID. The pago object is changed in
	 * place: its exchange rate and bank-received amount may be filled in before use, and the
	 * caller sees those changes. The row is dated at 23:59:59 on the payment day. Its status
	 * reflects the original document's pending balance as read here.
	 */
	public ResultadoWS insertMovimientoPago(Integer idCfdOriginal, CfdTO cfd, PagoTO pago, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");	
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		
		ComprobanteGetter getter = new ComprobanteGetter();
				//Si es extranjero
		if(pago.getIdMonedaPago() != Moneda.PESO_MEXICANO.getId() && (pago.getTipoCambio() == null || pago.getTipoCambio().compareTo(BigDecimal.ONE) <= 0)){
			
			// A payment in a currency other than pesos whose rate is missing or at most 1 takes
			// the rate of the original CFD, copied to both pago and cfd. If the original cannot be
			// loaded, the MissingDataException is logged and the payment keeps its own rate, which
			// is replaced by 1 below if it is missing or not positive.
			CfdTO original = null;
			try {
				original = getter.getCfdSinComplementosByIdCfd(idCfdOriginal, session);
				
				pago.setTipoCambio(original.getTipoCambio());
				cfd.setTipoCambio(original.getTipoCambio());
			} catch (MissingDataException e) {
				//Si no se consigue el cfd original se registra y se continua
				logger.error("No se pudo sacar el cfd original: " + idCfdOriginal);
			}
		}
		
		try {
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();	
			// A missing or non-positive bank-received amount is replaced by the payment's importe.
			// That amount then drives the total, the peso total and the balance change.
			if(pago.getImporteRecibidoCuentaBancaria() == null || pago.getImporteRecibidoCuentaBancaria().doubleValue() <= 0){
				//Pagos sin importe recibido en cuenta bancaria usan el importe del pago
				pago.setImporteRecibidoCuentaBancaria(pago.getImporte());
			}
			//negativo por ser pago
			historicoTO.setTotalFactura(pago.getImporteRecibidoCuentaBancaria().multiply(new BigDecimal(-1)));
			
			// This runs after the foreign-currency lookup, so a rate copied from the original is
			// kept unless it is null or not positive.
			if(pago.getTipoCambio() == null || pago.getTipoCambio().doubleValue() <= 0){
				//Tipo de cambio por defecto
				pago.setTipoCambio(BigDecimal.ONE);
			}
			//se considera el tipo de cambio del pago y no del documento
			historicoTO.setTotalPesos(pago.getImporteRecibidoCuentaBancaria().multiply(pago.getTipoCambio()).multiply(new BigDecimal(-1)));
			// The payment date is stored at 23:59:59, the latest whole second of that day. For
			// 500.00 at rate 17.50, totalFactura is -500.00, totalPesos is -8750.00, and a
			// 10000.00 balance drops to 1250.00.
			historicoTO.setFecha(pago.getFecha().atTime(23, 59, 59));
			historicoTO.setDia(pago.getFecha().atTime(23, 59, 59).getDayOfMonth());
			historicoTO.setMes(pago.getFecha().atTime(23, 59, 59).getMonth().getValue());
			historicoTO.setEjercicio(pago.getFecha().getYear());
			historicoTO.setSerie(cfd.getSerie() != null && cfd.getSerie().length() > 0 ? cfd.getSerie(): "");
			historicoTO.setFolio(cfd.getFolio() != null && cfd.getFolio().length() > 0 ? cfd.getFolio(): "");
			historicoTO.setIdCliente(cfd.getIdCliente());
			// Currency and exchange rate come from the payment, not from the document.
			historicoTO.setIdMoneda(pago.getIdMonedaPago());
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(pago.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.PAGO);
			historicoTO.setIdCfd(cfd.getIdComprobante());
			historicoTO.setIdCfdRelacionado(idCfdOriginal);
			historicoTO.setFechaOperacion(LocalDateTime.now());
			historicoTO.setSaldoAnterior(getSaldoActualCliente(cfd.getIdCliente(), session));			
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(pago.getImporteRecibidoCuentaBancaria().multiply(pago.getTipoCambio())));
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdTipoComprobante(TiposComprobante.CFDI_PAGO.getTipo());
			
			// The original CFD id is mapped to its document id so its pending balance can be read.
			// A balance above zero gives PARCIAL; otherwise the status is PAGADA.
			BigDecimal importePendienteComprobante = documentoBl.getSaldoPendiente(getter.getIdDocumentoByIdCfd(idCfdOriginal, session), session);
			if(importePendienteComprobante.compareTo(BigDecimal.ZERO) > 0){
				historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());
			}else{
				historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
			}
			resultado = insert(historicoTO, session);
					
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}		
		return resultado;
	}
	
	/**
	 * Writes a PAGO movement for a payment registered directly against the document: idCfd and
	 * idCfdRelacionado both point at the document's own CFD, and the status is always PAGADA. It
	 * uses pago.getImporte() rather than the bank-received amount, takes the currency from the
	 * document, and defaults only a null rate to 1. Serie, folio and UUID are not set. For 1160.00
	 * at rate 1 on a 1160.00 balance, the balance ends at 0.00.
	 */
	public ResultadoWS insertMovimientoPagoInmediato(CfdTO cfd, PagoTO pago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");	
		
		
		try {
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();			
			historicoTO.setTotalFactura(pago.getImporte().multiply(new BigDecimal(-1)));						
			if(pago.getTipoCambio() == null){
				pago.setTipoCambio(BigDecimal.ONE);
			}
			historicoTO.setFecha(pago.getFecha().atTime(23, 59, 59));
			historicoTO.setDia(pago.getFecha().atTime(23, 59, 59).getDayOfMonth());
			historicoTO.setMes(pago.getFecha().atTime(23, 59, 59).getMonth().getValue());
			historicoTO.setEjercicio(pago.getFecha().getYear());			
			historicoTO.setIdCliente(cfd.getIdCliente());
			historicoTO.setIdMoneda(cfd.getMoneda() != null ? cfd.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(pago.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.PAGO);
			historicoTO.setIdCfd(cfd.getIdComprobante());
			historicoTO.setIdCfdRelacionado(cfd.getIdComprobante());
			historicoTO.setSaldoAnterior(getSaldoActualCliente(cfd.getIdCliente(), session));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(pago.getImporte().multiply(pago.getTipoCambio())));
			historicoTO.setTotalPesos(pago.getImporte().multiply(pago.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setFechaOperacion(LocalDateTime.now());
			historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
			historicoTO.setIdTipoComprobante(TiposComprobante.CFDI_PAGO.getTipo());					
			resultado = insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}		
		return resultado;
	}
	
	/**
	 * Reverses a payment with a CANCELACION_PAGO row. Amounts are positive and added back to the
	 * client balance, so cancelling a 500.00 payment at 17.50 raises 1250.00 back to 10000.00. The
	 * bank-received amount and the rate get the same fallbacks as in insertMovimientoPago, and the
	 * pago object is changed in the same way. fechaOperacion is pushed ten seconds ahead of now.
	 */
	public ResultadoWS insertMovimientoCancelacionPago(Integer idCfdOriginal, CfdTO cfd, PagoTO pago, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		
		try {
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			if(pago.getImporteRecibidoCuentaBancaria() == null || pago.getImporteRecibidoCuentaBancaria().doubleValue() <= 0){
				//Pagos sin importe recibido en cuenta bancaria usan el importe del pago
				pago.setImporteRecibidoCuentaBancaria(pago.getImporte());
			}
			//positivos ya que se esta cancelando el pago
			historicoTO.setTotalFactura(pago.getImporteRecibidoCuentaBancaria());
			if(pago.getTipoCambio() == null || pago.getTipoCambio().doubleValue() <= 0){
				//Tipo de cambio por defecto
				pago.setTipoCambio(BigDecimal.ONE);
			}
			//se considera el tipo de cambio del pago y no del documento
			historicoTO.setTotalPesos(pago.getImporteRecibidoCuentaBancaria().multiply(pago.getTipoCambio()));
			historicoTO.setFecha(pago.getFecha().atTime(23, 59, 59));
			historicoTO.setDia(pago.getFecha().atTime(23, 59, 59).getDayOfMonth());
			historicoTO.setMes(pago.getFecha().atTime(23, 59, 59).getMonth().getValue());
			// The year comes from cfd.getFecha() while day and month come from the payment date. A
			// null cfd date makes this line throw, and the catch ends the method before the
			// insert.
			historicoTO.setEjercicio(cfd.getFecha().getYear());			
			historicoTO.setIdCfd(cfd.getIdComprobante());
			historicoTO.setIdCliente(cfd.getClienteId());
			historicoTO.setIdMoneda(pago.getIdMonedaPago());
			historicoTO.setRazonSocial(cfd.getrazonSocialReceptor());
			historicoTO.setRfc(cfd.getRfcReceptor());
			historicoTO.setTipoCambio(pago.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_PAGO);			
			if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
				historicoTO.setUuid(cfd.getTimbreFiscal().getUuid());
			}
			historicoTO.setIdCfdRelacionado(idCfdOriginal);
			historicoTO.setSaldoAnterior(getSaldoActualCliente(cfd.getIdCliente(), session));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(pago.getImporteRecibidoCuentaBancaria().multiply(pago.getTipoCambio())));
			//la fecha de operacion se adelanta 10 segundos respecto al momento actual
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10));
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			ComprobanteGetter getter = new ComprobanteGetter();
			// Status is recomputed from the original document's pending balance: PARCIAL above
			// zero, PAGADA otherwise.
			BigDecimal importePendienteComprobante = documentoBl.getSaldoPendiente(getter.getIdDocumentoByIdCfd(idCfdOriginal, session), session);
			if(importePendienteComprobante.compareTo(BigDecimal.ZERO) > 0){
				historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());
			}else{
				historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
			}
			resultado = insert(historicoTO, session);
				
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}		
		return resultado;
	}
	
	/**
	 * Writes a REMISION movement from a delivery note rather than a CFD. The remission id goes
	 * into idCfd, the client name into razonSocial, and no serie, RFC or UUID is set. The
	 * converted total is added to the client balance. Detail rows use each line's importe and
	 * descuentoTotal where the CFD paths use net amount and discount.
	 */
	public ResultadoWS insertMovimientoRemision(RemisionTO recibo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");	
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();			
			ProductoBLImp productoBL = new ProductoBLImp();

			BigDecimal saldoAnterior = getSaldoActualCliente(Integer.valueOf(recibo.getIdCliente()), session);						
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(recibo.getFecha());
			historicoTO.setDia(recibo.getFecha().getDayOfMonth());
			historicoTO.setMes(recibo.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(recibo.getFecha().getYear());
			historicoTO.setIdCfd(recibo.getIdRemision());
			historicoTO.setFolio(recibo.getFolio() != null && recibo.getFolio().length() > 0 ? recibo.getFolio() : "");
			historicoTO.setIdCliente(recibo.getClienteId());
			historicoTO.setIdMoneda(recibo.getMoneda() != null && recibo.getMoneda().getidMoneda() > 0 ? recibo.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(recibo.getCliente());
			historicoTO.setTipoCambio(recibo.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.REMISION);
			historicoTO.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());
			// Status is the remission's own status id. The cancellation and invoicing variants
			// instead force CANCELADO and AFECTADO.
			historicoTO.setIdEstatus(recibo.getEstatus().getId());
			if (recibo.getImpuestosRetenidos() != null) {
				historicoTO.setTotalImpuestosRetenidos(recibo.getImpuestosRetenidos());
			}
			if (recibo.getImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(recibo.getImpuestosTrasladados());
			}
			if (recibo.getDescuentoTotal() != null) {
				historicoTO.setDescuento(recibo.getDescuentoTotal());
			}
			historicoTO.setSaldoAnterior(saldoAnterior);
			// A remission of 1160.00 at rate 1 on a 300.00 balance gives totalPesos 1160.00 and
			// saldoActual 1460.00. A null recibo rate makes the multiplication throw before any
			// insert.
			historicoTO.setTotalFactura(recibo.getTotal());
			historicoTO.setSubTotalFactura(recibo.getSubTotal());
			historicoTO.setTotalPesos(recibo.getTotal().multiply(recibo.getTipoCambio()));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(recibo.getTotal().multiply(recibo.getTipoCambio())));
			historicoTO.setFechaOperacion(LocalDateTime.now());
			
			if (recibo.getPartidas() != null && recibo.getPartidas().size() > 0) {
				for (RemisionConceptoTO concepto : recibo.getPartidas()) {
					// Producto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getProductoId(),session);
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					
					// The lookup uses the line's product id; a null result, or one with a
					// non-positive id, leaves the line unclassified with zero weight.
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()) : concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					
					
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuentoTotal());
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));					
					historicoPartidaTO.setTotalPartida(concepto.getImporte());
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporte().multiply(recibo.getTipoCambio()));

					// Tax amounts are added without a null check on this path, so a null importe
					// throws. The catch then ends the method before the header is written.
					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			resultado = insert(historicoTO, session);	
			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Writes a CANCELACION_REMISION movement: the remission's totals are negated and subtracted
	 * from the balance, the status is forced to CANCELADO, and fechaOperacion is pushed ten
	 * seconds past now. Detail rows are built exactly as in insertMovimientoRemision and keep
	 * positive line amounts.
	 */
	public ResultadoWS insertMovimientoCancelacionRemision(RemisionTO recibo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");		
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();
			
			ProductoBLImp productoBL = new ProductoBLImp();
			
			BigDecimal saldoAnterior = getSaldoActualCliente(Integer.valueOf(recibo.getIdCliente()), session);
			
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(recibo.getFecha());
			historicoTO.setDia(recibo.getFecha().getDayOfMonth());;
			historicoTO.setMes(recibo.getFecha().getMonth().getValue());;
			historicoTO.setEjercicio(recibo.getFecha().getYear());
			historicoTO.setIdCfd(recibo.getIdRemision());
			historicoTO.setFolio(recibo.getFolio() != null && recibo.getFolio().length() > 0 ? recibo.getFolio() : "");
			historicoTO.setIdCliente(recibo.getClienteId());
			historicoTO.setIdMoneda(recibo.getMoneda() != null && recibo.getMoneda().getidMoneda() > 0 ? recibo.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(recibo.getCliente());
			historicoTO.setTipoCambio(recibo.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_REMISION);
			historicoTO.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());
			historicoTO.setIdEstatus(EstatusDocumentoAdmin.CANCELADO.getId());			
			if (recibo.getImpuestosRetenidos() != null) {
				historicoTO.setTotalImpuestosRetenidos(recibo.getImpuestosRetenidos());
		}
			if (recibo.getImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(recibo.getImpuestosTrasladados());
			}
			if (recibo.getDescuentoTotal() != null) {
				historicoTO.setDescuento(recibo.getDescuentoTotal());
			}
		
			//negativos por ser cancelacion
			historicoTO.setSaldoAnterior(saldoAnterior);
			// Cancelling a 1160.00 remission at rate 1 on a 1460.00 balance brings it back to
			// 300.00.
			historicoTO.setTotalFactura(recibo.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setSubTotalFactura(recibo.getSubTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalPesos(recibo.getTotal().multiply(recibo.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(recibo.getTotal().multiply(recibo.getTipoCambio())));
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10));
			
			if (recibo.getPartidas() != null && recibo.getPartidas().size() > 0) {
				for (RemisionConceptoTO concepto : recibo.getPartidas()) {
					// Producto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getProductoId(),session);					
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
						
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()) : concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuentoTotal());
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));					
					historicoPartidaTO.setTotalPartida(concepto.getImporte());					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporte().multiply(recibo.getTipoCambio()));

					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			resultado = insert(historicoTO, session);
			
			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Writes a REMISION_FACTURADA movement with status AFECTADO that takes the remission amount
	 * back out of the client balance. Paired with the REMISION row for the same total and rate,
	 * the net effect on the balance is zero, for example +1160.00 followed by -1160.00. Detail
	 * rows keep positive amounts, as in the other remission variants.
	 */
	public ResultadoWS insertMovimientoFacturacionRemision(RemisionTO recibo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");	
		
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO = new ArrayList();			
			ProductoBLImp productoBL = new ProductoBLImp();

			BigDecimal saldoAnterior = getSaldoActualCliente(Integer.valueOf(recibo.getIdCliente()), session);						
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(recibo.getFecha());
			historicoTO.setDia(recibo.getFecha().getDayOfMonth());
			historicoTO.setMes(recibo.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(recibo.getFecha().getYear());
			historicoTO.setIdCfd(recibo.getIdRemision());
			historicoTO.setFolio(recibo.getFolio() != null && recibo.getFolio().length() > 0 ? recibo.getFolio() : "");
			historicoTO.setIdCliente(recibo.getClienteId());
			historicoTO.setIdMoneda(recibo.getMoneda() != null && recibo.getMoneda().getidMoneda() > 0 ? recibo.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(recibo.getCliente());
			historicoTO.setTipoCambio(recibo.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.REMISION_FACTURADA);
			historicoTO.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());
			historicoTO.setIdEstatus(EstatusDocumentoAdmin.AFECTADO.getId());
			if (recibo.getImpuestosRetenidos() != null) {
				historicoTO.setTotalImpuestosRetenidos(recibo.getImpuestosRetenidos());
			}
			if (recibo.getImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(recibo.getImpuestosTrasladados());
			}
			if (recibo.getDescuentoTotal() != null) {
				historicoTO.setDescuento(recibo.getDescuentoTotal());
			}
			//negativos por ser facturacion
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setTotalFactura(recibo.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setSubTotalFactura(recibo.getSubTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalPesos(recibo.getTotal().multiply(recibo.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(recibo.getTotal().multiply(recibo.getTipoCambio())));
			historicoTO.setFechaOperacion(LocalDateTime.now());
			
			if (recibo.getPartidas() != null && recibo.getPartidas().size() > 0) {
				for (RemisionConceptoTO concepto : recibo.getPartidas()) {
					// Producto
					ProductoTO productoTO = productoBL.getProductoById(concepto.getProductoId(),session);
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso() != null ? productoTO.getPeso().multiply(concepto.getCantidad()) : concepto.getCantidad());
					}else{
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					
					
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuentoTotal());
					historicoPartidaTO.setIdCfdConcepto(concepto.getIdConcepto());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));					
					historicoPartidaTO.setTotalPartida(concepto.getImporte());					
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporte().multiply(recibo.getTipoCambio()));

					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}
					listHistoricosTO.add(historicoPartidaTO);
				}
			}
			
			resultado = insert(historicoTO, session);	
			
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for (HistoricoReporteCfdPartidaTO record: listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	/**
	 * Recomputes saldoAnterior and saldoActual for the history rows the DAO returns for the range
	 * from midnight of fechaInicio to midnight at the start of the current day. Rows are updated
	 * one at a time in the DAO's order, and each balance lookup runs after the earlier rows in the
	 * list have already been updated. The result is built with 0 and a success message, and DAO
	 * exceptions are not caught here.
	 */
	public ResultadoWS regenerarSaldosHistorico(LocalDate fechaInicio, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(0, 0, "Regeneración de saldos exitosa.");
		
		new HistoricoReporteCfdTO();
		List<HistoricoReporteCfdTO> historicos = dao.getByRango(new RangoFechasVO(fechaInicio.atStartOfDay(), LocalDate.now().atStartOfDay()), session);
		
		for(HistoricoReporteCfdTO cfd : historicos){
			// The previous balance is the clamped client balance up to this row's fecha.
			// saldoActual adds the row's signed totalPesos, so payments, returns and credit notes,
			// stored negative, lower it, while invoices and payment cancellations raise it.
			// Because of the clamp, a prior balance of -300.00 followed by a row with totalPesos
			// 500.00 gives saldoAnterior 0.00 and saldoActual 500.00.
			cfd.setSaldoAnterior(getSaldoActualCliente(Integer.valueOf(cfd.getIdCliente()), cfd.getFecha(), session));
			// A row without a peso amount is treated as zero, which carries the previous balance
			// through unchanged.
			if(cfd.getTotalPesos() == null){
				cfd.setTotalPesos(BigDecimal.ZERO) ;
			}
			cfd.setSaldoActual(cfd.getSaldoAnterior().add(cfd.getTotalPesos()));
			dao.updateSaldoAnteriorActual(cfd, session);
		}
		return resultado;
	}

	/**
	 * Delegates deletion to the DAO, passing the transfer object and the isRelacionado flag
	 * through unchanged.
	 */
	public ResultadoWS deleteByIdCfdAndTipo(HistoricoReporteCfdTO to, boolean isRelacionado, DBSessionTO session) {
		return dao.deleteByIdCfdAndTipo(to, isRelacionado, session);
	}
}
