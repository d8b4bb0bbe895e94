/*
 * Adds report data for a product-service key request by passing the request and database session
 * to a newly created ReporteClaveProdServBLImp, keeping no state between calls.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.ReporteClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.io.RequestReporteClaveProdServ;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaRegistroReporteClaveProdServ {

	public void procesa(RequestReporteClaveProdServ request, DBSessionTO session) {
		ReporteClaveProdServBLImp reporteClaveProdServBl =  new ReporteClaveProdServBLImp();
		reporteClaveProdServBl.agregarInfoReporte(request, session);
	}

}
