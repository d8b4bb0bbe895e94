/*
 * Collects the polizas of one month into a SAT export identified by idExportacion and builds the
 * account auxiliary report from it, leaving all storage to PolizaExportacionSatDAOImp. Filling
 * runs in a fixed order: with depurar, earlier rows of the export and its related tables are
 * deleted; then polizas, then their movements, then comprobantes, cheques and transferencias are
 * copied, and only the first two steps gate the ones after them. getById and update are not
 * supported: they log an error and return null.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.PolizaExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.AuxiliarCuentasTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaExportacionSatBLImp implements GenericBL<PolizaExportacionSatTO> {

	private static final Logger log = LoggerFactory.getLogger(PolizaExportacionSatBLImp.class);
	private PolizaExportacionSatDAOImp dao;

	public PolizaExportacionSatBLImp (){
		dao = new PolizaExportacionSatDAOImp();
	}

	/**
	 * Queries with an entity whose idExportacion and idPoliza are both 0; which rows that selects
	 * is decided by getByEntity in the DAO.
	 */
	public ArrayList<PolizaExportacionSatTO> getPolizaExportacionRespaldo (DBSessionTO session) throws IOException {
		
		PolizaExportacionSatTO entity = new PolizaExportacionSatTO();
		entity.setIdExportacion(0);
		entity.setIdPoliza(0);
		return dao.getByEntity(entity, session);
	}
	

	@Override
	public PolizaExportacionSatTO getById(Integer id, DBSessionTO session) {
		// Callers get null and must handle it.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}
	
	/**
	 * The header takes RFC, year, month and version from the arguments with numCtas 0;
	 * tipoSolicitud, numeroOrden and numeroTramite are copied from the stored export only when set
	 * (type above 0, text non-empty), and the detail rows come from getAuxiliarCuentasXML.
	 */
	public AuxiliarCuentasTO getAuxiliarCuentasTO(Integer idExportacion, Integer cuentaNivel, String RFC, String anio, String mes, int idEjercicio, String version, DBSessionTO session){
		AuxiliarCuentasTO auxiliarCuentasTO = new AuxiliarCuentasTO();
		ExportacionSatBLImp exportacionBL = new ExportacionSatBLImp();
		ExportacionSatTO exportacionTO = exportacionBL.getById(idExportacion, session);
		
		auxiliarCuentasTO.setRfc(RFC);
		auxiliarCuentasTO.setAnio(anio);
		auxiliarCuentasTO.setMes(mes);
		auxiliarCuentasTO.setVersion(version);
		auxiliarCuentasTO.setNumCtas(0);
		if(exportacionTO.getTipoSolicitud() != null && exportacionTO.getTipoSolicitud().intValue() > 0) {
			// The numeric type is turned into the name of the matching TipoSolicitudSat constant.
			auxiliarCuentasTO.setTipoSolicitud(TipoSolicitudSat.fromInt(exportacionTO.getTipoSolicitud()).getNombre());
		}
		if(exportacionTO.getNumeroOrden() != null && exportacionTO.getNumeroOrden().length() > 0) {
			auxiliarCuentasTO.setNumeroOrden(exportacionTO.getNumeroOrden());
		}
		if(exportacionTO.getNumeroTramite() != null && exportacionTO.getNumeroTramite().length() > 0) {
			auxiliarCuentasTO.setNumeroTramite(exportacionTO.getNumeroTramite());
		}
		auxiliarCuentasTO.setDetalleAuxiliar(getAuxiliarCuentasXML(idExportacion, session));
		return auxiliarCuentasTO;
	}
	
	public ArrayList<PolizaExportacionSatTO> getReportePolizasXML(Integer id, DBSessionTO session){
		return dao.getReportePolizasXML(id, session);
	}

	public ArrayList<ArrayList<AuxiliarMovimientosVO>> getAuxiliarCuentasXML(Integer idExportacion, DBSessionTO session){
		return dao.getAuxiliarCuentasXML(idExportacion, session);
	}
	
	@Override
	public ArrayList<PolizaExportacionSatTO> getByEntity(PolizaExportacionSatTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}
	
	@Override
	public ResultadoWS insert(PolizaExportacionSatTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
			
	public ResultadoWS insertPolizasMesExportacionSat(Integer idExportacion, Integer idEjercicio, Integer mes, boolean depurar, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		if (depurar) {
			// Purging deletes the export's poliza rows and then its related rows; both results are
			// ignored before the new inserts run.
			dao.delete(idExportacion, session);
			deleteTablasRelacionadas(idExportacion, session);
		}
		// The returned result comes from the poliza step, or from the movements step once polizas
		// succeed; the three related inserts run only after movements succeed, and their results
		// are not reported.
		resultadoWS = dao.insertPolizasExportacionSat(idExportacion, idEjercicio, mes, session);
		if (resultadoWS.getResultado() != 0) {
			resultadoWS = dao.insertPolizasMovimientosExportacionSat(idExportacion, session);
			if (resultadoWS.getResultado() != 0) {
				dao.insertMovimientosComprobantesExportacionSat(idExportacion, session);
				dao.insertMovimientosChequesExportacionSat(idExportacion, session);
				dao.insertMovimientosTransferenciasExportacionSat(idExportacion, session);
			}
		}
		return resultadoWS;
	}

	/**
	 * Elimina los registros en las tablas que tienen relacion con la tabla exportacion_polizas, para hacer el delete se necesita
	 * el id de la exportacion
	 * @param idExportacion id que se usara como llave para borrar
	 * @param session Obeto utilizado para conectar con la base de datos
	 * @return ResultadoWS con resultado 1
	 */
	public ResultadoWS deleteTablasRelacionadas(Integer idExportacion, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		dao.deleteMovimientos(idExportacion, session);
		dao.deleteComprobante(idExportacion, session);
		dao.deleteCheque(idExportacion, session);
		dao.deleteTransferencia(idExportacion, session);
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS update(PolizaExportacionSatTO entity, DBSessionTO session) {
		// Like getById, this only logs and returns null, so callers must handle a null result.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	@Override
	public ResultadoWS delete(PolizaExportacionSatTO entity, DBSessionTO session) {
		// Only the export's own rows are deleted by id; unlike the depurar path,
		// deleteTablasRelacionadas is not called here.
		return dao.delete(entity.getIdExportacion(), session);
	}
}
