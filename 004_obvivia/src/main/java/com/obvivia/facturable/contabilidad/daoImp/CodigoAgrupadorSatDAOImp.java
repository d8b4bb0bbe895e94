/*
 * Reads and writes rows of tblCodigoAgrupadorSAT through JDBC and maps them to and from
 * CodigoAgrupadorSatTO. Each method gets its own connection from the session with getConnection,
 * runs one prepared statement, and closes its resources in a finally block, so calls share no
 * state and need no order. Reads return only rows with activo = 1, and delete only sets activo to
 * 0. Write methods do not throw: they report the affected row count and a bundle message in a
 * ResultadoWS, or 0 and an error message on failure.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class CodigoAgrupadorSatDAOImp extends AbstractDAO implements GenericDAO<CodigoAgrupadorSatTO> {
	
	private static final Logger logger = LoggerFactory.getLogger(CodigoAgrupadorSatDAOImp.class);
	
	@Override
	public CodigoAgrupadorSatTO getById(Integer id, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement  pstmt = null;
		ResultSet rs = null;
		CodigoAgrupadorSatTO consulta = null;
		
		try {
			// The clause (?) in (idCodigoAgrupadorSAT,0) matches a row whose id equals the
			// parameter, or every active row when the parameter is 0. Because of ORDER BY codigo,
			// getById(0) returns the active row with the lowest codigo.
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idCodigoAgrupadorSAT, codigo, descripcion ")
					.append("FROM tblCodigoAgrupadorSAT WHERE (?) in (idCodigoAgrupadorSAT,0) and activo = 1 ")
					.append("ORDER BY codigo ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
		
			// A null id fails unboxing with a NullPointerException, which this method does not
			// catch.
			pstmt.setInt(1, id);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			
			
			// Only the first row is mapped, and busquedaCodDesc is not filled here. When nothing
			// matches, or an SQLException is only logged, the method returns null.
			if(rs.next()) {
				consulta = new CodigoAgrupadorSatTO();				
				consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));				
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}finally {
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
	@Override
	public ArrayList<CodigoAgrupadorSatTO> getByEntity(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement  pstmt = null;
		ResultSet rs = null;
		CodigoAgrupadorSatTO consulta = null;
		ArrayList<CodigoAgrupadorSatTO> resultado = new ArrayList<CodigoAgrupadorSatTO>();
		int index = 1;		
		try {
			StringBuilder sql = new StringBuilder()
					.append("SELECT idCodigoAgrupadorSAT, codigo, descripcion ")
					.append("FROM tblCodigoAgrupadorSAT WHERE (?) in (idCodigoAgrupadorSAT,0) ")
					.append("and codigo like ? ")					
					.append("and activo = 1 ")					
					.append("ORDER BY codigo ");			
		
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());	
			
			// A null id is sent as 0, which the IN clause treats as any id.
			pstmt.setInt(index++,(entity.getIdCodigoAgrupadorSAT()!=null)?entity.getIdCodigoAgrupadorSAT():0 );
			// A null or empty codigo becomes "%%", which matches any non-null codigo. Any other
			// value goes to LIKE unchanged, so the caller supplies the wildcards: "10" matches
			// only "10", while "10%" also matches "10.01".
			pstmt.setString(index++,(entity.getCodigo()==null || entity.getCodigo().isEmpty())?"%%":entity.getCodigo());
			

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			
			while(rs.next()) {
				consulta = new CodigoAgrupadorSatTO();				
				consulta.setIdCodigoAgrupadorSAT(rs.getInt("idCodigoAgrupadorSAT"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));	
				// Builds the combined search label, for example codigo "101" and descripcion
				// "Caja" give "101 [ Caja ] ".
				consulta.setBusquedaCodDesc(rs.getString("codigo") + " [ " + rs.getString("descripcion")+ " ] ");
				resultado.add(consulta);			
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + pstmt, e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		
		return resultado;
	}
	@Override
	public ResultadoWS insert(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		
		Connection conn = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;		
		try {		
			
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblCodigoAgrupadorSAT (codigo, descripcion, activo) ")
					.append("VALUES (?,?,?)");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required so that getGeneratedKeys below can return the new
			// row's id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setString(param++, entity.getCodigo());
			pstmt.setString(param++, entity.getDescripcion());			
			// New rows are always inserted as active, so they show up in both reads right away.
			pstmt.setBoolean(param++, true);
				
			
			logger.info(pstmt.toString());
			// The success message is set before the key is read. If no key comes back, the
			// SQLException thrown below is caught in this method, and it overwrites resultado with
			// 0 and the insert error message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if(rs.next()) {
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}
			else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
				
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			if(pstmt!=null){
				logger.error(pstmt.toString());
			}
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {				
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();			
			} catch (Exception e) {
				logger.error(e.getMessage());
				// A failure while closing replaces an earlier successful result with 0 and an
				// error message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));				
			}
		}
		return resultadoWS;
	}
	@Override
	public ResultadoWS update(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblCodigoAgrupadorSAT SET codigo=?, descripcion=? ")
				.append("WHERE idCodigoAgrupadorSAT=? ");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(param++, entity.getCodigo());
			pstmt.setString(param++, entity.getDescripcion());	
			// A null id throws a NullPointerException when unboxed, and the generic Exception
			// branch turns it into resultado 0.
			pstmt.setInt(param++,entity.getIdCodigoAgrupadorSAT());
		
			
			logger.info(pstmt.toString());
			// An id that matches no row still gets the OK message but resultado 0, so callers must
			// check resultado and not only the message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
			
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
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
	@Override
	public ResultadoWS delete(CodigoAgrupadorSatTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultadoWS resultadoWS = new ResultadoWS();	
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblCodigoAgrupadorSAT SET activo=0 ")
				.append("WHERE idCodigoAgrupadorSAT=?");
			
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Only the id is read from the entity, and a null id ends in the generic Exception
			// branch with resultado 0.
			pstmt.setInt(1, entity.getIdCodigoAgrupadorSAT());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
			
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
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
}
