/*
 * Reads, inserts and updates payment rows in tblPagoIMSS for PagoIMSSTO objects through JDBC,
 * using a connection from the inherited getConnection for the given session. Each method opens its
 * own connection and statement and closes them in a finally block. SQL errors are logged, never
 * rethrown: getById then returns null, and insert and update return a ResultadoWS with resultado 0
 * and an error message from the bundle. Search by entity and delete are rejected with
 * NotSupportedOperation.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.PagoIMSSTO;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagoIMSSDAOImp extends AbstractDAO implements GenericDAO<PagoIMSSTO> {

    private static final Logger logger = LoggerFactory.getLogger(PagoIMSSDAOImp.class); 
    
    /**
     * Returns null both when no row has that idPago and when an SQLException occurs, since the
     * exception is only logged, so callers should treat null as "not available".
     */
    @Override
    public PagoIMSSTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PagoIMSSTO consulta = null;
        try{
            // The select list leaves out idPago, which is why the key is copied from the argument
            // below instead of read from the row.
            StringBuilder strSQL = new StringBuilder()
            .append("SELECT idAsegurado, fechaRegistro, fechaAvisoPago, fechaPago, fechaVencimiento, estatus, rutaComprobante\t")
            .append("FROM tblPagoIMSS WHERE idPago=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if(rs.next()){
                consulta = new PagoIMSSTO();
                consulta.setIdPago(id);
                consulta.setIdAsegurado(rs.getInt("idAsegurado"));
                consulta.setRegistro(rs.getTimestamp("fechaRegistro"));
                consulta.setAvisoPago(rs.getTimestamp("fechaAvisoPago"));
                consulta.setPago(rs.getTimestamp("fechaPago"));
                consulta.setVencimiento(rs.getTimestamp("fechaVencimiento"));
                // getInt yields 0 when estatus is SQL NULL, so a null status comes back as 0.
                consulta.setEstatus(rs.getInt("estatus"));
                consulta.setRutaComprobante(rs.getString("rutaComprobante"));
            }
        }catch(SQLException e){
            logger.error(e.getMessage());
        } finally {
            // Closes in reverse order of opening; a null reference means the step that opens it
            // was never reached.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        return consulta;
    }

    /**
     * Always throws; payments have no search by example.
     */
    @Override
    public ArrayList<PagoIMSSTO> getByEntity(PagoIMSSTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation ("Todavia no se que como se va a buscar");
    }

    /**
     * Returns the generated idPago in valor; resultado is the executeUpdate count on success and 0
     * on any caught failure, each with its bundle message.
     */
    @Override
    public ResultadoWS insert(PagoIMSSTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // param advances after each bind so values follow the column order of the INSERT list; a
        // new column needs its set call at the same position.
        int param = 1;
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("INSERT INTO tblPagoIMSS (idAsegurado, fechaRegistro, fechaAvisoPago, fechaPago, fechaVencimiento, estatus, rutaComprobante) ")
            .append("VALUES (?,?,?,?,?,?,?)");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(param++, entity.getIdAsegurado());
            // A null date makes getTime throw NullPointerException, which the second catch reports
            // as resultado 0 with the null-pointer message.
            pstmt.setTimestamp(param++, new Timestamp(entity.getRegistro().getTime()));
            pstmt.setTimestamp(param++, new Timestamp(entity.getAvisoPago().getTime()));
            pstmt.setTimestamp(param++, new Timestamp(entity.getPago().getTime()));
            pstmt.setTimestamp(param++, new Timestamp(entity.getVencimiento().getTime()));
            pstmt.setInt(param++, entity.getEstatus());
            pstmt.setString(param++, entity.getRutaComprobante());
            
            logger.info(pstmt.toString());
            // Count and success message are set before the key is read; if no key comes back, the
            // thrown SQLException makes the catch replace them with 0 and the insert error, though
            // the row was written.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            // Keys are available only because the statement was prepared with
            // RETURN_GENERATED_KEYS.
            rs = pstmt.getGeneratedKeys();
            if(!rs.next()) {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
            // The key is read as long and cast to int, so 2147483648 would come out as
            // -2147483648.
            resultadoWS.setValor((int) rs.getLong(1));

        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException ne) {
            logger.error(ne.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing also sets resultado to 0, overriding an insert that had
            // already succeeded.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Rewrites dates, status and receipt path of the row with the entity's idPago, leaving
     * idAsegurado and fechaRegistro unchanged. An unknown idPago gives resultado 0 with the
     * success message.
     */
    @Override
    public ResultadoWS update(PagoIMSSTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int param = 1;
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("UPDATE tblPagoIMSS SET fechaAvisoPago=?, fechaPago=?, ")
            .append("fechaVencimiento=?, estatus=?, rutaComprobante=?\t")
            .append("WHERE idPago=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null date throws NullPointerException, which here falls to the generic Exception
            // catch and gets the update error message.
            pstmt.setTimestamp(param++, new Timestamp(entity.getAvisoPago().getTime()));
            pstmt.setTimestamp(param++, new Timestamp(entity.getPago().getTime()));
            pstmt.setTimestamp(param++, new Timestamp(entity.getVencimiento().getTime()));
            pstmt.setInt(param++, entity.getEstatus());
            pstmt.setString(param++, entity.getRutaComprobante());
            // The key is bound last because its placeholder follows the five SET columns.
            pstmt.setInt(param++, entity.getIdPago());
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
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Always throws: payments cannot be deleted through this class.
     */
    @Override
    public ResultadoWS delete(PagoIMSSTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation ("No esta permitido borrar pagos");
    }
    
}
