/*
 * Replaces a company's chart of accounts with a base catalog in four steps, in order: a clean-up
 * SQL script, an import of the catalog's accounts, a catalog-specific SQL script for accounting
 * links, and a rebuild of the default financial report settings. The scripts are read from the
 * templates folder in remote storage and run through CatalogoBaseDAOImp, which also supplies the
 * catalog's accounts and a grid view of them.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CatalogoBaseDAOImp;
import com.obvivia.facturable.contabilidad.importacion.CuentaContable;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoBaseBLImp{
	private static final Logger log = LoggerFactory.getLogger(CatalogoBaseBLImp.class);
	private CatalogoBaseDAOImp dao;
	private static final  String scriptDepuracion = "scriptDepuracionCC.sql";
	private static final  String scriptLigasContables = "scriptLigasContables.sql";
	private static final  String SCRIPT_FOLDER ="templates/";
		
	public CatalogoBaseBLImp() {
		dao = new CatalogoBaseDAOImp();
	}

	/**
	 * The result starts at 1 and switches to 0 with a message on a storage, I/O or SQL failure;
	 * any other exception is not caught here.
	 */
	public ResultadoWS cambiarCatalogoBase( Integer idCatalogo, DBSessionTO session ){
		
		
		ResultadoWS resultado= new ResultadoWS();
		resultado.setResultado(1);
		resultado.setValor(0);
		
		try {
			
			// Ejecutamos el script de depuración de cuentas contables
			dao.ejecutaScriptDb(
				session, 
				new StorageRequest(session)
					.setSubFolder(SCRIPT_FOLDER)
					.setFileName(scriptDepuracion)
					.setRemoteOnly(true)
			);

			// Importamos Cuenta Contable
			ArrayList<CuentaContableTO> cuentasBase= dao.getCuentasCatalogoBase(idCatalogo);
			// The importer gets the session's current accounts and SAT grouping codes, both read
			// with empty filter objects.
			CuentaContable importacionCC= new CuentaContable(new CuentaContableBLImp().getByEntity(new CuentaContableTO(), session), new CodigoAgrupadorSATBLImp().getByEntity(new CodigoAgrupadorSatTO(), session));
			importacionCC.importarCatalogoBase(cuentasBase, 3, session);
			
			// Ejecutamos LigasContables
			String scriptFile= scriptLigasContables.replace(".sql", idCatalogo+".sql");
			dao.ejecutaScriptDb(
				session, 
				new StorageRequest(session)
					.setSubFolder(SCRIPT_FOLDER)
					.setFileName(scriptFile)
					.setRemoteOnly(true)
			);
			
			//Volvemos a generar toda la configuración de los reportes financieros
			DetalleReporteFinancieroBLImp dReporteFBL= new DetalleReporteFinancieroBLImp(); 
			dReporteFBL.gereraDetalleReportesFinancieroDefault(session);
			
		} catch (StorageException | IOException | SQLException e) {
			resultado.setResultado(0);
			resultado.setValor(0);
			resultado.setMensaje("Error alCambiar de Catalogo Base ."+ e.getMessage());
			log.error(e.getMessage(), e);
		}
		
		
		return resultado;
	}
	
	public ArrayList<ResultadoBusquedaCuentaContableVO> getGridCuentasCatalogoBase(Integer idCatalogo,DBSessionTO session ){
		return dao.getGridCuentasCatalogoBase(idCatalogo,session);
	}
	
	/**
	 * Runs a single script from storage and passes on storage, I/O and SQL errors to the caller.
	 */
	public ResultadoWS ejecutarScriptDb(DBSessionTO session, StorageRequest scriptFile) throws StorageException, IOException, SQLException{
		return dao.ejecutaScriptDb(session, scriptFile);
	}
	
}
