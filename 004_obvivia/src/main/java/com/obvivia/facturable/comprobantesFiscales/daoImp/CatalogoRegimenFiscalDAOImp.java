/*
 * Reads tax regime rows from tblRegimenFiscal into RegimenFiscalTO objects, and every query is
 * limited to rows with version 2. Each method opens a session connection through the inherited
 * getConnection, logs the prepared statement, and maps idRegimen, nombre, descripcion and the two
 * person-kind flags. It then closes result set, statement and connection in a finally block. SQL
 * errors are logged and not rethrown, so on failure callers see null or a partly filled list.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.ReadOnlyGenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoRegimenFiscalDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<RegimenFiscalTO> {

	private static final Logger log=LoggerFactory.getLogger(CatalogoRegimenFiscalDAOImp.class);
	
	/**
	 * Returns the version 2 regimen with this id, or null when none exists or the query fails.
	 * Only the first matching row is read. The id must not be null, because setInt unboxes it. Its
	 * error log carries only the exception message, without the statement or stack trace that the
	 * other methods record.
	 */
	@Override
	public RegimenFiscalTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		RegimenFiscalTO regimen = null;
		
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT idRegimen,nombre,descripcion,personaFisica,personaMoral ");
			strSQL.append("FROM tblRegimenFiscal ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND idRegimen = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// An if is used instead of a loop, so any further rows with the same id would be
			// ignored.
			if(rs.next()){
				regimen = new RegimenFiscalTO();
				
	    		regimen.setIdRegimen(rs.getInt("idRegimen"));
	    		regimen.setNombre(rs.getString("nombre"));
	    		regimen.setDescripcion(rs.getString("descripcion"));
	    		regimen.setPersonaFisica(rs.getBoolean("personaFisica"));
	    		regimen.setPersonaMoral(rs.getBoolean("personaMoral"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
					
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return regimen;
	}

	/**
	 * Lists every version 2 regimen with no further filter, in whatever order the database returns
	 * them.
	 */
	@Override
	public ArrayList<RegimenFiscalTO> getByEntity(RegimenFiscalTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		ArrayList<RegimenFiscalTO> regimenes = null;
		RegimenFiscalTO regimen = null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idRegimen,nombre,descripcion,personaFisica,personaMoral ");
			strSQL.append("FROM tblRegimenFiscal ");
			strSQL.append("WHERE version=2");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list exists only once the query has run. A failure before this point returns
			// null, while a failure during reading returns the regimens mapped so far.
			regimenes = new ArrayList<RegimenFiscalTO>();
			while(rs.next()){
				regimen = new RegimenFiscalTO();
				
	    		regimen.setIdRegimen(rs.getInt("idRegimen"));
	    		regimen.setNombre(rs.getString("nombre"));
	    		regimen.setDescripcion(rs.getString("descripcion"));
	    		regimen.setPersonaFisica(rs.getBoolean("personaFisica"));
	    		regimen.setPersonaMoral(rs.getBoolean("personaMoral"));
	    		regimenes.add(regimen);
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
		return regimenes;
	}

	/**
	 * Keeps only regimens whose flag for the chosen kind is 1: true adds personaFisica=1 and false
	 * adds personaMoral=1. A regimen with both flags set appears in both results.
	 */
	public List<RegimenFiscalTO> getByTipoPersona(boolean isPersonaFisica,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuilder strSQL = null;
		List<RegimenFiscalTO> regimenes = null;
		RegimenFiscalTO regimen = null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idRegimen,nombre,descripcion,personaFisica,personaMoral ");
			strSQL.append("FROM tblRegimenFiscal ");
			strSQL.append("WHERE version=2 ");
			if (isPersonaFisica){
				strSQL.append(" AND personaFisica=1 ");
			}
			else{
				strSQL.append(" AND personaMoral=1 ");
			}
			
			// The SQL is assembled only from fixed text chosen by the boolean, so no parameters
			// are bound before executing.
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// An empty list, not null, means the query succeeded but no version 2 regimen has the
			// chosen flag set.
			regimenes = new ArrayList<RegimenFiscalTO>();
			while(rs.next()){
				regimen = new RegimenFiscalTO();
						
	    		regimen.setIdRegimen(rs.getInt("idRegimen"));
	    		regimen.setNombre(rs.getString("nombre"));
	    		regimen.setDescripcion(rs.getString("descripcion"));
	    		regimen.setPersonaFisica(rs.getBoolean("personaFisica"));
	    		regimen.setPersonaMoral(rs.getBoolean("personaMoral"));
	    		regimenes.add(regimen);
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
		return regimenes;
	}
}
