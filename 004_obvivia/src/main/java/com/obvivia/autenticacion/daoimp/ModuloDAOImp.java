/*
 * Searches, creates, changes and removes module rows in tblModulo2, and lists the modules a sale
 * covers by joining the sale, its products and the module-product table. Each method takes its own
 * connection from the inherited getConnection and closes it in a finally block, so calls share no
 * state beyond the static logger. Every query logs its prepared statement before running. SQL
 * errors are logged and show up as a null result from the lookups or as an error message inside
 * the ResultadoWS returned by the write methods.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.to.ModuloTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuloDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<ModuloTO>{
	private static final Logger logger = LoggerFactory.getLogger(ModuloDAOImp.class);
	@Override
	public ModuloTO getById(Integer idModulo) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null both when no row has this id and when the query fails, so callers cannot tell
		// the two apart.
		ModuloTO item = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdModulo, nombre, descripcion FROM tblModulo2 " );
			strSQL.append("WHERE IdModulo = ? ");
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idModulo);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				item = new ModuloTO();
				item.setIdModulo(rs.getInt("IdModulo"));
				// JDBC matches column labels without regard to case, so the label Descripcion
				// reads the lowercase descripcion column selected above.
				item.setDescripcion(rs.getString("Descripcion"));
				item.setNombre(rs.getString("Nombre"));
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
		return item;
	}
	
	@Override
	public ArrayList<ModuloTO> getByEntity(ModuloTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ModuloTO> resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			// An id of 0 matches any module
			strSQL.append("SELECT IdModulo, nombre, descripcion FROM tblModulo2 " );
			strSQL.append("WHERE (?) IN (IdModulo, 0) ");
			strSQL.append("AND Descripcion LIKE ? ");
			strSQL.append("AND Nombre LIKE ? ");
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null or non-positive id is sent as 0, the wildcard, so an id of -3 becomes 0 and
			// returns modules of every id.
			pstmt.setInt(1, entity.getIdModulo() != null && entity.getIdModulo() > 0 ? entity.getIdModulo() : 0);
			// A null text filter becomes the pattern '%%', so a nombre of "cli" with a null
			// descripcion searches '%%' and '%cli%'. Rows whose Descripcion or Nombre is NULL are
			// still left out, because LIKE against NULL is never true.
			pstmt.setString(2, "%" + (entity.getDescripcion() != null ? entity.getDescripcion() : "")+ "%");
			pstmt.setString(3, "%" + (entity.getNombre() != null ? entity.getNombre() : "")+ "%");
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a connection or execution failure
			// returns null while a search with no matches returns an empty list.
			resultado = new ArrayList<>();
			while (rs.next()) {
				ModuloTO item = new ModuloTO();
				item.setIdModulo(rs.getInt("IdModulo"));
				item.setDescripcion(rs.getString("Descripcion"));
				item.setNombre(rs.getString("Nombre"));
				resultado.add(item);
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
		return resultado;
	}
	
	
	/**
	 * Returns the id of each module reached through any product of the given sale, listed once
	 * because of DISTINCT. A sale with no products, or whose products map to no module, gives an
	 * empty list, and a failure before execution gives null.
	 */
	public ArrayList<Integer> getModulosByIdVenta(Integer idVenta) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> resultado = null;
		try {
			StringBuilder strSQL=new StringBuilder();
		
		strSQL.append("SELECT DISTINCT(idModulo) ");
		strSQL.append("FROM tblVenta v ");
		strSQL.append("JOIN tblVentaProductos vp ON vp.idVenta = v.idVenta ");
		strSQL.append("JOIN tblModuloProducto mp ON vp.idProducto = mp.idProducto ");
		strSQL.append("WHERE v.idVenta = ? ");
		
		conn=getConnection();
		pstmt = conn.prepareStatement(strSQL.toString());
		pstmt.setInt(1, idVenta);
		logger.info(pstmt.toString());
		rs = pstmt.executeQuery();
		resultado = new ArrayList<>();
		while (rs.next()) {
			resultado.add(rs.getInt("IdModulo"));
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
	return resultado;
}

	@Override
	public ResultadoWS insert(ModuloTO  entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblModulo2 (IdModulo, nombre, descripcion) ");
			strSQL.append("VALUES (?,?,?) " );
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// The module id is bound from the entity rather than left to the database, yet
			// whatever key the driver then reports is still copied into valor.
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agregó correctamente.");
			
			// A missing generated key throws into the catch below, which turns the message into an
			// error even though resultado already shows the row was inserted.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error("Error al obtener el último ID");
				throw new SQLException("Error al obtener el último ID");
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informacion.");
			}
		}
		return resultadoWS;
	}

	
	@Override
	public ResultadoWS update(ModuloTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblModulo2 ");
			strSQL.append("SET nombre = ?, descripcion = ? ");
			strSQL.append("WHERE idModulo = ?");
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Parameters follow the SQL order: nombre, then descripcion, then the id in WHERE.
			// resultado is 0 when no module has that id.
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualizó correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ModuloTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblModulo2 ");
			strSQL.append("WHERE idModulo=? " );
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Only the id is read from the entity. resultado counts the deleted rows and is 0 when
			// the id is absent.
			pstmt.setInt(1, entity.getIdModulo());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se borró correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
		}finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
			}
		}
		return resultadoWS;
	}	
}
