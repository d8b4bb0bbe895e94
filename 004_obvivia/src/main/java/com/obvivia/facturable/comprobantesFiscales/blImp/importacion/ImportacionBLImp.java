/*
 * Lists importable comprobantes and regenerates accounting pólizas. It dispatches by a numeric
 * type code from TipoCFD to the client or supplier importer, and rebuilds payroll pólizas itself.
 * getByFiltro picks the importer by filter type and never returns null. The regeneration methods
 * keep one order: each existing póliza that is marked processed is first set back to not processed
 * through procesar, then deleted, and only then are new pólizas generated. An unprocess or delete
 * step reporting resultado 0 ends the method with that result.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.importacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaCfdiNomina;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaNominaGlobal;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.ComprobanteXMLImporterFactory;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.IComprobanteXMLImporter;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ImportacionBLImp {

	/**
	 * Importers that getByFiltro and regenerarPolizaImportacion dispatch to. They are created once
	 * per instance and reused across calls.
	 */
	private ImportadorClienteBLImp clienteBL = new ImportadorClienteBLImp();
	private ImportadorProveedorBLImp proveedorBL = new ImportadorProveedorBLImp();
	private RegistroBLImp registroBL = new RegistroBLImp();

	/**
	 * Dispatches on filtro.getTipoFiltro(). A code matching none of CLIENTE, PROVEEDOR or NOMINA
	 * yields an empty list, and a null returned by a delegate is also replaced by an empty list.
	 */
	public List<CfdImportacionResultadoVO> getByFiltro(FiltroImportacionVO filtro, DBSessionTO session) {
		List<CfdImportacionResultadoVO> resultados = new ArrayList<CfdImportacionResultadoVO>();
		if(filtro.getTipoFiltro().intValue()==TipoCFD.CLIENTE.getTipo()) {
			resultados=clienteBL.getCfds(filtro, session);
		} 
		else if(filtro.getTipoFiltro().intValue()==TipoCFD.PROVEEDOR.getTipo()) {
			resultados=proveedorBL.getCfds(filtro, session);
			if(resultados == null) {
				resultados = new ArrayList<CfdImportacionResultadoVO>();
			} 
		    // For PROVEEDOR the supplier importer is queried twice, first with the caller's
		    // tipoUsuario and then with it switched to CLIENTE, and both result sets are
		    // concatenated. The caller's filtro keeps the changed tipoUsuario afterwards.
		    filtro.setTipoUsuario(TipoOrigenDocumento.CLIENTE.getTipo());
			resultados.addAll(proveedorBL.getCfds(filtro, session));
		}
		else if(filtro.getTipoFiltro().intValue()==TipoCFD.NOMINA.getTipo()) {
			// The filter is set to the payroll comprobante type before the payroll query,
			// overriding any type the caller set.
			filtro.setIdTipoComprobante(TipoComprobante.NOMINA.getTipo());
			resultados=clienteBL.getNominaCfds(filtro, session);
		}
		if(resultados == null) {
			resultados = new ArrayList<CfdImportacionResultadoVO>();
		}
		return resultados;
	}

	/**
	 * Deletes póliza idPoliza and póliza idPolizaEgreso, each only when its id is above 0. Then,
	 * only if idPoliza was above 0, it re-imports the XMLs of the CFDs linked to them, generates
	 * both pólizas again and stores the new ids on each CFD.
	 */
	@Deprecated
	public ResultadoWS regenerarPolizaNomina(Integer idPoliza, Integer idPolizaEgreso, DBSessionTO session) {

		CfdClienteBLImp bl= new CfdClienteBLImp();
		ResultadoWS resultadoPoliza = new ResultadoWS();
		PolizaBLImp polizaBL = new PolizaBLImp();

		if(idPoliza.intValue()>0){
			PolizaTO entity = polizaBL.getById(idPoliza, session);

			// A processed póliza is unprocessed before deletePoliza; if procesar reports 0, the
			// deletion is not attempted and that result is returned.
			if(entity != null && entity.getProcesado() != null && entity.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
				if(resultadoDesprocesar.getResultado()==0){
					return resultadoDesprocesar;
				}
			}

			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
			if(resultadoBorrar.getResultado()==0){
				return resultadoBorrar;
			}
		}

		if(idPolizaEgreso.intValue()>0){
			PolizaTO entity = polizaBL.getById(idPolizaEgreso, session);

			if(entity != null && entity.getProcesado() != null && entity.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
				if(resultadoDesprocesar.getResultado()==0){
					return resultadoDesprocesar;
				}
			}

			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPolizaEgreso, false, session);
			if(resultadoBorrar.getResultado()==0){
				return resultadoBorrar;
			}
		}

		// Regeneration needs a positive idPoliza. With idPoliza 0 and idPolizaEgreso 5, póliza 5
		// is deleted and the empty ResultadoWS created at the start is returned.
		if(idPoliza.intValue()>0){

			// XMLs are read from the contabilidad subfolder of the FILES repository. Each file is
			// named by the CFD's UUID plus the XML extension, and this one request object is
			// reused with only the file name changed.
			StorageRequest sr = new StorageRequest(session)
					.setRepository(Repository.FILES)
					.setSubFolder("contabilidad");	

			ArrayList<ResultadoCfdClienteVO> cfds = bl.getByIdPoliza(idPoliza,idPolizaEgreso, session);
			ComprobanteXMLImporterFactory factory = new ComprobanteXMLImporterFactory();
			ComprobanteXMLVO version = null;
			ArrayList<CfdTO> comprobantes = new ArrayList<CfdTO>();

			for(ResultadoCfdClienteVO cfd:cfds){
				sr.setFileName(cfd.getUuid()+Extension.XML.getExtension());

				// A file raising InvalidXMLException is skipped, so the pólizas are generated from
				// the remaining comprobantes only.
				try {
					// The factory reads the file to detect its version and payroll flag, which
					// select the importer. The database CFD id is then copied onto the imported
					// data so it can be linked back to the new pólizas.
					version = factory.getVersion(sr);
					
					IComprobanteXMLImporter importer = factory.getImporter(version.getVersion());
					CfdImportacionTO comprobante = importer.importXML(sr, version.getEsNomina(), session);
					comprobante.setIdComprobante(cfd.getIdCfd());
					comprobantes.add(comprobante);

				} catch (InvalidXMLException e) {
				}
			}

			PolizaCfdNominaBLImp polizaCfdBL = new PolizaCfdNominaBLImp();

			resultadoPoliza = polizaCfdBL.generaPolizaContable(comprobantes, session);
			if(resultadoPoliza.getResultado()==0){
				return resultadoPoliza;
			}

			// The egreso póliza is generated from the same comprobante list, only after the main
			// póliza succeeded.
			ResultadoWS resultadoPolizaEgreso = polizaCfdBL.generarPolizaEgreso(comprobantes, session);


			CfdClienteTO polizas = new CfdClienteTO();
			CfdClienteBLImp clienteBL = new CfdClienteBLImp();

			// Each imported CFD gets both new póliza ids, taken from getValor of the two results.
			for(CfdTO cfd:comprobantes){
				polizas = new CfdClienteTO();
				polizas.setIdCfd(cfd.getIdComprobante());
				polizas.setIdPoliza(resultadoPoliza.getValor());
				polizas.setIdPolizaEgreso(resultadoPolizaEgreso.getValor());
				clienteBL.updatePolizas(polizas, session);
			}

		}

		return resultadoPoliza;
	}

	/**
	 * Rebuilds payroll pólizas for one external process. Every DIARIO_NOMINA póliza of that origin
	 * with the diario or egreso type is unprocessed if needed and deleted. A póliza is then
	 * generated per comprobante, and finally a global payroll póliza unless validarDuplicidad
	 * reports a duplicate.
	 */
	public ResultadoWS regenerarPolizaNomina(Integer idProcesoExterno, DBSessionTO session) {

		CfdClienteBLImp bl= new CfdClienteBLImp();
		ResultadoWS resultadoPoliza = new ResultadoWS();
		GeneraPolizaCfdiNomina blPoliza = new GeneraPolizaCfdiNomina();
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<PolizaTO>();
		// The type id is looked up by clave. When the clave is not found, getIdTipoPoliza returns
		// null, and that null is passed to the query as is.
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);

		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idProcesoExterno, idTipoPoliza, session);
		idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.EGRESO, session);
		polizas.addAll(polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_NOMINA.getId(), idProcesoExterno, idTipoPoliza, session));

		for (PolizaTO poliza : polizas) {
			if(poliza != null && poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()){
				poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);
				if(resultadoDesprocesar.getResultado()==0){
					return resultadoDesprocesar;
				}
			}

			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(poliza.getIdPoliza(), false, session);
			if(resultadoBorrar.getResultado()==0){
				return resultadoBorrar;
			}
		}

		// Comprobantes are fetched with the process id in the idPoliza argument and 0 as the
		// egreso id.
		List<ResultadoCfdClienteVO> comprobantes = bl.getByIdPoliza(idProcesoExterno, 0, session);
		// One request is reused: idNominaMultiple stays fixed while idRegistro and idCfd are
		// overwritten per comprobante. The global generator therefore receives the last
		// comprobante's ids; with no comprobantes, those ids are never set.
		RequestGeneraPoliza request = new RequestGeneraPoliza();
		request.setIdNominaMultiple(idProcesoExterno);
		for (ResultadoCfdClienteVO comprobante : comprobantes) {
			request.setIdRegistro(comprobante.getIdRegistro());
			request.setIdCfd(comprobante.getIdCfd());
			resultadoPoliza = blPoliza.generarPolizaComprobante(request, session);
			if(resultadoPoliza.getResultado()==0)
				return resultadoPoliza;
		}
		GeneraPolizaNominaGlobal generaPolizaNominaGlobal = new GeneraPolizaNominaGlobal();
		// The global póliza is generated only when validarDuplicidad returns false. Otherwise the
		// last per-comprobante result is returned.
		if(!generaPolizaNominaGlobal.validarDuplicidad(request, session)) {
			resultadoPoliza = generaPolizaNominaGlobal.generarPolizaComprobante(request, session);
		}
		return resultadoPoliza;
	}

	/**
	 * Delegates to the client or supplier importer by idTipo. Any other code returns the new,
	 * empty ResultadoWS.
	 */
	public ResultadoWS regenerarPolizaImportacion(Integer idTipo, Integer idPoliza, Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		if(idTipo.equals(TipoCFD.CLIENTE.getTipo())) {
			resultado = clienteBL.regenerarPoliza(idPoliza, idCfd, session);
		}else if(idTipo.equals(TipoCFD.PROVEEDOR.getTipo())) {
			resultado = proveedorBL.regenerarPoliza(idPoliza, idCfd, session);
		}
		return resultado;
	}

	/**
	 * Resolves a póliza type clave to its database id, or null when no type with that clave
	 * exists.
	 */
	private Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session) {
		TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
		TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
		if(tipoPolizaTO == null) {
			return null;
		} else {
			return tipoPolizaTO.getIdTipoPoliza();
		}
	}
}
