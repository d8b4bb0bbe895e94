/*
 * CRUD for print formats in formatos_impresion, built on the AbstractDAO helpers get, getList,
 * insert and update. Each method passes its SQL, a connection from the session and a
 * QueryParametrizer lambda that binds the parameters; reads also pass the row mapper from
 * getBinder. Listing and lookup by type only return active rows of the session's company. getById
 * filters on id alone, so it can return an inactive row or another company's row. Delete only sets
 * activo to 0.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class FormatoImpresionDAOImp extends AbstractDAO
{

    /**
     * The column list shared by every read; getBinder reads exactly these columns, so the two must
     * stay in sync.
     */
    private static final String SELECT = "SELECT id,tipo,descripcion,formato,activo ";

    public List<FormatoImpresion> getFormatos(DBSessionTO session)
    {
        String strSQL = SELECT + "FROM formatos_impresion WHERE activo=1 AND idEmpresa = ? ";
        return getList(strSQL, getConnection(session), pstmt ->
        {
            pstmt.setInt(1, session.getIdEmpresa());
        }, getBinder());
    }

    public FormatoImpresion getById(int id, DBSessionTO session)
    {
        QueryParametrizer parametrizer = pstmt ->
        {
            pstmt.setInt(1, id);
        };
        String strSQL = SELECT + "FROM formatos_impresion WHERE id = ? ";

        return get(strSQL, getConnection(session), parametrizer, getBinder());
    }

    public FormatoImpresion getByTipo(TipoFormatoImpresion tipo, DBSessionTO session)
    {
        QueryParametrizer parametrizer = pstmt ->
        {
            pstmt.setInt(1, tipo.getId());
            pstmt.setInt(2, session.getIdEmpresa());
        };
        // Filters by type, active flag and the session's company.
        String strSQL = SELECT + "FROM formatos_impresion WHERE tipo = ? and activo = 1 AND idEmpresa = ? ";

        return get(strSQL, getConnection(session), parametrizer, getBinder());
    }

    public ResultadoWS insert(FormatoImpresion to, DBSessionTO session)
    {
        // activo is always inserted as 1, and idEmpresa comes from the session, not from the
        // object.
        String strSQL = "INSERT INTO formatos_impresion (tipo,descripcion,formato,activo,idEmpresa) "
                + "VALUES (?,?,?,1,?) ";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, to.getTipo().getId());
            pstmt.setString(2, to.getNombre());
            pstmt.setString(3, to.getFormato());
            pstmt.setInt(4, session.getIdEmpresa());
        };

        return insert(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS update(FormatoImpresion to, DBSessionTO session)
    {
        // tipo, activo and idEmpresa are not changed. The WHERE clause matches on id only, and the
        // id is bound with setLong.
        String strSQL = "UPDATE formatos_impresion " + "SET descripcion=?,formato=? "
                + "WHERE id=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setString(1, to.getNombre());
            pstmt.setString(2, to.getFormato());
            pstmt.setLong(3, to.getId());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS delete(int id, DBSessionTO session)
    {
        // Only the id is bound, with no company condition.
        String strSQL = "UPDATE formatos_impresion SET activo=0 WHERE id=?";
        QueryParametrizer parametrizer = pstmt ->
        {
            pstmt.setInt(1, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Maps one result row to a FormatoImpresion. Any Throwable raised while reading is rethrown
     * unchanged through sneakyThrow instead of being wrapped.
     */
    private QueryBinder<FormatoImpresion> getBinder()
    {
        return rs -> {
            try {
                FormatoImpresion consulta = new FormatoImpresion();
                consulta.setId(rs.getInt("id"));
                // The stored int is turned into the enum with TipoFormatoImpresion.fromInt.
                consulta.setTipo(TipoFormatoImpresion.fromInt(rs.getInt("tipo")));
                consulta.setNombre(rs.getString("descripcion"));
                consulta.setFormato(rs.getString("formato"));
                consulta.setActivo(rs.getBoolean("activo"));
                return consulta;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows checked exceptions from the binder without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, and the cast is erased at runtime,
        // so the original checked exception propagates as is. The caller writes "throw
        // sneakyThrow(...)" so the lambda's return path ends there.
        throw (T) thrown;
    }
}
