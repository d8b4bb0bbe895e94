/*
 * Reads and writes rows of the tblZona table as ZonaTO objects over JDBC, implementing the
 * GenericDAO contract. Each method gets its own connection from the DBSessionTO through the
 * inherited getConnection and runs one prepared statement. Rows are mapped from the IdZona, Nombre
 * and Descripcion columns onto ZonaTO setters, and the statement and connection are closed in
 * finally. Queries log a SQLException instead of throwing it. insert and update report their
 * outcome in a ResultadoWS: resultado holds the affected-row count, or 0 together with an error
 * message from the DaosBundle keys.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.ZonaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZonaDAOImp extends AbstractDAO implements GenericDAO<ZonaTO> {

    private static final Logger logger = LoggerFactory.getLogger(ZonaDAOImp.class);

    public ZonaDAOImp() {
    }

    /**
     * Returns null when no row matches or when a SQLException occurs, because the catch only logs
     * and consulta stays unset. Only the first row is mapped, since an if is used rather than a
     * while.
     */
    @Override
    public ZonaTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ZonaTO consulta = null;
        StringBuilder strSQL;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdZona, Nombre, Descripcion FROM tblZona WHERE IdZona = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            // The info log shows pstmt.toString(), and whether the bound values appear in it
            // depends on the JDBC driver.
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new ZonaTO();
                consulta.setIdZona(rs.getInt("IdZona"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion"));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();

            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        return consulta;
    }

    @Override
    public ArrayList<ZonaTO> getByEntity(ZonaTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ZonaTO consulta = null;
        ArrayList<ZonaTO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdZona, Nombre, Descripcion FROM tblZona ");
            // The id filter is optional: binding 0 matches every row, because 0 equals the second
            // member of the IN list, while binding 7 matches only IdZona 7.
            strSQL.append("WHERE (?) IN (IdZona,0) ");
            strSQL.append("AND Nombre LIKE ? ");
            strSQL.append("AND Descripcion LIKE ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdZona());
            // Each text filter is wrapped in % so that it matches as a substring. For example,
            // Nombre "Nor" binds "%Nor%", and an empty Descripcion binds "%%", which matches any
            // non-null value.
            pstmt.setString(index++, "%" + entity.getNombre() + "%");
            pstmt.setString(index++, "%" + entity.getDescripcion() + "%");
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query succeeds. A SQLException raised earlier
            // leaves the method returning null, while a query that matches nothing returns an
            // empty list.
            resultado = new ArrayList<ZonaTO>();
            while (rs.next()) {
                consulta = new ZonaTO();
                consulta.setIdZona(rs.getInt("IdZona"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(ZonaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex;
        try {
            parameterIndex = 1;
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblZona (Nombre, Descripcion) VALUES (?,?) ");
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS makes getGeneratedKeys return the IdZona that the database
            // assigned, since IdZona is not in the inserted column list.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            logger.info(pstmt.toString());
            // resultado takes the executeUpdate row count. The OK message is set before the key is
            // read, and the catch replaces it if key retrieval fails.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // A missing generated key counts as a failure: this SQLException lands in the
                // catch below, which sets resultado to 0 and the insert error message.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing also marks the result as failed and overwrites any success
            // message set earlier.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * resultado is the number of rows changed, so 0 means either that no row had this IdZona or
     * that an error occurred; only mensaje tells the two apart.
     */
    @Override
    public ResultadoWS update(ZonaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex;
        try {
            parameterIndex = 1;
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblZona SET Nombre=?, Descripcion=? ");
            strSQL.append("WHERE IdZona = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            // The binding order must follow the SQL: the two SET values come first, then the WHERE
            // id at position 3.
            pstmt.setInt(parameterIndex++, entity.getIdZona());
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(ZonaTO entity, DBSessionTO session) throws NotSupportedOperation {
        return null;
    }
}
