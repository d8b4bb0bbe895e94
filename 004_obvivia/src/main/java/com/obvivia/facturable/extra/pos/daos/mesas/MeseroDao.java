/*
 * Persists waiters in meseros, each tied to a branch and optionally to a user account. A userId of
 * 0 is written as SQL NULL and, since getInt turns NULL into 0, reads back as 0. Deletes only
 * clear activo, and both reads return active rows only.
 */
package com.obvivia.facturable.extra.pos.daos.mesas;

import com.obvivia.facturable.extra.pos.domain.mesas.Mesero;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.util.List;

public class MeseroDao extends AbstractDAO {
    /**
     * nombre, codigo and sucursal are written as given; only user_id has the 0-to-NULL mapping.
     */
    public ResultadoWS insertMesero(Mesero mesero, DBSessionTO session) {
        String sql = "insert into meseros (nombre,codigo,user_id,sucursal_id) values (?,?,?,?)";
        return insert(sql, getConnection(session), st -> {
            st.setString(1, mesero.getNombre());
            st.setString(2, mesero.getCodigo());
            if (mesero.getUserId() == 0)
                st.setNull(3, Types.INTEGER);
            else
                st.setInt(3, mesero.getUserId());
            st.setInt(4, mesero.getSucursalId());
        });
    }

    /**
     * Unlike areas and tables, an update here can move a waiter to another branch. The user link
     * follows the same 0-to-NULL rule as insert.
     */
    public ResultadoWS updateMesero(Mesero mesero, DBSessionTO session) {
        String sql = "update meseros set nombre=?,codigo=?,user_id=?,sucursal_id=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setString(param++, mesero.getNombre());
            st.setString(param++, mesero.getCodigo());
            if (mesero.getUserId() == 0)
                st.setNull(param++, Types.INTEGER);
            else
                st.setInt(param++, mesero.getUserId());
            st.setInt(param++, mesero.getSucursalId());
            // id is the fifth placeholder whichever user_id branch ran.
            st.setInt(param, mesero.getId());
        });
    }

    /**
     * Soft delete by id; the row itself remains.
     */
    public ResultadoWS deleteMesero(Mesero mesero, DBSessionTO session) {
        String sql = "update meseros set activo=false where id=?";
        return update(sql, getConnection(session), st -> {
            st.setInt(1, mesero.getId());
        });
    }

    /**
     * sucursal_id is not selected, so this query does not set the returned waiter's branch.
     */
    public Mesero getMeseroById(int id, DBSessionTO session) {
        String sql = "select id,nombre,codigo,user_id from meseros where id=? and activo=true";
        return get(sql, getConnection(session), st -> {
            st.setInt(1, id);
        }, rs -> {
            try {
                Mesero mesero = new Mesero();
                mesero.setId(rs.getInt("id"));
                mesero.setNombre(rs.getString("nombre"));
                mesero.setCodigo(rs.getString("codigo"));
                mesero.setUserId(rs.getInt("user_id"));
                return mesero;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Returns the active waiters of one branch, mapped row by row; sucursal_id is filtered on but
     * not read back.
     */
    public List<Mesero> getMeserosBySucursal(int sucursalId, DBSessionTO session) {
        String sql = "select id,nombre,codigo,user_id from meseros where activo=true and sucursal_id=? ";
        return getList(sql, getConnection(session), st -> {
            st.setInt(1, sucursalId);
        }, rs -> {
            try {
                Mesero mesero = new Mesero();
                mesero.setId(rs.getInt("id"));
                mesero.setNombre(rs.getString("nombre"));
                mesero.setCodigo(rs.getString("codigo"));
                mesero.setUserId(rs.getInt("user_id"));
                return mesero;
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
