/*
 * Data access for vehicle models, each tied to a brand through marca_id. Simple reads use
 * getBinder to build ModeloVehiculo objects. getModelosActivos and searchModelos join
 * marcas_vehiculo to add the brand name and limit results to the session company, building
 * ModeloVehiculoVO rows inline. Deletes are soft: they set activo to 0 for one model or for every
 * model of a brand.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;

import java.util.List;

public class ModeloVehiculoDaoImp extends AbstractDAO {

    /**
     * This column list is read by getBinder. The join queries use their own select list, with the
     * brand name aliased as marca.
     */
    private static final String SELECT = "SELECT id,nombre,marca_id,activo ";

    public List<ModeloVehiculo> getModelosByMarca(int marcaId, DBSessionTO session) {
        String strSQL = SELECT + "FROM modelos_vehiculo WHERE marca_id=? AND activo=1 ";
        return this.getList(strSQL, getConnection(session), ps -> {
            ps.setInt(1, marcaId);
        }, getBinder());
    }

    public List<ModeloVehiculoVO> getModelosActivos(DBSessionTO session) {
        // Because the WHERE clause tests ma.empresa_id, only models whose brand row exists and
        // belongs to the session company are returned.
        String strSQL = "SELECT mo.id,mo.nombre,mo.marca_id,ma.nombre as marca FROM modelos_vehiculo mo left join marcas_vehiculo ma on mo.marca_id=ma.id WHERE mo.activo=1 and ma.empresa_id=? ";
        return this.getList(strSQL, getConnection(session), ps -> {
            ps.setInt(1, session.getIdEmpresa());
        }, rs -> {
            ModeloVehiculoVO consulta = new ModeloVehiculoVO();
            consulta.setId(rs.getInt("id"));
            consulta.setNombre(rs.getString("nombre"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setMarca(rs.getString("marca"));
            return consulta;
        });
    }

    public List<ModeloVehiculoVO> searchModelos(String modelo, String marca, DBSessionTO session) {
        String strSQL = "SELECT mo.id,mo.nombre,mo.marca_id,ma.nombre as marca FROM modelos_vehiculo mo left join marcas_vehiculo ma on mo.marca_id=ma.id WHERE mo.activo=1 and ma.empresa_id=? AND mo.nombre like ? AND ma.nombre like ? ";
        return this.getList(strSQL, getConnection(session), ps -> {
            ps.setInt(1, session.getIdEmpresa());
            // Both filters are substring matches built the same way: "cor" gives "%cor%", and null
            // or empty gives "%%". Passing only a brand such as "niss" lists every active model of
            // the matching brands.
            ps.setString(2, modelo != null && !modelo.isEmpty() ? "%" + modelo + "%" : "%%");
            ps.setString(3, marca != null && !marca.isEmpty() ? "%" + marca + "%" : "%%");
        }, rs -> {
            ModeloVehiculoVO consulta = new ModeloVehiculoVO();
            consulta.setId(rs.getInt("id"));
            consulta.setNombre(rs.getString("nombre"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setMarca(rs.getString("marca"));
            return consulta;
        });
    }

    /**
     * There is no activo or company filter, so a model that was soft-deleted is still found by its
     * id.
     */
    public ModeloVehiculo getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = ps -> ps.setInt(1, id);
        String strSQL = SELECT + "FROM modelos_vehiculo WHERE id = ? ";
        return this.get(strSQL, getConnection(session), parametrizer, getBinder());
    }

    public ResultadoWS insert(ModeloVehiculo to, DBSessionTO session) {
        // New models always start active, and marca_id comes from the entity rather than from the
        // session.
        String strSQL = "INSERT INTO modelos_vehiculo (nombre,activo,marca_id) VALUES (?,1,?) ";
        QueryParametrizer parametrizer = ps -> {
            ps.setString(1, to.getNombre());
            ps.setInt(2, to.getMarcaId());
        };
        return this.insert(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS update(ModeloVehiculo to, DBSessionTO session) {
        // Unlike the brand update, this one can also move the model to another brand by changing
        // marca_id.
        String strSQL = "UPDATE modelos_vehiculo SET nombre=?, marca_id=? WHERE id=?";
        QueryParametrizer parametrizer = ps -> {
            ps.setString(1, to.getNombre());
            ps.setInt(2, to.getMarcaId());
            ps.setLong(3, to.getId());
        };
        return this.update(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        String strSQL = "UPDATE modelos_vehiculo SET activo=0 WHERE id=?";
        QueryParametrizer parametrizer = ps -> ps.setInt(1, id);
        return this.update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Deactivates every model of one brand in a single statement, including models that were
     * already inactive.
     */
    public ResultadoWS deleteModelosByMarca(int marcaId, DBSessionTO session) {
        String strSQL = "UPDATE modelos_vehiculo SET activo=0 WHERE marca_id=?";
        QueryParametrizer parametrizer = ps -> ps.setInt(1, marcaId);
        return this.update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Maps one modelos_vehiculo row to a ModeloVehiculo using the column names listed in SELECT.
     */
    private QueryBinder<ModeloVehiculo> getBinder() {
        QueryBinder<ModeloVehiculo> binder = rs -> {
            ModeloVehiculo consulta = new ModeloVehiculo();
            consulta.setId(rs.getInt("id"));
            consulta.setNombre(rs.getString("nombre"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setActivo(rs.getBoolean("activo"));
            return consulta;
        };
        return binder;
    }

}
