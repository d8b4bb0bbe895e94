/*
 * Validates a stored CFDI 3.2 file and turns the validation request into an import request. The
 * company id in the original request gives the company RFC. The version 3.2 validator then runs
 * against the registration id with that RFC and the original's document origin and filter. Path,
 * version, registration id and a clone of the original are copied into the returned
 * RequestimportaArchivo.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaValidaArchivoCFDI32 {
	
	@Deprecated
	public RequestimportaArchivo validaArchivov32(RequestValidacion33 request, DBSessionTO session){
		//GET RFC EMPRESA
		final EmpresaBLImp empresaBL = new EmpresaBLImp();
		// The lookup's result is dereferenced for its RFC without a null check, so a company must
		// exist for this id.
		final EmpresaTO empresaTO =empresaBL.getEmpresaById(request.getOriginal().getIdEmpresa());
		//DATOS DEL REGISTRO 
		final ResultadoRegistroVO resutaldoRegistroVO= new ResultadoRegistroVO();
		resutaldoRegistroVO.setIdRegistro(request.getIdRegistro());
		//EJECUTA VALIDACION DEL ARCHIVO
		final Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
		cfdi32ValidadorBL.validaArchivo(resutaldoRegistroVO, session, empresaTO.getRfc(), 
				request.getOriginal().getTipoOrigenDocumento(), request.getVersion(),request.getOriginal().getTipoFiltroImportacion());
		//ARMA LA SOLICITUD DE IMPORTACION DEL ARCHIVO
		final RequestimportaArchivo result = new RequestimportaArchivo();
		result.setRutaArchivo(request.getRutaArchivo());
		result.setVersion(request.getVersion());
		result.setIdRegistro(request.getIdRegistro());
		// The cast assumes the clone of getOriginal() is a RequestRegistraGlobal; any other type
		// throws ClassCastException here.
		result.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
		
		return result;
	}
}
