/*
 * Persists restaurant tables in mesas_pos and reads them by id, by area or by branch. Area and
 * waiter links use 0 for none: writes turn 0 into SQL NULL, and reads get 0 back because JDBC
 * getInt returns 0 for NULL, so the round trip keeps the convention. Occupancy (libre) is set on
 * insert and afterwards only through updateMesaLibre, because the general update leaves it alone.
 * Deletes only clear activo, and every read filters on it.
 */
package com.obvivia.facturable.extra.pos.daos.mesas;

import com.obvivia.facturable.extra.pos.domain.mesas.MesaPos;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.util.List;

public class MesaPosDao extends AbstractDAO {
    public ResultadoWS insertMesa(MesaPos mesa, DBSessionTO session) {
        String sql = "insert into mesas_pos (nombre,libre,capacidad,area_id,mesero_id) values (?,?,?,?,?)";
        return insert(sql, getConnection(session), st -> {
            st.setString(1, mesa.getNombre());
            st.setBoolean(2, mesa.isLibre());
            st.setInt(3, mesa.getCapacidad());

            // An area id of 0 stores NULL instead of 0, so no area is linked.
            if (mesa.getAreaId() == 0)
                st.setNull(4, Types.INTEGER);
            else
                st.setInt(4, mesa.getAreaId());
            if (mesa.getMeseroId() == 0)
                st.setNull(5, Types.INTEGER);
            else
                st.setInt(5, mesa.getMeseroId());
        });
    }

    /**
     * Rewrites name, capacity, area and waiter. param tracks the index so the id lands at position
     * 5 whichever nullable branches ran.
     */
    public ResultadoWS updateMesa(MesaPos mesa, DBSessionTO session) {
        String sql = "update mesas_pos set nombre=?,capacidad=?,area_id=?,mesero_id=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setString(param++, mesa.getNombre());
            st.setInt(param++, mesa.getCapacidad());
            if (mesa.getAreaId() == 0)
                st.setNull(param++, Types.INTEGER);
            else
                st.setInt(param++, mesa.getAreaId());
            if (mesa.getMeseroId() == 0)
                st.setNull(param++, Types.INTEGER);
            else
                st.setInt(param++, mesa.getMeseroId());
            st.setInt(param, mesa.getId());
        });
    }

    public ResultadoWS deleteMesa(MesaPos mesa, DBSessionTO session) {
        // Soft delete: the row stays, and reads skip it because they require activo=true.
        String sql = "update mesas_pos set activo=false where id=?";
        return update(sql, getConnection(session), st -> {
            st.setInt(1, mesa.getId());
        });
    }

    /**
     * Returns the active table with this id; a soft-deleted table is not found.
     */
    public MesaPos getMesaById(int id, DBSessionTO session) {
        String sql = "select id,nombre,libre,capacidad,area_id,mesero_id from mesas_pos where id=? and activo=true";
        return get(sql, getConnection(session), st -> {
            st.setInt(1, id);
        }, rs -> {
            try {
                MesaPos mesa = new MesaPos();
                mesa.setId(rs.getInt("id"));
                mesa.setNombre(rs.getString("nombre"));
                mesa.setLibre(rs.getBoolean("libre"));
                mesa.setCapacidad(rs.getInt("capacidad"));
                mesa.setAreaId(rs.getInt("area_id"));
                mesa.setMeseroId(rs.getInt("mesero_id"));
                return mesa;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Returns the active tables of one area. An areaId of 0 does not reach tables stored with NULL
     * area_id, since = never matches NULL.
     */
    public List<MesaPos> getMesasByArea(int areaId, DBSessionTO session) {
        String sql = "select id,nombre,libre,capacidad,area_id,mesero_id from mesas_pos where activo=true and area_id=? ";
        return getList(sql, getConnection(session), st -> {
            st.setInt(1, areaId);
        }, rs -> {
            try {
                MesaPos mesa = new MesaPos();
                mesa.setId(rs.getInt("id"));
                mesa.setNombre(rs.getString("nombre"));
                mesa.setLibre(rs.getBoolean("libre"));
                mesa.setCapacidad(rs.getInt("capacidad"));
                mesa.setAreaId(rs.getInt("area_id"));
                mesa.setMeseroId(rs.getInt("mesero_id"));
                return mesa;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Joins each table to its area. Because the where clause requires a.activo=1, only tables
     * whose area is active are listed, and a table with NULL area_id has no matching area and is
     * dropped too.
     */
    public List<MesaPos> getMesasBySucursal(int sucursalId, DBSessionTO session) {
        String sql = "select m.id,m.nombre,libre,capacidad,area_id,mesero_id from mesas_pos m " +
                "left join area_mesas a on m.area_id=a.id " +
                "where a.activo=1 and m.activo=true and sucursal_id=? ";
        return getList(sql, getConnection(session), st -> {
            st.setInt(1, sucursalId);
        }, rs -> {
            try {
                MesaPos mesa = new MesaPos();
                mesa.setId(rs.getInt("id"));
                mesa.setNombre(rs.getString("nombre"));
                mesa.setLibre(rs.getBoolean("libre"));
                mesa.setCapacidad(rs.getInt("capacidad"));
                mesa.setAreaId(rs.getInt("area_id"));
                mesa.setMeseroId(rs.getInt("mesero_id"));
                return mesa;
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Sets only the occupancy flag and matches by id alone, with no activo condition.
     */
    public ResultadoWS updateMesaLibre(int id, boolean libre, DBSessionTO session) {
        String sql = "update mesas_pos set libre=? where id=?";
        return update(sql, getConnection(session), st -> {
            st.setBoolean(1, libre);
            st.setInt(2, id);
        });
    }

    // Rethrows any throwable unchecked so it can escape the lambdas.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
