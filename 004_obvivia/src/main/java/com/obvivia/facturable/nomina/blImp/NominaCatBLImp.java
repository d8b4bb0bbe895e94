/*
 * Business-layer access to payroll catalog records. Each read and write is passed to a
 * NominaCatDaoImp created inside that call, and no state is kept between calls. The four-argument
 * insert chains two layers under one session. It stores the catalog row first, then writes the
 * value from that result and the given ejercicio onto each period and stores them through
 * PeriodoBLImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.NominaCatBL;
import com.obvivia.facturable.nomina.bl.PeriodoBL;
import com.obvivia.facturable.nomina.daoImp.NominaCatDaoImp;
import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class NominaCatBLImp implements NominaCatBL {

	@Override
	public NominaCatTO getById(Integer id, DBSessionTO session) {
		NominaCatDaoImp dao = new NominaCatDaoImp();
		return dao.getById(id, session);
	}

	@Override
	public List<NominaCatTO> getByEntity(NominaCatTO entity, DBSessionTO session) {
		NominaCatDaoImp dao = new NominaCatDaoImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(NominaCatTO entity, DBSessionTO session) {
		NominaCatDaoImp dao = new NominaCatDaoImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(NominaCatTO entity, DBSessionTO session) {
		NominaCatDaoImp dao = new NominaCatDaoImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(NominaCatTO entity, DBSessionTO session) {
		NominaCatDaoImp dao = new NominaCatDaoImp();
		return dao.delete(entity, session);
	}

	@Override
	public ResultadoWS insert(NominaCatTO nominaCatTO, Integer ejercicio, List<PeriodoTO> periodos, DBSessionTO session) {
		ResultadoWS resultado = insert(nominaCatTO, session);
		int idNominaCat = resultado.getValor();
		PeriodoBL periodoBl = new PeriodoBLImp();
		for (PeriodoTO periodo : periodos) {
			periodo.setIdNominaCat(idNominaCat);
			periodo.setEjercicio(ejercicio);
			periodoBl.insert(periodo,session);
		}
		return resultado;
	}

}
