/*
 * Stores and loads the line items (conceptos) of a supplier fiscal document together with their
 * taxes. insertConceptos writes each item through insert, takes the new item id from the DAO
 * result and passes it to CfdImpuestosProveedorBLImp to write that item's taxes, so an item must
 * be inserted before its taxes. getByIdCfd runs the reverse path: it loads the items of a document
 * and attaches each item's taxes by item id. The other methods delegate to
 * CfdConceptoProveedorDAOImp and turn NotSupportedOperation into a null list or an error result.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdConceptoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.CfdConceptoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoProveedorBLImp implements CfdConceptoProveedorBL {

    private static final Logger logger = LoggerFactory
            .getLogger(CfdConceptoProveedorBLImp.class);

    private final GeneralUtils generalUtils = new GeneralUtils();
    private final CfdConceptoProveedorDAOImp dao = new CfdConceptoProveedorDAOImp();

    @Override
    public CfdConceptoProveedorTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public List<CfdConceptoProveedorTO> getByEntity(CfdConceptoProveedorTO entity,
            DBSessionTO session) {
        // Returns null, not an empty list, when the DAO does not support the lookup.
        try {
            return dao.getByEntity(entity, session);
        } catch (NotSupportedOperation e) {
            logger.error(e.getMessage(), e);
            return null;
        }

    }

    @Override
    public ResultadoWS insertConceptos(Integer idCfd,
            List<CfdConceptoProveedorTO> conceptos,
            DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        CfdImpuestosProveedorBLImp impuestosBL = new CfdImpuestosProveedorBLImp();
        
        resultado.setResultado(1);
        resultado.setMensaje("Los conceptos de proveedor se insertaron correctamente");
        try {
            // Processing stops at the first failing item or tax, and the returned object is then
            // that failing result with resultado 0 and the thrown message. On success it is the
            // last insert result, so the initial success message survives only for an empty list.
            for (CfdConceptoProveedorTO concepto : conceptos) {
                
                concepto.setIdCfd(idCfd);
                
                resultado = insert(concepto, session);
                
                // The id is copied from valor before resultado is checked, so the taxes below
                // receive the new item id.
                concepto.setIdConcepto(resultado.getValor());
                
                if (resultado.getResultado() == 0) {
                    throw new Exception("Hubo un error al insertar los conceptos del proveedor");
                } else if (concepto.getImpuestos() != null && !concepto.getImpuestos().isEmpty() &&
                        !concepto.getImpuestos().stream().anyMatch(c -> c.getIdImpuesto() == 0)) {
                    resultado = impuestosBL.insertImpuestos(concepto.getIdConcepto(),
                            concepto.getImpuestos(), session);
                    if (resultado.getResultado() == 0) {
                        throw new Exception("Hubo un error al insertar los impuestos del concepto: "
                                + concepto.getDescripcion());
                    }
                } else if (concepto.getImpuestos() != null && !concepto.getImpuestos().isEmpty()
                    && concepto.getImpuestos().stream().anyMatch(c -> c.getIdImpuesto() == 0)) {
                    throw new Exception("Hubo un error al insertar los impuestos del concepto: "
                            + concepto.getDescripcion());
                }
            }
        } catch (Exception e) {
            resultado.setMensaje(e.getMessage());
            resultado.setResultado(0);
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(CfdConceptoProveedorTO entity,
            DBSessionTO session) {
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(CfdConceptoProveedorTO entity,
            DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(CfdConceptoProveedorTO entity,
            DBSessionTO session) {
        // On NotSupportedOperation the caller gets this fresh result with valor 0 and the
        // exception message, and its resultado is never set here.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {
            return dao.delete(entity, session);
        } catch (NotSupportedOperation e) {
            logger.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
            return resultado;
        }
    }

    @Override
    public List<CfdConceptoProveedorTO> getByIdCfd(Integer id, DBSessionTO session) {
        List<CfdConceptoProveedorTO> resultado = new ArrayList<>();
        resultado = dao.getByIdCfd(id, session);
        CfdImpuestosProveedorBLImp impuestosProvBL = new CfdImpuestosProveedorBLImp();
        // Issues one tax lookup per item, so a document with n items costs n + 1 DAO calls.
        for (CfdConceptoProveedorTO concepto : resultado) {
            concepto.setImpuestos(impuestosProvBL.getImpuestosByConcepto(concepto.getIdConcepto(), session));
        }
        return resultado;
    }

}
