/*
 * Declares the folio administration contract over FolioAdminTO on top of GenericAdminBL: CRUD,
 * lookups of unfinished folios for a module and an entity, expiry, and consuming or returning
 * folios. The methods that take a TipoEntidad throw FolioFacturableException, which
 * FolioAdminBlImp raises when no unfinished folio exists.
 */
package com.obvivia.autenticacion.bl;

import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.vo.FolioAdminVO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface FolioAdminBl  extends GenericAdminBL<FolioAdminTO>{
	
	Integer count();
	
	FolioAdminTO getById(Integer idFolio);
	
	ResultadoWS insert(FolioAdminTO folioTO);

	ResultadoWS update(FolioAdminTO t);

	FolioAdminTO getUltimoFolioUsado(Integer idModulo, Integer id, Integer tipoEntidad);

	FolioAdminTO getFolioActual(Integer idModulo, Integer id, TipoEntidad tipoEntidad) throws FolioFacturableException;

	/**
	 * In FolioAdminBlImp the returned object holds only the summed consumidos and originales of
	 * all unfinished folios.
	 */
	FolioAdminTO geTotaltFoliosActuales(Integer idModulo, Integer id, TipoEntidad tipoEntidad)throws FolioFacturableException;

	ResultadoWS insert(ArrayList<FolioAdminTO> folios);

	void vencerFolios(Integer idModulo, Integer id, Integer idTipoEntidad);
	
	ResultadoWS vencerFolioPorIdFolio(int idFolio);

	/**
	 * The first overload looks up the current folio and consumes one. The others consume one
	 * folio, or a given count, from a folio the caller already holds, and they change that object.
	 */
	ResultadoWS consumeFolio(Integer idModulo, Integer id, TipoEntidad tipoEntidad) throws FolioFacturableException;
	
	ResultadoWS consumeFolio(FolioAdminTO folioParaConsumir);
	
	ResultadoWS consumeFolio(FolioAdminTO folioParaConsumir, Integer foleosAconsumir);
	
	ResultadoWS bonificaFolios(FolioAdminTO folioParaConsumir, Integer foleosAconsumir);

	/**
	 * FolioAdminBlImp always searches with TipoEntidad.CLIENTE_FACTURABLE, so id is matched as
	 * that entity type.
	 */
	void rollbackFolio(Integer idModulo, Integer id, int numFolios);
	
	ArrayList<FolioAdminVO> getFoliosAdminVigentesSinTerminar(int id, int tipo);
	
	ArrayList<FolioAdminVO> getFoliosAdminEmpresaSinTerminar(int idEmpresa, boolean vencido);
	
	ArrayList<FolioAdminVO> getFoliosAdminDespachoSinTerminar(int idDespacho, boolean vencido);
}
