/*
 * Business-layer access to per-employee other-payment rows, mostly through a single OtroPagoDAOImp
 * held in a field. The map builders load the payment type catalog once per call, then group
 * payment rows by employee id and label each row with its type key found by searching the list.
 * The list insert replaces an employee's rows. It first deletes them by employee and periodicity,
 * then inserts the given entries one at a time and stops at the first failure.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.OtroPagoDAOImp;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtroPagoBLImp implements GenericBL<OtroPagoTO> {
	private static final Logger log = LoggerFactory.getLogger(OtroPagoBLImp.class);
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Reused by every method except getMapClavesOtrosPagosEmpleadoByPeriodicidad, which creates
	 * its own instance.
	 */
	private OtroPagoDAOImp dao = new OtroPagoDAOImp();
	
	/**
	 * Keyed by employee id. If the DAO returns two totals for the same employee, the later one
	 * overwrites the earlier one in the map.
	 */
	public Map<Integer, OtroPagoTO> getMapTotalOtrosPagos(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
		Map<Integer, OtroPagoTO> map = new HashMap<Integer, OtroPagoTO>();
		ArrayList<OtroPagoTO> totales = dao.getTotalesByEmpleado(idPatron, idPeriodicidad, session);
		for (OtroPagoTO total: totales) {
			map.put(total.getIdEmpleado(), total);
		}
		return map;
	}
	
	public Map<Integer, ArrayList<OtroPagoVO>> getMapOtrosPagos(Integer idPeriodicidad,DBSessionTO session) {
		Map<Integer, ArrayList<OtroPagoVO>> map = new HashMap<Integer, ArrayList<OtroPagoVO>>();
		ArrayList<TipoOtroPagoTO> tipos = new ArrayList<TipoOtroPagoTO>();
		ArrayList<OtroPagoTO> otrosPagos = new ArrayList<OtroPagoTO>();
		
		TipoOtroPagoBLImp tiposBL = new TipoOtroPagoBLImp();
		TipoOtroPagoTO filtroTipo = new TipoOtroPagoTO();
		// The type catalog is fetched once per call with this fixed filter. Each payment row below
		// is then labelled by a lookup in this list, not by a separate query per row.
		filtroTipo.setIdTipoOtroPago(0);
		filtroTipo.setClave("");
		filtroTipo.setDescripcion("");
		tipos = tiposBL.getByEntity(filtroTipo, session);
		
		OtroPagoTO filtro = new OtroPagoTO();
		// Only the periodicity varies; the other filter fields are set to zero, the same pattern
		// getByIdEmpleado uses.
		filtro.setIdPeriodicidad(idPeriodicidad);
		filtro.setIdEmpleado(0);
		filtro.setIdOtroPago(0);
		filtro.setIdTipoOtroPago(0);
		
		otrosPagos = getByEntity(filtro, session);
		OtroPagoVO vo = null;
		ArrayList<OtroPagoVO> otrosPagosEmpleado = null;
		// The first row seen for an employee creates that employee's list, and later rows are
		// appended, so each list keeps the DAO's row order. Example: rows r1, r2, r3 for employees
		// 7, 9, 7 give {7: [r1, r3], 9: [r2]}. Employees with no rows get no key.
		for (OtroPagoTO to : otrosPagos) {
			vo = new OtroPagoVO();
			vo.setTo(to);
			vo.setTipo(getTipo(to.getIdTipoOtroPago(),tipos));

			otrosPagosEmpleado = map.get(vo.getTo().getIdEmpleado());
			if (otrosPagosEmpleado == null) {
				otrosPagosEmpleado = new ArrayList<OtroPagoVO>();
				map.put(vo.getTo().getIdEmpleado(), otrosPagosEmpleado);
			}
			otrosPagosEmpleado.add(vo);
		}
		return map;
	}
	
	/**
	 * Same grouping and labelling as getMapOtrosPagos, but the rows come from the DAO lookup over
	 * the given employee ids and periodicity, not from a getByEntity filter.
	 */
	public Map<Integer, ArrayList<OtroPagoVO>> getMapOtrosPagosEmpleados(List<Integer> empleados,Integer idPeriodicidad,DBSessionTO session) {
		Map<Integer, ArrayList<OtroPagoVO>> map = new HashMap<Integer, ArrayList<OtroPagoVO>>();
		ArrayList<TipoOtroPagoTO> tipos = new ArrayList<TipoOtroPagoTO>();
		ArrayList<OtroPagoTO> otrosPagos = new ArrayList<OtroPagoTO>();
		
		TipoOtroPagoBLImp tiposBL = new TipoOtroPagoBLImp();
		TipoOtroPagoTO filtroTipo = new TipoOtroPagoTO();
		filtroTipo.setIdTipoOtroPago(0);
		filtroTipo.setClave("");
		filtroTipo.setDescripcion("");
		tipos = tiposBL.getByEntity(filtroTipo, session);	
		otrosPagos = dao.getByIdEmpleados(empleados, idPeriodicidad, session);
		
		OtroPagoVO vo = null;
		ArrayList<OtroPagoVO> otrosPagosEmpleado = null;
		for (OtroPagoTO to : otrosPagos) {
			vo = new OtroPagoVO();
			vo.setTo(to);
			vo.setTipo(getTipo(to.getIdTipoOtroPago(),tipos));
			otrosPagosEmpleado = map.get(vo.getTo().getIdEmpleado());
			if (otrosPagosEmpleado == null) {
				otrosPagosEmpleado = new ArrayList<OtroPagoVO>();
				map.put(vo.getTo().getIdEmpleado(), otrosPagosEmpleado);
			}
			otrosPagosEmpleado.add(vo);
		}
		return map;
	}
	
	/**
	 * Each call scans the whole catalog list. It returns the key of the first type whose id equals
	 * the given one, or "NA" when no type matches.
	 */
	private String getTipo(Integer idTipoOtroPago ,ArrayList<TipoOtroPagoTO> tipos) {
		int index = 0;
		TipoOtroPagoTO find = tipos.stream().filter(tipo -> tipo.getIdTipoOtroPago().equals(idTipoOtroPago)).findFirst().orElse(null);
		if (find != null) {
			return find.getClave();
		}
		return "NA";
	}

	/**
	 * Filter for one employee and one periodicity, with the other ids set to zero. It goes through
	 * getByEntity and so through the shared DAO.
	 */
	public ArrayList<OtroPagoTO> getByIdEmpleado(Integer idEmpleado,Integer idPeriodicidad, DBSessionTO session) {
		OtroPagoTO filtro = new OtroPagoTO();
		filtro.setIdEmpleado(idEmpleado);
		filtro.setIdPeriodicidad(idPeriodicidad);
		filtro.setIdOtroPago(0);
		filtro.setIdTipoOtroPago(0);
		return this.getByEntity(filtro, session);
	}
	
	@Override
	public OtroPagoTO getById(Integer id, DBSessionTO to) {
		return dao.getById(id, to);

	}

	@Override
	public ArrayList<OtroPagoTO> getByEntity(OtroPagoTO otroPago, DBSessionTO to) {
		return dao.getByEntity(otroPago, to);
	}	

	/**
	 * The employee's rows for this periodicity are deleted first, and the result of that delete is
	 * not checked. Each non-null entry then gets the employee id. The periodicity is copied onto
	 * an entry only when it is a positive number; with null or 0, each entry keeps its own. A
	 * resultado of 0 from any insert throws, which stops the loop. On success the method returns
	 * the last insert's result, or the blank ResultadoWS when the list is empty or null.
	 */
	public ResultadoWS insert(Integer idEmpleado,Integer idPeriodicidad, ArrayList<OtroPagoTO> otrosPagos, DBSessionTO to) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			this.delete(idEmpleado, idPeriodicidad, to);
			if (!this.generalUtils.listIsEmpty(otrosPagos)) {
				for (OtroPagoTO otroPago : otrosPagos) {
					if (otroPago != null) {
						otroPago.setIdEmpleado(idEmpleado);
						if (idPeriodicidad != null && idPeriodicidad > 0) {
							otroPago.setIdPeriodicidad(idPeriodicidad);	
						}
						resultado = insert(otroPago, to);
						if (resultado.getResultado() == 0) {
							throw new Exception(resultado.getMensaje());
						}
					}
				}
			}
		}catch(Exception e) {
			// Every exception thrown in the try block, including the one raised for a failed
			// insert, ends here. It is logged and its message is returned with resultado 0 instead
			// of being rethrown.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage(),e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(OtroPagoTO otroPago, DBSessionTO to) {
		return this.dao.insert(otroPago, to);
	}
	
	
	@Override
	public ResultadoWS update(OtroPagoTO otroPago, DBSessionTO to) {
		return this.dao.update(otroPago, to);
	}
	
	/**
	 * The list insert calls this before re-adding rows; which rows match the employee and
	 * periodicity pair is decided by the DAO.
	 */
	public ResultadoWS delete(Integer idEmpleado,Integer idPeriodicidad, DBSessionTO to) {
		return this.dao.delete(idEmpleado, idPeriodicidad, to);
	}
	
	public ResultadoWS deleteById(Integer idOtroPago, DBSessionTO to) {
		return this.dao.deleteById(idOtroPago, to);
	}
	
	@Override
	public ResultadoWS delete(OtroPagoTO otroPago, DBSessionTO to) {
		return this.dao.delete(otroPago, to);
	}
	
	/**
	 * Uses a local DAO that hides the field; the map of key sets per employee is built entirely by
	 * the DAO.
	 */
	public Map<Integer,HashSet<String>> getMapClavesOtrosPagosEmpleadoByPeriodicidad(Integer idPeriodicidad, DBSessionTO to){
		OtroPagoDAOImp dao = new OtroPagoDAOImp();
		return dao.getMapClavesOtrosPagosEmpleadoByPeriodicidad(idPeriodicidad, to);
	}
}
