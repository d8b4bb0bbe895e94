/*
 * Reads SAT certificate records from tblcertificadossat, either all certificates for a taxpayer
 * RFC or the one matching an RFC and certificate number. Both methods take a connection from
 * FAdminAbstractDAO, run a parameterized query, map each row's columns into CertificadoSATTO, and
 * in the finally block close the result set, statement and connection in that order. Errors are
 * logged, not thrown, so callers see them only as null or partial results.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.CertificadosSATDAO;
import com.obvivia.facturable.admin.to.CertificadoSATTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificadosSATDAOImp  extends FAdminAbstractDAO implements CertificadosSATDAO{
	private final static Logger log = LoggerFactory.getLogger(CertificadosSATDAOImp.class);
	
	
		
	@Override
	public ArrayList<CertificadoSATTO> getCertificadosSAT(String rfc){
		Connection conn = null; 
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CertificadoSATTO> certificados = null;
		CertificadoSATTO item = null;		
		try{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT noCertificado, fechaInicialCertificado, fechaFinalCertificado, rfc, estadoCertificado, validezObligaciones")
				.append(" FROM tblcertificadossat WHERE RFC = ? ");
				
			conn = getConnection();				
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();		
				
			// The list is created only after the query succeeds, so a failure while connecting or
			// querying returns null, no matching rows return an empty list, and an error during
			// iteration returns the rows read so far.
			certificados = new ArrayList<CertificadoSATTO>();					
			while(rs.next()){			    				
			    item = new CertificadoSATTO();
			    item.setNoCertificado(rs.getString("noCertificado"));
			    item.setEstadoCertificado(rs.getString("estadoCertificado"));
			    item.setFechaInicialCertificado(rs.getString("fechaInicialCertificado"));
			    item.setFechaFinalCertificado(rs.getString("fechaFinalCertificado"));
			    item.setRfc(rs.getString("rfc"));
			    // validezObligaciones is read with getInt, so a SQL NULL in that column arrives as
			    // 0.
			    item.setValidezObligaciones(rs.getInt("validezObligaciones"));
			    
			    certificados.add(item);
			}			
		}catch(SQLException e){
			log.error(e.getMessage());
		}finally{
			try{
				if(rs != null){
					rs.close();					
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();
				}
			}catch(SQLException e){
				log.error(e.getMessage());				
			}
		}//finally
		return certificados;
	}



@Override
public CertificadoSATTO getByRFCEmisorYNoCertificado(String rfcEmisor, String noCertificado) {
	Connection conn = null;
	PreparedStatement pstmt = null;
	ResultSet rs = null;
	CertificadoSATTO consulta = null;
	
	try{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT noCertificado, fechaInicialCertificado, fechaFinalCertificado, rfc, estadoCertificado, validezObligaciones ");
		sql.append("FROM tblcertificadossat WHERE rfc= ? AND noCertificado = ? ");
		
		conn = getConnection();
		pstmt = conn.prepareStatement(sql.toString());
		pstmt.setString(1, rfcEmisor);
		pstmt.setString(2, noCertificado);
		log.info(pstmt.toString());
		rs = pstmt.executeQuery();
		
		// Only the first row is mapped; if the pair matches several rows the rest are ignored, and
		// no match or an error leaves the result null.
		if(rs.next()){
			consulta = new CertificadoSATTO();
			consulta.setNoCertificado(rs.getString("noCertificado"));
			consulta.setEstadoCertificado(rs.getString("estadoCertificado"));
			consulta.setRfc(rs.getString("rfc"));
			consulta.setFechaInicialCertificado(rs.getString("fechaInicialCertificado"));
			consulta.setFechaFinalCertificado(rs.getString("fechaFinalCertificado"));
			consulta.setEstadoCertificado(rs.getString("estadoCertificado"));
			consulta.setValidezObligaciones(rs.getInt("validezObligaciones"));
		}
	}catch(SQLException e){
		// Appending pstmt shows the statement text, or null when getConnection or prepareStatement
		// failed before it was assigned.
		log.error(e.getMessage()+" - "+pstmt, e);
	}finally{
		try{
			if(rs != null){
				rs.close();
			}			
			if(pstmt != null){
				pstmt.close();				
			}
			if(conn != null){
				conn.close();
			}
		}catch(SQLException e){
			log.error(e.getMessage());
		}
	}
	return consulta;
}
}
