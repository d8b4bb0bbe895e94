/*
 * Handles client comprobantes for importation: listing them, importing a stored XML through its
 * valid registro, and regenerating a client póliza. Listing wraps CfdClienteBLImp results as
 * CfdImportacionResultadoVO. Importation picks the validator from the version stored in the
 * registro detail: 3.3 and 4.0 go to Cfdi33ValidadorBLImp, 3.2 to Cfdi32ValidadorBLImp.
 * Regeneration unprocesses and deletes the old póliza, then rebuilds the import data from the JSON
 * saved at importation, overlaid with current database fields, and passes it to PolizaCfdBLImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.importacion;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportadorClienteBLImp {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportadorClienteBLImp.class);

	/**
	 * Failures while unprocessing or deleting are thrown as exceptions so that one catch sets
	 * resultado 0 with their message. When idPoliza is 0 or less, nothing is deleted and only the
	 * new póliza is generated.
	 */
	public ResultadoWS regenerarPoliza(Integer idPoliza, Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaBLImp bl = new PolizaBLImp();
		try {
			if(idPoliza.intValue()>0){
				PolizaTO entity = bl.getById(idPoliza, session);
				if(entity != null && entity.getProcesado() != null && entity.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()){
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					ResultadoWS resultadoDesprocesar = bl.procesar(entity, session);
					if(resultadoDesprocesar.getResultado()==0){
						throw new Exception(resultadoDesprocesar.getMensaje());
					}
				}
				ResultadoWS resultadoBorrar = bl.deletePoliza(idPoliza, false, session);
				if(resultadoBorrar.getResultado()==0){
					throw new Exception(resultadoBorrar.getMensaje());					
				}
			}
			
			// A null here means the comprobante or its saved importation JSON could not be loaded.
			// By this point the old póliza has already been deleted.
			CfdImportacionTO cfd = getCfdImportacionData(idCfd, session);
			
			if(cfd != null){
				PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
				resultado = polizaBL.generaPolizaContableCliente(cfd, session);			

			} else {		
				resultado.setMensaje("Error no se pudo construir el CfdImprotacionTO.");
				resultado.setResultado(0);
			}			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Returns null rather than an empty list when the underlying query returns null;
	 * ImportacionBLImp.getByFiltro turns that null into an empty list.
	 */
	public ArrayList<CfdImportacionResultadoVO> getCfds(FiltroImportacionVO filtro, DBSessionTO session) {
		CfdClienteBL cfdClienteBL = new CfdClienteBLImp();
		ArrayList<CfdImportacionResultadoVO> resultado=null;
		CfdImportacionResultadoVO cfd = null;
		ArrayList<ResultadoCfdClienteVO> cfdsCliente = cfdClienteBL.getByFiltro(filtro, session);
		if(cfdsCliente!=null){
			resultado = new ArrayList<CfdImportacionResultadoVO>();
			for(ResultadoCfdClienteVO cfdCliente:cfdsCliente){
				cfd = new CfdImportacionResultadoVO(cfdCliente);
				resultado.add(cfd);
			}			
		}
		return resultado;
	}
	
	/**
	 * Same wrapping as getCfds, but over the payroll query; it is also null when that query yields
	 * null.
	 */
	public ArrayList<CfdImportacionResultadoVO> getNominaCfds(FiltroImportacionVO filtro, DBSessionTO session) {
		CfdClienteBL cfdClienteBL = new CfdClienteBLImp();
		ArrayList<CfdImportacionResultadoVO> resultado=null;
		CfdImportacionResultadoVO cfd = null;
		ArrayList<ResultadoCfdClienteVO> cfdsCliente = cfdClienteBL.getNominaByFiltro(filtro, session);
		if(cfdsCliente!=null) {
			resultado = new ArrayList<CfdImportacionResultadoVO>();
			for(ResultadoCfdClienteVO cfdCliente:cfdsCliente) {
				cfd = new CfdImportacionResultadoVO(cfdCliente);
				resultado.add(cfd);
			}			
		}
		return resultado;
	}
	
	/**
	 * Only a registro that buscarRegistroTOValido finds for the stored file can be imported;
	 * otherwise the result has code 0 and a message. A detail version matching none of the listed
	 * strings leaves the empty ResultadoWS as the result.
	 */
	public ResultadoWS importacionSimple(StorageRequest fileName, String usuario, TipoOrigenDocumento tipoUsuario, Function<RequestValidacion33, ResultadoValidacion> arma33Function,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		RegistroTO registro = null;		
		RequestimportaArchivo request = null;
		RequestRegistraGlobal original = null;
		ResultadoValidacion resVal = null;

		RegistroBLImp registroBL = new RegistroBLImp();
		registro =  registroBL.buscarRegistroTOValido(fileName, session);
		if(registro==null){
			return new ResultadoWS(0, 0, "No Existe un registro valido para la importaci\u00f3n");
		}
		
		UsuarioBL usuarioBl = new UsuarioBLImp();
		UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById(session.getIdUsuario());
		// The entity type comes from the session user's admin type and is carried in the original
		// request.
		TipoEntidad tipoEntidad = TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuarioTO.getIdTipoUsuario()));

		DetalleRegistroBlImp detalleRegistroBL = new DetalleRegistroBlImp();
		DetalleRegistroTO detalleRegistroTO = detalleRegistroBL.getById(registro.getIdDetalleRegistro(), session);


		// Version 4.0 is matched both by the enum name and by its getVersion text, so either form
		// stored in the detail selects this branch.
		if(detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv33.toString())
			|| detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv40.toString())
			|| detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv40.getVersion().toString())
		) {
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(registro.getIdRegistro(), session);					
			
			original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.CLIENTE);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			original.setIdUsuario(session.getIdUsuario());

			// The importation row is looked up by registro id. When one exists, arma33Function is
			// not called, and resVal carries only the registro id and the original request.
			if(registroImpTO!= null && registroImpTO.getIdRegistroImportacion()>0) {
				// Ya existe una importacion registrada: se importa sin volver a validar
				resVal = new ResultadoValidacion();
				resVal.setIdRegistro(registro.getIdRegistro());
				resVal.setOriginal(original);

				Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33BL.importarCfdClienteLector(resVal, session);
			} else {
				RequestValidacion33 request33 = new RequestValidacion33();
				request33.setIdRegistro(registro.getIdRegistro());
				request33.setRutaArchivo(fileName);
				request33.setVersion(detalleRegistroTO.getVersion());
				request33.setOriginal(original);
				// The caller-supplied function validates the 3.3 or 4.0 file and builds the result
				// that is then imported unchanged.
				resVal = arma33Function.apply(request33);
			
				Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33ValidadorBL.importarCfdClienteLector(resVal, session);
			}

		}else if(detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv32.toString())){

			// 3.2 comprobantes use the older request type, with the original request nested inside
			// and filled with the same fields as in the 3.3 branch.
			request = new RequestimportaArchivo();
			request.setIdRegistro(registro.getIdRegistro());
			request.setRutaArchivo(fileName);
			request.setVersion(detalleRegistroTO.getVersion());
			
			original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.CLIENTE);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			original.setIdUsuario(session.getIdUsuario());
			request.setOriginal(original);

			Cfdi32ValidadorBLImp cfdi32BL = new Cfdi32ValidadorBLImp();
			resultado =  cfdi32BL.importarCfdClienteLector(request, session);
		}
		return resultado;
	}

	/**
	 * Returns null when the comprobante cannot be loaded, when no importation JSON is stored for
	 * it, or when that JSON fails to deserialize.
	 */
	private CfdImportacionTO getCfdImportacionData(Integer idCfd, DBSessionTO session) {
		CfdImportacionTO cfd = null;
		RegistroImportacionTO registroImpTO = null;

		// cfd
		ComprobanteGetter cfdi33BL = new ComprobanteGetter();
		// The CFD id is first mapped to the document id that getCfdSinComplementos needs. A
		// MissingDataException is only printed and leads to the null return below.
		int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(idCfd, session);

		ComprobanteGetter getter = new ComprobanteGetter();
		CfdTO cfdTO = null;
		try {
			cfdTO = getter.getCfdSinComplementos(idDocumento, session);
		} catch (MissingDataException e) {
			e.printStackTrace();
		}
		if (cfdTO == null) {
			return cfd;
		}

		// Json de importacion (datos adicionales)
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		// The importation row is found by using the comprobante's getRecibido value as the
		// registro id.
		registroImpTO = registroImpBL.getByIdRegistroProveedor(cfdTO.getRecibido(), session);	
		if(registroImpTO!= null && registroImpTO.getIdRegistroImportacion()>0) {
			// The mapper reads dates in the CFDI XML format and java.time types, maps unknown enum
			// values to null, and ignores unknown or ignored properties, so JSON with extra fields
			// still loads.
			ObjectMapper mapper = new ObjectMapper();
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			} catch (Exception e) {
				logger.error(e.getMessage() + " - registro: " + registroImpTO.toString() + " Error al desserializar objeto");
			}
			
			// Client id, currency, series, folio and comprobante id are taken from the current
			// database record, overriding the stored JSON, so the póliza reflects the record as it
			// is now.
			if (cfd != null && cfdTO != null) {
				cfd.setIdCliente(cfdTO.getIdCliente());
				cfd.setMoneda(cfdTO.getMoneda());
				cfd.setSerie(cfdTO.getSerie());
				cfd.setFolio(cfdTO.getFolio());
				cfd.setIdComprobante(cfdTO.getIdComprobante());
			}
		}
		return cfd;
	}
}
