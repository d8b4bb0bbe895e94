/*
 * Reads and writes supplier types in the tblTipoProveedor table over JDBC. Each method opens its
 * own connection from the session through the inherited getConnection, runs one prepared statement
 * and closes its resources before returning, so calls share no state and need no order. Reads map
 * rows into TipoProveedorTO objects. Writes report the affected row count and a bundle message in
 * a ResultadoWS instead of throwing. Types form a tree through idTipoProveedorPadre, and the
 * dependency walk gathers a type and its descendants with one child query per visited type.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletion here is logical: a removed type keeps its row with activo cleared, and only getByEntity
 * filters on that flag.
 */
public class TipoProveedorDAOImp extends AbstractDAO implements GenericDAO<TipoProveedorTO>{

	private static final Logger logger = LoggerFactory.getLogger(TipoProveedorDAOImp.class);

	@Override
	public TipoProveedorTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoProveedorTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT tipoProveedor, descripcion,");
			strSQL.append("idTipoProveedorPadre, activo ");
			strSQL.append("FROM tblTipoProveedor WHERE idTipoProveedor=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				consulta = new TipoProveedorTO();
				
				// The id is copied from the argument rather than read back, since the query does
				// not select that column.
				consulta.setIdTipoProveedor(id);
				consulta.setNombre(rs.getString("tipoProveedor"));
				consulta.setDescripcion(rs.getString("descripcion"));
				// A SQL NULL parent comes back from getInt as 0, which matches the 0 stored for
				// "no parent" by insert and update.
				consulta.setIdPadre(rs.getInt("idTipoProveedorPadre"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if(rs != null) rs.close(); 
				if(pstmt != null) pstmt.close(); 
				if(conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return consulta;
	}

	@Override
	public ArrayList<TipoProveedorTO> getByEntity(TipoProveedorTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoProveedorTO> resultado = null;
		TipoProveedorTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoProveedor, tipoProveedor, descripcion, ");
			strSQL.append("idTipoProveedorPadre, activo ");
			// "(?) IN (idTipoProveedor,0)" makes id 0 a wildcard. For example, id 0 with name "a"
			// and an empty description returns every active type whose name contains "a". Id 7
			// with the same filters returns type 7 only if it is active and matches.
			strSQL.append("FROM tblTipoProveedor WHERE (?) IN (idTipoProveedor,0) AND activo=1 ");
			strSQL.append("AND tipoProveedor LIKE ? ");
			strSQL.append("AND descripcion LIKE ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdTipoProveedor());
			// Both text filters are wrapped in % for a substring match. A null name or description
			// is concatenated as the text "null", so it does not act as "no filter".
			pstmt.setString(2, "%"+ entity.getNombre() + "%");
			pstmt.setString(3, "%"+ entity.getDescripcion() + "%");
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<TipoProveedorTO>();
			
			while(rs.next()) {
				consulta = new TipoProveedorTO();
				consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
				consulta.setNombre(rs.getString("tipoProveedor"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setIdPadre(rs.getInt("idTipoProveedorPadre"));
				consulta.setActivo(rs.getBoolean("activo"));
				
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if(rs != null) rs.close(); 
				if(pstmt != null) pstmt.close(); 
				if(conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(TipoProveedorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblTipoProveedor ");
			strSQL.append("(tipoProveedor, descripcion, idTipoProveedorPadre, activo) ");
			strSQL.append("VALUES (?,?,?,?)");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, entity.getNombre());
			pstmt.setString(2, entity.getDescripcion());
			
			// A parent id of 0 or less is stored as SQL NULL, making the new type a root of the
			// tree.
			if(entity.getIdPadre() > 0) {
				pstmt.setInt(3, entity.getIdPadre());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			
			// New types are always created active, whatever the entity's activo value.
			pstmt.setBoolean(4, true);
			
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			// The key is read only after executeUpdate, which must run on a statement prepared
			// with RETURN_GENERATED_KEYS.
			rs = pstmt.getGeneratedKeys();
			
			if(rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// This throw lands in the SQLException handler below, so a missing key overwrites
				// the success count and message with 0 and the insert error text.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch(NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally {
			try {
				// If getConnection failed, pstmt is still null and this call throws. The catch
				// below absorbs it and leaves the result at 0.
				pstmt.close(); 
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(TipoProveedorTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoProveedor SET ");
			strSQL.append("tipoProveedor=?, descripcion=?, idTipoProveedorPadre=?, activo=? ");
			strSQL.append("WHERE idTipoProveedor=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, entity.getNombre());
			pstmt.setString(2, entity.getDescripcion());
			
			if(entity.getIdPadre() > 0) {
				pstmt.setInt(3, entity.getIdPadre());
			} else {
				pstmt.setNull(3, Types.INTEGER);
			}
			
			// Unlike insert, the active flag comes from the entity here, so an update can also
			// reactivate or deactivate a type.
			pstmt.setBoolean(4, entity.getActivo());
			pstmt.setInt(5, entity.getIdTipoProveedor());
			
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				pstmt.close(); 
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(TipoProveedorTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblTipoProveedor SET activo=0 ");
			strSQL.append("WHERE idTipoProveedor=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdTipoProveedor());

			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				pstmt.close(); 
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	

	/**
	 * Adds idTipoProveedor and its descendants to the caller's list and returns that same list
	 * object. For example, if type 1 has children 2 and 3, and 2 has child 4, starting from an
	 * empty list gives [1,2,4,3]. Each visited type costs one database query.
	 */
	public List<Integer> getTipoProveedorConDependencias(Integer idTipoProveedor, List<Integer> resultado,DBSessionTO session) {

		
		if(!resultado.contains(idTipoProveedor))
			resultado.add(idTipoProveedor);

		List<TipoProveedorTO> dependencias = getTipoProveedorDependencias(idTipoProveedor, session);
		// A failed child query stops the descent at this type but keeps what was collected so far.
		if(dependencias == null)
			return resultado;
		
		for (TipoProveedorTO dependencia : dependencias) {
			
			// Meeting an id already in the list ends the scan of this type's remaining children.
			// This also keeps a parent cycle from recursing without end.
			if(resultado.contains(dependencia.getIdTipoProveedor())) {
				break;
			}else {
				resultado.add(dependencia.getIdTipoProveedor());
			}
			
			List<Integer> subdependencias = getTipoProveedorConDependencias(dependencia.getIdTipoProveedor(), resultado, session);
			
			for (Integer subDep : subdependencias) {
				if(!resultado.contains(subDep))
					resultado.add(subDep);
				else
					break;
			}
				
		}
		
		return resultado;

	}
	
	/**
	 * Lists the direct children of a type. The parent id is not copied into the returned objects.
	 * Returns null if the query fails.
	 */
	private List<TipoProveedorTO> getTipoProveedorDependencias(Integer idTipoProveedor, DBSessionTO session) {

		// No activo filter is applied, so inactive children are also returned and walked.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoProveedorTO> resultado = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoProveedor, tipoProveedor, descripcion, idTipoProveedorPadre, activo ");
			strSQL.append("FROM tblTipoProveedor ");
			strSQL.append("WHERE idTipoProveedorPadre = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idTipoProveedor);
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<TipoProveedorTO>();
			
			while(rs.next()) {
				TipoProveedorTO consulta = new TipoProveedorTO();

				consulta.setIdTipoProveedor(rs.getInt("idTipoProveedor"));
				consulta.setNombre(rs.getString("tipoProveedor"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));
				
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally{
			// Cleanup goes through the inherited closeResources helper instead of the inline close
			// calls used by the other methods.
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

}
