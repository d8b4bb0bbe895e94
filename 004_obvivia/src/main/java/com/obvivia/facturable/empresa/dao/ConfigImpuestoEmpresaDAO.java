package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.ConfigImpuestoEmpresaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface ConfigImpuestoEmpresaDAO {

	/**
	 * getById declares NotSupportedOperation. The other reads do not.
	 */
	ConfigImpuestoEmpresaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation;

	/**
	 * Takes no company id, so the company can only come from the session.
	 */
	ArrayList<ConfigImpuestoEmpresaVO> getImpuestosEmpresaByIdEmpresa(DBSessionTO session);

	ArrayList<ConfigImpuestoEmpresaTO> getByEntity(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS insert(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS update(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS delete(ConfigImpuestoEmpresaTO entity, DBSessionTO session);
}
