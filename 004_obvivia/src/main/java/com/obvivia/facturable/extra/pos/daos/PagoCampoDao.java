/*
 * Records field payments against a credit in pagos_campo, each tied to a seller and to a cortado
 * flag. Both inserts store cortado as false, and setCortado later sets it to 1.
 * getPendientesCorteByVendedor and getPendienteCorteByVendedor select only cortado=0, so a payment
 * marked by setCortado drops out of both. The three row readers share one column list and the bind
 * mapper.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class PagoCampoDao extends AbstractDAO {

    /**
     * Stamps the payment with the current time and leaves idMetodoDePago out of the insert, so
     * that column gets whatever the table supplies.
     */
    public ResultadoWS insert(int creditoId, int vendedorId, BigDecimal monto, DBSessionTO session) {
        String sql = "INSERT INTO pagos_campo (fecha,credito_id,vendedor_id,cortado,monto) VALUES (?,?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setObject(idx++, LocalDateTime.now());
            ps.setInt(idx++, creditoId);
            ps.setInt(idx++, vendedorId);
            ps.setBoolean(idx++, false);
            ps.setBigDecimal(idx, monto);
        });
    }
    
    /**
     * Variant for callers that supply the payment date and the payment method; cortado is still
     * forced to false.
     */
    public ResultadoWS insert(int creditoId, int vendedorId, int idMetodoDePago, LocalDateTime fecha, BigDecimal monto, DBSessionTO session) {
        String sql = "INSERT INTO pagos_campo (fecha,credito_id,vendedor_id,idMetodoDePago,cortado,monto) VALUES (?,?,?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setObject(idx++, fecha);
            ps.setInt(idx++, creditoId);
            ps.setInt(idx++, vendedorId);
            ps.setInt(idx++, idMetodoDePago);
            ps.setBoolean(idx++, false);
            ps.setBigDecimal(idx, monto);
        });
    }

    /**
     * Marks one payment as cut, so it no longer counts as pending for its seller.
     */
    public ResultadoWS setCortado(int id, DBSessionTO session) {
        String sql = "UPDATE pagos_campo set cortado=1 WHERE id=? ";
        return update(sql, getConnection(session), ps -> {
            ps.setInt(1, id);
        });
    }

    /**
     * Deletes the row outright, using the inherited update helper to run the statement.
     */
    public ResultadoWS deletePago(int id, DBSessionTO session) {
        String sql = "DELETE FROM pagos_campo WHERE id=? ";
        return update(sql, getConnection(session), ps -> {
            ps.setInt(1, id);
        });
    }

    public PagoCampo getById(int idPago, DBSessionTO session) {
        String sql = "select id,fecha,credito_id,vendedor_id,cortado,monto,idMetodoDePago from pagos_campo where id=? ";
        return get(sql, getConnection(session), ps -> {
            ps.setInt(1, idPago);
        }, this::bind);
    }

    public List<PagoCampo> getAllByCreditoId(int creditoId, DBSessionTO session) {
        String sql = "select id,fecha,credito_id,vendedor_id,cortado,monto,idMetodoDePago from pagos_campo where credito_id=? ";
        return getList(sql, getConnection(session), ps -> {
            ps.setInt(1, creditoId);
        }, this::bind);
    }

    public List<PagoCampo> getPendientesCorteByVendedor(int vendedorId, DBSessionTO session) {
        String sql = "select id,fecha,credito_id,vendedor_id,cortado,monto,idMetodoDePago  from pagos_campo where cortado=0 and vendedor_id=? ";
        return getList(sql, getConnection(session), ps -> {
            ps.setInt(1, vendedorId);
        }, this::bind);
    }

    public BigDecimal getPendienteCorteByVendedor(int vendedorId, DBSessionTO session) {
        // SUM over no pending rows gives NULL, so a seller with nothing pending yields null, not
        // zero.
        String sql = "select sum(monto) as monto from pagos_campo where cortado=0 and vendedor_id=?";
        return get(sql, getConnection(session), ps -> {
            ps.setInt(1, vendedorId);
        }, rs -> {
            return rs.getBigDecimal("monto");
        });
    }

    /**
     * Shared row mapper for getById and both list reads; getInt returns 0 when idMetodoDePago is
     * NULL.
     */
    private PagoCampo bind(ResultSet rs) throws SQLException {
        PagoCampo vc = new PagoCampo();
        vc.setId(rs.getInt("id"));
        vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
        vc.setCreditoId(rs.getInt("credito_id"));
        vc.setVendedorId(rs.getInt("vendedor_id"));
        vc.setCortado(rs.getBoolean("cortado"));
        vc.setMonto(rs.getBigDecimal("monto"));
        vc.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
        return vc;
    }
}
