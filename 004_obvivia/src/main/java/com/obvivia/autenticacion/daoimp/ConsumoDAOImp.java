/*
 * Reads and writes rows of tblConsumo through JDBC for the admin DAO contract. Each method gets
 * its own connection from getConnection, binds values to a prepared statement, logs the statement
 * text, maps any rows to ConsumoTO and closes what it opened in a finally block. SQLException is
 * logged and not rethrown. List queries then return null, or the rows read so far if the failure
 * came during iteration. Write methods return a ResultadoWS whose message begins with "ERROR". The
 * calls share no state besides the static logger.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.dao.ConsumoDAO;
import com.obvivia.autenticacion.to.ConsumoTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumoDAOImp extends FAdminAbstractDAO implements ConsumoDAO {

	private static final Logger logger = LoggerFactory.getLogger(ConsumoDAOImp.class);

	/**
	 * Single-row lookup is not offered. Every call throws, so callers that need rows must go
	 * through getByEntity or the id-based list queries.
	 */
	@Override
	public ConsumoTO getById(Integer id) throws NotSupportedOperation {
		throw new NotSupportedOperation("Operation not supported at this time.");
	}

	@Override
	public ArrayList<ConsumoTO> getByEntity(ConsumoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConsumoTO> resultado = null;
		ConsumoTO item = null;
		Integer parameterIndex = 1;
		try {
			// Each "(?) IN (column, 0)" test passes when the bound value equals the column or when
			// the bound value is 0, so a 0 turns that filter off. For example, idEmpresa 5 with
			// idVenta 0 and idProducto 0 returns every consumption row of company 5.
			StringBuilder strSQL = new StringBuilder().append("SELECT IdEmpresa, IdVenta, IdProducto, UnidadesDisponibles ").append("FROM tblConsumo ")
					.append("WHERE (?) IN (IdEmpresa, 0) ").append("AND (?) IN (IdVenta, 0) ")
					.append("AND (?) IN (IdProducto, 0) ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// setInt takes an int, so a null id from the entity fails on unboxing with a
			// NullPointerException, which the SQLException handler does not catch. All three ids
			// must be set.
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdVenta());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query has run. A query with no matching rows
			// gives an empty list, while a failure before this point leaves the result null.
			resultado = new ArrayList<>();
			while (rs.next()) {
				item = new ConsumoTO();
				item.setIdEmpresa(rs.getInt("IdEmpresa"));
				item.setIdVenta(rs.getInt("IdVenta"));
				item.setIdProducto(rs.getInt("IdProducto"));
				// The three ids and UnidadesDisponibles are copied to the returned items.
				item.setUnidadesDisponibles(rs.getInt("UnidadesDisponibles"));
				resultado.add(item);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// Closing in this order skips any that were not opened; if getConnection or
				// prepareStatement failed, rs is still null here and is not closed.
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
	public ArrayList<ConsumoTO> getByIdCliente(Integer idCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConsumoTO> resultado = null;
		ConsumoTO item = null;
		Integer parameterIndex = 1;
		try {
			// The inner join on the tblEmpresa subquery keeps only consumption rows of companies
			// that belong to the client. The two left joins keep a row even when its product or
			// sale is missing.
			StringBuilder strSQL = new StringBuilder()
			.append("SELECT consumo.idEmpresa, consumo.IdVenta, consumo.IdProducto, consumo.UnidadesDisponibles, ")
			.append("producto.idTipoUnidadProducto, producto.idTipoProducto, venta.Fecha ")
			.append("FROM tblconsumo consumo ")
			.append("INNER JOIN (SELECT IdEmpresa, IdCliente FROM tblEmpresa WHERE idCliente = ?) AS empresa ")
			.append("ON empresa.idEmpresa = consumo.idEmpresa ")
			.append("LEFT JOIN (SELECT idProducto, producto.IdTipoUnidadProducto, producto.idTipoProducto FROM tblProducto producto) as producto ")
			.append("ON producto.idProducto = consumo.idProducto ")
			.append("LEFT JOIN (SELECT IdVenta, Fecha FROM tblVenta) as venta on venta.idVenta = consumo.idVenta ");
			
			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// This is the only parameter, and it feeds the idCliente filter inside the company
			// subquery.
			pstmt.setInt(parameterIndex++, idCliente);
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			resultado = new ArrayList<>();
			while (rs.next()) {
				item = new ConsumoTO();
				item.setIdEmpresa(rs.getInt("IdEmpresa"));
				item.setIdVenta(rs.getInt("IdVenta"));
				item.setIdProducto(rs.getInt("IdProducto"));
				// A row with no matching sale has a SQL NULL Fecha, which comes back as null here.
				// The getInt calls below return 0 for the product columns when there is no
				// matching product.
				item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				item.setUnidadesDisponibles(rs.getInt("UnidadesDisponibles"));
				item.setTipoProducto(rs.getInt("idTipoProducto"));
				item.setTipoUnidad(rs.getInt("idTipoUnidadProducto"));
				resultado.add(item);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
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
	public ArrayList<ConsumoTO> getRentasByIdEmpresa(Integer idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConsumoTO item = null;
		Integer parameterIndex = 1;
		ArrayList<ConsumoTO> rentas = null;
		try {
			// The product subquery keeps only products whose idTipoUnidadProducto is 2, because
			// "(2) IN (col, 0)" cannot match through the 0 branch. The inner join then drops
			// consumption rows for any other product. Rows come back in ascending order of sale
			// date.
			StringBuilder strSQL = new StringBuilder()
					.append("(SELECT consumo.idEmpresa, consumo.IdVenta, consumo.IdProducto, consumo.UnidadesDisponibles, ")
					.append("producto.idTipoUnidadProducto, producto.idTipoProducto, venta.Fecha ")
					.append("FROM tblconsumo consumo ")
					.append("INNER JOIN tblempresa empresa ON empresa.idEmpresa = consumo.idEmpresa ")
					.append("INNER JOIN (SELECT idProducto, producto.IdTipoUnidadProducto, producto.idTipoProducto FROM tblProducto producto ")
					.append("WHERE (2) IN (idTipoUnidadProducto,0)) as producto ")
					.append("ON producto.idProducto = consumo.idProducto ")
					.append("LEFT JOIN (SELECT IdVenta, Fecha FROM tblVenta) as venta on venta.idVenta = consumo.idVenta ")
					.append("WHERE empresa.idEmpresa = ? ")
					.append("ORDER BY fecha) ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// Binds the single parameter, the company id in the outer WHERE, and is unboxed in the
			// same way, so a null idEmpresa throws before the query runs.
			pstmt.setInt(parameterIndex++, idEmpresa);
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			rentas = new ArrayList<>();
			while (rs.next()) {
				item = new ConsumoTO();
				item.setIdEmpresa(rs.getInt("IdEmpresa"));
				item.setIdVenta(rs.getInt("IdVenta"));
				item.setIdProducto(rs.getInt("IdProducto"));
				item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				item.setUnidadesDisponibles(rs.getInt("UnidadesDisponibles"));
				item.setTipoProducto(rs.getInt("idTipoProducto"));
				item.setTipoUnidad(rs.getInt("idTipoUnidadProducto"));
				rentas.add(item);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return rentas;
	}

	@Override
	public ResultadoWS insert(ConsumoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblConsumo (IdEmpresa, IdVenta, IdProducto, UnidadesDisponibles) ")
					.append("VALUES (?,?,?,?) ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdVenta());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getUnidadesDisponibles());
			logger.info(pstmt.toString());

			// The result is the affected-row count from executeUpdate, which is 1 when the insert
			// succeeds. On failure this line is never reached and the result keeps the ResultadoWS
			// default.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agregó correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
		} finally {
			try {
				// If getConnection or prepareStatement failed, the null ones are skipped.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				// A failure while closing replaces the success message even though the row was
				// already inserted, so this message alone does not show whether the insert took
				// effect.
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informacion.");
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ConsumoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		try {
			// Only UltimoLogin is written, and the row is matched on idEmpresa alone. Every
			// consumption row of that company gets the same value, and the other ids and units in
			// the entity are ignored. A company with three rows gives a result of 3.
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblConsumo SET UltimoLogin = ? ")
					.append("WHERE idEmpresa = ? ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// setObject passes the value through without conversion, which leaves the mapping of
			// its date/time type to the JDBC driver.
			pstmt.setObject(parameterIndex++, entity.getUltimoLogin());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agregó correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
		} finally {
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
	public ResultadoWS delete(ConsumoTO entity) throws NotSupportedOperation {
		// Returns null instead of a ResultadoWS and throws nothing, so callers must check for null
		// before reading the result.
		return null;
	}
}
