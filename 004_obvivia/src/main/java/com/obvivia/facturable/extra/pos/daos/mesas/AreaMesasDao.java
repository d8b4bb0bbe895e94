/*
 * Stores and reads table areas per branch in area_mesas, with the session passed on every call
 * instead of held in a field. Deletion is soft: it clears activo, and both reads return only
 * active rows, so a deleted area drops out of lookups while its row remains.
 */
package com.obvivia.facturable.extra.pos.daos.mesas;

import com.obvivia.facturable.extra.pos.domain.mesas.AreaMesas;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class AreaMesasDao extends AbstractDAO {


    /**
     * activo is not written here, so a new area appears in reads only if the column's default is
     * 1.
     */
    public ResultadoWS insertArea(AreaMesas tipo, DBSessionTO session) {
        String sql = "insert into area_mesas (nombre,sucursal_id) values (?,?)";
        return insert(sql, getConnection(session), st -> {
            st.setString(1, tipo.getNombre());
            st.setInt(2, tipo.getSucursalId());
        });
    }

    /**
     * Renames only; an area's branch cannot be changed through this method.
     */
    public ResultadoWS updateArea(AreaMesas tipo, DBSessionTO session) {
        String sql = "update area_mesas set nombre=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setString(param++, tipo.getNombre());
            st.setInt(param, tipo.getId());
        });
    }

    public ResultadoWS deleteArea(AreaMesas tipo, DBSessionTO session) {
        String sql = "update area_mesas set activo=0 where id=?";
        return update(sql, getConnection(session), st -> {
            st.setInt(1, tipo.getId());
        });
    }

    /**
     * Returns the active areas of one branch, one AreaMesas per row; the mapper rethrows SQL
     * errors unchecked.
     */
    public List<AreaMesas> getAreasBySucursal(int sucursalId, DBSessionTO session) {
        String sql = "select id,nombre,sucursal_id from area_mesas where activo=1 and sucursal_id=? ";
        return getList(sql, getConnection(session), st -> {
            st.setInt(1, sucursalId);
        }, rs -> {
            try {
                AreaMesas tipo = new AreaMesas();
                tipo.setId(rs.getInt("id"));
                tipo.setNombre(rs.getString("nombre"));
                tipo.setSucursalId(rs.getInt("sucursal_id"));
                return tipo;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * sucursal_id is not selected, so this query does not set the returned area's branch, unlike
     * the list by branch.
     */
    public AreaMesas getAreaById(int id, DBSessionTO session) {
        String sql = "select id,nombre from area_mesas where id=? and activo=1";
        return get(sql, getConnection(session), st -> {
            st.setInt(1, id);
        }, rs -> {
            try {
                AreaMesas tipo = new AreaMesas();
                tipo.setId(rs.getInt("id"));
                tipo.setNombre(rs.getString("nombre"));
                return tipo;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    // Rethrows any throwable unchecked so it can escape the lambdas.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
