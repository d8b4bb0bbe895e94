/*
 * Reads and writes rows of tblConteo_Partida, the lines of an inventory count, through JDBC,
 * mapping them to and from ConteoPartidaTO. Each method opens its own connection from the session
 * via AbstractDAO.getConnection and closes it before returning, so no state is shared between
 * calls apart from the static logger. getByEntity returns one count's lines together with the
 * product, unit and warehouse names. The insert, update and delete methods report their outcome in
 * a ResultadoWS holding an affected-row count and a bundle message. SQL errors in these methods
 * are logged and turned into a zero result instead of being thrown.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.ConteoPartidaDAO;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for count lines, fulfilling the ConteoPartidaDAO contract on top of the connection
 * handling inherited from AbstractDAO.
 */
public class ConteoPartidaDAOImp extends AbstractDAO implements ConteoPartidaDAO{
	
	/**
	 * Each method logs the prepared statement's text before executing it, and logs the message of
	 * every exception it catches.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ConteoPartidaDAOImp.class);

	@Override
	public ConteoPartidaTO getById(Integer id , DBSessionTO session) throws NotSupportedOperation {
		// No query is run and null is returned; lines are read by count through getByEntity
		// instead.
		return null;
	}

	/**
	 * Only entity.getIdConteo() is used, as the filter. If a SQLException occurs before the list
	 * is created, null is returned; if it occurs while reading, the rows read so far are returned.
	 */
	@Override
	public ArrayList<ConteoPartidaTO> getByEntity(ConteoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConteoPartidaTO consulta = null;
		ArrayList<ConteoPartidaTO> partidas = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(" SELECT");
			// The warehouse's codigo and nombre are aliased so they don't collide with the
			// product's codigo column in the result set.
			strSQL.append("   c.idPartida, c.idProducto, p.Producto, p.codigo, c.idAlmacen, a.codigo codigoAlmacen, a.nombre nombreAlmacen,");
			strSQL.append("   c.precio, c.CantidadTeorica, c.CantidadConteo,");
			strSQL.append("   c.IdUnidadMedida, um.Unidad");
			strSQL.append(" FROM tblConteo_Partida c");
			// LEFT JOINs keep a line even when its product, unit or warehouse row is missing; the
			// joined name columns then come back null, while the ids still come from c.
			strSQL.append("   LEFT JOIN tblproducto p on c.IdProducto = p.IdProducto");
			strSQL.append("   LEFT JOIN tblUnidad um on c.IdUnidadMedida = um.IdUnidad");
			strSQL.append("   LEFT JOIN tblAlmacen a on c.IdAlmacen = a.idAlmacen");
			strSQL.append(" WHERE");
			strSQL.append("   c.IdConteo = ?");
			conn= this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdConteo());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query has succeeded, so an empty list means the
			// count has no lines.
			partidas = new ArrayList<ConteoPartidaTO>();
			while (rs.next()) {
				consulta = new ConteoPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				// JDBC column labels match case-insensitively, so "producto" reads the p.Producto
				// column.
				consulta.setProducto(rs.getString("producto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setAlmacen(rs.getString("nombreAlmacen"));
				consulta.setCodigoAlmacen(rs.getString("codigoAlmacen"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setCantidadTeorica(rs.getBigDecimal("CantidadTeorica"));
				consulta.setCantidadConteo(rs.getBigDecimal("CantidadConteo"));
				// getInt yields 0 for SQL NULL, so a line stored without a unit reads back as
				// idUnidadMedida 0, the same value that insert turns into NULL.
				consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
				consulta.setUnidadadMedida(rs.getString("Unidad"));
				partidas.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			// Result set, statement and connection are released by the AbstractDAO helper whether
			// or not the query failed.
			closeResources(rs, pstmt, conn);
		}
		
		return partidas;
	}

	@Override
	public ResultadoWS insert(ConteoPartidaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		// The index is advanced after each bind, so the positions follow the column order of the
		// INSERT.
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblConteo_partida (IdConteo, IdProducto, IdAlmacen, Precio, CantidadTeorica, CantidadConteo, IdUnidadMedida) VALUES (?,?,?,?,?,?,?) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
		
			pstmt.setInt(parameterIndex++, entity.getIdConteo());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			
			// A null or non-positive price is stored as 0; for example -5 becomes 0, while 12.50
			// is stored unchanged.
			if ((entity.getPrecio() != null) && (entity.getPrecio().compareTo(BigDecimal.ZERO) > 0))
				pstmt.setBigDecimal(parameterIndex++, entity.getPrecio());
			else
				pstmt.setBigDecimal(parameterIndex++, new BigDecimal("0"));

			
			// The theoretical quantity follows the same rule as price: a null or non-positive
			// value is stored as 0.
			if ((entity.getCantidadTeorica() != null) && (entity.getCantidadTeorica().compareTo(BigDecimal.ZERO) > 0))
				pstmt.setBigDecimal(parameterIndex++, entity.getCantidadTeorica());
			else
				pstmt.setBigDecimal(parameterIndex++, new BigDecimal("0"));
			
			// Unlike the two values above, zero is kept because the test is >= 0; a null or
			// negative counted quantity is stored as SQL NULL, so -1 becomes NULL and 0 stays 0.
			if ((entity.getCantidadConteo() != null) && (entity.getCantidadConteo().compareTo(BigDecimal.ZERO)>=0))
				pstmt.setBigDecimal(parameterIndex++, entity.getCantidadConteo());
			else
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			
			// A positive unit id is bound as is; otherwise the column is set to NULL.
			if (entity.getIdUnidadMedida() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			else
				pstmt.setNull(parameterIndex, java.sql.Types.NULL);
			
			
			logger.info(pstmt.toString());
			// resultado receives the executeUpdate row count, which is 1 for this single-row
			// insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
	
			// The generated key is read after the insert, and its first column is narrowed from
			// long to int to become valor.
			rs = pstmt.getGeneratedKeys();
	
			if (rs.next())
				resultadoWS.setValor((int)rs.getLong(1));
			else {
				// With no key returned, the thrown SQLException is caught by the handler below,
				// which resets resultado to 0 and replaces the message with the insert error text.
				String message = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
				logger.error(message);
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also overwrites the result with the insert error, even after
			// a successful insert.
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);					
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ConteoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblConteo_Partida SET IdConteo=?, IdProducto=?, IdAlmacen=?, Precio=?, CantidadTeorica=?, CantidadConteo=?, IdUnidadMedida=?  ");
			strSQL.append("WHERE idPartida = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
		
			pstmt.setInt(parameterIndex++, entity.getIdConteo());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecio());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadTeorica());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidadConteo());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);					
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ConteoPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultadoWS resultadoWS = new ResultadoWS();
				
				int parameterIndex = 1;
				
				try {
					StringBuilder strSQL = new StringBuilder();
					strSQL.append("DELETE FROM tblConteo_Partida  ");
					strSQL.append("WHERE idPartida = ? ");
					
					conn = this.getConnection(session);
					pstmt = conn.prepareStatement(strSQL.toString());
				
					pstmt.setInt(parameterIndex++, entity.getIdPartida());
					
					logger.info(pstmt.toString());
					// resultado is the number of rows removed: 1 when the line existed, 0
					// otherwise.
					resultadoWS.setResultado(pstmt.executeUpdate());
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
					
				} catch (SQLException e) {
					logger.error(e.getMessage());
					resultadoWS.setResultado(0);					
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
				} catch (Exception e) {
					logger.error(e.getMessage());
					resultadoWS.setResultado(0);					
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
				} finally {
					try {
						if (pstmt != null) pstmt.close();
						conn.close();
					} catch (Exception e) {
						logger.error(e.getMessage());
						resultadoWS.setResultado(0);					
						resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
					}
				}
				return resultadoWS;
	}
	
	@Override
	public ResultadoWS deleteByIdConteo(Integer idConteo, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblConteo_Partida  ");
			strSQL.append("WHERE idConteo = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
		
			pstmt.setInt(parameterIndex++, idConteo);
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);					
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);					
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
