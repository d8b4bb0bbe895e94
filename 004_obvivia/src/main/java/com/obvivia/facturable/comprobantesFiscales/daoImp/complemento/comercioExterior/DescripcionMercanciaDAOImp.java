/*
 * Reads and writes rows of tblDescripcionMercancia through JDBC, mapping its columns to and from
 * DescripcionMercanciaTO. Each method opens its own connection with getConnection(session), runs
 * one prepared statement, and closes what it opened in a finally block, so calls share no state
 * beyond the logger and need no order. The read methods return null when no row matches or a
 * SQLException occurs. The write methods never throw for database errors; they report through
 * ResultadoWS, whose resultado holds the affected row count, or 0 with an error message from
 * DaosBundle.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.DescripcionMercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.DescripcionMercanciaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescripcionMercanciaDAOImp extends AbstractDAO implements DescripcionMercanciaDAO{

	private static final Logger logger = LoggerFactory.getLogger(DescripcionMercanciaDAOImp.class);
	
	/**
	 * Only entity.getIdMercancia() is used as the filter, and rows with Activo other than 1 are
	 * left out. A SQLException raised after the list was created returns the rows mapped so far. A
	 * null entity throws NullPointerException out of the method, since only SQLException is caught
	 * here, though finally still closes anything opened.
	 */
	@Override	
	public ArrayList<DescripcionMercanciaTO> getByEntity(DescripcionMercanciaTO entity, DBSessionTO session) throws NotSupportedOperation{
		
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DescripcionMercanciaTO consulta = null;
        ArrayList<DescripcionMercanciaTO> resultado = null;
        
		try{
			StringBuilder strSQL = new StringBuilder()
		            .append("SELECT IdDescripcion, IdMercancia, marca, modelo, submodelo, numeroSerie ")
		            .append("FROM tblDescripcionMercancia WHERE idMercancia = ? AND Activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());			
		   
			pstmt.setInt(1, entity.getIdMercancia());		    
			
			logger.info(pstmt.toString());
			
            rs = pstmt.executeQuery(); 
            
            // The list stays null when the query returns no rows
            if (rs.isBeforeFirst()) {
                resultado = new ArrayList<>();
            }
            
            // Each row gets a fresh TO; the Activo column is not selected, so it is never set on
            // the results.
            while (rs.next()) {
            	
                consulta = new DescripcionMercanciaTO();
                
                consulta.setIdDescripcion(rs.getInt("IdDescripcion"));
                consulta.setIdMercancia(rs.getInt("IdMercancia"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setSubmodelo(rs.getString("submodelo"));
                consulta.setNumeroSerie(rs.getString("numeroSerie"));
                resultado.add(consulta);
            }
		}catch (SQLException e) {
		    logger.error(e.getMessage(), e);
		    
		} finally {
		    try {
		        // Resources close in reverse order of opening, and the null checks cover a failure
		        // that happened before each one was assigned.
		        if (rs != null) rs.close();
		        if (pstmt != null) pstmt.close();
		        if (conn != null) conn.close();
		    } catch (SQLException e) {
		    	logger.error(e.getMessage(), e);
		    }
		}		
		return resultado;		
	}

	/**
	 * IdDescripcion is not bound because the database generates it and the new key is read back.
	 * For a successful insert, resultado is 1 from executeUpdate and valor holds the new
	 * IdDescripcion.
	 */
	@Override	
	public ResultadoWS insert(DescripcionMercanciaTO entity, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;		
		try{
			
			StringBuilder strSQL = new StringBuilder()
		            .append("INSERT INTO tblDescripcionMercancia (IdMercancia, marca, modelo, submodelo, numeroSerie) ")
		            .append("VALUES (?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new
			// IdDescripcion; without it no key row is available.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);			
			
			pstmt.setInt(index++, entity.getIdMercancia());
			pstmt.setString(index++, entity.getMarca());
			pstmt.setString(index++, entity.getModelo());
			pstmt.setString(index++, entity.getSubmodelo());
			pstmt.setString(index++, entity.getNumeroSerie());

			logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int to fit valor.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {	
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// The thrown SQLException lands in the catch below, which sets resultado to 0 and
				// the insert error message even though executeUpdate already ran.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
		    try {
		        // If getConnection or prepareStatement failed, pstmt or conn is still null, so
		        // close() throws NullPointerException, which the catch turns into resultado 0.
		        pstmt.close();
		        conn.close();
		    } catch (Exception e2) {		        
		        logger.error(e2.getMessage());
		        resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		    }
		}
		return resultadoWS;
	}

	/**
	 * Rewrites every column of the row matched by IdDescripcion, including Activo, so this call
	 * can also deactivate or reactivate a row. When no row has that id, executeUpdate returns 0
	 * but the OK message is kept.
	 */
	@Override	
	public ResultadoWS update(DescripcionMercanciaTO entity, DBSessionTO session){		
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;		
		try{
			StringBuilder strSQL = new StringBuilder()
		            .append("UPDATE tblDescripcionMercancia SET IdDescripcion = ?, IdMercancia = ?, marca = ?, modelo = ?, submodelo = ?, numeroSerie = ?, activo = ? ")
		            .append("WHERE IdDescripcion = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());			
			
			pstmt.setInt(index++, entity.getIdDescripcion());			
			pstmt.setInt(index++, entity.getIdMercancia());					            
			pstmt.setString(index++, entity.getMarca());			
			pstmt.setString(index++, entity.getModelo());
			pstmt.setString(index++, entity.getSubmodelo());
			pstmt.setString(index++, entity.getNumeroSerie());
			// Parameter 7 sets Activo.
			pstmt.setBoolean(index++, entity.getActivo());
			// Parameter 8 binds the same id again for the WHERE clause; the SET of IdDescripcion
			// writes back the value it already has.
			pstmt.setInt(index++, entity.getIdDescripcion());
			
			logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
		    try {
		        pstmt.close();
		        conn.close();
		    } catch (Exception e2) {		        
		        logger.error(e2.getMessage());
		        resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		    }
		}
		return resultadoWS;
	}

	/**
	 * Unlike getByEntity, there is no Activo filter, so an inactive row is still returned. Only
	 * the first row is mapped, and the result stays null when nothing matches or a SQLException
	 * occurs.
	 */
	@Override
	public DescripcionMercanciaTO getById(Integer id, DBSessionTO session) {
		
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DescripcionMercanciaTO consulta = null;
        	
		try{
			
			StringBuilder strSQL = new StringBuilder()
        		.append("SELECT IdDescripcion, IdMercancia, marca, modelo, submodelo, numeroSerie ")
        		.append("FROM tblDescripcionMercancia WHERE IdDescripcion = ? ");					            

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());			
			
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery(); 
            
            if (rs.next()) {            	
                consulta = new DescripcionMercanciaTO();
                
                consulta.setIdDescripcion(rs.getInt("IdDescripcion"));
                consulta.setIdMercancia(rs.getInt("IdMercancia"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setSubmodelo(rs.getString("submodelo"));
                consulta.setNumeroSerie(rs.getString("numeroSerie"));
            }
	
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
		    try {
		        if (rs != null) rs.close();
		        if (pstmt != null) pstmt.close();
		        if (conn != null) conn.close();
		    } catch (SQLException e) {
		    	logger.error(e.getMessage(), e);
		    }
		}
		return consulta;
	}

	/**
	 * Physically deletes every description of the entity's IdMercancia instead of one
	 * IdDescripcion. For example, three rows with IdMercancia 7 give resultado 3. Success and
	 * failure use the UPDATE messages from the bundle.
	 */
	@Override
	public ResultadoWS delete(DescripcionMercanciaTO entity, DBSessionTO session) throws NotSupportedOperation {
		
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;	
		
		try{
			
			StringBuilder strSQL = new StringBuilder()
		            .append("DELETE FROM tblDescripcionMercancia ")		            
		            .append("WHERE IdMercancia = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());				
			pstmt.setInt(index++, entity.getIdMercancia());						
			logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e2) {
			logger.error(e2.getMessage());			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));				
		} finally {
		    try {
		        // As in insert, a failure before the statement or connection existed makes these
		        // close calls throw, which sets resultado to 0 here.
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

}
