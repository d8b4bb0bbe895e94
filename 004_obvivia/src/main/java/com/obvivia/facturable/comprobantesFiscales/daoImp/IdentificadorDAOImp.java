/*
 * Keeps a table of UUID identifiers with the time each was stored. It can look one up, insert one
 * with a database-side timestamp, and purge those recorded at or before a cutoff. SQL execution,
 * row mapping and result reporting are delegated to AbstractDAO's get, insertSinId and update
 * helpers, with the statement lambdas supplying the parameter bindings.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentificadorDAOImp extends AbstractDAO {
    private static final Logger log = LoggerFactory.getLogger(IdentificadorDAOImp.class);

    private static final String SELECT = "SELECT uuid ";

    /**
     * Maps the current row to its uuid column. A checked SQLException from the ResultSet is
     * rethrown unchecked through sneakyThrow, because the lambda cannot declare it.
     */
    private QueryBinder<String> getBinder() {
        return rs -> {
            try {
                return rs.getString("uuid") != null ? rs.getString("uuid") : null;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    public String getById(String uuid, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblIdentificador ");
        strSQL.append("WHERE uuid = ? ");
        return get(strSQL.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setString(1, uuid), getBinder());
    }

    public ResultadoWS insert(String uuid, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblIdentificador ");
        strSQL.append("(uuid, fecha) ");
        // The insert time comes from the database clock, not the application's, which is the clock
        // deleteByFecha compares against.
        strSQL.append("VALUES (?, CURRENT_TimeSTAMP()) ");
        return insertSinId(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setString(parameterIndex++, uuid);
        });
    }

    /**
     * Removes every identifier whose fecha is at or before the given time. setObject hands the
     * LocalDateTime to the JDBC driver for timestamp conversion.
     */
    public ResultadoWS deleteByFecha(LocalDateTime fecha, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblIdentificador ");
        strSQL.append("WHERE fecha <= ? ");
        return update(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setObject(1, fecha);
        });

    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and lets the original exception escape; the
        // method never returns normally.
        throw (T) thrown;
    }

}
