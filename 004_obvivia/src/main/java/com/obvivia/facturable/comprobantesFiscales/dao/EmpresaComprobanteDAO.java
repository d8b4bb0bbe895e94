/*
 * Declares a lookup and writes built on EmpresaTO from the empresa package, each taking the
 * DBSessionTO it runs against; the three writes return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EmpresaComprobanteDAO {
	
	/**
	 * Returns a list even though it is keyed by a single EmpresaTO.
	 */
	ArrayList<EmpresaTO> getEmpresaComprobantesById(EmpresaTO empresaTO, DBSessionTO dbSessionTO);
	
    ResultadoWS insertEmpresaComprobante(EmpresaTO empresaTO, DBSessionTO dbSessionTO);

    ResultadoWS updateEmpresaComprobante(EmpresaTO empresaTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS deleteEmpresaComprobante(EmpresaTO empresaTO, DBSessionTO dbSessionTO);
}
