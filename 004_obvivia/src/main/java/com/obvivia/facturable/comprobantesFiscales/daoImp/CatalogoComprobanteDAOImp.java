/*
 * Reads voucher catalog rows from tblComprobante, sometimes joined to tblTipoDeComprobante, into
 * ComprobanteTO objects. Each method gets a connection for the session from the inherited
 * getConnection, binds its filters to a prepared statement, logs that statement, maps each row,
 * and closes result set, statement and connection in a finally block. An SQLException is logged,
 * not thrown. The caller then gets null if the failure comes before the result is created, or the
 * rows read so far if it comes while reading. Several queries use the pattern (?) IN (column, 0),
 * so binding 0 switches that filter off.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CatalogoComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoComprobanteDAOImp extends AbstractDAO implements CatalogoComprobanteDAO {

	private static final Logger log=LoggerFactory.getLogger(CatalogoComprobanteDAOImp.class);
	
	/**
	 * Filters by both ids of the given object, and each id acts as a wildcard when it is 0. With
	 * idComprobante 0 and idTipoDeComprobante 3, every voucher of type 3 is returned; with 5 and
	 * 0, only voucher 5 is returned. Both getters must return non-null values, because setInt
	 * unboxes them and a NullPointerException is not caught here.
	 */
	@Override
	public ArrayList<ComprobanteTO> getComprobantesById(ComprobanteTO comprobante, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ArrayList<ComprobanteTO> comprobantes = null;
		ComprobanteTO comprobanteConsulta = null;
		
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT idComprobante, co.idTipoDeComprobante, tipoDeComprobante, Comprobante, co.Activo, tc.claveSAT ");
			strSQL.append("FROM tblComprobante co INNER JOIN tblTipoDeComprobante tc ON tc.idTipoDeComprobante=co.idTipoDeComprobante ");
			// A bound 0 matches every row, since 0 is always in the list (column, 0). Any other
			// value matches only rows whose column equals it.
			strSQL.append("WHERE (?) IN (idComprobante, 0) ");
			strSQL.append("AND (?) IN (co.idTipoDeComprobante, 0) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, comprobante.getidComprobante());
			pstmt.setInt(2, comprobante.getidTipoDeComprobante());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query has run. A failure while connecting,
			// preparing or executing therefore makes the method return null, not an empty list.
			comprobantes = new ArrayList<ComprobanteTO>();	
			while(rs.next()){
				comprobanteConsulta = new ComprobanteTO();
				
				comprobanteConsulta.setidComprobante(rs.getInt("idComprobante"));
				comprobanteConsulta.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				comprobanteConsulta.setcomprobante(rs.getString("Comprobante"));
				comprobanteConsulta.settipoDeComprobante(rs.getString("tipoDeComprobante"));
				comprobanteConsulta.setactivo(rs.getInt("Activo"));
				// The type's claveSAT comes from the joined tblTipoDeComprobante, so it is filled
				// here but not in the two untyped list methods below.
				comprobanteConsulta.setClaveSATTipoDeComprobante(rs.getString("tc.claveSAT"));
				comprobantes.add(comprobanteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			// Resources close in reverse order of opening. If one close throws, the closes after
			// it are skipped and the error is only logged.
			try {
				
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
					
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return comprobantes;
	}

	/**
	 * Lists vouchers linked to the session's company through tblEmpresaComprobante, without type
	 * name or claveSAT. A company id of 0 switches the filter off. In that case a voucher linked
	 * to several companies appears once per link.
	 */
	@Override
	public ArrayList<ComprobanteTO> getComprobantesByEmpresa(DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ArrayList<ComprobanteTO> comprobantes = null;
		ComprobanteTO comprobanteConsulta = null;
		
		try {
			strSQL = new StringBuilder()
				.append("SELECT c.idComprobante, idTipoDeComprobante, Comprobante, Activo FROM tblComprobante c , tblEmpresaComprobante e ")
				.append("WHERE c.idComprobante = e.idComprobante AND (?) IN (idEmpresa, 0) ");
		
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			comprobantes = new ArrayList<ComprobanteTO>();	
			while(rs.next()){
				comprobanteConsulta = new ComprobanteTO();
				
				comprobanteConsulta.setidComprobante(rs.getInt("idComprobante"));
				comprobanteConsulta.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				comprobanteConsulta.setcomprobante(rs.getString("Comprobante"));
				comprobanteConsulta.setactivo(rs.getInt("Activo"));
				comprobantes.add(comprobanteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return comprobantes;
	}

	/**
	 * Finds vouchers whose name contains the given text, with optional id filters, sorted by
	 * Comprobante.
	 */
	@Override
	public ArrayList<ComprobanteTO> getComprobantesBySearch(ComprobanteTO comprobante, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ArrayList<ComprobanteTO> comprobantes = null;
		ComprobanteTO comprobanteConsulta = null;
		
		try {
			
			strSQL = new StringBuilder()
				.append("SELECT idComprobante, idTipoDeComprobante, Comprobante, Activo FROM tblComprobante ")
				.append("WHERE (?) IN (idComprobante, 0) ")
				.append("AND (?) IN (idTipoDeComprobante, 0) ")
				.append("AND Comprobante LIKE (?) ")
				.append("ORDER BY Comprobante");
		
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Ids that are null or not positive are sent as 0, so they match everything, and a
			// null is never unboxed. For example, idComprobante null and type -1 both become 0.
			pstmt.setInt(1, (comprobante.getidComprobante()!=null&&comprobante.getidComprobante()>0)?comprobante.getidComprobante():0);
			pstmt.setInt(2, (comprobante.getidTipoDeComprobante()!=null&&comprobante.getidTipoDeComprobante()>0)?comprobante.getidTipoDeComprobante():0);
			// The text is wrapped as %text%, so "fac" matches any Comprobante containing fac. A
			// null name turns into the literal pattern %null% through string concatenation.
			pstmt.setString(3, "%"+comprobante.getcomprobante()+"%");
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			comprobantes = new ArrayList<ComprobanteTO>();	
			while(rs.next()){
				comprobanteConsulta = new ComprobanteTO();
				
				comprobanteConsulta.setidComprobante(rs.getInt("idComprobante"));
				comprobanteConsulta.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				comprobanteConsulta.setcomprobante(rs.getString("Comprobante"));
				comprobanteConsulta.setactivo(rs.getInt("Activo"));
				comprobantes.add(comprobanteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return comprobantes;
	}
	
	/**
	 * Looks up the voucher whose idComprobante equals the enum's getTipo() value, including the
	 * type name and claveSAT from the joined type table. Returns null when no row matches or the
	 * query fails.
	 */
	@Override
	public ComprobanteTO getByTipoComprobante(TiposComprobante tipoComprobante, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ComprobanteTO comprobante = null;
		
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT idComprobante, co.idTipoDeComprobante, tipoDeComprobante, claveSAT, Comprobante, co.Activo ");
			strSQL.append("FROM tblComprobante co INNER JOIN tblTipoDeComprobante tc ON tc.idTipoDeComprobante=co.idTipoDeComprobante ");
			strSQL.append("WHERE idComprobante=? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoComprobante.getTipo());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Each pass builds a new object and replaces the previous one. If more than one row
			// came back, the last row read would be the one returned.
			while(rs.next()){
				comprobante = new ComprobanteTO();
				
				comprobante.setidComprobante(rs.getInt("idComprobante"));
				comprobante.setidTipoDeComprobante(rs.getInt("idTipoDeComprobante"));
				comprobante.setcomprobante(rs.getString("Comprobante"));
				comprobante.settipoDeComprobante(rs.getString("tipoDeComprobante"));
				comprobante.setClaveSATTipoDeComprobante(rs.getString("claveSAT"));
				comprobante.setactivo(rs.getInt("Activo"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		} finally {
			try {
				
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
					
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return comprobante;
	}

}
