package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface EmpresaParametrosBL {

	/**
	 * Despite the ById name, the argument is a whole EmpresaParametrosTO and the result is a list.
	 */
	ArrayList<EmpresaParametrosTO> getEmpresaParametrosById(EmpresaParametrosTO empresaParametros, DBSessionTO session);

	ResultadoWS insertEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session);

	ResultadoWS updateEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session);

	ResultadoWS deleteEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session);

	/**
	 * Takes only the session, so the company comes from it.
	 */
	String getLogotipo(DBSessionTO session);

	/**
	 * Returns a single EmpresaParametrosTO. The session is the only input.
	 */
	EmpresaParametrosTO getEmpresaParametros(DBSessionTO session);
}
