/*
 * Builds the SAT export flow report for one export id. The two insert methods first clear the
 * export's stored rows. They then look up special accounts by fixed name, and for providers,
 * creditors and banks also the parent account. They fetch the egreso and diario policy types and
 * have the DAO insert the month's policy rows, then fill in amounts and text fields through a
 * fixed series of updates. getReporteFlujoByIdExportacion reads the stored rows back for the
 * session's company and turns them into view objects with display strings. All calls go through
 * the one DAO held by each instance, with the session passed to every lookup.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ReporteFlujosExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ReporteFlujosExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFlujosExportacionSatBLImp implements GenericBL<ReporteFlujosExportacionSatTO> {

	private static final Logger log = LoggerFactory
			.getLogger(ReporteFlujosExportacionSatBLImp.class);


	private ReporteFlujosExportacionSatDAOImp dao = new ReporteFlujosExportacionSatDAOImp();



	
	/**
	 * Returns one view object per stored row of the given export, filtered by the session's
	 * company. The list is empty, never null, when nothing is found or the DAO rejects the query.
	 */
	public ArrayList<ReporteFlujosExportacionSatVO> getReporteFlujoByIdExportacion(Integer idExportacion, DBSessionTO session) {
		ArrayList<ReporteFlujosExportacionSatVO> resultado = new ArrayList<ReporteFlujosExportacionSatVO>();
		
		ReporteFlujosExportacionSatTO entity = new ReporteFlujosExportacionSatTO();
		entity.setIdEmpresa(session.getIdEmpresa());
		entity.setIdExportacion(idExportacion);

		// If getByEntity throws NotSupportedOperation, info keeps this empty list, so the method
		// returns an empty result instead of failing.
		ArrayList<ReporteFlujosExportacionSatTO> info= new ArrayList<ReporteFlujosExportacionSatTO>();
		try {
			info = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			e.printStackTrace();
		}
		
		// The null check covers a DAO that returns null instead of an empty list.
		if (info != null && info.size()>0) {
		 	for( ReporteFlujosExportacionSatTO reporteFlujoTO: info) {
		 		ReporteFlujosExportacionSatVO reporteFlujoVO = new ReporteFlujosExportacionSatVO(reporteFlujoTO);
			 	// Each value keeps its raw form and also gets a display string: the date in the
			 	// readable format and the five money fields with a currency sign.
			 	reporteFlujoVO.setStrFecha(DateUtils.READABLE_FORMAT.format(reporteFlujoVO.getFecha()));
			 	reporteFlujoVO.setStrSubtotal(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getSubtotal()));
			 	reporteFlujoVO.setStrIva(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIva()));
			 	reporteFlujoVO.setStrIvaRetencion(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIvaRetencion()));
			 	reporteFlujoVO.setStrIsrRetencion(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getIsrRetencion()));
			 	reporteFlujoVO.setStrTotal(FormatUtilities.FORMATO_DINERO_SIGNO.format(reporteFlujoVO.getTotal()));
			 	
			 	resultado.add(reporteFlujoVO);
			 }
		}
		
		return resultado;
	}
		
	/**
	 * Passes a blank entity, so this class sets no filter on the query. Unlike getByEntity, the
	 * declared exceptions reach the caller.
	 */
	public ArrayList<ReporteFlujosExportacionSatTO> getReporteFlujosExportacionRespaldo(DBSessionTO session) throws IOException, NotSupportedOperation{
		return dao.getByEntity(new ReporteFlujosExportacionSatTO(), session);
	}

	/**
	 * Rebuilds the rows of one export for the given fiscal year and month. The delete runs first
	 * so repeated calls do not stack rows, and every later step runs only while the ResultadoWS
	 * result code is nonzero. The update results are not kept, so the returned value comes from
	 * the insert, or from the delete when the insert was skipped.
	 */
	public ResultadoWS insertPolizasMesReporteFlujos(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session) {
		ResultadoWS resultado  = dao.delete(idExportacion, session);
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO= ejercicioBL.getById(idEjercicio, session);
		// One search object is reused and only its name changes, so each cuentaETO must be read
		// before the next setNombre overwrites the name.
		CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
		CuentaEspecialTO cuentaETO = null;
		
		CuentaContableTO prov = null;
		CuentaContableTO provNac = null;
		CuentaContableTO Acred = null;
		CuentaContableTO AcredNac = null;
		CuentaContableTO ivaPagado = null;
		CuentaContableTO ivaRet = null;
		CuentaContableTO isrRet = null;
		CuentaContableTO bancoNac = null;
		CuentaContableTO banco = null;
		
		// For providers, creditors and banks the named special account is a child. The number
		// passed to the DAO is taken from the child's parent, found through getIdCuentaPadre.
		cuentaEspecialfind.setNombre("PROVEEDORES NACIONALES EXPORTACIONES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		provNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		prov = cuentaBL.getById(provNac.getIdCuentaPadre(), session); 
		
		cuentaEspecialfind.setNombre("ACREEDORES NACIONALES EXPORTACIONES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		AcredNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		Acred = cuentaBL.getById(AcredNac.getIdCuentaPadre(), session); 
		
		cuentaEspecialfind.setNombre("BANCOS NACIONALES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		bancoNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		banco = cuentaBL.getById(bancoNac.getIdCuentaPadre(), session); 
		
		
		// The three tax accounts are used as found, without going up to a parent.
		cuentaEspecialfind.setNombre("IVA ACREEDITABLE PAGADO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		ivaPagado = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		
		cuentaEspecialfind.setNombre("IVA ACREDITABLE RETENIDO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		ivaRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		cuentaEspecialfind.setNombre("ISR RETENIDO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		isrRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		
		// Only each policy type's description is passed on. Egreso goes with the insert and the
		// tax and bank updates; diario goes with the expense and polizaDiario updates.
		TipoPolizaTO tipoPolizaEgresoTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.EGRESO.getClave(), session);
		TipoPolizaTO tipoPolizaDiarioTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.DIARIO.getClave(), session);
		
		
		
		if (resultado.getResultado() != 0) {
			// Inserts the month's rows with the provider parent account first and the creditor
			// parent second; the despacho variant passes them in the other order.
			resultado=dao.insertPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, prov.getNoCuenta(), Acred.getNoCuenta(), tipoPolizaEgresoTO.getDescripcion(), session);
		}
		
		if (resultado.getResultado() != 0) {
			// Each value update passes the same account for both account arguments and names the
			// field to fill. The fixed -1 and the egreso description go to every call.
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, ivaPagado.getNoCuenta(), ivaPagado.getNoCuenta(), "iva", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, ivaRet.getNoCuenta(), ivaRet.getNoCuenta(), "IvaRetencion", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, isrRet.getNoCuenta(), isrRet.getNoCuenta(), "isrRetencion", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			// Fills bancoNombre from the bank parent account's name; this is the only call in the
			// block that passes true as the flag.
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, banco.getNoCuenta(), banco.getNoCuenta(), "tbCC.nombre", "bancoNombre", -1, tipoPolizaEgresoTO.getDescripcion(), true, session);
			
			// The expense account number and name are filled in two passes, first with the literal
			// pair 6101 and 6201, then with 6301 for both. Each pass writes gastoCuenta and
			// gastoNombre.
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6101", "6201", "tbCC.noCuenta", "gastoCuenta", -1, tipoPolizaDiarioTO.getDescripcion(), false, session);
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6101", "6201", "tbCC.nombre", "gastoNombre", -1, tipoPolizaDiarioTO.getDescripcion(), false, session);
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6301", "6301", "tbCC.noCuenta", "gastoCuenta", -1, tipoPolizaDiarioTO.getDescripcion(), false, session);
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6301", "6301", "tbCC.nombre", "gastoNombre", -1, tipoPolizaDiarioTO.getDescripcion(), false, session);
			
			// polizaDiario takes the diario policy number, matched on the provider and creditor
			// parent accounts.
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, prov.getNoCuenta(), Acred.getNoCuenta(), "tbPol.numero", "polizaDiario", -1, tipoPolizaDiarioTO.getDescripcion(), false, session);
		
		}
		
		return resultado;
	}
	
	
	
	/**
	 * Same flow as insertPolizasMesReporteFlujos, with three differences. The insert gets the
	 * creditor parent before the provider parent. The diario updates go through
	 * updateCampoPorReferenciaPolizasMesReporteFlujos, which takes no boolean flag. polizaDiario
	 * is matched on the provider parent alone.
	 */
	public ResultadoWS insertPolizasMesDespachoReporteFlujos(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session) {
		ResultadoWS resultado  = dao.delete(idExportacion, session);
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		EjercicioTO ejercicioTO= ejercicioBL.getById(idEjercicio, session);
		CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
		CuentaEspecialTO cuentaETO = null;
		
		CuentaContableTO prov = null;
		CuentaContableTO provNac = null;
		CuentaContableTO Acred = null;
		CuentaContableTO AcredNac = null;
		CuentaContableTO ivaPagado = null;
		CuentaContableTO ivaRet = null;
		CuentaContableTO isrRet = null;
		CuentaContableTO bancoNac = null;
		CuentaContableTO banco = null;
		
		cuentaEspecialfind.setNombre("PROVEEDORES NACIONALES EXPORTACIONES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		provNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		prov = cuentaBL.getById(provNac.getIdCuentaPadre(), session); 
		
		cuentaEspecialfind.setNombre("ACREEDORES NACIONALES EXPORTACIONES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		AcredNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		Acred = cuentaBL.getById(AcredNac.getIdCuentaPadre(), session); 
		
		cuentaEspecialfind.setNombre("BANCOS NACIONALES");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		bancoNac = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		banco = cuentaBL.getById(bancoNac.getIdCuentaPadre(), session); 
		
		
		cuentaEspecialfind.setNombre("IVA ACREEDITABLE PAGADO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		ivaPagado = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		
		cuentaEspecialfind.setNombre("IVA ACREDITABLE RETENIDO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		ivaRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		cuentaEspecialfind.setNombre("ISR RETENIDO");
		cuentaETO = cuentaEBL.getByNombre(cuentaEspecialfind, session);
		isrRet = cuentaBL.getById(cuentaETO.getIdCuenta(), session); 
		
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		
		TipoPolizaTO tipoPolizaEgresoTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.EGRESO.getClave(), session);
		TipoPolizaTO tipoPolizaDiarioTO = tipoPolizaBl.getTipoPolizaByClave(TipoPolizaClave.DIARIO.getClave(), session);
		
		
		if (resultado.getResultado() != 0) {
			// Creditor parent account comes first here, the reverse of the other insert method.
			resultado=dao.insertPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, Acred.getNoCuenta(), prov.getNoCuenta(), tipoPolizaEgresoTO.getDescripcion(), session);
		}
		
		if (resultado.getResultado() != 0) {
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, ivaPagado.getNoCuenta(), ivaPagado.getNoCuenta(), "iva", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, ivaRet.getNoCuenta(), ivaRet.getNoCuenta(), "IvaRetencion", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			dao.updateValorPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, isrRet.getNoCuenta(), isrRet.getNoCuenta(), "isrRetencion", -1, tipoPolizaEgresoTO.getDescripcion(), session);
			dao.updateCampoPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, banco.getNoCuenta(), banco.getNoCuenta(), "tbCC.nombre", "bancoNombre", -1, tipoPolizaEgresoTO.getDescripcion(), true, session);
			// These diario updates use the by-reference DAO method instead of
			// updateCampoPolizasMesReporteFlujos.
			dao.updateCampoPorReferenciaPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6101", "6201", "tbCC.noCuenta", "gastoCuenta", -1, tipoPolizaDiarioTO.getDescripcion(), session);
			dao.updateCampoPorReferenciaPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6101", "6201", "tbCC.nombre", "gastoNombre", -1, tipoPolizaDiarioTO.getDescripcion(), session);
			dao.updateCampoPorReferenciaPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6301", "6301", "tbCC.noCuenta", "gastoCuenta", -1, tipoPolizaDiarioTO.getDescripcion(), session);
			dao.updateCampoPorReferenciaPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, "6301", "6301", "tbCC.nombre", "gastoNombre", -1, tipoPolizaDiarioTO.getDescripcion(), session);
			// Both account arguments are the provider parent, unlike the provider and creditor
			// pair in the other method.
			dao.updateCampoPorReferenciaPolizasMesReporteFlujos(idExportacion, ejercicioTO.getEjercicio(), mes, prov.getNoCuenta(), prov.getNoCuenta(), "tbPol.numero", "polizaDiario", -1, tipoPolizaDiarioTO.getDescripcion(), session);
		
		}
		
		return resultado;
	}
	
	
	/**
	 * Returns null for any id without touching the DAO; rows are read through getByEntity.
	 */
	@Override
	public ReporteFlujosExportacionSatTO getById(Integer id, DBSessionTO session) {
		return null;
	}

	/**
	 * Unlike getReporteFlujosExportacionRespaldo, a NotSupportedOperation is logged here and an
	 * empty list is returned.
	 */
	@Override
	public ArrayList<ReporteFlujosExportacionSatTO> getByEntity(ReporteFlujosExportacionSatTO entity, DBSessionTO session){
		ArrayList<ReporteFlujosExportacionSatTO> resultado = new ArrayList<ReporteFlujosExportacionSatTO>(); 
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	/**
	 * Returns null without calling the DAO; rows are created only through the two insert methods
	 * above.
	 */
	@Override
	public ResultadoWS insert(ReporteFlujosExportacionSatTO entity, DBSessionTO session) {
		return null;
	}

	/**
	 * Returns null without calling the DAO.
	 */
	@Override
	public ResultadoWS update(ReporteFlujosExportacionSatTO entity, DBSessionTO session) {
		return null;
	}

	
	/**
	 * Deletes by the entity's export id alone; the entity's other fields are not read.
	 */
	@Override
	public ResultadoWS delete(ReporteFlujosExportacionSatTO entity, DBSessionTO session) {
		return dao.delete(entity.getIdExportacion(), session);
	}
	
	

}
