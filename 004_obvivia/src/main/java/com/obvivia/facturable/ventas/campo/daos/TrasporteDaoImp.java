/*
 * Manages transport rows in the trasportes table with the same AbstractDAO pattern: an SQL string,
 * a lambda that binds its placeholders and, for reads, a binder that builds a Trasporte from each
 * row. All statements are scoped to the session's company. Rows are never removed: delete sets
 * activo to 0, and the list queries return only rows with activo=1, whereas getById also matches
 * inactive rows. Type filters accept both the requested type and AMBOS.
 */
package com.obvivia.facturable.ventas.campo.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import java.sql.Types;
import java.util.List;

public class TrasporteDaoImp extends AbstractDAO{
    
    /**
     * This column list is shared by every read. It must keep the columns the binder asks for by
     * name, and it ends with a space so that FROM can follow directly.
     */
    private static final String SELECT = "SELECT id,nombre,activo,idEmpresa,tipo,necesita_inspeccion ";

    public List<Trasporte> getTrasportes(DBSessionTO session) {
        final String strSQL = SELECT + "FROM trasportes WHERE activo=1 AND idEmpresa = ? ";
        return getList(strSQL, getConnection(session), pstmt -> pstmt.setInt(1, session.getIdEmpresa()), getBinder());
    }
    
    public List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo, DBSessionTO session) {
        // The IS NOT NULL filter in the subquery matters. In SQL, NOT IN against a list that holds
        // a NULL is never true, so a single seller without a transport would make this query
        // return nothing.
        final String strSQL = SELECT + "FROM trasportes WHERE activo=1 AND idEmpresa = ? AND id NOT IN (SELECT trasporte_id FROM tblvendedor where activo=1 AND trasporte_id IS NOT NULL) AND tipo in (?,?)";
        return getList(strSQL, getConnection(session), pstmt -> {
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, tipo.getId());
            // The third placeholder is always AMBOS, so asking for type X returns transports of
            // type X or of AMBOS. Asking for AMBOS binds it twice and returns only AMBOS rows.
            pstmt.setInt(3, TipoTrasporte.AMBOS.getId());
        }, getBinder());
    }

    public List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo, DBSessionTO session) {
        // This uses the same type rule as getTrasportesDisponibles, but it does not exclude
        // transports already assigned to sellers.
        final String strSQL = SELECT + "FROM trasportes WHERE activo=1 AND idEmpresa = ? AND tipo in (?,?) ";
        return getList(strSQL, getConnection(session), pstmt -> {
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, tipo.getId());
            pstmt.setInt(3, TipoTrasporte.AMBOS.getId());
        }, getBinder());
    }
    
    public Trasporte getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };
        String strSQL = SELECT + "FROM trasportes WHERE id = ? AND idEmpresa = ? ";
        return get(strSQL, getConnection(session), parametrizer, getBinder());
    }
    
    public ResultadoWS insert(Trasporte to, DBSessionTO session){
        // activo is fixed at 1 in the SQL, so new transports are always active. The company comes
        // from the session, not from the object's idEmpresa.
        String strSQL = "INSERT INTO trasportes (nombre,activo,idEmpresa,tipo,necesita_inspeccion)"
                        + " VALUES (?,1,?,?,?) ";
        
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setString(1, to.getNombre());
            pstmt.setInt(2, session.getIdEmpresa());
            if(to.getTipo() != null){
                pstmt.setInt(3, to.getTipo().getId());
            }else{
                pstmt.setNull(3, Types.INTEGER);
            }
            pstmt.setBoolean(4, to.isNecesitaInspeccion());
        };
        
        return insert(strSQL, getConnection(session), parametrizer);
    }
    
    public ResultadoWS update(Trasporte to, DBSessionTO session) {
        // Only the name and type change here. activo and necesita_inspeccion keep their values;
        // the inspection flag is set through updateNecesitaInspeccion.
        String strSQL = "UPDATE trasportes SET nombre=?,tipo=? WHERE id=? AND idEmpresa=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setString(1, to.getNombre());
            if(to.getTipo() != null){
                pstmt.setInt(2, to.getTipo().getId());
            }else{
                pstmt.setNull(2, Types.INTEGER);
            }
            pstmt.setLong(3, to.getId());
            pstmt.setInt(4, session.getIdEmpresa());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS updateNecesitaInspeccion(long trasporteId, boolean necesitaInspeccion, DBSessionTO session) {
        String strSQL = "UPDATE trasportes SET necesita_inspeccion=? WHERE id=? AND idEmpresa=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setBoolean(1, necesitaInspeccion);
            pstmt.setLong(2, trasporteId);
            pstmt.setInt(3, session.getIdEmpresa());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        // This is a soft delete: the row stays in the table, and the activo=1 filter hides it from
        // the list queries.
        String strSQL = "UPDATE trasportes SET activo=0 WHERE id=? AND idEmpresa=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    private QueryBinder<Trasporte> getBinder() {
        return rs -> {
            try {
                Trasporte consulta = new Trasporte();
                consulta.setId(rs.getInt("id"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                // A NULL tipo column reads as 0 through getInt before being passed to fromId.
                consulta.setTipo(TipoTrasporte.fromId(rs.getInt("tipo")));
                consulta.setNecesitaInspeccion(rs.getBoolean("necesita_inspeccion"));
                return consulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    // Rethrows checked exceptions from the binder without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
