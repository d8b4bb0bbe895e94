/*
 * Implements GenericBL for the document-level tax rows of supplier documents on top of
 * CfdproveedorimpuestosDaoImp, and most methods delegate directly. getMapImpuestos loads the rows
 * that match a freshly built entity and groups them by document id. The bulk insert stamps a
 * document id on each tax and inserts it through the single insert, stopping at the first failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.CfdproveedorimpuestosDaoImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CfdProveedorImpuestosBLImp implements GenericBL<CfdProveedorImpuestoTO>{

    private CfdproveedorimpuestosDaoImp dao;

    public CfdProveedorImpuestosBLImp() {
        this.dao = new CfdproveedorimpuestosDaoImp();
    }

    @Override
    public CfdProveedorImpuestoTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public ArrayList<CfdProveedorImpuestoTO> getByIdCfd(Integer idCfd, DBSessionTO session) {
        return dao.getByIdCfd(idCfd, session);
    }

    @Override
    public ArrayList<CfdProveedorImpuestoTO> getByEntity(CfdProveedorImpuestoTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    public Map<Integer, ArrayList<CfdProveedorImpuestoTO>> getMapImpuestos(DBSessionTO session) {
        // Stays null when the DAO returns null, so a failed load can be told apart from a load
        // with no rows, which yields an empty map.
        Map<Integer, ArrayList<CfdProveedorImpuestoTO>> map = null;
        ArrayList<CfdProveedorImpuestoTO> impuestos = dao.getByEntity(new CfdProveedorImpuestoTO(), session);
        ArrayList<CfdProveedorImpuestoTO> impuestosCfd;

        if (impuestos != null) {
            map = new HashMap<Integer, ArrayList<CfdProveedorImpuestoTO>>();
            impuestosCfd = null;
            for (CfdProveedorImpuestoTO item : impuestos) {
                // Creates the list on the first row for each idCfd, and later rows reuse it; rows
                // with idCfd 5, 7, 5 give {5: [first, third], 7: [second]}.
                if (map.get(item.getIdCfd()) == null) {
                    impuestosCfd = new ArrayList<>();
                    map.put(item.getIdCfd(), impuestosCfd);
                }
                map.get(item.getIdCfd()).add(item);
            }
        }

        return map;
    }

    public ArrayList<CfdProveedorImpuestoTO> getImpuestosEmitidos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
        return dao.getImpuestosEmitidos(filtro, session);
    }

    @Override
    public ResultadoWS insert(CfdProveedorImpuestoTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(CfdProveedorImpuestoTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(CfdProveedorImpuestoTO entity, DBSessionTO session) {
        return null;
    }

    /**
     * Unlike insertImpuestos and insertConceptos, this method lets failures reach the caller: the
     * first result with resultado 0 becomes an exception carrying its message. An idCfd of zero or
     * less, or an empty list, inserts nothing and returns resultado 1.
     */
    public ResultadoWS insert(Integer idCfd, List<CfdProveedorImpuestoTO> impuestos, DBSessionTO session) throws Exception {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        GeneralUtils utils = new GeneralUtils();

        if (idCfd > 0 && !utils.listIsEmpty(impuestos)) {
            for (CfdProveedorImpuestoTO impuesto : impuestos) {
                impuesto.setIdCfd(idCfd);
                resultado = insert(impuesto, session);
                if (resultado.getResultado() == 0) {
                    throw new Exception(resultado.getMensaje());
                }
            }
        }

        return resultado;
    }

}
