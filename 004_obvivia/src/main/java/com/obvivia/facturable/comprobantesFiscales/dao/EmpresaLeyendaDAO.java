/*
 * Declares a lookup and writes for EmpresaLeyendaTO records, each run on the supplied DBSessionTO;
 * the three writes return a ResultadoWS status.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EmpresaLeyendaDAO {
	
	/**
	 * Returns a list even though it is keyed by a single EmpresaLeyendaTO.
	 */
	ArrayList<EmpresaLeyendaTO> getEmpresaLeyendaById(EmpresaLeyendaTO empresaLeyendaTO, DBSessionTO dbSessionTO);
	
    ResultadoWS insertEmpresaLeyenda(EmpresaLeyendaTO empresaLeyendaTO, DBSessionTO dbSessionTO);

    ResultadoWS updateEmpresaLeyenda(EmpresaLeyendaTO empresaLeyendaTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS deleteEmpresaLeyenda(EmpresaLeyendaTO empresaLeyendaTO, DBSessionTO dbSessionTO);
}
