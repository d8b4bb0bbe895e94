/*
 * Reads and maintains rows of tblTipoDeComprobante through JDBC. Each method opens its own
 * connection from the inherited getConnection with the caller's session and closes it before
 * returning. The read methods return only rows with activo = 1 and map each row to a
 * TipoDeComprobanteTO. The write methods report through a ResultadoWS holding a row count or
 * generated id and a message from the DAO resource bundle. No SQLException leaves any method:
 * failures are logged with the statement and turned into a zero, a null or partial list, or an
 * error message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoDeComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoDeComprobanteTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoDeComprobanteDAOImp extends AbstractDAO implements TipoDeComprobanteDAO {

	private static final Logger log = LoggerFactory.getLogger(TipoDeComprobanteDAOImp.class);
	
	/**
	 * Looks up the id of an active comprobante type whose lowered name matches the given value as
	 * a LIKE pattern. It returns the first matching row's id, or 0 when nothing matches or the
	 * query fails, so the result alone does not tell those two cases apart.
	 */
	@Override
	public Integer getIdTipoComprobante(String tipoComprobante, DBSessionTO session){
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idTipoComprobante = 0;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdTipoDeComprobante FROM tblTipoDeComprobante ");
			// Only the column is lowered and no wildcards are added, so the caller passes the
			// value in lowercase and supplies any % itself; for example "ingreso" matches a stored
			// "Ingreso" but not "Ingreso fiscal".
			strSQL.append("WHERE LOWER(TipoDeComprobante) like ? and activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, tipoComprobante);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// With several matches only the first row returned is used, and the query has no ORDER
			// BY, so which row that is depends on the database.
			if (rs.next()) {
				idTipoComprobante = rs.getInt("idTipoDeComprobante");
			}
			
		}catch ( SQLException e ) { 
			log.error(e.getMessage()+" - "+pstmt, e);		
		}finally {			
			closeResources(rs, pstmt, conn);
		}	
		
		return idTipoComprobante;	
		
	}
	
	/**
	 * Returns the active types with one id, or all active types when the id is 0.
	 */
	@Override
	public ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesById(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoDeComprobanteTO> tipoDeComprobantes=null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoDeComprobante, TipoDeComprobante, claveSAT, valorMaximo, Activo FROM tblTipoDeComprobante ");
			// The placeholder is compared with both the row id and the literal 0: passing 5
			// matches only the row with id 5, while passing 0 makes the IN true for every row,
			// giving the full active list.
			strSQL.append("WHERE (?) IN (idTipoDeComprobante, 0) ");
			strSQL.append("AND activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoDeComprobante.getidTipoDeComprobante());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query runs, so a failure while connecting,
			// preparing or executing returns null, and no matching rows return an empty list. A
			// failure while reading rows returns the rows read so far.
			tipoDeComprobantes = new ArrayList<>();
			while(rs.next()) {
				TipoDeComprobanteTO tipoDeComprobanteConsulta = new TipoDeComprobanteTO();				
				tipoDeComprobanteConsulta.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				tipoDeComprobanteConsulta.setNombreTipoDeComprobante(rs.getString("TipoDeComprobante"));
				tipoDeComprobanteConsulta.setactivo(rs.getInt("Activo"));
				//extraacion de datos extra
				tipoDeComprobanteConsulta.setClaveSAT(rs.getString("claveSAT"));
				tipoDeComprobanteConsulta.setValorMaximo(rs.getBigDecimal("valorMaximo"));
				
				tipoDeComprobantes.add(tipoDeComprobanteConsulta);				
			}	
		}catch ( SQLException e ) { 
			log.error(e.getMessage()+" - "+pstmt, e);		
		}finally {			
			closeResources(rs, pstmt, conn);
		}	
		return tipoDeComprobantes;
	}

	/**
	 * Filters active types by id (0 for any), by a name substring and by a claveSAT pattern,
	 * sorted by name.
	 */
	@Override
	public ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesBySearch(TipoDeComprobanteTO tipoDeComprobante,
			DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoDeComprobanteTO> tipoDeComprobantes=null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoDeComprobante, TipoDeComprobante, claveSAT, valorMaximo, Activo FROM tblTipoDeComprobante ");
			strSQL.append("WHERE (?) IN (idTipoDeComprobante, 0) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("AND TipoDeComprobante LIKE (?) ");
			strSQL.append("AND claveSAT LIKE (?) ");
			strSQL.append("ORDER BY TipoDeComprobante");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoDeComprobante.getidTipoDeComprobante());
			// The name is wrapped in % on both sides, so "Ingr" becomes "%Ingr%". A null or empty
			// name becomes "%%", which matches every non-null name and leaves only the other two
			// filters in effect.
			pstmt.setString(2,"%"+ ((tipoDeComprobante.getNombreTipoDeComprobante()!=null && !tipoDeComprobante.getNombreTipoDeComprobante().isEmpty())? tipoDeComprobante.getNombreTipoDeComprobante():"") + "%");
			// claveSAT is bound as given with no wildcards added, so the caller decides whether it
			// is an exact code or a pattern such as "%".
			pstmt.setString(3,tipoDeComprobante.getClaveSAT());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Follows the same null-versus-empty rule as getTipoDeComprobantesById: null on a
			// failure before this point, empty when nothing matches.
			tipoDeComprobantes = new ArrayList<>();
			while(rs.next()) {
				TipoDeComprobanteTO tipoDeComprobanteConsulta = new TipoDeComprobanteTO();				
				tipoDeComprobanteConsulta.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				tipoDeComprobanteConsulta.setNombreTipoDeComprobante(rs.getString("TipoDeComprobante"));
				tipoDeComprobanteConsulta.setactivo(rs.getInt("Activo"));
				//extraacion de datos extra
				tipoDeComprobanteConsulta.setClaveSAT(rs.getString("claveSAT"));
				tipoDeComprobanteConsulta.setValorMaximo(rs.getBigDecimal("valorMaximo"));
				
				tipoDeComprobantes.add(tipoDeComprobanteConsulta);				
			}	
		}catch ( SQLException e ) { 
			log.error(e.getMessage()+" - "+pstmt, e);		
		}finally {			
			closeResources(rs, pstmt, conn);
		}	
		return tipoDeComprobantes;
	}

	/**
	 * Inserts a type from its name, claveSAT and active flag and reports the id the database
	 * assigned.
	 */
	@Override
	public ResultadoWS insertTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
						
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblTipoDeComprobante (TipoDeComprobante,claveSAT,Activo) VALUES (?,?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below read the new row's id.
			pstmt = conn.prepareStatement(strSQL.toString(),PreparedStatement.RETURN_GENERATED_KEYS); 
			
			pstmt.setString(1,tipoDeComprobante.getNombreTipoDeComprobante());
			pstmt.setString(2, tipoDeComprobante.getClaveSAT());
			pstmt.setInt(3,tipoDeComprobante.getactivo());
			
			log.info(pstmt.toString());
			
			// resultado carries the affected-row count and valor the new id. The OK message is set
			// before the key is read, so a missing key replaces it with the error message in the
			// catch while resultado keeps the count.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs=pstmt.getGeneratedKeys();
			if(rs.next()){
				// The key is read as a long and cast to int to fit valor.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
	            // Throwing here sends control to the catch below, so a row inserted without a
	            // returned key is still reported with the insert error message.
	            throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
	        }
			
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC)); 
		}finally{ 
            try {
                // If getConnection or prepareStatement threw, pstmt or conn is still null and
                // is skipped here.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt, e);
            	// A failure to close overwrites any earlier success message with the error
            	// message, even though the insert itself ran.
            	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }		
		return resultadoWS;
	}
	
	/**
	 * Updates the name and active flag of the row with the given id; claveSAT and valorMaximo are
	 * left as they are.
	 */
	@Override
	public ResultadoWS updateTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
						
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoDeComprobante SET TipoDeComprobante=?, Activo=? WHERE idTipoDeComprobante=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
				
			pstmt.setString(1,tipoDeComprobante.getNombreTipoDeComprobante());
			pstmt.setInt(2,tipoDeComprobante.getactivo());
			pstmt.setInt(3,tipoDeComprobante.getidTipoDeComprobante());
			
			log.info(pstmt.toString());
			
			// Unlike insert and delete, the affected-row count goes into valor rather than
			// resultado. A count of 0 means no row had that id, yet the OK message is still set.
			resultadoWS.setValor(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC)); 
		}finally{ 
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt, e);
            	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }		
		return resultadoWS;
	}
	
	/**
	 * Soft-deletes by setting activo to 0. The row remains, but every read method here filters on
	 * activo = 1, so it stops appearing in their results.
	 */
	@Override
	public ResultadoWS deleteTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoDeComprobante set activo = 0 WHERE idTipoDeComprobante=?");  
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoDeComprobante.getidTipoDeComprobante());
			
			// The affected-row count goes into resultado; 0 means no row had that id, while the
			// message still reads as a successful delete.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC)); 
		}finally{ 
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt, e);
            	// As in insert and update, a close failure replaces the success message with the
            	// delete error.
            	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }		
		return resultadoWS;
	}

}
