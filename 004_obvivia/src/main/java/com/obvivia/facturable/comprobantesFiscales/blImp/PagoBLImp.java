/*
 * Records, deletes and re-accounts customer payments against invoices. Every insert path
 * (immediate, imported and guardarPago) goes through insertPago, which saves the row and runs the
 * post-payment steps. The insert paths then set the invoice's paid status, add a bank account
 * movement, post an accounting poliza and write history. deletePago runs those effects in reverse.
 * Reads and updates mostly go straight to a new PagoDAOImp made for each call. Results travel in
 * ResultadoWS, where a resultado above zero means success and zero means failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.bl.FormaDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.LegacyCfdBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dao.PagoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PagoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33PagoHelper;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMetodoPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class PagoBLImp extends AbstractBL implements PagoBL{
	
	/**
	 * PAGADA and NO_PAGADA are the flag values passed to PagoComprobanteVO.setPagada: 1 when the
	 * invoice is settled, 0 when it is left pending or partial.
	 */
	private static final int PAGADA  = 1;
	private static final int NO_PAGADA = 0;
	
	/**
	 * UN_CENTAVO is the rounding tolerance. A payment may exceed the pending balance by less than
	 * this, and a remaining balance below it counts as fully paid.
	 */
	private final BigDecimal UN_CENTAVO = new BigDecimal("0.01");
	
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(PagoBLImp.class);
	/**
	 * Shared by the calls on this instance to map between document ids and CFD ids; it holds no
	 * per-call data in this class.
	 */
	private final ComprobanteGetter getter=new ComprobanteGetter();
	
	@Override
	public PagoTO getPagoById(Integer id, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.getPagoById(id, session);
	}
	
	@Override
	public List<PagoTO> getPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session){
		PagoDAO dao = new PagoDAOImp();
		return dao.getPagosByPagosMultiples(idPagoMultiple, session);
	}
	
	/**
	 * Converts the filter's status into an EstatusDocumentoPago before querying. A null filter
	 * status, or one not listed below, passes null to the DAO.
	 */
	public ArrayList<BusquedaPagoMultipleVO> getPagosIndividualesHistorico(FiltroPagoMultipleVO filtro, DBSessionTO session) {
		PagoDAOImp dao = new PagoDAOImp();
		EstatusDocumentoPago estatus = null;
		
		if(null != filtro.getEstatus()){
			switch(filtro.getEstatus()){
			case PENDIENTE:
				estatus = EstatusDocumentoPago.PENDIENTE;
				break;
			case GENERADO:
				estatus = EstatusDocumentoPago.GENERADO;
				break;
			case ERROR_AL_GENERAR:
				estatus = EstatusDocumentoPago.ERROR_AL_GENERAR;
				break;
			case POR_SUSTITUIR:
				estatus = EstatusDocumentoPago.POR_SUSTITUIR;
				break;
			case SUSTITUIDO:
				estatus = EstatusDocumentoPago.SUSTITUIDO;
				break;
			// INDIVIDUAL has no payment-document status of its own, so it is searched as
			// NO_REQUERIDO, the same as the case that follows.
			case INDIVIDUAL:
				estatus = EstatusDocumentoPago.NO_REQUERIDO;
				break;
			case NO_REQUERIDO:
				estatus = EstatusDocumentoPago.NO_REQUERIDO;
				break;
			default:
				break;
			}
		}
		
		return dao.getPagosIndividualesHistorico(filtro, estatus, session);
	}
	
	@Override
	public List<PagoTO> getPagosByCfd(int documentoId, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.getPagosByCfd(documentoId, session);
	}
	
	/**
	 * 
	 * Inserta un pago con los datos de un documento cobrado inmediato (al crear la factura).
	 * 
	 * condiciones:
	 * 	fecha_pago=fecha_factura
	 * 
	 * 	observacion="Pago inmediato"
	 * 
	 * 	importe=total_factura
	 * 
	 * 	estatus=No requerido
	 */
	@Override
	public ResultadoWS insertPagoInmediato(CfdTO cfd, Integer idCuentaPagoCliente, 
			Integer idCuentaPagoEmpresa, String usuario, DBSessionTO session) {
		
		// Delegates with generarPoliza set to true, so the default immediate payment also posts
		// the accounting poliza.
		return this.insertPagoInmediato(cfd, idCuentaPagoCliente, idCuentaPagoEmpresa,
				 usuario, true,  session);
	}

	/**
	 * Permite indicar si se genera la poliza
	 * 
	 * */
	public ResultadoWS insertPagoInmediato(CfdTO cfd, Integer idCuentaPagoCliente, 
			Integer idCuentaPagoEmpresa, String usuario, boolean generarPoliza,  DBSessionTO session) {
		
		// Fixes generaMovimientoBanco to true; only the seven-argument overload can skip the bank
		// movement.
		return this.insertPagoInmediato(cfd, idCuentaPagoCliente, idCuentaPagoEmpresa,true,
				 usuario, generarPoliza,  session);
	}
	
	/**
	 * Pays the full invoice total in one pass. It inserts the payment and marks the invoice
	 * PAGADA, then optionally creates the bank movement and links it back. It optionally posts the
	 * poliza, then writes history and the process audit. Past the insert, the returned ResultadoWS
	 * carries the result of the last step that changed it, but its valor is reset to the new
	 * payment id.
	 */
	public ResultadoWS insertPagoInmediato(CfdTO cfd, Integer idCuentaPagoCliente, 
			Integer idCuentaPagoEmpresa, boolean generaMovimientoBanco, String usuario, boolean generarPoliza, DBSessionTO session) {
		
		int idPago = 0;
		
		PagoDAO dao = new PagoDAOImp();
		PagoTO pago = new PagoTO();
		
		pago.setFecha(cfd.getFecha().toLocalDate());
		pago.setIdDocumento(cfd.getIdDocumento());
		pago.setImporte(cfd.getTotal());
		pago.setIdMetodoDePago(cfd.getIdMetodoDePago());
		pago.setObservacion(Bundle.get(FacturacionBundle.INFO_PAGO_INMEDIATO));
		pago.setIdCuenta(idCuentaPagoCliente);
		pago.setTipoCambio(cfd.getTipoCambio());
		pago.setUsuario(usuario);
		// An immediate payment is stored as NO_REQUERIDO, so no separate payment receipt is
		// expected for it.
		pago.setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
		
		// The currency id is copied only when the invoice has one; otherwise idMonedaPago is left
		// unset on the payment.
		if(cfd.getMoneda()!=null)
			pago.setIdMonedaPago(cfd.getMoneda().getidMoneda());
		
		// saldada is true because the payment covers the whole total. insertPago therefore also
		// marks the sale as collected for commissions, besides updating the client's last payment
		// date.
		ResultadoWS resultado = insertPago(pago, true, session);
		
		// If the insert fails, its result is returned and no later step runs.
		if(resultado.getResultado()>0) {
			idPago = resultado.getValor();
			pago.setIdPago(idPago);
		} else {
			return resultado;
		}
		
		//marca el comprobante como pagado con la fecha de la factura
		LegacyCfdBlImp cfdBL = new LegacyCfdBlImp();
		PagoComprobanteVO pagoCfd = new PagoComprobanteVO();
		
		pagoCfd.setIdDocumento(pago.getIdDocumento());
		pagoCfd.setPagada(PAGADA);
		pagoCfd.setFechaPagada(cfd.getFecha().toLocalDate());
		
		// The insert result is replaced by this status update's result, and a failure here does
		// not stop the steps that follow.
		resultado = cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PAGADA ,session);
		
		//crea el movimiento de cuenta
		MovimientoCuentaTO movimiento = new MovimientoCuentaTO();
	
		movimiento.setIdCuentaPagoOrigen(idCuentaPagoCliente);
		movimiento.setImporte(cfd.getTotal());
		movimiento.setTipoCambio(cfd.getTipoCambio());
		movimiento.setMoneda(Moneda.fromTO(cfd.getMoneda()));
		movimiento.setFecha(cfd.getFecha());
		movimiento.setDescripcion(TipoMovimientoCuenta.COBRANZA_CLIENTES.getNombre());
		movimiento.setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
		movimiento.setIdReferencia(cfd.getIdDocumento());
		// The movement starts as PENDIENTE, with the client's account as origin; its destination
		// is picked just below.
		movimiento.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
				
		//obtiene la cuenta predeterminada o consulta la generica si no existe
		if(idCuentaPagoEmpresa != null && idCuentaPagoEmpresa>0)
		{
			// A company account id greater than zero is used as given; null or zero falls through
			// to the lookup.
			movimiento.setIdCuentaPagoDestino(idCuentaPagoEmpresa);
		}
		else {
			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada(session.getIdEmpresa(), 
					TipoCuentaPago.EMPRESA, null, cfd.getMoneda().getidMoneda(), session);
			
			// The default company account is replaced by the generic company account for the
			// invoice currency when there is none or its currency id differs from the invoice's,
			// so the destination is in the invoice currency.
			if(cuentaEmpresa == null || cfd.getMoneda().getidMoneda() != cuentaEmpresa.getMoneda().getId())
				cuentaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(Moneda.fromTO(cfd.getMoneda()), session);
			
			movimiento.setIdCuentaPagoDestino(cuentaEmpresa.getIdCuenta());
		}
		
		//construye el modelo para crear el pago
		PagoVO pagoVO = new PagoVO();
		pagoVO.setPago(pago);
		pagoVO.setMovimiento(movimiento);
		// This VO describes one invoice payment, not a group, when it reaches the poliza generator
		// below.
		pagoVO.setPagoMultiple(false);
		
		if(generaMovimientoBanco) {
			//inserta el movimientoBanco
			MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
			
			// Passes false as the second argument, while guardarPago passes true for the same
			// call.
			ResultadoWS resultadoInsertMovimiento = movimientoCuentaBl.insertMovimientoCuentaPagoIndividualCliente(pagoVO.getMovimiento(), false, session);
					
			//actualiza el pago con el resultado
			if(resultadoInsertMovimiento.getResultado()>0 && resultadoInsertMovimiento.getValor()>0) {
				// The movement is linked only when the insert reports success and a positive
				// movement id. Otherwise the payment keeps no movement id and resultado stays the
				// status update's result.
				pago.setIdMovimientoCuenta(resultadoInsertMovimiento.getValor());
				
				resultado = dao.updatePago(pago, session);
			}
		}
		
		if(generarPoliza) {
			//crea la poliza contable
			PolizaPagoClienteBLImp polizaBL = new PolizaPagoClienteBLImp();
			// The invoice total fills the balance-before-payment argument, which guardarPago fills
			// with the pending balance read before its insert.
			polizaBL.generaPolizaContable(pagoVO, cfd.getTotal(), false, false, false, session);
		}
		
		//insert Historico
		HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
		historicoBL.insertMovimientoPagoInmediato(cfd, pago, session);
		
		//Guardado en auditoria de proceso
		ResultadoWS rwp = guardaAuditoriaProceso(cfd.getIdComprobante(), String.format("%s%s", cfd.getSerie(), cfd.getFolio()), EstatusDocumento.PAGADA.getString(), pago, session);
		// A zero result, which also comes back when the document has no earlier audit entries, is
		// only logged; the payment stays recorded.
		if(rwp.getResultado()==0) {
			logger.error("Error al insertar la auditoria de proceso");
			logger.error("idCfd: "+cfd.getIdComprobante());
			logger.error("folio: "+cfd.getFolio());
			logger.error("estatus: "+cfd.getEstatusDocumento());
			logger.error("idEmpresa: "+session.getIdEmpresa());
			logger.error(rwp.getMensaje());
		}
		resultado.setValor(idPago);
		
		return resultado;
	}
	
	/**
	 * Follows the same steps as insertPagoImmediato for an imported document, with these
	 * differences: no client account, no caller-supplied company account, the bank movement and
	 * poliza always created, history recorded against idCfdPagoOriginal, and no process audit.
	 */
	public ResultadoWS insertPagoImportado(Integer idCfdPagoOriginal, CfdTO cfd, String usuario, DBSessionTO session) {
		
		int idPago = 0;
		
		PagoDAO dao = new PagoDAOImp();
		PagoTO pago = new PagoTO();
		
		pago.setFecha(cfd.getFecha().toLocalDate());
		pago.setIdDocumento(cfd.getIdDocumento());
		pago.setImporte(cfd.getTotal());
		pago.setIdMetodoDePago(cfd.getIdMetodoDePago());
		pago.setObservacion(Bundle.get(FacturacionBundle.INFO_PAGO_INMEDIATO));
		// No client account is linked, and the movement's origin below is null as well.
		pago.setIdCuenta(null);
		pago.setTipoCambio(cfd.getTipoCambio());
		// Unlike the immediate path, the currency is read here without a null check, so the
		// invoice must carry one.
		pago.setIdMonedaPago(cfd.getMoneda().getidMoneda());
		pago.setUsuario(usuario);
		pago.setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
		
		//guarda el pago
		ResultadoWS resultado = insertPago(pago, false, session);
		
		if(resultado.getResultado()>0) {
			idPago = resultado.getValor();
			pago.setIdPago(idPago);
		} else {
			return resultado;
		}
		
		//marca el comprobante como pagado con la fecha de la factura
		LegacyCfdBlImp cfdBL = new LegacyCfdBlImp();
		PagoComprobanteVO pagoCfd = new PagoComprobanteVO();
		
		pagoCfd.setIdDocumento(pago.getIdDocumento());
		pagoCfd.setPagada(PAGADA);
		pagoCfd.setFechaPagada(cfd.getFecha().toLocalDate());
		
		resultado = cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PAGADA ,session);
		
		//crea el movimiento de cuenta
		MovimientoCuentaTO movimiento = new MovimientoCuentaTO();
	
		movimiento.setIdCuentaPagoOrigen(null);
		movimiento.setImporte(cfd.getTotal());
		movimiento.setTipoCambio(cfd.getTipoCambio());
		movimiento.setMoneda(Moneda.fromTO(cfd.getMoneda()));
		movimiento.setFecha(cfd.getFecha());
		movimiento.setDescripcion(TipoMovimientoCuenta.COBRANZA_CLIENTES.getNombre());
		movimiento.setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
		movimiento.setIdReferencia(cfd.getIdDocumento());
		movimiento.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
		
		//obtiene la cuenta predeterminada o consulta la generica si no existe
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		// This path has no caller-supplied company account, so the default-then-generic lookup
		// always runs.
		CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada(session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, cfd.getMoneda().getidMoneda(), session);
		
		if(cuentaEmpresa == null || cfd.getMoneda().getidMoneda() != cuentaEmpresa.getMoneda().getId())
			cuentaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(Moneda.fromTO(cfd.getMoneda()), session);
		
		movimiento.setIdCuentaPagoDestino(cuentaEmpresa.getIdCuenta());
		
		//construye el modelo para crear el pago
		PagoVO pagoVO = new PagoVO();
		pagoVO.setPago(pago);
		pagoVO.setMovimiento(movimiento);
		pagoVO.setPagoMultiple(false);
		
		//inserta el movimientoBanco
		MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
		
		ResultadoWS resultadoInsertMovimiento = movimientoCuentaBl.insertMovimientoCuentaPagoIndividualCliente(pagoVO.getMovimiento(), false, session);
				
		//actualiza el pago con el resultado
		if(resultadoInsertMovimiento.getResultado()>0 && resultadoInsertMovimiento.getValor()>0) {
			pago.setIdMovimientoCuenta(resultadoInsertMovimiento.getValor());
			
			resultado = dao.updatePago(pago, session);
		}
		
		
		//crea la poliza contable
		PolizaPagoClienteBLImp polizaBL = new PolizaPagoClienteBLImp();
		polizaBL.generaPolizaContable(pagoVO, cfd.getTotal(), false, false, false, session);
		
		//insert Historico
		HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
		// History is stored as a payment movement tied to the original payment receipt, not as an
		// immediate-payment entry.
		historicoBL.insertMovimientoPago(idCfdPagoOriginal,cfd,pago, session);
		
		resultado.setValor(idPago);
		
		return resultado;
	}
	
	/**
	 * Persists the payment and runs the post-payment operations only when the DAO reports success.
	 * The DAO result is returned unchanged, and callers read its valor as the new payment id.
	 */
	public ResultadoWS insertPago(PagoTO pago, boolean saldada, DBSessionTO session) {
		
		PagoDAO dao = new PagoDAOImp();
		ResultadoWS rw = dao.insertPago(pago, session);
		
		if(rw.isSuccess()){
			aplicaOpsPosPago(pago, saldada, session);
		}
		
		return rw;
	}
	
	/**
	 * Writes a CFDI 3.3 process-audit row for the document behind the payment, reusing the
	 * identifier of the first existing audit entry for that CFD. It returns a zero result and
	 * inserts nothing in three cases: the CFD id is not found, there are no earlier entries, or
	 * the first entry has no identifier. A failed insert is logged and its result returned.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idComprobante, String folio, String estatus, PagoTO pago, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl=new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa=new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.CFDI_33);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.CFDI_33));
		pa.setDocumentoId(idComprobante);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		
		ProcesoAuditoriaBlImp bl=new ProcesoAuditoriaBlImp();
		ComprobanteGetter cbl=new ComprobanteGetter();
		
		ResultadoWS rw=new ResultadoWS(0, 0, "No se localizaron previos");
		
		// The payment's document id is mapped to its CFD id, and 0 means no CFD was found.
		int cfdid=cbl.getIdCfdByIdDocumento(pago.getIdDocumento(), session);
		
		if(cfdid==0)
			return new ResultadoWS(0, 0, "No se encontro el comprobante con idDocumento: "+pago.getIdDocumento());
		
		List<ProcesoAuditoria> previos=bl.getByDocumento(TiposComprobante.CFDI_33, cfdid, session);
		
		if(previos==null || previos.size()<=0 || previos.get(0).getIdentificador()==null)
			return rw;
		
		pa.setIdentificador(previos.get(0).getIdentificador());
		
		rw=pabl.insert(pa, session);
		if(!rw.isSuccess()){
			logger.error("No se pudo insertar auditoria de proceso: "+pa.toString());
		}
		
		return rw;
	}
	
	/**
	 * Runs after each successful insert. When the payment settles the invoice, the sale is marked
	 * collected for commissions. Any exception from that step is logged and swallowed, so the
	 * saved payment is not affected. The client's last payment date is updated in every case.
	 */
	private void aplicaOpsPosPago(PagoTO pago, boolean saldada, DBSessionTO session){
		ComisionService service=new ComisionService(session);
		if(saldada){
			int idcfd=getter.getIdCfdByIdDocumento(pago.getIdDocumento(), session);
			
			try{
				// atStartOfDay turns the payment's LocalDate into midnight of that day for the
				// commission service.
				service.marcarVentaCobrada(idcfd, pago.getFecha().atStartOfDay());
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}
			
		}
		ClienteBLImp cbl=new ClienteBLImp();
		// The client is found through the payment's document, not passed in.
		ClienteTO cte=cbl.getClienteByIdDocumento(pago.getIdDocumento(), session);
		cbl.setFechaUltimoPago(cte.getIdCliente(), pago.getFecha(), session);
	}

	
	/**
	 * Guarda un pago para el comprobante pasado en pagoVO y actualiza el estatus del comprobante
	 * segun el saldo pendiente. En pagos simples crea el movimiento bancario y genera la poliza correspondiente.
	 * 
	 * @param pagoVO
	 * @param session
	 * @return
	 */
	@Override
	public ResultadoWS guardarPago(PagoVO pagoVO, DBSessionTO session){
		// The validation failure returns early without setting valor. The other paths end by
		// setting valor to idPago, which stays 0 if the insert never ran.
		ResultadoWS resultado = new ResultadoWS();
		int idPago = 0;
		try {
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			IDocumentoDTO cfd = documentoBl.getById(pagoVO.getPago().getIdDocumento(), session);
			// The pending balance is read before the insert and stored on the payment as
			// importeComprobanteAntesPago; the status and poliza steps use it as the balance at
			// payment time.
			BigDecimal importePendienteComprobante = documentoBl.getSaldoPendiente(cfd.getIdDocumento(), session);
			pagoVO.getPago().setImporteComprobanteAntesPago(importePendienteComprobante);
			
			MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
			// The key of the payment's own method decides below whether a bank movement is made
			// and how the poliza is posted.
			String claveFormaDePagoDelPago = metodoDePagoBl.getClaveMetodoDePagoById(pagoVO.getPago().getIdMetodoDePago(), session);
			
			FormaDePagoBL formaDePagoBl = new FormaDePagoBLImp();
			formaDePagoBl.getClaveById(cfd.getIdFormaDePago(), session);
			
			EstatusDocumentoPago estatusDocumentoPago = null;
			// Grouped payments are stored as MULTIPLE and single ones as NO_REQUERIDO; only single
			// payments get a movement and poliza here.
			if(pagoVO.isPagoMultiple()){
				estatusDocumentoPago = EstatusDocumentoPago.MULTIPLE;
				pagoVO.getPago().setIdEstatusDocumentoPago(EstatusDocumentoPago.MULTIPLE.getId());
			}else{
				estatusDocumentoPago = EstatusDocumentoPago.NO_REQUERIDO;
				pagoVO.getPago().setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
			}
			
			// Rejects an amount above the pending balance unless the excess is under one cent.
			// Paying 100.005 against 100.00 passes (excess 0.005), while 100.01 fails (excess
			// equals 0.01).
			if(!validaImporteDePagoContraImporteSaldoPendienteComprobante(pagoVO.getPago().getImporte(), importePendienteComprobante)){
				logger.error("El monto del importe ("+pagoVO.getPago().getImporte()+") es superior a lo pendiente por pagar ("+importePendienteComprobante+")");
				
				resultado.setResultado(0);
				resultado.setMensaje("El monto del importe ("+pagoVO.getPago().getImporte()+") es superior a lo pendiente por pagar ("+importePendienteComprobante+")");
				return resultado;
			}
			// Settled needs an exact match, so the 100.005 case above is accepted but not counted
			// as settled for commissions.
			boolean saldada=pagoVO.getPago().getImporte().compareTo(importePendienteComprobante)==0;
			
			//si cumple con las validaciones guarda el pago
			resultado = insertPago(pagoVO.getPago(), saldada, session);
			idPago = resultado.getValor();
			pagoVO.getPago().setIdPago(idPago);
			
			// Example: pending 1000.00 with a payment of 400.00 leaves 600.00 and the invoice
			// becomes PARCIAL; a payment of 1000.00 leaves 0 and makes it PAGADA.
			BigDecimal importePendienteComprobanteDespuesDePago = importePendienteComprobante.subtract(pagoVO.getPago().getImporte());
			// The status, movement and poliza steps run only after a successful insert; a failed
			// insert result is returned with its own message.
			if(isResultadoExitoso(resultado)){
				PagoComprobanteVO pagoComprobanteVO = new PagoComprobanteVO();
				
				pagoComprobanteVO.setIdDocumento(cfd.getIdDocumento());
				pagoComprobanteVO.setFechaPagada(pagoVO.getPago().getFecha());
				pagoComprobanteVO.setTotalComprobante(cfd.getTotal());
				pagoComprobanteVO.setTotalPendienteDespuesDePago(importePendienteComprobanteDespuesDePago);
				pagoComprobanteVO.setIdTipoComprobante(cfd.getIdTipoComprobante());
				
				resultado = actualizarEstatusComprobantePagadoOParcial(pagoComprobanteVO, session);
				
				if(!pagoVO.isPagoMultiple()) {
					// The payment currency is taken from the movement before the movement is
					// inserted, so single payments must arrive with a movement and currency set.
					pagoVO.getPago().setIdMonedaPago(pagoVO.getMovimiento().getMoneda().getId());
					// resultado is replaced by the movement step's result, and its message is
					// overwritten just below.
					resultado = guardarMovimientoDeCuentaDePagoSimple(pagoVO, claveFormaDePagoDelPago, session);
					
					generarPolizaPagoComprobante(pagoVO, claveFormaDePagoDelPago, session);
				}
				
				// A successful save ends with the success text, plus the payment date when there
				// is one.
				resultado.setMensaje(getMensajePagoGuardado(estatusDocumentoPago, pagoVO.getPago().getFecha()));
			}
		} catch (Exception e) {
			// Exceptions are logged at debug level only. The message falls back to a generic text
			// when the exception carries none.
			logger.debug(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage() != null ? e.getMessage() : "Error inesperado. Contacte a Soporte");
		}
		resultado.setValor(idPago);
		return resultado;
	}
	
	/**
	 * Starts from a success result so that payment methods which skip the movement still report
	 * success. When a movement is inserted and returns a positive id, the payment is updated to
	 * point at it, and that update's result is returned.
	 */
	private ResultadoWS guardarMovimientoDeCuentaDePagoSimple(PagoVO pagoVO, String claveFormaDePagoDelPago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		if(validaInsertarMovimientoCuentaSegunFormaDepagoDelPago(claveFormaDePagoDelPago)){
			MovimientoCuentaBL movimientocuentabBl = new MovimientoCuentaBLImp();
			
			ResultadoWS resultadoInsertMovimiento = movimientocuentabBl.insertMovimientoCuentaPagoIndividualCliente(pagoVO.getMovimiento(), true, session);
			if(isResultadoExitoso(resultadoInsertMovimiento) && resultadoInsertMovimiento.getValor()>0){
				pagoVO.getPago().setIdMovimientoCuenta(resultadoInsertMovimiento.getValor());
				
				resultado = updatePago(pagoVO.getPago(), session);
			}
		}
		
		return resultado;
	}

	private boolean validaInsertarMovimientoCuentaSegunFormaDepagoDelPago(String claveFormaDePagoDelPago) {
		// True for any key other than accounting bonus and client advance, including null, since
		// equals on a non-matching or null argument returns false.
		return (!TipoMetodoPago.BONIFICACION_CONTABLE.getClave().equals(claveFormaDePagoDelPago) && (!TipoMetodoPago.ANTICIPO_CLIENTE.getClave().equals(claveFormaDePagoDelPago)));
	}

	/**
	 * A null payment date gives the message without the date part.
	 */
	private String getMensajePagoGuardado(EstatusDocumentoPago estatusDocumentopago, LocalDate fechaDePago) {
		StringBuilder mensaje = new StringBuilder();
		if(fechaDePago != null){
			mensaje.append("El pago ha sido insertado exitosamente.").append(" Fecha de Pago: ").append(fechaDePago);
		} else {
			mensaje.append("El pago ha sido insertado exitosamente.");
		}
		return mensaje.toString();
	}

	private void generarPolizaPagoComprobante(PagoVO pagoVO, String claveFormaDePagoDelPago, DBSessionTO session) {
		//crea la poliza contable
		PolizaPagoClienteBLImp polizaBL = new PolizaPagoClienteBLImp();
		// Uses the balance stored before the insert; the fourth argument is true only when the
		// payment method is client advance.
		polizaBL.generaPolizaContable(pagoVO, pagoVO.getPago().getImporteComprobanteAntesPago(), false, TipoMetodoPago.ANTICIPO_CLIENTE.getClave().equals(claveFormaDePagoDelPago), false, session);
	}

	private void generarDocumentoDePago(PagoVO pagoVO, DBSessionTO session) {
		// Asynchronous CFDI 3.3 receipt generation starts only for payments whose status is
		// PENDIENTE; any other status does nothing.
		if(EstatusDocumentoPago.PENDIENTE == EstatusDocumentoPago.getById(pagoVO.getPago().getIdEstatusDocumentoPago())){
			Cfdi33PagoBLImp cfdi33PagoBl = new Cfdi33PagoBLImp();
			cfdi33PagoBl.generaComprobanteAsincrono(pagoVO, session);
		}
	}

	@SuppressWarnings("unused")
	private EstatusDocumentoPago getEstatusDocumentoPagoAlInsertar(DatosValidaGeneraComprobantePagoVO datosValidaGeneraComprobantePago, DBSessionTO session) {
		EstatusDocumentoPago estatusDocumentoPago = EstatusDocumentoPago.NO_REQUERIDO;
		
		Cfdi33PagoHelper cfdi33PagoHelper = new Cfdi33PagoHelper();
		ResultadoValidaGeneraComprobantePagoVO validacionGeneraComprobantePago = cfdi33PagoHelper.isComprobanteValidoParaGenerarDocumentoPago(datosValidaGeneraComprobantePago);
		
		if(validacionGeneraComprobantePago.isValido()){
			estatusDocumentoPago = EstatusDocumentoPago.MULTIPLE;
		}
		
		return estatusDocumentoPago;
	}

	@Override
	public ResultadoValidaGeneraComprobantePagoVO isComprobanteValidoParaGenerarDocumentoPago(int idDocumento, String claveFormaDePagoDelPago, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		IDocumentoDTO cfd = documentoBl.getById(idDocumento, session);
		
		FormaDePagoBL formaDePagoBl = new FormaDePagoBLImp();
		String claveMetodoDePagoDelDocumento = formaDePagoBl.getClaveById(cfd.getIdFormaDePago(), session);
		
		String versionCFDIFacturable = "3.3";
		DatosValidaGeneraComprobantePagoVO datos = new DatosValidaGeneraComprobantePagoVO();
		datos.setSerie(cfd.getSerie());
		datos.setFolio(cfd.getFolio());
		datos.setTipoComprobante(TiposComprobante.fromInt(cfd.getIdTipoComprobante()));
		datos.setClaveFormaDePagoDelPago(claveFormaDePagoDelPago);
		datos.setClaveMetodoDePagoDelDocumento(claveMetodoDePagoDelDocumento);
		datos.setVersionCFDIFacturable(versionCFDIFacturable);
		
		Cfdi33PagoHelper cfdi33PagoHelper = new Cfdi33PagoHelper();
		return cfdi33PagoHelper.isComprobanteValidoParaGenerarDocumentoPago(datos);
	}
	
	private boolean validaImporteDePagoContraImporteSaldoPendienteComprobante(BigDecimal importePago,
			BigDecimal importeSaldoPendienteComprobante) {
		// True when the payment is at most the pending balance, or when the absolute difference is
		// under one cent.
		return importePago.compareTo(importeSaldoPendienteComprobante) <= 0 
				|| (importePago.subtract(importeSaldoPendienteComprobante).abs().compareTo(UN_CENTAVO)) == -1;
	}

	private boolean isComprobantePagadoTotalmente(BigDecimal totalPendienteDespuesDePago) {
		// True for zero and for any remainder under one cent, including negatives such as 0.004 or
		// -0.50.
		return totalPendienteDespuesDePago.compareTo(BigDecimal.ZERO) == 0 
				|| totalPendienteDespuesDePago.compareTo(UN_CENTAVO) == -1;
	}
	
	private boolean isComprobantePagadoParcialmente(BigDecimal totalPendienteDespuesDePago, BigDecimal totalComprobante) {
		// True for any positive remainder, e.g. 600.00. Because the fully-paid check runs first in
		// the caller, amounts under a cent never reach this test there.
		return totalPendienteDespuesDePago.compareTo(BigDecimal.ZERO) == 1;
	}
	
	private ResultadoWS actualizarEstatusComprobantePagadoOParcial(PagoComprobanteVO vo, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// Fully paid is checked first so that a remainder such as 0.005 becomes PAGADA rather than
		// PARCIAL, and the pagada flag on vo is set to match.
		if(isComprobantePagadoTotalmente(vo.getTotalPendienteDespuesDePago())) {
			vo.setPagada(PAGADA);
			return documentoBl.setEstatus(vo.getIdDocumento(), EstatusDocumento.PAGADA, session);
		} else if(isComprobantePagadoParcialmente(vo.getTotalPendienteDespuesDePago(), vo.getTotalComprobante())){
			vo.setPagada(NO_PAGADA);
			return documentoBl.setEstatus(vo.getIdDocumento(), EstatusDocumento.PARCIAL, session);
		} else {
			return new ResultadoWS(0,0, "El saldo pendiente después del pago es menor a cero");
		}
	}


	@Override
	public ResultadoWS updatePago(PagoTO pago, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.updatePago(pago, session);
	}

	@Override
	public ResultadoWS deletePago(PagoTO pago,Boolean isCancelacionComprobante, Boolean enviarImportesPagosACuentaSaldoPendientePorIdentificar, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		PagoDAO pagoDAO = new PagoDAOImp();
		DocumentoBLImp docBL = new DocumentoBLImp();
		
		/*
		 * No se borran los pagos de facturas cuando el periodo esta cerrado, generar las polizas afectarian
		 * al periodo cerrado haciendo el cambio no trivial, por lo tanto no se contempla y se delega a la persona
		 * encargada de borrarlos y darle el seguimiento necesario
		 * */
		int idTipoComprobante=pago.getIdTipoComprobante();
		
		//recarga el pago registrado
		pago = this.getPagoById(pago.getIdPago(), session);
		// The caller's comprobante type is saved first and restored, because the reload replaces
		// the argument with the stored payment.
		pago.setIdTipoComprobante(idTipoComprobante);
		
		// The currency is read here, while the payment row still exists, and is used later for the
		// reversal poliza.
		Moneda idMonedaPago = this.getIdMonedaPago(pago.getIdPago(), session);
		
		Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
		if(cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(pago.getFecha(), session)){
			boolean isPagoMultiple = ((null != pago.getIdPagosMultiples())&&(pago.getIdPagosMultiples()>0));
			// Only GENERADO payments have a receipt to cancel. A failed cancellation returns
			// before anything is deleted; a successful one leaves the payment POR_SUSTITUIR.
			if(EstatusDocumentoPago.GENERADO.getId() == pago.getIdEstatusDocumentoPago()) {
				Cfdi33PagoBLImp cfdiPago33Bl = new Cfdi33PagoBLImp();
				
				int idDocumento = getter.getIdDocumentoByIdCfd(pago.getIdCfdPago(), session);
				
				resultado = cfdiPago33Bl.cancelaComprobantePago(idDocumento, false,true, session);
				
				if(resultado.getResultado()==0){
					return resultado;
				}
				
				//se actualiza el estatus del pago a "POR SUSTITUIR"
				pagoDAO.updateEstatusDocumentoPago(pago.getIdPago(), EstatusDocumentoPago.POR_SUSTITUIR, session);
			}
			
			//se borra el pago
			resultado = pagoDAO.deletePago(pago.getIdPago(), session);
			// A failed delete returns at once, and any POR_SUSTITUIR status set above stays in
			// place.
			if(resultado.getResultado()==0){
				return resultado;
			}
			
			//se actualiza el estatus a pendiente, parcial leyendo el total     
			LegacyCfdBlImp cfdBL = new LegacyCfdBlImp();
			PagoComprobanteVO pagoCfd = new PagoComprobanteVO();
			
			pagoCfd.setPagada(NO_PAGADA);
			pagoCfd.setIdDocumento(pago.getIdDocumento());
			
			DocumentoSimpleVO documentoSimple = docBL.getDocumentoSimpleVO(pago.getIdDocumento(), session);
			BigDecimal total = documentoSimple.getTotal();
			// The pending balance is read after the delete, so it no longer counts this payment.
			// Example: total 1000 paid by 400 and 600. Deleting the 600 leaves 600 pending,
			// between zero and the total, so the invoice turns PARCIAL; then deleting the 400
			// leaves 1000 and it returns to PENDIENTE. A zero pending balance leaves the status
			// unchanged.
			BigDecimal totalPendiente = docBL.getSaldoPendiente(documentoSimple.getIdDocumento(), session);
		
			//leer saldo otra vez al comprobante
			if(totalPendiente.compareTo(total)==0) {
				//actualiza el estatus del comprobante
				cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PENDIENTE, session);
			} else if(totalPendiente.compareTo(BigDecimal.ZERO)>0 && totalPendiente.compareTo(total)<0) {
				//actualiza el estatus del comprobante
				cfdBL.setComprobantePagado(pagoCfd, EstatusDocumento.PARCIAL, session);
			}
			
			String descripcion = "Cancelación de cobro del cliente "+documentoSimple.getRazonSocial();
			String observacion = documentoSimple.getSerie() + documentoSimple.getFolio();
			Integer idComprobante = documentoSimple.getIdDocumento();
			
			MovimientoCuentaBLImp movimientoCuentaBl = new MovimientoCuentaBLImp();
			MovimientoCuentaTO movOriginal = new MovimientoCuentaTO();
			// Only the payment's movement id is set; that is all the delete call is given.
			movOriginal.setIdMovimientoCuenta(pago.getIdMovimientoCuenta());
			
			movimientoCuentaBl.delete(movOriginal, session);
			
			ConfiguracionBLImp confBl = new ConfiguracionBLImp();
			
			// The reversal poliza is posted only when the configuration flag
			// "contabilidad.informacion.contable" is true. It is built with no balance and with
			// the third argument true.
			if(confBl.getConfiguracionBool("contabilidad.informacion.contable", session)) {
				//genera la poliza contable del pago eliminado
				PagoVO vo = new PagoVO(pago);
				vo.getPago().setIdMonedaPago(idMonedaPago.getId());
				
				PolizaPagoClienteBLImp polizaBL = new PolizaPagoClienteBLImp();
				polizaBL.generaPolizaContable(vo ,null, true, false, false, session);
			}
			
			//HISTORICO
			try {
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				
				// A payment with a receipt has its cancellation history recorded against that
				// receipt's CFD; otherwise the original invoice's CFD is used in both places.
				// Failures here are logged without detail and do not change the result.
				int idDocumento = getter.getIdDocumentoByIdCfd(pago.getIdCfdPago(), session);
				CfdTO cfdPago = null;
				CfdTO cfdOriginal = null;
				
				if(idDocumento>0) {
					cfdPago = getter.getCfdToByIdDocumento(idDocumento, session);
					cfdOriginal = getter.getCfdToByIdDocumento(pago.getIdDocumento().intValue(), session);
					historicoBL.insertMovimientoCancelacionPago(cfdOriginal.getIdComprobante(), cfdPago, pago, session);
				} else {
					cfdOriginal = getter.getCfdToByIdDocumento(pago.getIdDocumento().intValue(), session);
					historicoBL.insertMovimientoCancelacionPago(cfdOriginal.getIdComprobante(), cfdOriginal, pago, session);
				}
			} catch (Exception e) {
				logger.error("Error al generar el historico");
			}		
		} else {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PERIODO_CERRADO_ELIMINAR_PAGO));
		}
		return resultado;
	}

	@Override
	public PagoTO getTotalPagadoByCfd(Integer idDocumento, DBSessionTO session) {
		
		PagoDAO pagoDAO = new PagoDAOImp();
		return pagoDAO.getTotalPagadoByCfd(idDocumento, session);
	}

	@Override
	public List<HistoricoPagoComprobanteVO> getPagosByidDocumento(Integer idDocumento, DBSessionTO session) {
		
		PagoDAO pagoDAO = new PagoDAOImp();
		return pagoDAO.getPagosByidDocumento(idDocumento, session);
	}
	
	public List<HistoricoPagoComprobanteVO> getPagosByidDocumentoHistoricoRedo(Integer idDocumento, DBSessionTO session) {
		
		PagoDAOImp pagoDAO = new PagoDAOImp();
		return pagoDAO.getPagosByidDocumentoHistoricoRedo(idDocumento, session);
	}

	@Override
	public List<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumento(Integer idDocumento, DBSessionTO session) {
		
		PagoDAO pagoDAO = new PagoDAOImp();
		return pagoDAO.getPagosEliminadosByidDocumento(idDocumento, session);
	}
	
	public List<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumentoHistoricoRedo(Integer idDocumento, DBSessionTO session) {
		
		PagoDAOImp pagoDAO = new PagoDAOImp();
		return pagoDAO.getPagosEliminadosByidDocumentoHistoricoRedo(idDocumento, session);
	}

	@Override
	public Integer getNumeroPagos(Integer idDocumento, DBSessionTO session) {
		PagoDAO pagoDAO = new PagoDAOImp();
		return pagoDAO.getNumeroPagos(idDocumento, session);
	}
	
	public ArrayList<Integer> getIdPagosByidDocumento(Integer idDocumento, DBSessionTO session) {
		PagoDAOImp dao = new PagoDAOImp();
		return dao.getIdPagosByidDocumento(idDocumento, session);
	}
	
	public PagoTO getDocumentoPadreDeParcialidad(int idPago, DBSessionTO session) {
		PagoDAOImp dao = new PagoDAOImp();
		return dao.getPagoPadreDeParcialidad(idPago, session);
	}
	
	@Override
	public Moneda getIdMonedaPago(Integer idPago,DBSessionTO session){
		// Converts the DAO's numeric currency id into the Moneda enum.
		PagoDAOImp dao = new PagoDAOImp();
		return Moneda.fromInt(dao.getIdMonedaPago(idPago, session));
	}
	
	@Override
	public PagoVO getPagoPoliza(Integer idDocumento, String fecha, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		PagoVO resultado = new PagoVO();
		MovimientoCuentaBL movimientoBL = new MovimientoCuentaBLImp();
		
		PagoTO pagoTO = dao.getPagoPoliza(idDocumento, fecha, session);
		
		// This CfdTO only carries the document id for the total-paid lookup below.
		CfdTO cfd = new CfdTO();
		cfd.setIdDocumento(idDocumento);
		
		PagoTO totalPagado = this.getTotalPagadoByCfd(cfd.getIdDocumento(), session);
		pagoTO.setTotalPagado(totalPagado.getTotalPagado());		
		
		resultado.setPago(pagoTO);
		resultado.setPagoMultiple(pagoTO.getIdPagosMultiples() > 0);
		resultado.setMovimiento(movimientoBL.getById(pagoTO.getIdMovimientoCuenta(), session));
		return resultado;
	}
	/**
	 * Regenerates income polizas for each payment of the document. Grouped payments go through the
	 * multiple-payment regeneration; the others go through regenerarPolizaIngreso with poliza id
	 * 0, so no existing poliza is deleted first. The result is the last payment's. An exception
	 * stops the loop and is logged, leaving the last result or the initial success.
	 */
	public ResultadoWS generarPolizasIngreso(Integer idDocumento, DBSessionTO session) {
		
		GeneralUtils generalUtils = new GeneralUtils();
		ResultadoWS resultado= new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Generada Exitosamente.");
		
		try {
			List<HistoricoPagoComprobanteVO> pagos = this.getPagosByidDocumento(idDocumento, session);
			if(!generalUtils.listIsEmpty(pagos)) {
				for (HistoricoPagoComprobanteVO pago : pagos) {
					if((null != pago.getIdPagoMultiple())&&(pago.getIdPagoMultiple()>0)) {
						PagosMultiplesBLImp pagosMBL = new PagosMultiplesBLImp();
						resultado = pagosMBL.regeneraPolizaPagoMultiples(0, pago.getIdPagoMultiple(), true, session);
					}else {
						resultado = this.regenerarPolizaIngreso(0,idDocumento, pago.getFecha(), session);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			}
		return resultado;
		}

	
	@Override
	public ResultadoWS regenerarPolizaIngresoConta(Integer idPoliza, Integer idCfd, String fecha, DBSessionTO session) {
		CfdBLImp cfdBL = new CfdBLImp();
		CfdTO cfd = cfdBL.getComprobanteByIdCfd(idCfd, session);
		// The CFD id is converted to its document id before the regeneration runs.
		return this.regenerarPolizaIngreso(idPoliza, cfd.getIdDocumento(), fecha, session);
	}
	
	@Override
	public ResultadoWS regenerarPolizaIngreso(Integer idPoliza,Integer idDocumento, String fecha, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();

		PolizaBLImp polizaBL = new PolizaBLImp();
		CfdBLImp cfdBL = new CfdBLImp();
		
		try {		
			if(idPoliza>0) {
				
				PolizaTO entity = polizaBL.getById(idPoliza, session);
				
				// Only a poliza marked PROCESADA is set back to NO_PROCESADA before deletion; any
				// other poliza goes straight to the delete.
				if(entity != null && entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					
					ResultadoWS resultadoDesprocesar =polizaBL.procesar(entity, session);
					if(resultadoDesprocesar.getResultado()==0) {
						throw new Exception(resultadoDesprocesar.getMensaje());	
					}				
				}
				
				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza,false, session);
				if(resultadoBorrar.getResultado()==0) {
					throw new Exception(resultadoBorrar.getMensaje());	
				}
			}
		
			PolizaPagoClienteBLImp bl = new PolizaPagoClienteBLImp();
			
			//obtiene el pago de la poliza 
			PagoVO pago= this.getPagoPoliza(idDocumento, fecha, session);
			
			//Total del comprobante
			CfdTO cfd =  cfdBL.getComprobanteByIdDocumento(idDocumento, session);
			
			//saldo pendiente en el momento del pago
			PagoTO totalPagado= this.getTotalPagadoByCfd(cfd.getIdDocumento(), session);	
			// The payment here is the one getPagoPoliza found for the given date string.
			BigDecimal saldoPendienteCfd = cfd.getTotal().subtract(totalPagado.getTotalPagado()).add(pago.getPago().getImporte());
			
			//crea la poliza contable con el saldo pendiente al momento del pago
			resultado = bl.generaPolizaContable(pago,saldoPendienteCfd,false,false,false,session);
			
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS updateIdcfdPago(Integer idPago, Integer idCfdPago, DBSessionTO session) {
		
		PagoDAO dao = new PagoDAOImp();
		return dao.updateIdcfdPago(idPago, idCfdPago, session);
	}

	@Override
	public ResultadoWS updateEstatusDocumentoPago(Integer idPago, EstatusDocumentoPago estatusDocumentoPago, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.updateEstatusDocumentoPago(idPago, estatusDocumentoPago, session);
	}

	@Override
	public int getNumeroPagosConComprobante(Integer idDocumento, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.getNumeroPagosConComprobante(idDocumento, session);
	}
	
	@Override
	public PagoTO getPagoByIdCfdPagoGeneracionPdf(Integer idCfdPago, DBSessionTO session) {
		PagoDAO dao = new PagoDAOImp();
		return dao.getPagoByIdCfdPagoGeneracionPdf(idCfdPago, session);
	}
	
	public List<PagoTO> getPagosByIdCfdPago(Integer idCfdPago, DBSessionTO session) {
		PagoDAOImp dao = new PagoDAOImp();
		return dao.getPagosByIdCfdPago(idCfdPago, session);
	}
	
	@Override
	public ResultadoWS regeneraPdfPago(int idPago, DBSessionTO session) {
		// Starts as a failure result, which is replaced only when the payment exists and has a
		// receipt CFD id. Each missing case is logged with a new exception so the log carries a
		// stack trace.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo mandar a regenerar el pdf del pago");
		
		PagoTO pago = getPagoById(idPago, session);
		
		if(pago != null){
			if(pago.getIdCfdPago() != null){
				CfdDAOImp cfdDao = new CfdDAOImp();
				// The receipt's CFD id is mapped to its document id, which the PDF regeneration
				// works from.
				int idDocumento = cfdDao.getIdDocumentoByIdCfd(pago.getIdCfdPago(), session);
				Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
				resultado = cfdi33Helper.regeneraPdfByIdDocumento(idDocumento, session);
			} else {
				logger.error("No se encontró el idCfd del documento de pago del pago: " + idPago, new Exception("No se pudo regenerar el pdf del pago"));
			}
		} else {
			logger.error("No se encontró el pago: " + idPago, new Exception("No se pudo regenerar el pdf del pago"));
		}
		
		return resultado;
	}
	
	public List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
		PagoDAOImp dao = new PagoDAOImp();
		return dao.getInformacionPagosByPagosMultiples(idPagoMultiple, session);
	}
}
