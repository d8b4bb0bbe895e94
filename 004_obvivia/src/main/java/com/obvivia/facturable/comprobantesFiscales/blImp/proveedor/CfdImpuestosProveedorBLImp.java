/*
 * Reads and writes the taxes attached to a supplier document line item through a
 * CfdImpuestosProveedorDAOImp created once per instance. insertImpuestos stamps each tax with its
 * item id and inserts the taxes one at a time. CfdConceptoProveedorBLImp calls it after inserting
 * each item.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.CfdImpuestosProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class CfdImpuestosProveedorBLImp {

    private CfdImpuestosProveedorDAOImp dao;

    public CfdImpuestosProveedorBLImp() {
        this.dao = new CfdImpuestosProveedorDAOImp();
    }

    public ArrayList<CfdImpuestosProveedorTO> getImpuestosById(Integer idConcepto, DBSessionTO session) {
        return dao.getCfdImpuestosProveedorsById(idConcepto, session);
    }

    /**
     * Calls the same DAO lookup as getImpuestosById, and the empty list built first is replaced by
     * whatever the DAO returns.
     */
    public ArrayList<CfdImpuestosProveedorTO> getImpuestosByConcepto(Integer idConcepto, DBSessionTO session) {
        ArrayList<CfdImpuestosProveedorTO> cfdImpuestos = new ArrayList<>();

        cfdImpuestos = dao.getCfdImpuestosProveedorsById(idConcepto, session);

        return cfdImpuestos;
    }

    public ArrayList<CfdImpuestosProveedorTO> getImpuestosByTipo(CfdTO cfd, Integer idTipoImpuesto, DBSessionTO session) {
        return dao.getCfdImpuestosProveedorsByTipo(cfd, idTipoImpuesto, session);
    }

    public ResultadoWS insertImpuestos(Integer idCfdConcepto, List<CfdImpuestosProveedorTO> impuestos, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "Los impuestos se insertaron correctamente");
        try {
            // A null or empty list skips the loop and returns the initial success result.
            // Otherwise the first insert with resultado 0 ends the loop, and its message is
            // rethrown so the catch sets the result to 0 while keeping that message.
            if (impuestos != null && impuestos.size() > 0) {
                for (CfdImpuestosProveedorTO impuesto : impuestos) {
                    impuesto.setidCfdConcepto(idCfdConcepto);
                    resultado = insertImpuesto(impuesto, session);
                    if (resultado.getResultado() == 0) {
                        throw new Exception(resultado.getMensaje());
                    }
                }
            }
        } catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            resultado.setResultado(0);
        }
        return resultado;
    }

    public ResultadoWS insertImpuesto(CfdImpuestosProveedorTO cfdImpuesto, DBSessionTO session) {
        return dao.insertCfdImpuestosProveedor(cfdImpuesto, session);
    }

    public ResultadoWS updateImpuesto(CfdImpuestosProveedorTO cfdImpuesto, DBSessionTO session) {
        ResultadoWS resultadoWS;

        resultadoWS = new ResultadoWS();
        // The DAO's return value is stored as valor, and resultado and mensaje keep whatever the
        // no-argument constructor gives them.
        resultadoWS.setValor(dao.updateCfdImpuestosProveedor(cfdImpuesto, session));

        return resultadoWS;
    }
}
