/*
 * Sets the status of the document named by a processing result to INCOMPLETA, saving it through a
 * new DocumentoBLImp inside the caller's database session.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.estatus;

import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaEstatusIncompletaCFDI33 {

	public void procesa(Resultado resultado, DBSessionTO session){
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(resultado.getIdDocumento(), EstatusDocumento.INCOMPLETA, session);
		
		
	}
}
