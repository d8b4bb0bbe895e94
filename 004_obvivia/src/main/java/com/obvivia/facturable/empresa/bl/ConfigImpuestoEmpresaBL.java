package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.ConfigImpuestoEmpresaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.List;

/**
 * Tax settings of a company. Every call takes the session it works in, and writes report their
 * outcome in a ResultadoWS.
 */
public interface ConfigImpuestoEmpresaBL {

	ConfigImpuestoEmpresaTO getById(Integer id, DBSessionTO session);

	ArrayList<ConfigImpuestoEmpresaTO> getByEntity(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS insert(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS update(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	ResultadoWS delete(ConfigImpuestoEmpresaTO entity, DBSessionTO session);

	/**
	 * Takes no company id. Only the session can select the company, whatever the method name says.
	 */
	ArrayList<ConfigImpuestoEmpresaVO> getImpuestosEmpresaByIdEmpresa(DBSessionTO session);

	/**
	 * Saves a whole list of settings and gives back one ResultadoWS for all of them.
	 */
	ResultadoWS updateConfiguracionesImpuestosEmpresa(List<ConfigImpuestoEmpresaVO> configuraciones, DBSessionTO session);
}
