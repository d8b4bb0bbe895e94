/*
 * Reads and writes supplier currency rows in tblMonedaProveedor: it fetches one row by Id or all
 * rows, inserts, updates, and deactivates them. Each method opens its own connection from the
 * session and closes it before returning. Each write reports through a ResultadoWS whose resultado
 * is the affected row count, or 0 after any handled failure, with a bundle message. Reads return
 * null when nothing is found or a SQLException occurs.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.MonedaproveedorTO;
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

public class MonedaproveedorDaoImp extends AbstractDAO implements GenericDAO<MonedaproveedorTO> {

    /**
     * Configurador de logs
     */
    private final static Logger logger = LoggerFactory.getLogger(MonedaproveedorDaoImp.class);

    /**
     * It returns the row with the given Id, or null when none exists or the query fails; a
     * SQLException is logged, not thrown.
     */
    @Override
    public MonedaproveedorTO getById(Integer id, DBSessionTO session) {
        MonedaproveedorTO consulta = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;

        try {
            strSQL = new StringBuilder()
                    .append("SELECT Id, nombre, IdMoneda, activo ")
                    .append("FROM tblMonedaProveedor WHERE Id = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null id fails on unboxing with a NullPointerException. Only SQLException is
            // caught, so that exception propagates after the finally block closes what was opened.
            pstmt.setInt(1, id);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new MonedaproveedorTO();
                consulta.setId(rs.getInt("Id"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdMoneda(rs.getInt("IdMoneda"));
                consulta.setActivo(rs.getBoolean("activo"));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
        return consulta;
    }

    /**
     * The entity argument is not used in the query, so this returns every row, active or not. It
     * returns null when the table is empty or the query fails.
     */
    @Override
    public ArrayList<MonedaproveedorTO> getByEntity(MonedaproveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<MonedaproveedorTO> consulta = null;
        StringBuilder strSQL = null;
        MonedaproveedorTO item = null;

        try {
            strSQL = new StringBuilder()
                    .append("SELECT Id, nombre, IdMoneda, activo ")
                    .append("FROM tblMonedaProveedor ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            if (rs.isBeforeFirst()) {
                consulta = new ArrayList<>();
            }

            while (rs.next()) {
                item = new MonedaproveedorTO();
                item.setId(rs.getInt("Id"));
                item.setNombre(rs.getString("nombre"));
                item.setIdMoneda(rs.getInt("IdMoneda"));
                item.setActivo(rs.getBoolean("activo"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
        return consulta;
    }

    /**
     * It inserts nombre and IdMoneda and reports the new key in valor. The row's activo value is
     * left to the table default.
     */
    @Override
    public ResultadoWS insert(MonedaproveedorTO entity, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        int index = 1;

        try {
            strSQL = new StringBuilder()
                    .append("INSERT INTO tblMonedaProveedor (nombre, IdMoneda) ")
                    .append("VALUES (?,?) ");
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new Id.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(index++, entity.getNombre());
            pstmt.setInt(index++, entity.getIdMoneda());

            logger.info(pstmt.toString());

            // The count and success message are set first and are overwritten with 0 and the error
            // message if the key cannot be read. For example, one inserted row with key 42 ends as
            // resultado 1, valor 42.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));

            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // This throw lands in the catch below, turning a missing key into the same result
                // as a failed insert.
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
            // A failure while closing overrides an insert that already succeeded, reporting
            // resultado 0 and the error message.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                logger.error(ex.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * It overwrites nombre, IdMoneda and activo of the row whose Id matches the entity's Id.
     */
    @Override
    public ResultadoWS update(MonedaproveedorTO entity, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        int index = 1;

        try {
            strSQL = new StringBuilder()
                    .append("UPDATE tblMonedaProveedor SET Id = ?, nombre = ?, IdMoneda = ?, activo = ? ")
                    .append("WHERE Id = ? ");            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getId());
            pstmt.setString(index++, entity.getNombre());
            pstmt.setInt(index++, entity.getIdMoneda());
            pstmt.setBoolean(index++, entity.getActivo());
            pstmt.setInt(index++, entity.getId());

            logger.info(pstmt.toString());

            // resultado is the number of rows the driver reports, so 0 with the success message
            // means no row had that Id.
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
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                logger.error(ex.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
        
    /**
     * This is a soft delete: the row stays and only its active flag is cleared.
     */
    @Override
    public ResultadoWS delete(MonedaproveedorTO entity, DBSessionTO session) throws NotSupportedOperation {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        int index = 1;

        try {
            strSQL = new StringBuilder()
                    .append("UPDATE tblMonedaProveedor SET Activo = 0 ")
                    .append("WHERE Id = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getId());

            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            // It reuses the update messages, so callers cannot tell a delete result from an update
            // result by message.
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
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                logger.error(ex.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }    
}
