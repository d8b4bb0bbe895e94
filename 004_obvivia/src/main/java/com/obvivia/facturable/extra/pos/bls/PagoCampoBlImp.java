/*
 * Thin pass-through from callers such as VentaCreditoBlImp to PagoCampoDao for payments on credit
 * sales. Each method hands its arguments and session straight to the matching DAO method and
 * returns its result unchanged; all rules live in the DAO.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.extra.pos.daos.PagoCampoDao;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class PagoCampoBlImp {

    private final PagoCampoDao dao = new PagoCampoDao();

    /**
     * Short form without payment method or date; the DAO decides what to store for those.
     */
    public ResultadoWS insert(int creditoId, int vendedorId, BigDecimal monto,
            DBSessionTO session) {
        return dao.insert(creditoId, vendedorId, monto, session);
    }

    /**
     * Full form, used when the caller knows the payment method and the payment date.
     */
    public ResultadoWS insert(int creditoId, int vendedorId, int idMetodoDePago,
            LocalDateTime fecha, BigDecimal monto,
            DBSessionTO session) {
        return dao.insert(creditoId, vendedorId, idMetodoDePago, fecha, monto, session);
    }

    public PagoCampo getById(int idPago, DBSessionTO session) {
        return dao.getById(idPago, session);
    }

    public List<PagoCampo> getAllByCreditoId(int creditoId,
            DBSessionTO session) {
        return dao.getAllByCreditoId(creditoId, session);
    }

    public ResultadoWS setCortado(int id, DBSessionTO session) {
        return dao.setCortado(id, session);
    }

    /**
     * Returns the individual payments still awaiting a cut for a seller, while
     * getPendienteCorteByVendedor returns a single amount from the DAO.
     */
    public List<PagoCampo> getPendientesCorteByVendedor(int vendedorId,
            DBSessionTO session) {
        return dao.getPendientesCorteByVendedor(vendedorId, session);
    }

    public BigDecimal getPendienteCorteByVendedor(int vendedorId,
            DBSessionTO session) {
        return dao.getPendienteCorteByVendedor(vendedorId, session);
    }

    /**
     * Removes one payment by its own id, not by credit id.
     */
    public ResultadoWS deletePago(int id, DBSessionTO session) {
        return dao.deletePago(id, session);
    }

}
