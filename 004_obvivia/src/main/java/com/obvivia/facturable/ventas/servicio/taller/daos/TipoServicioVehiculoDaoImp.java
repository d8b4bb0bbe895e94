/*
 * Reads and maintains the tipo_servicio_vehiculo catalog through the inherited AbstractDAO
 * helpers. Each public method builds its SQL and a QueryParametrizer lambda that binds the
 * placeholders, and the read methods also pass the shared row binder. Rows are never removed:
 * delete only clears activo. The list queries return only rows with activo=1, while getById reads
 * a row whatever its activo value.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;

import java.util.List;

public class TipoServicioVehiculoDaoImp extends AbstractDAO {
    /**
     * Column list shared by every read, so getBinder can read id, clave, nombre and activo by
     * name.
     */
    private static final String SELECT = "SELECT id,clave,nombre,activo ";
    /**
     * @Descripcion obtiene los tipos de servicio activos
     */
    public List<TipoServicioVehiculo> getTiposServicio(DBSessionTO session) {
        String strSQL = SELECT +
                "FROM tipo_servicio_vehiculo " +
                "WHERE activo=? ";
        // The single placeholder is bound to 1, so only active types are listed.
        return getList(strSQL, getConnection(session), pstmt -> pstmt.setInt(1, 1),
                getBinder());
    } //getTiposServicio

    public TipoServicioVehiculo getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, id);

        String strSQL = SELECT +
                "FROM tipo_servicio_vehiculo " +
                "WHERE id = ? ";

        return get(strSQL, getConnection(session), parametrizer, getBinder());
    } //getById


    /**
     * A condition is appended only for a filled field, and the binding lambda repeats the same
     * tests in the same order so idx lines up with each placeholder. For example, clave "AB" with
     * id 0 and nombre empty gives SQL ending "AND clave like ?", with parameter 1 set to "%AB%".
     * The filter object itself must not be null.
     */
    public List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo filtro, DBSessionTO session){
        String strSQL = SELECT;
        strSQL+= "FROM tipo_servicio_vehiculo " +
                "WHERE activo=1 ";
        if(filtro.getId() > 0){
            // True when the bound value equals id or is 0; since this clause is added only for id
            // > 0, it narrows the result to that single id.
            strSQL+="AND (?) IN (id, 0) ";
        }

        if(filtro.getClave() != null && !filtro.getClave().isEmpty()) {
            strSQL += "AND clave like ? ";
        }
        if(filtro.getNombre() != null && !filtro.getNombre().isEmpty()) {
            strSQL += "AND nombre like ? ";
        }

        return getList(strSQL, getConnection(session), pstmt -> {
            int idx = 1;
            if(filtro.getId() > 0){
                pstmt.setLong(idx++, filtro.getId());
            }
            if(filtro.getClave() != null && !filtro.getClave().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getClave() + "%");
            }
            if(filtro.getNombre() != null && !filtro.getNombre().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getNombre() + "%");
            }
        }, getBinder());
    }

    public ResultadoWS insert(TipoServicioVehiculo to, DBSessionTO session) {
        String strSQL = "INSERT INTO tipo_servicio_vehiculo (nombre,activo,clave) "+
                "VALUES (?,1,?) ";
        QueryParametrizer parametrizer =
                pstmt -> {
                    pstmt.setString(1, to.getNombre());
                    pstmt.setString(2, to.getClave());
                };
        return insert(strSQL, getConnection(session), parametrizer);
    } //insert

    public ResultadoWS update(TipoServicioVehiculo to, DBSessionTO session) {
        String strSQL = "UPDATE tipo_servicio_vehiculo " +
                "SET clave=?, nombre=? "+
                "WHERE id=?";

        QueryParametrizer parametrizer =
                pstmt -> {
                    pstmt.setString(1, to.getClave());
                    pstmt.setString(2, to.getNombre());
                    pstmt.setLong(3, to.getId());
                };
        return update(strSQL, getConnection(session), parametrizer);
    } //update

    /**
     * Soft delete: the row stays in the table but drops out of both activo=1 queries.
     */
    public ResultadoWS delete(int id, DBSessionTO session) {
        String strSQL = "UPDATE tipo_servicio_vehiculo " +
                "SET activo=0 "+
                "WHERE id=?";

        QueryParametrizer parametrizer =
                pstmt -> pstmt.setInt(1, id);

        return update(strSQL, getConnection(session), parametrizer);
    } //delete


    /**
     * Helper de data binding
     */
    private QueryBinder<TipoServicioVehiculo> getBinder() {
        // Builds a new TipoServicioVehiculo for each row it is given; any Throwable raised while
        // reading a column is passed on unwrapped through sneakyThrow.
        return rs -> {
            try {
                TipoServicioVehiculo consulta = new TipoServicioVehiculo();
                consulta.setId(rs.getInt("id"));
                consulta.setClave(rs.getString("clave"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setActivo(rs.getBoolean("activo"));
                return consulta;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        };
    } //getBinder

    /**
     * Relanza la excepcion sin envolverla, aunque sea checked
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, so the unchecked cast lets a checked exception escape
        // without a throws clause. The RuntimeException return type exists only so callers can
        // write "throw sneakyThrow(t)" as a terminating statement.
        throw (T) thrown;
    } //sneakyThrow
} //TipoServicioVehiculoDaoImp
