/*
 * Business layer for employee percepciones over PercepcionDAOImp. It turns DAO rows into maps
 * keyed by employee id, attaches the clave of each row's percepcion type, and replaces an
 * employee's percepciones for a periodicity as one delete followed by inserts. The grouping
 * methods load the TipoPercepcionTO list once per call and resolve each row's clave against it
 * with getTipo. The batch insert reports failure through the ResultadoWS it returns instead of
 * throwing.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.PercepcionDAOImp;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.TotalVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PercepcionBLImp implements GenericBL<PercepcionTO> {

    private static final Logger log = LoggerFactory.getLogger(PercepcionBLImp.class);

    private PercepcionDAOImp dao = new PercepcionDAOImp();

    /**
     * Indexes the DAO's per-employee totals by idEmpleado. If two rows share an employee, the
     * later one replaces the earlier, and no rows gives an empty map.
     */
    public Map<Integer, PercepcionTO> getMapTotalPercepciones(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
        Map<Integer, PercepcionTO> map = new HashMap<Integer, PercepcionTO>();
        ArrayList<PercepcionTO> totales = dao.getTotalesByEmpleado(idPatron, idPeriodicidad, session);
        for (PercepcionTO total : totales) {
            map.put(total.getIdEmpleado(), total);
        }
        return map;
    }

    /**
     * Same indexing as getMapTotalPercepciones, over totals restricted to the given TipoNomina.
     */
    public Map<Integer, PercepcionTO> getMapTotalPercepcionesByTipoNomina(Integer idPatron, Integer idPeriodicidad, TipoNomina tipoNomina, DBSessionTO session) {
        Map<Integer, PercepcionTO> map = new HashMap<Integer, PercepcionTO>();
        ArrayList<PercepcionTO> totales = dao.getMapTotalPercepcionesByTipoNomina(idPatron, idPeriodicidad, tipoNomina, session);
        for (PercepcionTO total : totales) {
            map.put(total.getIdEmpleado(), total);
        }
        return map;
    }

    /**
     * Groups the percepciones of one periodicity by employee, each wrapped in a PercepcionVO with
     * its type clave. For example, rows for employees 5, 5 and 7 give {5: [first, second], 7:
     * [third]}, keeping DAO order inside each list.
     */
    public Map<Integer, ArrayList<PercepcionVO>> getMapPercepciones(Integer idPeriodicidad, DBSessionTO session) {
        Map<Integer, ArrayList<PercepcionVO>> map = new HashMap<Integer, ArrayList<PercepcionVO>>();
        ArrayList<TipoPercepcionTO> tipos = new ArrayList<TipoPercepcionTO>();
        ArrayList<PercepcionTO> percepciones = new ArrayList<PercepcionTO>();
        TipoPercepcionBLImp tiposBL = new TipoPercepcionBLImp();
        TipoPercepcionTO filtroTipo = new TipoPercepcionTO();
        // Zero ids and empty strings make up the type filter; the list it returns is the only
        // source getTipo searches for claves.
        filtroTipo.setIdTipoPercepcion(0);
        filtroTipo.setClave("");
        filtroTipo.setDescripcion("");
        tipos = tiposBL.getByEntity(filtroTipo, session);
        PercepcionTO filtro = new PercepcionTO();
        filtro.setIdPeriodicidad(idPeriodicidad);
        // Only idPeriodicidad carries a real value; the other ids are set to 0 for the DAO's
        // getByEntity.
        filtro.setIdEmpleado(0);
        filtro.setIdPercepcion(0);
        filtro.setIdTipoPercepcion(0);
        percepciones = getByEntity(filtro, session);
        PercepcionVO vo = null;
        ArrayList<PercepcionVO> percepcionesEmpleado = null;
        for (PercepcionTO to : percepciones) {
            vo = new PercepcionVO();
            vo.setTo(to);
            vo.setTipo(getTipo(to.getIdTipoPercepcion(), tipos));
            percepcionesEmpleado = map.get(vo.getTo().getIdEmpleado());
            // The first row for an employee creates and registers that employee's list, and later
            // rows append to it.
            if (percepcionesEmpleado == null) {
                percepcionesEmpleado = new ArrayList<PercepcionVO>();
                map.put(vo.getTo().getIdEmpleado(), percepcionesEmpleado);
            }
            percepcionesEmpleado.add(vo);
        }
        return map;
    }

    /**
     * Same grouping as getMapPercepciones, but rows come from the DAO's getByIdEmpleados for the
     * given employee ids instead of an entity filter.
     */
    public Map<Integer, ArrayList<PercepcionVO>> getMapPercepcionesEmpleados(List<Integer> empleados, Integer idPeriodicidad, DBSessionTO session) {
        Map<Integer, ArrayList<PercepcionVO>> map = new HashMap<Integer, ArrayList<PercepcionVO>>();
        ArrayList<TipoPercepcionTO> tipos = new ArrayList<TipoPercepcionTO>();
        ArrayList<PercepcionTO> percepciones = new ArrayList<PercepcionTO>();
        TipoPercepcionBLImp tiposBL = new TipoPercepcionBLImp();
        TipoPercepcionTO filtroTipo = new TipoPercepcionTO();
        filtroTipo.setIdTipoPercepcion(0);
        filtroTipo.setClave("");
        filtroTipo.setDescripcion("");
        tipos = tiposBL.getByEntity(filtroTipo, session);
        percepciones = dao.getByIdEmpleados(empleados, idPeriodicidad, session);
        PercepcionVO vo = null;
        ArrayList<PercepcionVO> percepcionesEmpleado = null;
        for (PercepcionTO to : percepciones) {
            vo = new PercepcionVO();
            vo.setTo(to);
            vo.setTipo(getTipo(to.getIdTipoPercepcion(), tipos));
            percepcionesEmpleado = map.get(vo.getTo().getIdEmpleado());
            if (percepcionesEmpleado == null) {
                percepcionesEmpleado = new ArrayList<PercepcionVO>();
                map.put(vo.getTo().getIdEmpleado(), percepcionesEmpleado);
            }
            percepcionesEmpleado.add(vo);
        }
        return map;
    }

    /**
     * Linear search that returns the clave of the first type whose id equals idTipoPercepcion, or
     * null when none matches. Ids are compared as int values, so a null id on either side throws
     * NullPointerException on unboxing. Each grouped row costs one pass over the type list.
     */
    private String getTipo(Integer idTipoPercepcion, ArrayList<TipoPercepcionTO> tipos) {
        for (TipoPercepcionTO tipo : tipos) {
            if (idTipoPercepcion.intValue() == tipo.getIdTipoPercepcion().intValue()) {
                return tipo.getClave();
            }
        }
        return null;
    }

    /**
     * Filters one employee's percepciones for a periodicity through getByEntity, with the
     * percepcion and type ids set to 0.
     */
    public ArrayList<PercepcionTO> getByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) {
        PercepcionTO filtro = new PercepcionTO();
        filtro.setIdEmpleado(idEmpleado);
        filtro.setIdPeriodicidad(idPeriodicidad);
        filtro.setIdPercepcion(0);
        filtro.setIdTipoPercepcion(0);
        return getByEntity(filtro, session);
    }

    @Override
    public PercepcionTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<PercepcionTO> getByEntity(PercepcionTO entity, DBSessionTO session) {
        ArrayList<PercepcionTO> resultado = null;
        resultado = dao.getByEntity(entity, session);
        return resultado;
    }

    /**
     * Replaces an employee's percepciones for a periodicity: existing rows are deleted first, then
     * each non-null element is stamped with idEmpleado and inserted. A null or empty list leaves
     * only the delete, and the ResultadoWS returned is the one built here, not the delete's
     * result.
     */
    public ResultadoWS insert(Integer idEmpleado, Integer idPeriodicidad, ArrayList<PercepcionTO> percepciones, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            this.delete(idEmpleado, idPeriodicidad, session);
            if (percepciones != null && !percepciones.isEmpty()) {
                for (PercepcionTO percepcion : percepciones) {
                    if (percepcion != null) {
                        // The elements of the caller's list are modified in place.
                        percepcion.setIdEmpleado(idEmpleado);
                        // A null or non-positive idPeriodicidad keeps whatever periodicity each
                        // element already has; for example 0 leaves it, while 4 overwrites it with
                        // 4.
                        if (idPeriodicidad != null && idPeriodicidad > 0) {
                            percepcion.setIdPeriodicidad(idPeriodicidad);
                        }
                        resultado = this.insert(percepcion, session);
                        // The first insert whose result is 0 aborts the loop. The catch turns that
                        // failure, or a NotSupportedOperation from the delete, into resultado 0
                        // with the message. This method does not reverse the delete or earlier
                        // inserts.
                        if (resultado.getResultado() == 0) {
                            throw new Exception(resultado.getMensaje());
                        }
                    }
                }
            }
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(PercepcionTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(PercepcionTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    public ResultadoWS delete(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) throws NotSupportedOperation {
        return dao.delete(idEmpleado, idPeriodicidad, session);
    }

    @Override
    public ResultadoWS delete(PercepcionTO entity, DBSessionTO session) {
        return dao.delete(entity, session);
    }

    public Map<Integer, HashSet<String>> getMapClavesPercepcionesEmpleadoByPeriodicidad(Integer idPeriodicidad, DBSessionTO session) {
        PercepcionDAOImp dao = new PercepcionDAOImp();
        return dao.getMapClavesPercepcionesEmpleadoByPeriodicidad(idPeriodicidad, session);
    }

    public ArrayList<Integer> getEmpleadosConNominaExtraordinaria(Integer idPeriodicidad, DBSessionTO session) {
        PercepcionDAOImp dao = new PercepcionDAOImp();
        return dao.getEmpleadosConNominaExtraordinaria(idPeriodicidad, session);
    }

    public TotalVO getTotalesPercepcionesByTipoNominaAndIdEmpleado(Integer idPatron, Integer idEmpleado, Integer idPeriodicidad, TipoNomina tipoNomina, DBSessionTO session) {
        PercepcionDAOImp dao = new PercepcionDAOImp();
        return dao.getTotalesPercepcionesByTipoNominaAndIdEmpleado(idPatron, idEmpleado, idPeriodicidad, tipoNomina, session);
    }

}
