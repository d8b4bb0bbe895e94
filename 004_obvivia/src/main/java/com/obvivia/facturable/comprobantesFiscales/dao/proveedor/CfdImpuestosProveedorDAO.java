/*
 * Declares access to CfdImpuestosProveedorTO records without GenericDAO: three reads keyed by a
 * CfdTO plus tax type id, by a supplier CFD id, or by an id, then insert, update and delete of
 * single records and logicdeleteCfdImpuestosProveedorByCfd for a whole CFD.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdImpuestosProveedorDAO {

    ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsByTipo(CfdTO cfd, Integer idTipoImpuesto, DBSessionTO oper);

    ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsTotal(Integer idCfdProveedor, DBSessionTO oper);

    ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsById(Integer id, DBSessionTO oper);

    ResultadoWS insertCfdImpuestosProveedor(CfdImpuestosProveedorTO impuestoProveedor, DBSessionTO oper);

    /**
     * Unlike insert, update and delete return a bare Integer rather than a ResultadoWS, so callers
     * get no ResultadoWS from these two.
     */
    Integer updateCfdImpuestosProveedor(CfdImpuestosProveedorTO impuestoProveedor, DBSessionTO oper);

    Integer deleteCfdImpuestosProveedor(CfdImpuestosProveedorTO impuestoProveedor, DBSessionTO oper);

    ResultadoWS logicdeleteCfdImpuestosProveedorByCfd(CfdTO cfd, DBSessionTO oper);
    
}
