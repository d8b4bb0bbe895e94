package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface EmpresaParametrosDAO {

	/**
	 * Despite the ById name, the argument is a whole TO and the result is a list.
	 */
	ArrayList<EmpresaParametrosTO> getEmpresaParametrosById(EmpresaParametrosTO empresaParametro, DBSessionTO session);

	ResultadoWS insertEmpresaParametro(EmpresaParametrosTO empresaParametro, DBSessionTO session);

	ResultadoWS updateEmpresaParametro(EmpresaParametrosTO empresaParametro, DBSessionTO session);

	/**
	 * The only delete here. It takes the TO to remove.
	 */
	ResultadoWS deleteEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session);

	/**
	 * Takes only the session, so the company comes from it.
	 */
	String getLogotipo(DBSessionTO session);
}
