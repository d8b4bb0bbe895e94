/*
 * Reads, inserts and deletes line items of goods-issue documents stored in
 * tblsalidamercancias_partida, mapping each row to and from SalidaMercanciasPartidaTO. Every
 * method takes a connection from the inherited getConnection(session), logs the prepared
 * statement, and releases the statement and connection in a finally block. Lookups report SQL
 * failures only through the log and return null or whatever list was built, while writes report
 * the affected-row count and a bundle message in a ResultadoWS. Lines are keyed by idPartida and
 * grouped under a parent document by idSalida.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.SalidaMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state besides the static logger, so one instance can serve concurrent
 * calls as long as each call passes its own session.
 */
public class SalidaMercanciasPartidaDAOImp extends AbstractDAO implements SalidaMercanciasPartidaDAO {

	private static final Logger log=LoggerFactory.getLogger(SalidaMercanciasPartidaDAOImp.class);
	
	
	/**
	 * Returns the single line whose idPartida matches, or null when no row matches or the query
	 * fails; the parent idSalida column is selected but not copied into the result.
	 */
	@Override
	public SalidaMercanciasPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
SalidaMercanciasPartidaTO consulta=null;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
			strSQL.append("precio, costo, idAlmacen, ");
			strSQL.append("idUnidadMedida, idSalida ");
			strSQL.append("FROM tblSalidaMercancias_partida WHERE idPartida = ? ");
			
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			
			
			// Only the first row is read; idPartida is expected to be unique, so at most one row
			// comes back.
			if (rs.next()) {
				consulta = new SalidaMercanciasPartidaTO();
				
				// JDBC column labels are matched without regard to case, so "IdPartida" finds the
				// idPartida column; getInt yields 0 for SQL NULL, so a line with no unit or
				// warehouse comes back with 0 in that field.
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecioSalida(rs.getBigDecimal("precio"));
				consulta.setCostoSalida(rs.getBigDecimal("costo"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));


			}

		} catch (SQLException e) {
			// The exception is logged and swallowed, so a failure cannot be told apart from "not
			// found" by the caller; both give null.
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}

		
	
		return consulta;
	}

	/**
	 * Lists every line of the document given by entity.getIdSalida(); only that field of the
	 * entity is read, and a null idSalida unboxes to a NullPointerException that is not caught
	 * here.
	 */
	@Override
	public ArrayList<SalidaMercanciasPartidaTO> getByEntity(SalidaMercanciasPartidaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		SalidaMercanciasPartidaTO consulta=null;
		
		ArrayList<SalidaMercanciasPartidaTO> resultado = new ArrayList<SalidaMercanciasPartidaTO>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
			strSQL.append("precio, costo, idAlmacen, ");
			strSQL.append("idUnidadMedida, idEntrada ");
			strSQL.append("FROM tblSalidaMercancias_partida WHERE idSalida = ? ");
			
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdSalida());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			
			
			// A new transfer object is built per row, so each list element is independent of the
			// others.
			while (rs.next()) {
				consulta = new SalidaMercanciasPartidaTO();
				
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecioSalida(rs.getBigDecimal("precio"));
				consulta.setCostoSalida(rs.getBigDecimal("costo"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				
				resultado.add(consulta);


			}
		} catch (SQLException e) {
			// On an SQLException the rows already added stay in the returned list, so the caller
			// may get a partial or empty list rather than an error.
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}

		
		
		
	
		return resultado;
	}

	/**
	 * Same filter as getByEntity, but the left joins also fill the unit name and warehouse name
	 * for display; a line whose unit or warehouse id has no match still appears, with those names
	 * null.
	 */
	@Override
	public ArrayList<SalidaMercanciasPartidaTO> getBySearch(Integer idSalida,DBSessionTO session) {
		SalidaMercanciasPartidaTO consulta=null;
		ArrayList<SalidaMercanciasPartidaTO> resultado=new ArrayList<SalidaMercanciasPartidaTO>();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("SELECT d.idPartida, d.idProducto, d.codigo, d.descripcion, d.cantidad, d.precio, d.costo,  ");
			// The warehouse name is aliased to nombreAlmacen so it does not collide with other
			// name columns when read by label below.
			strSQL.append(" d.idUnidadMedida, u.Unidad, d.idAlmacen, a.nombre nombreAlmacen ");
			strSQL.append(" FROM tblsalidamercancias_partida d ");
			strSQL.append(" LEFT JOIN tblunidad u on d.idUnidadMedida = u.IdUnidad ");		
			strSQL.append(" LEFT JOIN tblAlmacen a on d.idAlmacen = a.idAlmacen ");
			strSQL.append(" WHERE d.idSalida = ?");
			strSQL.append(" ORDER BY d.idSalida");
			
			conn=this.getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idSalida);
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			
			while(rs.next()) {
				consulta = new SalidaMercanciasPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setPrecioSalida(rs.getBigDecimal("precio"));
				consulta.setCostoSalida(rs.getBigDecimal("costo"));
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				// The label "unidad" resolves to u.Unidad from the join because label matching
				// ignores case.
				consulta.setUnidadMedida(rs.getString("unidad"));
				consulta.setIdAlmacenSalida(rs.getInt("idAlmacen"));		
				consulta.setNombreAlmacen(rs.getString("nombreAlmacen"));
				resultado.add(consulta);
			}
			
			
		}catch (SQLException e) {
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}

		
		
		
	
		return resultado;
	}
	

	/**
	 * Inserts one line and returns the new idPartida in valor, the row count in resultado and a
	 * bundle message; the stored costo is not taken from the entity but computed from quantity and
	 * price.
	 */
	@Override
	public ResultadoWS insert(SalidaMercanciasPartidaTO entity, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblsalidamercancias_partida ");
			sql.append("(idProducto, codigo, descripcion, cantidad, precio, idUnidadMedida, idAlmacen, idSalida, costo) ");
			sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			conn = this.getConnection(session);
			pstmt=conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioSalida());
			
			
			// Null and 0 are both written as SQL NULL, matching how reads turn a NULL unit into 0,
			// so a line without a unit survives a read-then-insert round trip.
			if(entity.getIdUnidadMedida() == null || entity.getIdUnidadMedida() == 0)
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			else
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());

			// These two ids are unboxed without a null check; a null here raises the
			// NullPointerException handled below, and no row is written.
			pstmt.setInt(parameterIndex++, entity.getIdAlmacenSalida());
			pstmt.setInt(parameterIndex++, entity.getIdSalida());
			// Line total kept in costo: for example cantidad 3 and precioSalida 12.50 store 37.50;
			// BigDecimal.multiply keeps the combined scale, so no rounding happens here.
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad().multiply(entity.getPrecioSalida()));
			
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// The first generated key is narrowed to int before being placed in valor.
			rs = pstmt.getGeneratedKeys();
			 if (rs.next())
			 {
				 resultadoWS.setValor((int) rs.getLong(1)); //recupera el valor generado de la PK				 
			 }else {
				 log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				 // Thrown inside the same try, so the SQLException handler below resets resultado
				 // to 0 and replaces the success message even though executeUpdate already ran.
				 throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			 }
		}
		catch(SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));	
		}catch(NullPointerException e) {
			// Reached when a required boxed field, quantity or price is null; the result reports 0
			// rows with the generic null-pointer message.
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			// A failure while closing overrides any earlier outcome, forcing resultado to 0 even
			// after a successful insert.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (Exception e) {
				 log.error(e.getMessage(),e);
				 resultadoWS.setResultado(0);
				 resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
			
		}
		return resultadoWS;
	}

	/**
	 * Returns null, so callers must not rely on a ResultadoWS from this method.
	 */
	@Override
	public ResultadoWS update(SalidaMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Removes the single line with the entity's idPartida; resultado is 1 when it existed and 0
	 * when nothing matched, so 0 alone does not distinguish "absent" from "failed" without the
	 * message.
	 */
	@Override
	public ResultadoWS delete(SalidaMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn=null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;		
		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblsalidamercancias_partida ");
			sql.append(" WHERE idPartida = ? ");
			
			conn = this.getConnection(session);
			pstmt=conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}
		catch(SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));	
			
		}catch(NullPointerException e) {
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (Exception e) {
				 log.error(e.getMessage(),e);
				 resultadoWS.setResultado(0);
				 resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
			
		}
		return resultadoWS;
	}

	/**
	 * Removes every line of one document in a single statement, so resultado is the number of
	 * lines deleted and 0 for a document with no lines.
	 */
	@Override
	public ResultadoWS deleteByIdSalida(Integer idSalida, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;

		try {

			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblsalidamercancias_partida ");
			sql.append(" WHERE idSalida = ? ");
			
			conn = this.getConnection(session);
			pstmt=conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			
			// A null idSalida fails unboxing here, before execution, and ends in the null-pointer
			// branch.
			pstmt.setInt(parameterIndex++, idSalida);
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}
		catch(SQLException e) {
			logError(e, pstmt);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));	
			
		}catch(NullPointerException e) {
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (Exception e) {
				 // As in the other writes, a close failure overwrites the delete's count and
				 // message with 0 and an error text.
				 log.error(e.getMessage(),e);
				 resultadoWS.setResultado(0);
				 resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
			
		}
		return resultadoWS;
	}

	
}
