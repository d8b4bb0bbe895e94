/*
 * Reads and writes customs-entry rows in tblCfdAduana, each tied to a concept row by
 * idCfdConcepto, which in turn belongs to a comprobante through IdCfd. Every method gets a
 * connection from the inherited getConnection with the caller's session, runs one prepared
 * statement and closes its resources in finally. Read results become lists of CfdAduanaTO, and
 * write outcomes become a ResultadoWS with a row count and a bundle message. Reads only see rows
 * with Activo = 1: inserts set that flag, logicdeleteCfdAduanaByCfd clears it for a whole
 * comprobante, and deleteCfdAduana removes the row outright. SQL errors are logged and folded into
 * the return value instead of being thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CfdAduanaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdAduanaDAOImp extends AbstractDAO implements CfdAduanaDAO {
	
	/**
	 * Per-instance logger; each statement is logged before it runs, and failures are logged with
	 * the statement text.
	 */
	private Logger log = LoggerFactory.getLogger(CfdAduanaDAOImp.class);

	/**
	 * Passing an id of 0 returns every active row, and any other id returns at most the rows with
	 * that idCfdAduana. Returns null if the connection or statement fails before the list is
	 * created, an empty list when nothing matches, and a partial list if reading fails midway.
	 */
	@Override
	public ArrayList<CfdAduanaTO> getCfdAduanasById(CfdAduanaTO cfdAduana, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdAduanaTO> cfdAduanas = null;
		
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idCfdAduana, idCfdConcepto, numero, fecha, aduana FROM tblCfdAduana ");
			// The parameter is compared against both the row id and the literal 0: with id 7, "7
			// IN (idCfdAduana, 0)" holds only where idCfdAduana = 7; with id 0, "0 IN
			// (idCfdAduana, 0)" holds for every row.
			strSQL.append("WHERE (?) IN (idCfdAduana, 0) AND Activo = 1");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdAduana.getidCfdAduana());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
				
			cfdAduanas = new ArrayList<>();
			while(rs.next()){
				CfdAduanaTO cfdAduanaConsulta = new CfdAduanaTO();
				
		    	cfdAduanaConsulta.setidCfdAduana(rs.getInt("idCfdAduana"));
		    	cfdAduanaConsulta.setidCfdConcepto(rs.getInt("idCfdConcepto"));
		    	cfdAduanaConsulta.setNumero(rs.getString("numero"));
		    	// Reads the column directly as LocalDate through JDBC 4.2 typed getObject, so a
		    	// NULL fecha maps to null.
		    	cfdAduanaConsulta.setFecha(rs.getObject("fecha", LocalDate.class));
		    	cfdAduanaConsulta.setAduana(rs.getString("aduana"));
			    
			    cfdAduanas.add(cfdAduanaConsulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return cfdAduanas;
	}

	/**
	 * Returns the active customs rows of one concept; the null, empty and partial-list results
	 * follow the same rules as getCfdAduanasById.
	 */
	@Override
	public ArrayList<CfdAduanaTO> getCfdAduanasByIdConcepto(Integer idCfdConcepto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdAduanaTO> cfdAduanas = null;
		
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idCfdAduana, idCfdConcepto, numero, fecha, aduana FROM tblCfdAduana ");
			strSQL.append("WHERE idCfdConcepto = ? AND Activo = 1");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer is unboxed here, so a null idCfdConcepto raises NullPointerException,
			// which the SQLException handler does not catch.
			pstmt.setInt(1, idCfdConcepto);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
				
			cfdAduanas = new ArrayList<>();
			while(rs.next()){
				CfdAduanaTO cfdAduanaConsulta = new CfdAduanaTO();
				
		    	cfdAduanaConsulta.setidCfdAduana(rs.getInt("idCfdAduana"));
		    	cfdAduanaConsulta.setidCfdConcepto(rs.getInt("idCfdConcepto"));
		    	cfdAduanaConsulta.setNumero(rs.getString("numero"));
		    	cfdAduanaConsulta.setFecha(rs.getObject("fecha", LocalDate.class));
		    	cfdAduanaConsulta.setAduana(rs.getString("aduana"));
			    
			    cfdAduanas.add(cfdAduanaConsulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return cfdAduanas;
	}
	
	/**
	 * Collects the active customs rows of every active concept of one comprobante, ordered by
	 * idCfdAduana so callers get a stable order.
	 */
	@Override
	public ArrayList<CfdAduanaTO> getCfdAduanasByCfd(Integer idCfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdAduanaTO> cfdAduanas = null;
		
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ad.IdCfdAduana, ad.IdCfdConcepto, ad.numero, ad.fecha, ad.aduana FROM tblCfdAduana ad ");
			// The two inner joins walk customs row to concept to comprobante; rows whose concept
			// is inactive are excluded by the cc.Activo filter.
			strSQL.append("INNER JOIN tblCfdConcepto cc ON cc.IdCfdConcepto=ad.IdCfdConcepto ");
			strSQL.append("INNER JOIN tblCfd cf ON cf.IdCfd=cc.IdCfd ");
			strSQL.append("WHERE cf.IdCfd = ? ");
			strSQL.append(" AND ad.Activo = 1 ");
			strSQL.append(" AND cc.Activo = 1 ");
			strSQL.append("ORDER BY idCfdAduana");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfd);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
				
			cfdAduanas = new ArrayList<>();
			while(rs.next()){
				CfdAduanaTO cfdAduanaConsulta = new CfdAduanaTO();
				
				cfdAduanaConsulta.setidCfdAduana(rs.getInt("idCfdAduana"));
				cfdAduanaConsulta.setidCfdConcepto(rs.getInt("idCfdConcepto"));
				cfdAduanaConsulta.setNumero(rs.getString("numero"));
				cfdAduanaConsulta.setFecha(rs.getObject("fecha", LocalDate.class));
				cfdAduanaConsulta.setAduana(rs.getString("aduana"));
			    
			    cfdAduanas.add(cfdAduanaConsulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return cfdAduanas;
	}
	
	/**
	 * Inserts one active row and reports the affected-row count in resultado and the generated
	 * idCfdAduana in valor. On any SQL failure, resultado becomes 0 and the message is the generic
	 * insert error.
	 */
	@Override
	public ResultadoWS insertCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session) {
		ResultadoWS resultadoWS = new  ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdAduana (idCfdConcepto, numero, fecha, aduana, Activo) VALUES (?,?,?,?,1) ");
				
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new id.
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, cfdAduana.getidCfdConcepto());
			pstmt.setString(2, cfdAduana.getNumero());
			pstmt.setObject(3, cfdAduana.getFecha());
			pstmt.setString(4, cfdAduana.getAduana());
			
			log.info(pstmt.toString());
			// The success message is set before the key is read; if no key comes back, the catch
			// block overwrites both resultado and mensaje.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				// The key is read as long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				//No se obtuvo el ID Generado o no se pudo
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the try so the catch block below turns it into the error result,
				// even though executeUpdate has already run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			
		}finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();	
			}catch(Exception e) {
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites concept, number, date and customs office of the row matched by idCfdAduana, with
	 * no Activo filter, so inactive rows are updated too. resultado holds the matched-row count, 0
	 * when the id does not exist.
	 */
	@Override
	public ResultadoWS updateCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdAduana SET idCfdConcepto=?, numero=?, fecha=?, aduana=? WHERE idCfdAduana=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdAduana.getidCfdConcepto());
			pstmt.setString(2, cfdAduana.getNumero());
			pstmt.setObject(3, cfdAduana.getFecha());
			pstmt.setString(4, cfdAduana.getAduana());
			pstmt.setInt(5, cfdAduana.getidCfdAduana());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			// Only the message is changed on failure; resultado keeps whatever ResultadoWS starts
			// with.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Physically removes the row by idCfdAduana instead of clearing Activo; resultado is the
	 * number of rows removed, 0 for an unknown id.
	 */
	@Override
	public ResultadoWS deleteCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblCfdAduana WHERE idCfdAduana=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdAduana.getidCfdAduana());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Soft-deletes all customs rows of a comprobante by setting Activo = 0, so the read methods
	 * stop returning them. Failures set resultado to 0 and the generic delete error message.
	 */
	@Override
	public ResultadoWS logicdeleteCfdAduanaByCfd(CfdTO cfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdAduana SET Activo = 0 ");
			// The subquery selects the concepts of the comprobante without checking their Activo
			// flag, so customs rows under inactive concepts are cleared as well.
			strSQL.append("WHERE IdCfdConcepto IN (SELECT IdCfdConcepto FROM tblCfdConcepto WHERE IdCfd=?)");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The comprobante id comes from getIdComprobante on the CfdTO and is matched against
			// tblCfdConcepto.IdCfd.
			pstmt.setInt(1, cfd.getIdComprobante());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch(SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			
		}finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) {
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
			
		}
		return resultadoWS;
	}
}
