/*
 * Business layer for payroll deductions that wraps one DeduccionDAOImp, created in the
 * constructor, and groups query results into maps keyed by employee id. The grouping methods load
 * the deduction types through TipoDeduccionBLImp and fetch the deductions. Each deduction is
 * wrapped in a DeduccionVO carrying its type's clave, found by a linear search, and appended to
 * its employee's list. The list insert replaces an employee's deductions for a periodicity: it
 * deletes them, inserts the new ones one by one, stops at the first code 0 and turns any exception
 * into a code-0 response.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.DeduccionDAOImp;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeduccionBLImp implements GenericBL<DeduccionTO> {

	private static final Logger			logger	= LoggerFactory.getLogger(DeduccionBLImp.class);
	private DeduccionDAOImp				dao;

	/**
	 * Constructor
	 */
	public DeduccionBLImp() {
		dao = new DeduccionDAOImp();
	}

	@Override
	public DeduccionTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	/**
	 * Builds one map entry per employee from the DAO's totals query; if two rows share an
	 * idEmpleado, the later row replaces the earlier one.
	 */
	public Map<Integer, DeduccionTO> getMapTotalDeducciones(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
		Map<Integer, DeduccionTO> map = new HashMap<Integer, DeduccionTO>();
		ArrayList<DeduccionTO> totales = dao.getTotalesByEmpleado(idPatron, idPeriodicidad, session);
		for (DeduccionTO total : totales) {
			map.put(total.getIdEmpleado(), total);
		}
		return map;
	}

	/**
	 * Método para obtener un mapa con las deducciones empleado
	 * 
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public Map<Integer, ArrayList<DeduccionVO>> getMapDeducciones(Integer idPeriodicidad, DBSessionTO session) {
		TipoDeduccionBLImp tiposBL = new TipoDeduccionBLImp();
		ArrayList<TipoDeduccionTO> tipos = new ArrayList<TipoDeduccionTO>();
		Map<Integer, ArrayList<DeduccionVO>> map = new HashMap<Integer, ArrayList<DeduccionVO>>();
		ArrayList<DeduccionTO> deducciones = new ArrayList<DeduccionTO>();

		TipoDeduccionTO filtroTipo = new TipoDeduccionTO();
		// The type filter gets 0 and empty strings in every field; which types come back depends
		// on how TipoDeduccionBLImp and its DAO read those values.
		filtroTipo.setIdTipoDeduccion(0);
		filtroTipo.setClave("");
		filtroTipo.setDescripcion("");

		tipos = tiposBL.getByEntity(filtroTipo, session);

		DeduccionTO filtro = new DeduccionTO();
		// Only the periodicity comes from the caller; the employee, deduction and type ids are set
		// to 0, and the DAO decides what effect they have on the query.
		filtro.setIdPeriodicidad(idPeriodicidad);
		filtro.setIdEmpleado(0);
		filtro.setIdDeduccion(0);
		filtro.setIdTipoDeduccion(0);

		deducciones = getByEntity(filtro, session);

		DeduccionVO vo = null;
		ArrayList<DeduccionVO> deduccionesEmpleado = null;
		for (DeduccionTO to : deducciones) {
			vo = new DeduccionVO();
			vo.setTo(to);
			vo.setTipo(getTipo(to.getIdTipoDeduccion(), tipos));

			// Groups rows in query order: rows for employees 5, 5 and 7 give {5=[first, second],
			// 7=[third]}, with a new list created the first time an employee id is seen.
			deduccionesEmpleado = map.get(vo.getTo().getIdEmpleado());
			if (deduccionesEmpleado == null) {
				deduccionesEmpleado = new ArrayList<DeduccionVO>();
				map.put(vo.getTo().getIdEmpleado(), deduccionesEmpleado);
			}

			deduccionesEmpleado.add(vo);
		}

		return map;
	}

	/**
	 * Método para obtener todas las deducciones de los Empleados enviados como
	 * parámetro
	 * 
	 * @param empleados
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public Map<Integer, ArrayList<DeduccionVO>> getMapDeduccionesEmpleados(List<Integer> empleados, Integer idPeriodicidad, DBSessionTO session) {
		TipoDeduccionBLImp tiposBL = new TipoDeduccionBLImp();
		ArrayList<TipoDeduccionTO> tipos = new ArrayList<TipoDeduccionTO>();
		Map<Integer, ArrayList<DeduccionVO>> map = new HashMap<Integer, ArrayList<DeduccionVO>>();
		ArrayList<DeduccionTO> deducciones = new ArrayList<DeduccionTO>();

		TipoDeduccionTO filtroTipo = new TipoDeduccionTO();
		filtroTipo.setIdTipoDeduccion(0);
		filtroTipo.setClave("");
		filtroTipo.setDescripcion("");

		tipos = tiposBL.getByEntity(filtroTipo, session);

		// Unlike getMapDeducciones, the rows come from a query restricted to the given employee
		// ids; they are then grouped the same way.
		deducciones = dao.getByIdEmpleados(empleados, idPeriodicidad, session);

		DeduccionVO vo = null;
		ArrayList<DeduccionVO> deduccionesEmpleado = null;
		for (DeduccionTO to : deducciones) {
			vo = new DeduccionVO();
			vo.setTo(to);
			vo.setTipo(getTipo(to.getIdTipoDeduccion(), tipos));

			deduccionesEmpleado = map.get(vo.getTo().getIdEmpleado());
			if (deduccionesEmpleado == null) {
				deduccionesEmpleado = new ArrayList<DeduccionVO>();
				map.put(vo.getTo().getIdEmpleado(), deduccionesEmpleado);
			}

			deduccionesEmpleado.add(vo);
		}

		return map;
	}

	/**
	 * Método para obtener la etiqueta del tipo de deducción
	 * 
	 * @param idTipoDeduccion
	 * @param tipos
	 * @return
	 */
	private String getTipo(Integer idTipoDeduccion, ArrayList<TipoDeduccionTO> tipos) {
		// Returns the clave of the first type whose id equals the deduction's type id, or null
		// when none matches; both ids are unboxed with intValue, so a null id on either side
		// throws NullPointerException.
		for (TipoDeduccionTO tipo : tipos) {
			if (idTipoDeduccion.intValue() == tipo.getIdTipoDeduccion().intValue()) {
				return tipo.getClave();
			}
		}

		return null;
	}

	/**
	 * Método para obtener la lista de deduccion por idEmpleado
	 * 
	 * @param idEmpleado
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public ArrayList<DeduccionTO> getByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) {
		DeduccionTO filtro = new DeduccionTO();
		filtro.setIdEmpleado(idEmpleado);
		filtro.setIdPeriodicidad(idPeriodicidad);
		filtro.setIdDeduccion(0);
		filtro.setIdTipoDeduccion(0);

		return getByEntity(filtro, session);
	}

	@Override
	public ArrayList<DeduccionTO> getByEntity(DeduccionTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	/**
	 * Método para insertar una lista de deducciones de la entidad Empleado
	 * Se eliminan las deducciones existentes previamente
	 * 
	 * @param idEmpleado
	 * @param idPeriodicidad
	 * @param deducciones
	 * @param session
	 * @return
	 */
	public ResultadoWS insert(Integer idEmpleado, Integer idPeriodicidad, ArrayList<DeduccionTO> deducciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {

			//Elimaremos todas las deducciones existentes para este empleado
			delete(idEmpleado, idPeriodicidad, session);

			// A null or empty list still goes through the delete above, which leaves the employee
			// with no deductions for the periodicity; the freshly built response is returned.
			if (deducciones != null && !deducciones.isEmpty()) {
				for (DeduccionTO deduccion : deducciones) {

					if (deduccion != null) {

						// Each element is changed in place: its employee id is always overwritten,
						// while its periodicity is replaced only when the argument is positive, so
						// a null or 0 argument keeps the element's own value.
						deduccion.setIdEmpleado(idEmpleado);
						if (idPeriodicidad != null && idPeriodicidad > 0) {
							deduccion.setIdPeriodicidad(idPeriodicidad);
						}

						resultado = insert(deduccion, session);

						// A code of 0 from one insert is raised as an exception, so the remaining
						// elements are skipped and the catch below reports that message.
						if (resultado.getResultado() == 0) {
							throw new Exception(resultado.getMensaje());
						}
					}
				}
			}
		}
		catch (Exception e) {
			// When the failure came from an insert, resultado is that insert's response, which is
			// rewritten here with code 0 and the exception message.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());

			logger.error(e.getMessage(), e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(DeduccionTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(DeduccionTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	public ResultadoWS delete(Integer id, Integer idPeriodicidad, DBSessionTO session) throws NotSupportedOperation {
		return dao.delete(id, idPeriodicidad, session);
	}

	@Override
	public ResultadoWS delete(DeduccionTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}
}
