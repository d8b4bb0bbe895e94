/*
 * Reads, inserts and deletes service order items in the ordenes_servicio_partidas table, keyed by
 * the parent column produccion_id. A single column list is shared by the SELECT and the INSERT, so
 * the placeholders bound in insertPartidaServicio must follow its order. Reads left-join
 * colaboradores to attach the collaborator's full name. The row binder wraps each
 * PartidaOrdenServicio in a PartidaOrdenServicioVO. Connections come from the session through
 * getConnection, and AbstractDAO helpers run the statements.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import java.time.LocalDateTime;
import java.util.List;

public class PartidaOrdenServicioDaoImp extends AbstractDAO {

    /**
     * Twelve columns in a fixed order. The SELECT puts id in front of them, while the INSERT uses
     * exactly these and leaves id out. A new column here needs a matching placeholder and setter
     * in the insert.
     */
    private String SELECT_QUERY = "produccion_id," +
            "producto_id," +
            "descripcion," +
            "cantidad," +
            "precio," +
            "comision," +
            "total, " +
            "fecha_captura, " +
            "fecha_estimada, " +
            "fecha_entrega, " +
            "estatus, " +
            "colaborador_id ";


    public List<PartidaOrdenServicioVO> getByIdPadre(final int idPadre, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ordenes_servicio_partidas.id, ");
        strSQL.append(SELECT_QUERY);
        strSQL.append(",c.nombre, c.apellidoPaterno, c.apellidoMaterno ");
        strSQL.append("FROM ordenes_servicio_partidas  ");
        // The left join keeps items whose colaborador_id matches no row; their name columns come
        // back null, and the binder turns them into empty strings.
        strSQL.append("left join colaboradores c ON c.id = ordenes_servicio_partidas.colaborador_id ");
        // Filters on produccion_id, the parent column also used by insert and delete.
        strSQL.append("WHERE ordenes_servicio_partidas.produccion_id = ?  ");
        // Ordering by id returns the items in insertion order as long as new ids increase.
        strSQL.append("ORDER BY ordenes_servicio_partidas.id ");

        return getList(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex, idPadre);
        }, getBinder());
    }

    public ResultadoWS insertPartidaServicio(final PartidaOrdenServicio entidad, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO ordenes_servicio_partidas ");
        strSQL.append("(");
        strSQL.append(SELECT_QUERY);
        strSQL.append(") ");

        // Twelve placeholders, one for each column in SELECT_QUERY.
        strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,? ,?,?) ");

        return insertSinId(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex = 1;

            // The parent id is cast to int, so a value beyond int range would not be stored as the
            // same number.
            pstmt.setInt(parameterIndex++, (int) entidad.getServicioId());
            pstmt.setInt(parameterIndex++, entidad.getProductoId());
            pstmt.setString(parameterIndex++, entidad.getDescripcion());
            pstmt.setBigDecimal(parameterIndex++, entidad.getCantidad());
            pstmt.setBigDecimal(parameterIndex++, entidad.getPrecioUnitario());

            pstmt.setBigDecimal(parameterIndex++, entidad.getComision());
            // The item's importe goes into the total column, and getBinder reads it back into
            // importe.
            pstmt.setBigDecimal(parameterIndex++, entidad.getImporte()); // total
            pstmt.setObject(parameterIndex++, entidad.getFechaCaptura());
            pstmt.setObject(parameterIndex++, entidad.getFechaEstimada());
            pstmt.setObject(parameterIndex++, entidad.getFechaEntrega());

            // A missing status is stored as the PENDIENTE id instead of failing the insert.
            pstmt.setInt(parameterIndex++,
                    entidad.getEstatus() != null ? entidad.getEstatus().getId() :
                            EstatusOrdenServicio.PENDIENTE.getId());

            // Bound as a primitive int, so SQL NULL is never written here; reading with getInt
            // turns a stored NULL into 0 anyway.
            pstmt.setInt(parameterIndex, entidad.getColaboradorId());

        });
    }

    /**
     * Removes every item of one parent in a single statement, so a caller can replace an order's
     * items by deleting and then inserting them.
     */
    public ResultadoWS deletePartidasByIdPadre(final int idPadre, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM ordenes_servicio_partidas ");
        strSQL.append("WHERE produccion_id =? ");

        return update(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, idPadre);

        });
    }

    /**
     * Maps one result row. It reads the join columns nombre, apellidoPaterno and apellidoMaterno,
     * so it fits only queries that select them, like getByIdPadre.
     */
    private QueryBinder<PartidaOrdenServicioVO> getBinder() {
        return rs -> {
            try {
                PartidaOrdenServicio to = new PartidaOrdenServicio();
                to.setId(rs.getInt("id"));
                to.setServicioId((rs.getInt("produccion_id")));
                to.setProductoId((rs.getInt("producto_id")));
                to.setDescripcion(rs.getString("descripcion"));
                to.setCantidad(rs.getBigDecimal("cantidad"));
                to.setPrecioUnitario(rs.getBigDecimal("precio"));
                to.setComision(rs.getBigDecimal("comision"));
                to.setImporte(rs.getBigDecimal("total"));
                to.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                to.setFechaEstimada(rs.getObject("fecha_estimada", LocalDateTime.class));
                to.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
                // getInt returns 0 for SQL NULL, so a missing collaborator or product id arrives
                // as 0.
                to.setColaboradorId(rs.getInt("colaborador_id"));
                to.setEstatus(EstatusOrdenServicio.fromId(rs.getInt("estatus")));

                PartidaOrdenServicioVO vo = new PartidaOrdenServicioVO(to);

                // Null name parts become empty strings. An item with no collaborator therefore
                // gets a name of just two spaces, while the parts A, B and C give "A B C".
                String nombre = "", apellidoP = "", apellidoM = "";
                if(rs.getObject("nombre") != null)
                    nombre = rs.getString("nombre");
                if(rs.getObject("apellidoPaterno") != null)
                    apellidoP = rs.getString("apellidoPaterno");
                if(rs.getObject("apellidoMaterno") != null)
                    apellidoM = rs.getString("apellidoMaterno");

                vo.setColaborador(String.format("%s %s %s", nombre, apellidoP, apellidoM));

                return vo;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        };
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unwrapped; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

}
