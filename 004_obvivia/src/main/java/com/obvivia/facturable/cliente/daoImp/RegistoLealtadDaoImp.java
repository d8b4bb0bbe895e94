/*
 * Stores a client's loyalty-point records in registros_lealtad and reads them back; each record
 * holds the points earned, spent and remaining, plus an expiry date. insert opens a record with
 * nothing spent, consumePuntos moves points from remaining to spent, and the list reads select
 * records that still have points left, filtered by expiry or creation date and mapped by bind.
 * getPuntosDisponibles totals the remaining points of unexpired records.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.RegistrosLealtad;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class RegistoLealtadDaoImp extends AbstractDAO {

    private static final String SELECT = "SELECT id,fecha,vencimiento,cliente_id,venta_id,producto_id,puntos_ganados,puntos_gastados,puntos_restantes ";

    /**
     * Row mapper shared by both list reads; the row must carry every column named in SELECT.
     */
    private RegistrosLealtad bind(ResultSet rs) throws SQLException {
        RegistrosLealtad to = new RegistrosLealtad();
        to.setId(rs.getInt("id"));
        to.setFecha(rs.getObject("fecha", LocalDateTime.class));
        to.setVencimiento(rs.getObject("vencimiento", LocalDateTime.class));
        to.setClienteId(rs.getInt("cliente_id"));
        to.setVentaId(rs.getInt("venta_id"));
        to.setProductoId(rs.getInt("producto_id"));
        to.setPuntosGanados(rs.getInt("puntos_ganados"));
        to.setPuntosGastados(rs.getInt("puntos_gastados"));
        to.setPuntosRestantes(rs.getInt("puntos_restantes"));
        return to;
    }

    /**
     * Starts a record with puntos_gastados at 0 and puntos_restantes equal to puntos_ganados, so
     * spent plus remaining equals earned. Any spent or remaining value already on the object is
     * ignored.
     */
    public ResultadoWS insert(RegistrosLealtad to, DBSessionTO session) {
        String strSQL = "INSERT INTO registros_lealtad (fecha,vencimiento,cliente_id,venta_id,producto_id,puntos_ganados,puntos_gastados,puntos_restantes) "
                + "VALUES (?,?,?,?,?, ?,?,?) ";

        QueryParametrizer parametrizer = pstmt -> {
            int idx = 1;
            pstmt.setObject(idx++, to.getFecha());
            pstmt.setObject(idx++, to.getVencimiento());
            pstmt.setInt(idx++, to.getClienteId());
            pstmt.setInt(idx++, to.getVentaId());
            pstmt.setInt(idx++, to.getProductoId());

            pstmt.setInt(idx++, to.getPuntosGanados());
            pstmt.setInt(idx++, 0);
            pstmt.setInt(idx, to.getPuntosGanados());
        };

        return insert(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Usable records are those with remaining points above zero and an expiry later than the JVM's
     * current date-time.
     */
    public List<RegistrosLealtad> getRegistrosByClienteActivos(int clienteId, DBSessionTO session){
        String sql = SELECT
                + " FROM registros_lealtad WHERE cliente_id=? and puntos_restantes>0 and vencimiento>?";
        return getList(sql, getConnection(session), ps->{
            ps.setInt(1,clienteId);
            ps.setObject(2, LocalDateTime.now());
        }, this::bind);
    }

    /**
     * Returns records created after desde that still have points left; the LocalDate is bound
     * directly with setObject and compared with the fecha column.
     */
    public List<RegistrosLealtad> getRegistrosByClienteHistorico(int clienteId, LocalDate desde, DBSessionTO session){
        String sql = SELECT
                + " FROM registros_lealtad WHERE cliente_id=? and puntos_restantes>0 and fecha>?";
        return getList(sql, getConnection(session), ps->{
            ps.setInt(1,clienteId);
            ps.setObject(2, desde);
        }, this::bind);
    }

    /**
     * Adds the amount to puntos_gastados and subtracts it from puntos_restantes in one statement,
     * so their sum stays the same. For example, a record with 100 earned, 0 spent and 100 left
     * becomes 30 spent and 70 left after consuming 30.
     */
    public ResultadoWS consumePuntos(int idRegistro, int puntos, DBSessionTO session){
        String sql = "UPDATE registros_lealtad set puntos_gastados=puntos_gastados+?, puntos_restantes=puntos_restantes-? where id=?";
        return update(sql, getConnection(session), ps->{
            ps.setInt(1,puntos);
            ps.setInt(2,puntos);
            ps.setInt(3,idRegistro);
        });
    }

    /**
     * Sums the remaining points over unexpired records; when there are none, SUM yields NULL and
     * getInt reads it as 0.
     */
    public int getPuntosDisponibles(int clienteId, DBSessionTO session){
        String sql = "select sum(puntos_restantes) as puntos from registros_lealtad where cliente_id=? and vencimiento>? ";
        return get(sql, getConnection(session), ps->{
            ps.setInt(1,clienteId);
            ps.setObject(2, LocalDateTime.now());
        }, rs->{
            try{
                return rs.getInt("puntos");
            }catch(SQLException e){
                throw e;
            }
        });
    }



}
