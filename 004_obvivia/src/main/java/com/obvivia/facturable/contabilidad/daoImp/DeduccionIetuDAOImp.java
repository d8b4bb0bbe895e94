/*
 * Stores and reads IETU deduction entries in tblDeduccionIETU over plain JDBC. Each call gets its
 * own connection from the session through AbstractDAO.getConnection and closes it in its finally
 * block. Reads return only rows with activo = 1, and delete only clears that flag, so a deleted
 * entry drops out of both read methods but stays in the table. The read methods log SQL errors and
 * return null or an empty list. The write methods report a failed statement through ResultadoWS
 * instead of throwing: the affected row count (0 on failure), a bundle message and, for insert,
 * the generated id.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.DeduccionIetuTO;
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

public class DeduccionIetuDAOImp extends AbstractDAO implements GenericDAO<DeduccionIetuTO>{

	private static final Logger log = LoggerFactory.getLogger(DeduccionIetuDAOImp.class);
	
	@Override
	public DeduccionIetuTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionIetuTO consulta = null;
		try {
			// Binding 0 matches every row because (0) in (idDeduccionIETU,0) is always true, while
			// binding 7 matches only the row whose idDeduccionIETU is 7; inactive rows are
			// excluded either way.
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idDeduccionIETU, deduccion ")
					.append("FROM tblDeduccionIETU WHERE (?) in (idDeduccionIETU,0) and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first row is read, so with id 0 this is whichever active row the database
			// returns first; with no match consulta stays null.
			if(rs.next()){
				consulta = new DeduccionIetuTO();
				
				consulta.setId(rs.getInt("idDeduccionIETU"));
				consulta.setDeduccion(rs.getString("deduccion"));
			}
		} catch (SQLException e) {
			// The error is only logged, so a failed query and a missing row both reach the caller
			// as null.
			log.error(e.getMessage());
		} finally{
			try {
				// Closed in reverse order of opening; anything still null because getConnection,
				// prepareStatement or executeQuery failed is skipped.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<DeduccionIetuTO> getByEntity(DeduccionIetuTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionIetuTO consulta = null;
		ArrayList<DeduccionIetuTO> resultado = new ArrayList<DeduccionIetuTO>();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idDeduccionIETU, deduccion ")
					.append("FROM tblDeduccionIETU WHERE (?) in (idDeduccionIETU,0) and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id is bound as 0, which turns the filter into a wildcard and returns every
			// active deduction; the query has no ORDER BY, so rows arrive in whatever order the
			// database returns them.
			pstmt.setInt(index++, entity.getId() != null ? entity.getId() : 0);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			while(rs.next()){
				consulta = new DeduccionIetuTO();
				
				consulta.setId(rs.getInt("idDeduccionIETU"));
				consulta.setDeduccion(rs.getString("deduccion"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(DeduccionIetuTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int param = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblDeduccionIETU (deduccion, activo) ")
					.append("VALUES (?,?)");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below read the id the database
			// assigns to the new row.
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setString(param++, entity.getDeduccion());
			// New rows always start active, so getById and getByEntity see them at once.
			pstmt.setBoolean(param++, true);
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if(rs.next()){
				// The generated key is read as a long and narrowed to int to fit ResultadoWS.
				resultadoWS.setValor((int) rs.getLong(1));
			}else{
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing key is turned into an SQLException so the catch below resets resultado
				// to 0 and replaces the success message, even though executeUpdate has already
				// run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e){
			if (pstmt!=null) log.error(pstmt.toString());
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(DeduccionIetuTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int param = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblDeduccionIETU SET deduccion=? ")
					.append("WHERE idDeduccionIETU=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(param++, entity.getDeduccion());
			// No activo check here, so inactive rows can be edited too; resultado is 0 when no row
			// has this id, and a null id fails on unboxing and ends in the generic catch with
			// resultado 0.
			pstmt.setInt(param++, entity.getId());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));			
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{			
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(DeduccionIetuTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblDeduccionIETU SET activo=0 ")
					.append("WHERE idDeduccionIETU=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getId());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			 
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{			
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
