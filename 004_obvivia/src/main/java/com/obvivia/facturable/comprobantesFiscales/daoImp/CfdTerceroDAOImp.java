/*
 * Reads and writes tblcfdtercero rows through the generic get, insert and update helpers inherited
 * from AbstractDAO. Each public method builds its SQL text and a QueryParametrizer lambda that
 * binds the placeholders in order, then passes both, along with a connection taken from the
 * session, to the helper. Reads also pass the QueryBinder from getBinder, which maps a result row
 * to a CfdTerceroTO. Deletes go through update because they only report an affected count.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTerceroTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class CfdTerceroDAOImp extends AbstractDAO {

    public CfdTerceroDAOImp() {
    }

    public CfdTerceroTO getByid(int idCfdTercero, DBSessionTO session) {
        // The lambda captures the id and binds it when the helper calls it with the prepared
        // statement.
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCfdTercero);
        String strSQL = "SELECT ";
        strSQL += "idCfdTercero, idCfdConcepto, rfc, razonSocial, codigoPostal, regimen ";
        strSQL += "FROM tblcfdtercero ";
        strSQL += "WHERE idCfdTercero = ? ";
        // The connection is obtained here, before get runs, and handed to the helper.
        return get(strSQL, this.getConnection(session), parametrizer, this.getBinder());
    }

    public CfdTerceroTO getByidConcepto(int idCfdConcepto, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCfdConcepto);
        String strSQL = "SELECT ";
        strSQL += "idCfdTercero, idCfdConcepto, rfc, razonSocial, codigoPostal, regimen ";
        strSQL += "FROM tblcfdtercero ";
        strSQL += "WHERE idCfdConcepto = ? ";
        return get(strSQL, this.getConnection(session), parametrizer, this.getBinder());
    }

    private QueryBinder<CfdTerceroTO> getBinder() {
        // Column labels must match the SELECT lists of both read methods, which share this
        // mapping.
        return rs -> {
            try {
                CfdTerceroTO consulta = new CfdTerceroTO();
                consulta.setIdCfdTercero(rs.getInt("idCfdTercero"));
                consulta.setIdCfdConcepto(rs.getInt("idCfdConcepto"));
                consulta.setRfc(rs.getString("rfc"));
                consulta.setRazonSocial(rs.getString("razonSocial"));
                consulta.setRegimen(rs.getString("regimen"));
                consulta.setCodigoPostal(rs.getString("codigoPostal"));
                return consulta;
            } catch (Throwable thrown) {
                // Rethrows whatever the column reads raise, including a checked SQLException,
                // unchanged rather than wrapped.
                throw sneakyThrow(thrown);
            }
        };
    }

    public ResultadoWS insertCfdTercero(CfdTerceroTO entidad, DBSessionTO session) {
        String strSQL = "INSERT INTO tblcfdtercero ";
        strSQL += "(idCfdConcepto, rfc, razonSocial, codigoPostal, regimen) ";
        strSQL += "VALUES (?,?,?,?,?) ";
        QueryParametrizer parametrizer = pstmt -> {
            // The index advances after each bind, so the values land in column order: 1
            // idCfdConcepto, 2 rfc, 3 razonSocial, 4 codigoPostal, 5 regimen.
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, entidad.getIdCfdConcepto());
            pstmt.setString(parameterIndex++, entidad.getRfc());
            pstmt.setString(parameterIndex++, entidad.getRazonSocial());
            pstmt.setString(parameterIndex++, entidad.getCodigoPostal());
            pstmt.setString(parameterIndex++, entidad.getRegimen());
        };
        return insert(strSQL, this.getConnection(session), parametrizer);
    }

    public ResultadoWS updateCfdTercero(CfdTerceroTO entidad, DBSessionTO session) {
        String strSQL = "UPDATE tblcfdtercero SET ";
        // idCfdConcepto is not in the SET list, so an update never moves a row to another concept.
        strSQL += "rfc=?, razonSocial=?, codigoPostal=?, regimen=? ";
        strSQL += "WHERE idCfdTercero = ? ";
        QueryParametrizer parametrizer = pstmt -> {
            int parameterIndex = 1;
            pstmt.setString(parameterIndex++, entidad.getRfc());
            pstmt.setString(parameterIndex++, entidad.getRazonSocial());
            pstmt.setString(parameterIndex++, entidad.getCodigoPostal());
            pstmt.setString(parameterIndex++, entidad.getRegimen());
            // The id goes to position 5, after the four data columns, matching the WHERE
            // placeholder.
            pstmt.setInt(parameterIndex++, entidad.getIdCfdTercero());
        };
        return update(strSQL, this.getConnection(session), parametrizer);
    }

    public ResultadoWS deleteById(int idCfdTercero, DBSessionTO session) {
        String strSQL = "DELETE FROM tblcfdtercero WHERE idCfdTercero=?";
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCfdTercero);
        return update(strSQL, this.getConnection(session), parametrizer);
    }

    public ResultadoWS deleteByIdConcepto(int idCfdConcepto, DBSessionTO session) {
        // Removes every row linked to the concept, not just one.
        String strSQL = "DELETE FROM tblcfdtercero WHERE idCfdConcepto=?";
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idCfdConcepto);
        return update(strSQL, this.getConnection(session), parametrizer);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is, and T
        // is inferred as an unchecked type at the call site so the compiler accepts it. The method
        // never returns normally, and its RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }

}
