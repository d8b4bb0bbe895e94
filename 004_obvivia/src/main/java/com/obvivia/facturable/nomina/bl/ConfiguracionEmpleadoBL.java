/*
 * Contract for employee configuration records (ConfiguracionEmpleadoTO). It redeclares four
 * inherited generic operations using the concrete type. It also adds a lookup by employee and a
 * bulk update that takes a whole list and reports one ResultadoWS for it.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.ConfiguracionEmpleadoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConfiguracionEmpleadoBL extends GenericBL<ConfiguracionEmpleadoTO> {

	@Override
	public ConfiguracionEmpleadoTO getById(Integer id, DBSessionTO dbSession);

	@Override
	public ArrayList<ConfiguracionEmpleadoTO> getByEntity(ConfiguracionEmpleadoTO to, DBSessionTO dbSession);

	@Override
	public ResultadoWS update(ConfiguracionEmpleadoTO to, DBSessionTO dbSession);

	@Override
	public ResultadoWS delete(ConfiguracionEmpleadoTO to, DBSessionTO dbSession);

	/**
	 * This lookup goes by employee id alone, whereas getByEntity takes a whole example record.
	 */
	public ArrayList<ConfiguracionEmpleadoTO> getConfiguracionesPorEmpleado(Integer idEmpleado, DBSessionTO dbSession);

	public ResultadoWS actualizarConfiguraciones(ArrayList<ConfiguracionEmpleadoTO> configuracionEmpleadoList,
			DBSessionTO dbSession);

}
