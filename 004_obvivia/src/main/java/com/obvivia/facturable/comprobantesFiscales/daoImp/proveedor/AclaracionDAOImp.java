/*
 * Reads and writes rows of tblAclaracion through JDBC. Each call gets its own connection from
 * getConnection with the caller's DBSessionTO and closes it in that method's finally block. Writes
 * return a ResultadoWS: resultado holds the affected-row count and mensaje holds a DaosBundle text
 * fetched through ResourceBundleUtil. On failure, resultado becomes 0 and an error text is chosen
 * instead of throwing. Reads return an AclaracionTO, a list of them, or a count, and yield null
 * when a SQLException is caught. Several queries use the pattern (?) IN (column,0), so binding 0
 * to that placeholder turns the filter off.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroAclaracionVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionDAOImp extends AbstractDAO implements AclaracionDAO {

    /**
     * Every method uses this logger. Each statement's toString() is logged at info level before it
     * runs and is repeated in error entries, so what the log shows depends on the driver's
     * PreparedStatement.toString().
     */
    private static final Logger logger = LoggerFactory.getLogger(AclaracionDAOImp.class);

    
    /**
     * Actualiza el estatus de la aclaracion
     * @param idEstatus
     * @param idAclaracion
     * @param session
     * @return 
     */
    @Override
    public ResultadoWS updateEstatusAclaracion(Integer idEstatus, Integer idAclaracion, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // The index advances after each bind, so the binds must follow the placeholders in order:
        // status first, then the id used by the WHERE clause.
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("UPDATE tblAclaracion SET  IdEstatus=? ")
                    .append("WHERE IdAclaracion = ? ");

            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt takes a primitive int, so a null idEstatus or idAclaracion is unboxed into a
            // NullPointerException. That exception is handled by the generic Exception catch
            // below, not the SQLException one.
            pstmt.setInt(parameterIndex++, idEstatus);
            pstmt.setInt(parameterIndex++, idAclaracion);

            logger.info(pstmt.toString());
            // executeUpdate returns the number of rows changed. An id that matches no row gives 0,
            // the same resultado as the error paths, so only mensaje tells the two cases apart.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            // A failure overwrites resultado with 0 and the message with the error text. Nothing
            // is rethrown, so callers must inspect the returned ResultadoWS.
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Runs after success and after failure. If closing throws, the result is turned into
            // an error even when the update itself succeeded.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    
    /**
     * Devuelve el numero de aclaraciones del año actual
     * @param session
     * @return 
     */
    @Override
    public Integer getNumeroAclaraciones(DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null when the query fails, so callers receive null rather than 0 on a database
        // error.
        Integer consulta = null;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("SELECT COUNT(IdAclaracion) as Count FROM tblAclaracion WHERE YEAR(Fecha) = YEAR(CURRENT_DATE) ");
            
            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // An aggregate COUNT returns one row even when nothing matches, so a successful query
            // yields 0 or more, not null.
            if (rs.next()) {
                consulta = rs.getInt("Count");
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Each resource is null-checked because the failure may have happened before it was
            // opened. They are closed in reverse order of opening: result set, statement,
            // connection.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
    }
    
    
    @Override
    public AclaracionTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Returned as null both when no row matches and when a SQLException is caught.
        AclaracionTO consulta = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("SELECT IdAclaracion, Fecha, Asunto, Contenido, Usuario, IdEstatus, Folio, IdProveedor FROM tblAclaracion ")
                    .append("WHERE (?) IN (IdAclaracion,0) ");
            
            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            // A null id is unboxed by setInt and throws NullPointerException. Only SQLException is
            // caught here, so it reaches the caller after the finally block runs.
            pstmt.setInt(index++, id);

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read. Rfc is not selected by this query, so the returned
            // object carries no RFC, unlike the list queries.
            if (rs.next()) {
                consulta = new AclaracionTO();
                consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
                consulta.setFecha(rs.getTimestamp("Fecha"));
                consulta.setAsunto(rs.getString("Asunto"));
                consulta.setContenido(rs.getString("Contenido"));
                consulta.setUsuario(rs.getString("Usuario"));
                consulta.setEstatus(rs.getInt("IdEstatus"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
    }
    
    
    @Override
    public ArrayList<AclaracionTO> getByFiltro(FiltroAclaracionVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AclaracionTO consulta = null;
        // Left null until the query runs, so a SQLException yields null while a query with no
        // matches yields an empty list.
        ArrayList<AclaracionTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("SELECT IdAclaracion, Rfc, Fecha, Asunto, Contenido, Usuario, IdEstatus, Folio, acl.IdProveedor FROM tblAclaracion acl ")                    
                    .append("LEFT JOIN tblProveedor pro ON pro.idProveedor = acl.idProveedor ")
                    .append("WHERE ")
                    .append("(?) IN (acl.IdProveedor,0) ")
                    .append("AND Fecha BETWEEN ? AND ? ")
                    .append("AND IdEstatus = ? ");
            
            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            // The binds must follow the placeholders in order: supplier, start date, end date,
            // status.
            pstmt.setInt(index++, filtro.getIdProveedor());
            pstmt.setString(index++, filtro.getFechaInicial());
            pstmt.setString(index++, filtro.getFechaFinal());
            pstmt.setInt(index++, filtro.getIdEstatus());

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new AclaracionTO();
                consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
                consulta.setFecha(rs.getTimestamp("Fecha"));
                consulta.setAsunto(rs.getString("Asunto"));
                consulta.setContenido(rs.getString("Contenido"));
                consulta.setUsuario(rs.getString("Usuario"));
                consulta.setEstatus(rs.getInt("IdEstatus"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                // The column is selected as Rfc and read as RFC. JDBC matches column labels
                // without regard to case, so both spellings resolve to the same column.
                consulta.setRfc(rs.getString("RFC"));
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    
    @Override
    public ArrayList<AclaracionTO> getByEntity(AclaracionTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AclaracionTO consulta = null;
        ArrayList<AclaracionTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("SELECT IdAclaracion, Rfc, Fecha, Asunto, Contenido, Usuario, IdEstatus, Folio, acl.IdProveedor FROM tblAclaracion acl ")                    
                    .append("LEFT JOIN tblProveedor pro ON pro.idProveedor = acl.idProveedor ")
                    .append("WHERE (?) IN (IdAclaracion,0) ")
                    .append("AND (?) IN (acl.IdProveedor,0) ");
            
            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            // Both filters treat 0 as a wildcard. An entity with idAclaracion 0 and idProveedor 7
            // lists all of supplier 7's aclaraciones, and 0 in both lists every row.
            pstmt.setInt(index++, entity.getIdAclaracion());
            pstmt.setInt(index++, entity.getIdProveedor());

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new AclaracionTO();
                consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
                consulta.setFecha(rs.getTimestamp("Fecha"));
                consulta.setAsunto(rs.getString("Asunto"));
                consulta.setContenido(rs.getString("Contenido"));
                consulta.setUsuario(rs.getString("Usuario"));
                consulta.setEstatus(rs.getInt("IdEstatus"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setRfc(rs.getString("RFC"));
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    
    @Override
    public ResultadoWS insert(AclaracionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("INSERT INTO tblAclaracion (Fecha, Asunto, Contenido, Usuario, IdEstatus, Folio, IdProveedor) VALUES (?,?,?,?,?,?,?) ");
            
            conn = getConnection(session);

            // RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to hand back the
            // IdAclaracion the database assigns.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The date is converted through getTime(), so a null Fecha raises NullPointerException
            // before anything runs. That case is reported below with resultado 0 and the
            // null-pointer message.
            pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
            pstmt.setString(parameterIndex++, entity.getAsunto());
            pstmt.setString(parameterIndex++, entity.getContenido());
            pstmt.setString(parameterIndex++, entity.getUsuario());
            pstmt.setInt(parameterIndex++, entity.getEstatus());
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read, so a missing key still replaces
            // it with the error text in the catch below.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The generated key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // The catch just below handles this exception. It replaces the row count already
                // set by executeUpdate with 0 and sets the insert error message.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    
    @Override
    public ResultadoWS update(AclaracionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
                    .append("UPDATE tblAclaracion SET  Fecha=?, Asunto=?, Contenido=?, Usuario=?, IdEstatus=?, Folio=?, IdProveedor=? ")
                    .append("WHERE IdAclaracion = ? ");

            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            // As in insert, a null Fecha fails here with NullPointerException, before the
            // statement runs. The generic Exception catch turns it into resultado 0.
            pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
            pstmt.setString(parameterIndex++, entity.getAsunto());
            pstmt.setString(parameterIndex++, entity.getContenido());
            pstmt.setString(parameterIndex++, entity.getUsuario());
            pstmt.setInt(parameterIndex++, entity.getEstatus());
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            // Bound last because it feeds the WHERE clause, after the seven SET values in
            // placeholder order.
            pstmt.setInt(parameterIndex++, entity.getIdAclaracion());

            logger.info(pstmt.toString());
            // A nonexistent IdAclaracion changes nothing and yields resultado 0 together with the
            // success message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }
    

    @Override
    public ResultadoWS delete(AclaracionTO entity, DBSessionTO session) throws NotSupportedOperation {
        return null;
    }

}
