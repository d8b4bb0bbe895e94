package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.EmpresaAvisoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * No method here takes a DBSessionTO.
 */
public interface EmpresaAvisoDAO {

	/**
	 * getById and delete both declare NotSupportedOperation.
	 */
	EmpresaAvisoTO getById(Integer id) throws NotSupportedOperation;

	ArrayList<EmpresaAvisoTO> getByEntity(EmpresaAvisoTO entity);

	ResultadoWS insert(EmpresaAvisoTO entity);

	ResultadoWS update(EmpresaAvisoTO entity);

	ResultadoWS delete(EmpresaAvisoTO entity) throws NotSupportedOperation;
}
