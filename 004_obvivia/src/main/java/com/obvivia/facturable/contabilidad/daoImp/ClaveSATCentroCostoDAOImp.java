/*
 * Reads, inserts and deletes rows of tblclaveSATcentrocosto, each linking a product/service key to
 * a center, a project and a percentage. Each method builds its SQL plus a QueryParametrizer lambda
 * that binds the values. It then hands them, with a connection from the session, to the inherited
 * AbstractDAO helpers getList, insertSinId or update. Reads also pass getBinder, which turns one
 * result row into a ClaveSATCentroCostoTO.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ClaveSATCentroCostoDAOImp extends AbstractDAO {

    public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(ClaveSATCentroCostoTO entidad, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idCentro, idProyecto, claveProdServ, porcentaje FROM tblclaveSATcentrocosto ");
        strSQL.append("WHERE claveProdServ like ? ");
        // An idCentro of 0 matches every center, so passing 0 drops the center filter.
        strSQL.append("AND (?) IN (idCentro, 0) ");

        QueryParametrizer parametrizer = pstmt -> {
            // getClaveProdServ must be non-null. An empty key binds "%%", which LIKE matches
            // against any key; otherwise the key is bound as given, so it matches literally unless
            // the caller includes % or _ wildcards.
            if (entidad.getClaveProdServ().isEmpty() || entidad.getClaveProdServ().length() <= 0) {
                pstmt.setString(1, "%%");
            } else {
                pstmt.setString(1, entidad.getClaveProdServ());
            }
            pstmt.setInt(2, entidad.getIdCentro());
        };
        return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
    }

    /**
     * Maps the current row to a new TO per call; the reading code is wrapped so checked SQL
     * exceptions can leave the lambda.
     */
    private QueryBinder<ClaveSATCentroCostoTO> getBinder() {
        return rs -> {
            try {
                ClaveSATCentroCostoTO consulta = new ClaveSATCentroCostoTO();
                consulta.setIdCentro(rs.getInt("idCentro"));
                consulta.setClaveProdServ(rs.getString("claveProdServ"));
                consulta.setIdProyecto(rs.getInt("idProyecto"));
                consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));

                return consulta;
            } catch (Throwable thrown) {
                // rethrow never returns normally; the throw keyword only satisfies the compiler
                // that the lambda ends here.
                throw rethrow(thrown);
            }
        };
    }

    public ResultadoWS insert(ClaveSATCentroCostoTO entidad, DBSessionTO session) {
        String strSQL = "INSERT INTO tblclaveSATcentrocosto (idCentro, claveProdServ, idProyecto, porcentaje) VALUES (?,?,?,?) ";
        QueryParametrizer parametrizer = (pstmt -> {
            pstmt.setInt(1, entidad.getIdCentro());
            pstmt.setString(2, entidad.getClaveProdServ());
            pstmt.setInt(3, entidad.getIdProyecto());
            pstmt.setBigDecimal(4, entidad.getPorcentaje());
        });
        return insertSinId(strSQL, getConnection(session), parametrizer);
    }

    public ResultadoWS deleteByClaveSAT(String claveSAT, DBSessionTO session) {
        // Removes every row for that key across all centers and projects in one statement.
        String strSQL = "DELETE FROM tblclaveSATcentrocosto WHERE claveProdServ=?";
        QueryParametrizer parametrizer = (pstmt -> {
            pstmt.setString(1, claveSAT);
        });
        return update(strSQL, getConnection(session), parametrizer);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the erased cast does no runtime
        // check, so the original exception propagates unchanged.
        throw (T) thrown;
    }
}
