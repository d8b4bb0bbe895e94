/*
 * Reads and writes monthly stock rows in tblExistenciasMensuales, and every statement it builds is
 * limited to the company id held in the DBSessionTO. Single-row lookups, list lookups, insert,
 * update and invalidation pass SQL text and a parameter-setting lambda to the inherited get,
 * getList, insert and update helpers, and getBinder turns each result row into an
 * ExistenciaMensualTO. The four aggregate lookups open their own connection and statement instead.
 * Each returns a map keyed by "idAlmacen,idProducto", covering stock carried in before a month,
 * stock rows from a month onward, and goods-entry and goods-issue quantities from a month onward.
 * When no warehouse is chosen, they limit results to the warehouse list AlmacenBLImp permits for
 * the session.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.dao.ExistenciaMensualDAO;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExistenciaMensualDAOImp extends AbstractDAO implements ExistenciaMensualDAO{

	private static final Logger logger = LoggerFactory.getLogger(ExistenciaMensualDAOImp.class);
	
	/**
	 * Ends with a space so callers can append a WHERE clause straight after it; idEmpresa and
	 * vigente are not selected, so the binder never fills them.
	 */
	private static final String query = "SELECT IdExistenciasMensuales, IdEjercicio, Mes, IdAlmacen, IdProducto, Cantidad FROM tblExistenciasMensuales ";
	
	/**
	 * Reads only the current row and never calls next(), so how many rows are consumed is up to
	 * the helper it is passed to; Cantidad is read as BigDecimal to keep the exact stored decimal.
	 */
	private QueryBinder<ExistenciaMensualTO> getBinder(){
		return rs -> {
			try {
				ExistenciaMensualTO  consulta = new ExistenciaMensualTO(); 
				consulta.setIdExistenciasMensuales(rs.getInt("IdExistenciasMensuales"));
				consulta.setIdEjercicio(rs.getInt("IdEjercicio"));
				consulta.setIdAlmacen(rs.getInt("IdAlmacen"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				
				return consulta;
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		};
	}

	/**
	 * Matching on idEmpresa as well as the id means an id that belongs to another company finds no
	 * row; a null id fails with NullPointerException when setInt unboxes it inside the lambda.
	 */
	@Override
	public ExistenciaMensualTO getById(Integer id, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append("WHERE IdExistenciasMensuales = ? and idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}
	
	/**
	 * Unlike the "(?) IN (col,0)" filters used elsewhere, a zero in any of these four fields
	 * matches only rows actually stored with zero, so the caller must fill them all.
	 */
	@Override
	public ExistenciaMensualTO getExistenciaEspecifica(ExistenciaMensualTO filtro, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append("WHERE IdEjercicio = ? AND mes = ? AND idAlmacen = ? AND idProducto = ? AND idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, filtro.getIdEjercicio());
			pstmt.setInt(parameterIndex++, filtro.getMes());
			pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

	/**
	 * Returns, for each warehouse and product, the stock quantity of the most recent month
	 * strictly before the requested year and month.
	 */
	@Override
	public Map<String, BigDecimal> getExistenciasAntesDe(ExistenciaMensualTO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, BigDecimal> resultado = null;
		
		StringBuilder strSQL = null;
		
		String key = null;
		int parameterIndex = 1;
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT idAlmacen, idProducto, SUM(cantidad) as Cantidad FROM tblExistenciasMensuales em ");
			// MAKEDATE(year, 1) is the first day of that year, and adding mes-1 months gives the
			// first day of month mes; for example, mes 4 becomes the first day of the fourth
			// month. This turns each exercise and month pair into a comparable date.
			strSQL.append("JOIN (SELECT em.idAlmacen AS almacen, em.idProducto AS producto, MAX(DATE_ADD(MAKEDATE(ejercicio, 1), INTERVAL (mes)-1 MONTH)) AS fecha FROM tblExistenciasMensuales em ");
			strSQL.append("LEFT JOIN tblEjercicio e ON e.idEjercicio = em.IdEjercicio and e.idEmpresa = em.idEmpresa ");
			// The comparison is strictly less than the first day of the requested month, so rows
			// for the requested month itself are left out.
			strSQL.append(" WHERE DATE_ADD(MAKEDATE(ejercicio, 1), INTERVAL (mes)-1 MONTH) < DATE_ADD(MAKEDATE(?, 1), INTERVAL (?)-1 MONTH) ");
			// "(?) IN (col,0)" holds when the bound value equals the column or is 0, so 0 means
			// any. The subquery always binds the warehouse here, even when it is 0, and the outer
			// WHERE does the narrowing.
			strSQL.append(" AND em.idEmpresa = ? AND (?) IN (idProducto,0) AND (?) IN (idAlmacen,0) ");
			// The subquery finds, for each warehouse and product, the latest qualifying month, so
			// the outer SUM adds up only the rows of that month for each warehouse and product.
			strSQL.append("GROUP BY em.idAlmacen, em.idProducto ) AS inner_em ON inner_em.almacen = em.idAlmacen AND inner_em.producto = em.idProducto ");
			// Keeps only the rows whose own month date equals that warehouse and product's latest
			// date; if several rows share that month, the outer SUM adds them together.
			strSQL.append("JOIN tblEjercicio e ON e.idEjercicio = em.IdEjercicio and e.idEmpresa = em.idEmpresa AND DATE_ADD(MAKEDATE(e.ejercicio, 1), INTERVAL (em.mes)-1 MONTH) = inner_em.fecha ");
			
			strSQL.append(" WHERE em.idEmpresa = ? " );
			strSQL.append(" AND (?) IN (idProducto,0) " );
			
			// This branch must agree with the binding further down. The permitted-warehouse list
			// is written into the SQL text and adds no placeholder, so one fewer parameter is
			// bound when no warehouse is chosen.
			if(filtro.getIdAlmacen()>0) {
				strSQL.append("AND (?) IN (idAlmacen,0) ");
			}else {
				strSQL.append("AND idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}
			
			

			strSQL.append(" GROUP BY idAlmacen, idProducto ");
			
			strSQL.append(" ORDER BY idAlmacen, IdProducto ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			
			
			// Placeholders follow the SQL text: year and month for the date cut-off, then company,
			// product and warehouse for the subquery, then company and product for the outer
			// query. That makes seven, or eight when a warehouse is chosen.
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getMes());
			
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			
			if(filtro.getIdAlmacen()>0) {
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			}
			
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The map is created only after the query runs, so an SQLException before this point
			// leaves the method returning null.
			resultado = new HashMap<>();
			
			while(rs.next()) {
				// Builds keys such as "3,17" for warehouse 3 and product 17. Callers must use the
				// same comma format to look values up.
				key = rs.getInt("IdAlmacen") + "," + rs.getInt("IdProducto");
				resultado.put(key, rs.getBigDecimal("cantidad"));
			}

			
		} catch (SQLException e) {
			// The error is only logged. The caller receives null, or a partly filled map if the
			// failure happens while rows are being read.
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
	public Map<String, BigDecimal> getExistenciasAPartirDe(ExistenciaMensualTO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, BigDecimal> resultado = null;
		
		StringBuilder strSQL = null;
		
		String key = null;
		int parameterIndex = 1;
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT idAlmacen, idProducto, SUM(cantidad) as Cantidad FROM tblExistenciasMensuales em ");
			strSQL.append("JOIN (SELECT idExistenciasMensuales FROM tblExistenciasMensuales em ");
			strSQL.append("LEFT JOIN tblEjercicio e ON e.idEjercicio = em.IdEjercicio and e.idEmpresa = em.idEmpresa ");
			// Uses >= on the same first-day-of-month dates, so the requested month is included and
			// there is no upper bound.
			strSQL.append("WHERE DATE_ADD(MAKEDATE(ejercicio, 1), INTERVAL (mes)-1 MONTH) >= DATE_ADD(MAKEDATE(?, 1), INTERVAL (?)-1 MONTH) ");
			strSQL.append(" AND em.idEmpresa = ? AND (?) IN (idProducto,0) AND (?) IN (idAlmacen,0) ");
			// Joining back on the row id keeps only the rows the subquery accepted; the outer
			// WHERE then applies the permitted-warehouse list when no warehouse was given.
			strSQL.append(") AS inner_em ON inner_em.idExistenciasMensuales = em.idExistenciasMensuales ");
			
			strSQL.append(" WHERE em.idEmpresa = ? " );
			strSQL.append(" AND (?) IN (idProducto,0) " );
			
			
			if(filtro.getIdAlmacen()>0) {
				strSQL.append("AND (?) IN (idAlmacen,0) ");
			}else {
				strSQL.append("AND idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}
			
			
			
			strSQL.append(" GROUP BY idAlmacen, idProducto ");
			
			strSQL.append(" ORDER BY idAlmacen, IdProducto ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The binding order matches getExistenciasAntesDe: year, month, company, product,
			// warehouse, company, product, and the warehouse again only when it is greater than 0.
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getMes());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			
			if(filtro.getIdAlmacen()>0) {
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			}
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new HashMap<>();
			
			while(rs.next()) {
				key = rs.getInt("IdAlmacen") + "," + rs.getInt("IdProducto");
				resultado.put(key, rs.getBigDecimal("cantidad"));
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
	public Map<String, BigDecimal> getEntradasByFecha(ExistenciaMensualTO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, BigDecimal> resultado = null;
		
		StringBuilder strSQL = null;
		
		String key = null;
		int parameterIndex = 1;
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT p.idAlmacen, p.idProducto, ");
			strSQL.append("SUM(cantidad) AS cantidadEntrada,");
			strSQL.append("SUM(costo) AS costoEntrada, ");
			strSQL.append("AVG(precio) AS precioEntrada ");
			strSQL.append("FROM tblentradamercancias e, tblentradamercancias_partida p ");
			strSQL.append("WHERE e.idEntrada = p.idEntrada ");
			strSQL.append("AND e.idEmpresa = ? ");
			strSQL.append("AND e.activo = 1 ");
			// For year Y and month 5, this accepts months 5 to 12 of Y and every date in any later
			// year; there is no upper limit.
			strSQL.append("AND ((EXTRACT(YEAR FROM e.fecha) = ? AND EXTRACT(MONTH FROM e.fecha) >= ?) ");
			strSQL.append("OR (EXTRACT(YEAR FROM e.fecha) > ?)) ");
			strSQL.append("AND (?) IN (p.idProducto,0) ");
			
			
			if(filtro.getIdAlmacen()>0) {
				strSQL.append("AND (?) IN (p.idAlmacen,0) ");
			}else {
				strSQL.append("AND p.idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}
			
			
		
			strSQL.append("GROUP BY idAlmacen, IdProducto ");
			strSQL.append("ORDER BY idAlmacen, IdProducto ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The year is bound twice, once for the same-year test and once for the later-year
			// test, so the order must stay company, year, month, year, product, then the optional
			// warehouse.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getMes());
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			
			if(filtro.getIdAlmacen()>0) {
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			}
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			resultado = new HashMap<>();
			
			while(rs.next()) {
				key = rs.getInt("IdAlmacen") + "," + rs.getInt("IdProducto");
				// Only the summed quantity goes into the map; the cost and price columns the query
				// computes are not read here.
				resultado.put(key, rs.getBigDecimal("cantidadEntrada"));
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
	public Map<String, BigDecimal> getSalidasByFecha(ExistenciaMensualTO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, BigDecimal> resultado = null;
		
		StringBuilder strSQL = null;
		
		String key = null;
		int parameterIndex = 1;
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("SELECT p.idAlmacen, p.idProducto, ");
			strSQL.append("SUM(cantidad) AS cantidadSalida,");
			strSQL.append("SUM(costo) AS costoSalida, ");
			strSQL.append("AVG(precio) AS precioSalida ");
			strSQL.append("FROM tblsalidamercancias s, tblsalidamercancias_partida p ");
			strSQL.append("WHERE s.idSalida = p.idSalida ");
			strSQL.append("AND s.idEmpresa = ? ");
			strSQL.append("AND s.activo = 1 ");
			// Same window as for entries: the requested month to the end of that year, plus all
			// later years.
			strSQL.append("AND ((EXTRACT(YEAR FROM s.fecha) = ? AND EXTRACT(MONTH FROM s.fecha) >= ?) ");
			strSQL.append("OR (EXTRACT(YEAR FROM s.fecha) > ?)) ");
			strSQL.append("AND (?) IN (p.idProducto,0) ");
			
			
			if(filtro.getIdAlmacen()>0) {
				strSQL.append("AND (?) IN (p.idAlmacen,0) ");
			}else {
				strSQL.append("AND p.idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}

			strSQL.append("GROUP BY idAlmacen, IdProducto ");
			strSQL.append("ORDER BY idAlmacen, IdProducto ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getMes());
			pstmt.setInt(parameterIndex++, filtro.getAnio());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			
			if(filtro.getIdAlmacen()>0) {
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			}
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			resultado = new HashMap<>();
			
			while(rs.next()) {
				key = rs.getInt("IdAlmacen") + "," + rs.getInt("IdProducto");
				// The map holds issue quantities under the same "idAlmacen,idProducto" keys as the
				// other lookups, so callers can combine the maps key by key.
				resultado.put(key, rs.getBigDecimal("cantidadSalida"));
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
	public List<ExistenciaMensualTO> getByEntity(ExistenciaMensualTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append("WHERE (?) IN (IdExistenciasMensuales,0) AND idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdExistenciasMensuales());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}
	
	@Override
	public ResultadoWS insert(ExistenciaMensualTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblExistenciasMensuales (IdEjercicio, Mes, IdAlmacen, IdProducto, Cantidad, IdEmpresa) ");
		strSQL.append("VALUES (?,?,?,?,?,?) ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		
		return insert(strSQL.toString(), getConnection(session), parametrizer);
	}
		
	@Override
	public ResultadoWS update(ExistenciaMensualTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblExistenciasMensuales ");
		strSQL.append("SET IdEjercicio=?, Mes=?, IdAlmacen=?, IdProducto=?, Cantidad=? ");
		strSQL.append("WHERE IdExistenciasMensuales = ? AND idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setInt(parameterIndex++, entity.getIdExistenciasMensuales());
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		};
		
		return update(strSQL.toString(), getConnection(session), parametrizer);
	}
	
	@Override
	public ResultadoWS invalidar(ExistenciaMensualTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblExistenciasMensuales ");
		strSQL.append("SET vigente = 0 ");
		strSQL.append("WHERE idEmpresa = ? AND ((IdAlmacen = ? AND idProducto = ? AND idEjercicio = ? AND mes >= ?) ");
		strSQL.append("OR (IdAlmacen = ? AND idProducto = ? AND idEjercicio > ?)) ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
		
			// Warehouse and product are bound twice, once for each OR branch, which gives eight
			// parameters in the order of the SQL text.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
		};
		
		return update(strSQL.toString(), getConnection(session), parametrizer);
	}
	
	@Override
	public ResultadoWS delete(ExistenciaMensualTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
	
	// Rethrows a checked exception from the binder lambda without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
