/*
 * Reads and writes rows of tblAclaracionFolio, copying the columns IdFolio, Serie, Folio, Tipo and
 * IdAclaracion to and from AclaracionFolioTO. Each method opens its own connection through the
 * inherited getConnection(session), runs one prepared statement and closes its resources in
 * finally, so calls share no state beyond the static logger and need no set order. Reads log a
 * SQLException and hand back whatever they had built, which may be null. Writes report through
 * ResultadoWS: resultado is the affected row count or 0 on failure, mensaje a bundle text, and
 * insert also puts the generated key in valor.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionFolioDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionFolioTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionFolioDAOImp extends AbstractDAO implements AclaracionFolioDAO {

    /**
     * Shared by every method to log each statement before it runs and each failure with its SQL
     * text.
     */
    private static final Logger logger = LoggerFactory.getLogger(AclaracionFolioDAOImp.class);

	/**
	 * Looks up by IdAclaracion, not by the IdFolio key, and maps only the first matching row;
	 * further matches are ignored and their order is up to the database.
	 */
	@Override
	public AclaracionFolioTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        // Stays null when no row matches or the query fails, so callers must test for null.
        AclaracionFolioTO consulta = null;

        try
        {
        	strSQL = new StringBuilder ()
        			.append("SELECT ")
        			.append("IdFolio, ")
        			.append("Serie, ")
        			.append("Folio, ")
        			.append("Tipo, ")
        			.append("IdAclaracion ")
        			.append("FROM tblAclaracionFolio ")
        			.append("WHERE IdAclaracion = ? ");
        	conn = getConnection(session); 
            pstmt = conn.prepareStatement(strSQL.toString());
            // Unboxes id, so a null argument throws a NullPointerException, which the SQLException
            // catch does not handle.
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next())
            {
            	consulta = new AclaracionFolioTO();
            	consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
            	consulta.setFolio(rs.getString("Folio"));
            	consulta.setIdFolio(rs.getInt("IdFolio"));
            	consulta.setSerie(rs.getString("Serie"));
            	consulta.setTipo(rs.getBoolean("Tipo"));
            }
        }
        catch (SQLException ex)
        {        	
            // The error is only logged, so a failed query looks the same to the caller as a
            // missing row.
            logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
        }
        finally
        {
            // Closes in reverse order of opening: result set, then statement, then connection.
            try
            {
                if (rs != null)
                {                	
                    rs.close();                    
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch(SQLException ex)
            {
                logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
            }
        }
		return consulta;
	}

	/**
	 * Returns every folio of one clarification, or every row of the table when the entity's
	 * IdAclaracion is 0.
	 */
	@Override
	public ArrayList<AclaracionFolioTO> getByEntity(AclaracionFolioTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        AclaracionFolioTO consulta = null;
        // Null means the query failed before the list was created, while an empty list means it
        // ran and matched nothing.
        ArrayList<AclaracionFolioTO> resultado = null;
        int index = 1;

        try
        {
        	// The placeholder is tested against both IdAclaracion and the literal 0. With 5 bound,
        	// "5 IN (IdAclaracion, 0)" keeps only rows whose IdAclaracion is 5. With 0 bound, the
        	// second member always matches, so every row is returned.
        	strSQL = new StringBuilder ()
        			.append("SELECT ")
        			.append("IdFolio, ")
        			.append("Serie, ")
        			.append("Folio, ")
        			.append("Tipo, ")
        			.append("IdAclaracion ")
        			.append("FROM tblAclaracionFolio ")
        			.append("WHERE (?) IN (IdAclaracion,0) ");
        	conn = getConnection(session); 
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdAclaracion());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<AclaracionFolioTO>();
            while (rs.next())
            {
            	consulta = new AclaracionFolioTO();
            	consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
            	consulta.setFolio(rs.getString("Folio"));
            	consulta.setIdFolio(rs.getInt("IdFolio"));
            	consulta.setSerie(rs.getString("Serie"));
            	consulta.setTipo(rs.getBoolean("Tipo"));
            	resultado.add(consulta);
            }
        }
        catch (SQLException ex)
        {        	
            logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {                	
                    rs.close();                    
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch(SQLException ex)
            {
                logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
            }
        }
		return resultado;
	}

	/**
	 * Stores a new folio. The IdFolio of the entity is not sent, because the database assigns it
	 * and the new value comes back in valor.
	 */
	@Override
	public ResultadoWS insert(AclaracionFolioTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS ();
        int index = 1;

        try
        {
        	strSQL = new StringBuilder ()
        			.append("INSERT INTO tblAclaracionFolio (")
        			.append("Serie, ")
        			.append("Folio, ")
        			.append("Tipo, ")
        			.append("IdAclaracion) ")
        			.append("VALUES (?,?,?,?) ");
        	conn = getConnection(session); 
            // RETURN_GENERATED_KEYS is what makes the later getGeneratedKeys call return the
            // assigned IdFolio.
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(index++,entity.getSerie());
            pstmt.setString(index++,entity.getFolio());
            pstmt.setBoolean(index++,entity.isTipo());
            pstmt.setInt(index++,entity.getIdAclaracion());
            logger.info(pstmt.toString());
            // Resultado and the success message are set before the key is read, so a failure on
            // the next steps must overwrite both, as the catch blocks do.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();
            
            // A missing key is raised as a SQLException inside the same try, so it ends in the
            // catch below with resultado 0 and the insert error message.
            if (!rs.next()) {
            	logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }else{
				// The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
				// would wrap around.
				resultadoWS.setValor((int)rs.getLong(1));
			}
        }
        catch (SQLException e)
        {        	
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        }
        catch(NullPointerException npe){
			logger.error(npe.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
        finally
        {
            try
            {                             
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (Exception ex)
            {
                logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(AclaracionFolioTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS ();
        int index = 1;

        try
        {
        	strSQL = new StringBuilder ()
        			.append("UPDATE tblAclaracionFolio SET ")
        			.append("Serie=?, ")
        			.append("Folio=?, ")
        			.append("Tipo=?, ")
        			.append("IdAclaracion=? ")
        			.append("WHERE IdFolio = ? ");
        	conn = getConnection(session); 
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(index++, entity.getSerie());
            pstmt.setString(index++, entity.getFolio());
            pstmt.setBoolean(index++, entity.isTipo());
            pstmt.setInt(index++,entity.getIdAclaracion());
            // IdFolio is bound last because its placeholder is in the WHERE clause, after the four
            // SET placeholders.
            pstmt.setInt(index++,entity.getIdFolio());
            logger.info(pstmt.toString());
            // When no row has that IdFolio the count is 0 but the success message is still set, so
            // callers must check resultado rather than mensaje.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        }
        catch (SQLException ex)
        {        	
            logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));			
		}
        finally
        {
            try
            {                              
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (Exception ex)
            {
                logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
		return resultadoWS;
	}

	/**
	 * Callers receive null instead of a ResultadoWS, so code that reads the result must test for
	 * null first.
	 */
	@Override
	public ResultadoWS delete(AclaracionFolioTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Deletion is not implemented.
		return null;
	}
}
