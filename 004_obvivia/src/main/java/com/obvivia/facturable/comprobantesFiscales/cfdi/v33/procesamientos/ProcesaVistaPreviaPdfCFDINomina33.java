/*
 * Produces a payroll preview stream by passing the request's captures and the session to a new
 * Cfdi33NominaBLImp.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33NominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.VistaPreviaNominaRequest;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.InputStream;
import java.util.ArrayList;

public class ProcesaVistaPreviaPdfCFDINomina33 {
	public InputStream procesa(VistaPreviaNominaRequest request, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		// The cast requires getCapturas() to hold an ArrayList; any other List implementation
		// throws ClassCastException.
		return cfdi33NominaBl.generaVistaPreviaNomina12((ArrayList<ComprobanteNominaCapturaVO>)request.getCapturas(), session);
	}
}
