/*
 * Reads and writes rows of programacion_prefacturas, each mapped by bind into a
 * PrefacturaProgramacion whose captured comprobante is kept as serialized text in the data column.
 * Writers serialize it with serializeWithIgnore and the DateUtils.FECHA_XML_CFDI date format, and
 * bind deserializes that text back into a ComprobanteCapturaVO. Queries add optional conditions to
 * their SQL, so each parameter setter must bind values in the same order, and under the same
 * tests, that added the placeholders.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente;

import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class PrefacturaProgramacionDaoImp extends AbstractDAO {
    /**
     * Column list shared by every SELECT here; bind reads these column names, so a column added
     * here also needs a matching setter in bind.
     */
    private static final String SELECT = "id,programacion_detalle_id,fecha,cliente_id,data,estatus,cfd_id ";

    private PrefacturaProgramacion bind(ResultSet rs) throws SQLException {
        PrefacturaProgramacion to = new PrefacturaProgramacion();
        to.setId(rs.getInt("id"));
        to.setProgramacionDetalleId(rs.getInt("programacion_detalle_id"));
        to.setFecha(rs.getObject("fecha", LocalDateTime.class));
        to.setClienteId(rs.getInt("cliente_id"));
        to.setCfd(SerializerHelper.desearlizeWithIgnore(rs.getString("data"), ComprobanteCapturaVO.class));
        // Estatus is stored as its numeric id and mapped back through EstatusPrefactura.fromId.
        to.setEstatus(EstatusPrefactura.fromId(rs.getInt("estatus")));
        to.setCfdId(rs.getInt("cfd_id"));
        return to;
    }

    public List<PrefacturaProgramacion> getBorradoresByCliente(int clienteId, DBSessionTO session) {
        String sql = "SELECT " + SELECT + " from programacion_prefacturas where estatus=? ";
        // A clienteId of zero or less adds no client condition, so drafts of every client are
        // returned; the setter repeats the same test, so parameter 2 is bound only when its
        // placeholder exists.
        if (clienteId > 0)
            sql += "and cliente_id=? ";
        return getList(sql, getConnection(session),
                ps -> {
                    ps.setInt(1, EstatusPrefactura.BORRADOR.getId());
                    if (clienteId > 0) {
                        ps.setInt(2, clienteId);
                    }
                }, this::bind);
    }

    /**
     * estatus must not be null, since its id is read when the parameter is bound.
     */
    public List<PrefacturaProgramacion> getByEstatus(EstatusPrefactura estatus, DBSessionTO session) {
        String sql = "SELECT " + SELECT + " from programacion_prefacturas where estatus=? ";
        return getList(sql, getConnection(session), ps -> ps.setInt(1, estatus.getId()), this::bind);
    }

    public ResultadoWS insert(PrefacturaProgramacion to, DBSessionTO session) {
        // cfd_id is not written here, and the estatus of to must not be null because its id is
        // bound last.
        String sql = "INSERT INTO programacion_prefacturas (programacion_detalle_id,fecha,cliente_id,data,estatus) VALUES (?,?,?,?,?) ";
        ResultadoWS response = insert(sql, getConnection(session), pstmt -> {
            int idx = 1;
            pstmt.setInt(idx++, to.getProgramacionDetalleId());
            pstmt.setObject(idx++, to.getFecha());
            pstmt.setInt(idx++, to.getClienteId());
            pstmt.setString(idx++, SerializerHelper.serializeWithIgnore(to.getCfd(), DateUtils.FECHA_XML_CFDI));
            pstmt.setInt(idx, to.getEstatus().getId());
        });
        return response;
    }

    public ResultadoWS updatePrefactura(int id, EstatusPrefactura estatus, ComprobanteCapturaVO cfd, DBSessionTO session) {
        String sql = "UPDATE programacion_prefacturas set estatus=? ";
        // When cfd is null the data column keeps its stored value and only estatus changes; the id
        // placeholder then moves from position 3 to position 2, which the running index i follows.
        if (cfd != null)
            sql += ", data=? ";
        sql += "where id=? ";
        ResultadoWS response = update(sql, getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i++, estatus.getId());
            if (cfd != null) {
                ps.setString(i++, SerializerHelper.serializeWithIgnore(cfd, DateUtils.FECHA_XML_CFDI));
            }
            ps.setInt(i, id);
        });
        return response;
    }

    public List<PrefacturaProgramacion> getByFiltro(FiltroPrefactura filtro, DBSessionTO session) {
        // The always-true 1>0 lets every optional condition begin with and; zero or negative ids,
        // a null fecha, and a null or empty estatus list each leave their condition out.
        StringBuilder sql = new StringBuilder("SELECT " + SELECT + " from programacion_prefacturas where 1>0 ");
        if (filtro.getArrendamientoId() > 0)
            sql.append("and programacion_detalle_id=? ");
        if (filtro.getClienteId() > 0)
            sql.append("and cliente_id=? ");
        if (filtro.getCfdId() > 0)
            sql.append("and cfd_id=? ");
        if (filtro.getFecha() != null)
            sql.append("and (fecha between ? and ?) ");
        if (filtro.getEstatus() != null && filtro.getEstatus().size() > 0) {
            // One placeholder per listed status, joined by commas: two statuses give estatus in
            // (?,?).
            sql.append("and estatus in (");
            String prefix = "";
            for (EstatusPrefactura e : filtro.getEstatus()) {
                sql.append(prefix);
                prefix = ",";
                sql.append("?");
            }
            sql.append(") ");
        }

        return getList(sql.toString(), getConnection(session), ps -> {
            // Example: arrendamientoId 5, a fecha range and two statuses give parameter 1 for 5,
            // parameters 2 and 3 for the range start and end, and parameters 4 and 5 for the
            // status ids; these tests must mirror those used while building the SQL.
            int idx = 1;
            if (filtro.getArrendamientoId() > 0)
                ps.setInt(idx++, filtro.getArrendamientoId());
            if (filtro.getClienteId() > 0)
                ps.setInt(idx++, filtro.getClienteId());
            if (filtro.getCfdId() > 0)
                ps.setInt(idx++, filtro.getCfdId());
            if (filtro.getFecha() != null) {
                ps.setObject(idx++, filtro.getFecha().getFechaInicial());
                ps.setObject(idx++, filtro.getFecha().getFechaFinal());
            }
            if (filtro.getEstatus() != null && filtro.getEstatus().size() > 0)
                for (EstatusPrefactura e : filtro.getEstatus()) {
                    ps.setInt(idx++, e.getId());
                }
        }, this::bind);
    }
}
