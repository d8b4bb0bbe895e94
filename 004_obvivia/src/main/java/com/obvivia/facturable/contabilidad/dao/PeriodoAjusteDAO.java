/*
 * Declares the persistence contract for PeriodoAjusteTO on top of GenericDAO: lookup by integer
 * id, a list lookup taking a PeriodoAjusteTO, an update returning ResultadoWS and a list filtered
 * by a Boolean active flag, each run against the DBSessionTO given.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PeriodoAjusteDAO extends GenericDAO<PeriodoAjusteTO> {

	public PeriodoAjusteTO getById(Integer idPeriodo, DBSessionTO dbSession);
	
	public ArrayList<PeriodoAjusteTO> getByEntity(PeriodoAjusteTO periodoAjuste, DBSessionTO dbSession);
	
	public ResultadoWS update(PeriodoAjusteTO periodoAjuste, DBSessionTO session);
	
	public ArrayList<PeriodoAjusteTO> getPeriodosAjusteByActivo(Boolean activo, DBSessionTO session);

}
