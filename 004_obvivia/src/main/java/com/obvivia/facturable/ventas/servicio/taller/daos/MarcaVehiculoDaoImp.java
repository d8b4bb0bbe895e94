/*
 * Data access for vehicle brands. All queries are scoped to the session company except the id
 * lookups. Each method builds SQL text and a lambda that binds its ? parameters in order, then
 * hands both, with a connection from getConnection(session), to an inherited AbstractDAO helper;
 * getBinder turns rows into MarcaVehiculo objects. Deletion only sets activo to 0, so list and
 * search queries filter on activo=1 while getById does not.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;

import java.util.List;

public class MarcaVehiculoDaoImp extends AbstractDAO {

    /**
     * This is the shared column list. getBinder reads exactly these four names, so a column added
     * here also needs a setter call there.
     */
    private static final String SELECT = "SELECT id,nombre,activo,empresa_id ";

    public List<MarcaVehiculo> getMarcas(DBSessionTO session) {
        String strSQL = SELECT + "FROM marcas_vehiculo WHERE activo=1 AND empresa_id = ? ";
        return this.getList(strSQL, getConnection(session), ps -> {
            ps.setInt(1, session.getIdEmpresa());
        }, getBinder());
    }

    public List<MarcaVehiculo> searchMarcas(String marca, DBSessionTO session) {
        String strSQL = SELECT + "FROM marcas_vehiculo WHERE activo=1 AND empresa_id = ? AND nombre like ? ";
        return this.getList(strSQL, getConnection(session), ps -> {
            ps.setInt(1, session.getIdEmpresa());
            // The name is matched as a substring: "ford" becomes "%ford%", and a null or empty
            // value becomes "%%", which matches every non-null name.
            ps.setString(2, marca != null && !marca.isEmpty() ? "%" + marca + "%" : "%%");
        }, getBinder());
    }

    public MarcaVehiculo getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = ps -> ps.setInt(1, id);
        String strSQL = SELECT + "FROM marcas_vehiculo WHERE id = ? ";
        return this.get(strSQL, getConnection(session), parametrizer, getBinder());
    }

    public ResultadoWS insert(MarcaVehiculo to, DBSessionTO session) {
        // activo is fixed to 1 in the SQL and empresa_id comes from the session, so only the name
        // is taken from the entity.
        String strSQL = "INSERT INTO marcas_vehiculo (nombre,activo,empresa_id) VALUES (?,1,?) ";
        QueryParametrizer parametrizer = ps -> {
            ps.setString(1, to.getNombre());
            ps.setInt(2, session.getIdEmpresa());
        };
        return this.insert(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS update(MarcaVehiculo to, DBSessionTO session) {
        // Only the name changes; activo and empresa_id keep their stored values.
        String strSQL = "UPDATE marcas_vehiculo SET nombre=? WHERE id=?";
        QueryParametrizer parametrizer = ps -> {
            ps.setString(1, to.getNombre());
            ps.setLong(2, to.getId());
        };
        return this.update(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        // This marks the brand inactive instead of removing the row and leaves its models as they
        // are. Models are deactivated separately by deleteModelosByMarca in ModeloVehiculoDaoImp.
        String strSQL = "UPDATE marcas_vehiculo SET activo=0 WHERE id=?";
        QueryParametrizer parametrizer = ps -> ps.setInt(1, id);
        return this.update(strSQL, getConnection(session), parametrizer);
    }

    private QueryBinder<MarcaVehiculo> getBinder() {
        QueryBinder<MarcaVehiculo> binder = rs -> {
            MarcaVehiculo consulta = new MarcaVehiculo();
            consulta.setId(rs.getInt("id"));
            consulta.setNombre(rs.getString("nombre"));
            consulta.setActivo(rs.getBoolean("activo"));
            consulta.setIdEmpresa(rs.getInt("empresa_id"));
            return consulta;
        };
        return binder;
    }

    public List<MarcaVehiculo> getMarcasConModelos(DBSessionTO session) {
        // Each joined row carries one brand and one model. The first binder builds the brand and
        // the second builds the model, and "ma.id" is passed to getMasterDetailList as the column
        // that identifies the brand each row belongs to.
        String strSQL = "SELECT ma.id,ma.nombre, mo.id,mo.nombre FROM marcas_vehiculo ma left join modelos_vehiculo mo on ma.id=mo.marca_id WHERE ma.activo=1 AND mo.activo=1 AND empresa_id = ? ";
        return this.getMasterDetailList(strSQL, getConnection(session),
                ps -> {
                    ps.setInt(1, session.getIdEmpresa());
                },
                rs -> {
                    MarcaVehiculo marca = new MarcaVehiculo();
                    marca.setId(rs.getInt("ma.id"));
                    marca.setNombre(rs.getString("ma.nombre"));
                    return marca;
                },
                rs -> {
                    ModeloVehiculo marca = new ModeloVehiculo();
                    marca.setId(rs.getInt("mo.id"));
                    marca.setNombre(rs.getString("mo.nombre"));
                    return marca;
                }, "ma.id");
    }

    public MarcaVehiculo getMarcasConModelosById(int id, DBSessionTO session) {
        // The model's activo test sits in the join condition, so a brand with no active models
        // still yields one row whose model columns are null. Only the brand id filters this query;
        // there is no company condition.
        String strSQL = "SELECT ma.id,ma.nombre, mo.id,mo.nombre FROM marcas_vehiculo ma left join modelos_vehiculo mo on ma.id=mo.marca_id and mo.activo=1 WHERE ma.id = ?";
        return this.getMasterDetail(strSQL, getConnection(session),
                ps -> {
                    ps.setInt(1, id);
                },
                rs -> {
                    MarcaVehiculo marca = new MarcaVehiculo();
                    marca.setId(rs.getInt("ma.id"));
                    marca.setNombre(rs.getString("ma.nombre"));
                    return marca;
                },
                rs -> {
                    ModeloVehiculo marca = new ModeloVehiculo();
                    marca.setId(rs.getInt("mo.id"));
                    marca.setNombre(rs.getString("mo.nombre"));
                    return marca;
                }, "ma.id");
    }


}
