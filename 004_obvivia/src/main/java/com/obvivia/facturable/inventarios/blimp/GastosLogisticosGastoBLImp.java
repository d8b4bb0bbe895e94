/*
 * Business layer for the expense lines under a logistics-expense header. The single-record methods
 * wrap GastosLogisticosGastoDAO; each one logs any exception and then returns null or a newly
 * built ResultadoWS. The batch insert replaces all lines of one header: it deletes them by header
 * id and then stores each given line through the single-record insert, stopping at the first
 * failure.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.GastosLogisticosGastoBL;
import com.obvivia.facturable.inventarios.dao.GastosLogisticosGastoDAO;
import com.obvivia.facturable.inventarios.daoimp.GastosLogisticosGastoDAOImp;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GastosLogisticosGastoBLImp implements GastosLogisticosGastoBL{

	private static final Logger log = LoggerFactory.getLogger(GastosLogisticosGastoBLImp.class);

	/**
	 * Public and assigned in the constructor, so it can be swapped after construction.
	 */
	public GastosLogisticosGastoDAO dao;

	public GastosLogisticosGastoBLImp(){
		dao = new GastosLogisticosGastoDAOImp();
	}

	@Override
	public GastosLogisticosGastoTO getById(Integer id, DBSessionTO session) {
		GastosLogisticosGastoTO resultado = null;

		try {
			resultado = dao.getById(id, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public List<GastosLogisticosGastoTO> getByEntity(GastosLogisticosGastoTO entity, DBSessionTO session) {
		List<GastosLogisticosGastoTO> resultado = null;

		try {
			resultado = dao.getByEntity(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(GastosLogisticosGastoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {

			resultado = dao.insert(entity, session);

		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(GastosLogisticosGastoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = dao.update(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS delete(GastosLogisticosGastoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = dao.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idGastosLogisticos, List<GastosLogisticosGastoTO> partidas, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();

		try {
			// Se borra cada GastosLogisticosGasto y se vuelve a hacer el insert
			GastosLogisticosGastoTO delete = new GastosLogisticosGastoTO();
			delete.setIdGastosLogisticos(idGastosLogisticos);

			// The delete's result is not checked, and the inserts go ahead whatever it returns.
			dao.deleteByIdGastosLogisticos(delete, session);

			// When listIsEmpty reports no lines, nothing is inserted and the freshly built
			// ResultadoWS is returned, so the header is left with no lines.
			if(!utils.listIsEmpty(partidas)) {

				for (GastosLogisticosGastoTO partida : partidas) {
					// This writes the header id into the caller's own objects, binding each line
					// to this header whatever id it carried before.
					partida.setIdGastosLogisticos(idGastosLogisticos);

					// resultado keeps only the latest insert's outcome. With three lines that all
					// succeed, the caller receives the third line's result.
					resultado = insert(partida, session);
					if(resultado.getResultado()==0){ // Ocurrio un error al ingresar el registro
						// Lines inserted before the failing one are not removed by this method.
						throw new Exception(resultado.getMensaje());
					}
				}

			}

		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

}
