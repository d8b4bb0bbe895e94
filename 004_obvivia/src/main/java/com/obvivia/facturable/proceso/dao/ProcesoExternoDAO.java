/*
 * Declares data access for ProcesoExternoTO records on top of the generic admin operations, adding
 * a lookup by day, a lookup by parameter, type and value, and a scheduled-process check that takes
 * a type, an interval and start and end timestamps.
 */
package com.obvivia.facturable.proceso.dao;

import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.proceso.vo.ProcesoExternoVO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

import java.time.LocalDateTime;
import java.util.ArrayList;

public interface ProcesoExternoDAO extends GenericAdminDAO<ProcesoExternoTO>{
	public ArrayList<ProcesoExternoVO> getProcesosByDia(ProcesoExternoVO pro);
	public ArrayList<ProcesoExternoTO> getProcesoExternoByParametro(String param, TipoProcesoExterno tipo, String dato);
	ProcesoExternoTO existeProcesoExternoProgramado(TipoProcesoExterno tipo, Integer intervalo, LocalDateTime ini, LocalDateTime fin);
}
