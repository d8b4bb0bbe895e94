/*
 * Adapters that import CFDI 3.2 XML files. Each method creates its own Cfdi32ValidadorBLImp and
 * calls one import routine on it: supplier invoice, credit note with related comprobantes, issued
 * reader import, received reader import or payroll reader import. Each then returns a new
 * RequestRegistraArchivoInd that carries a clone of the request's RequestRegistraGlobal batch. The
 * methods share no fields and do not call one another, so they can be used in any order.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaImportaArchivoCFDI32 {
	
	
	
	public RequestRegistraArchivoInd importaArchivoProveedorv32(RequestimportaArchivo request, DBSessionTO session) {
		
		Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
		// The import runs before the result is built, so if it throws, no
		// RequestRegistraArchivoInd is returned.
		cfdi32ValidadorBL.importarCfdProveedor(request, session);
		
		RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
		// The batch returned to the caller is whatever clone() yields, cast to
		// RequestRegistraGlobal. The remaining import methods in this class end with this same
		// step.
		resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
		return resultado;
		
	}
	
	 public RequestRegistraArchivoInd importaArchoProveedorNCv32(RequestimportaArchivo request, DBSessionTO session) 
		{
			
			Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
			// Same flow as the supplier import, but the validator handles a credit note together
			// with its related comprobantes.
			cfdi32ValidadorBL.importarNotaCreditoConComprobantesRelacionados(request, session);
			
			RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
			resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
			return resultado;
			
		}
	 
	 public RequestRegistraArchivoInd importaArchivoLectorCfdiEmitidov32(RequestimportaArchivo request, DBSessionTO session) {
			
			Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
			// Reader import of an issued CFDI; it is routed to importarCfdClienteLector, which is
			// the client-side routine.
			cfdi32ValidadorBL.importarCfdClienteLector(request, session);
			
			RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
			resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
			return resultado;
			
		}
	 
	   public RequestRegistraArchivoInd importaArchivoLectorCfdiRecibidov32(RequestimportaArchivo request, DBSessionTO session) {
			
			Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
			// Reader import of a received CFDI; it is routed to importarCfdProveedorLector, which
			// is the supplier-side routine.
			cfdi32ValidadorBL.importarCfdProveedorLector(request, session);
			
			RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
			resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
			return resultado;
			
		}
	 
	 
	public RequestRegistraArchivoInd importaArchivoLectorNominav32(RequestimportaArchivo request, DBSessionTO session) {
 		
 		Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
 		// Payroll reader import; this one goes to importarNominaLector.
 		cfdi32ValidadorBL.importarNominaLector(request, session);
 		
 		RequestRegistraArchivoInd resultado = new RequestRegistraArchivoInd();
 		resultado.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());
 		return resultado;
	 }
}
