/*
 * Reads and maintains the per-warehouse stock limits stored in tblProductoAlmacen (maximum,
 * minimum and three consumption figures) for the session's company. The hand-written JDBC methods
 * each open their own connection through getConnection, bind their placeholders in the exact order
 * they appear in the SQL, and close the statement and connection in finally. They report failures
 * by logging and returning an empty list or a ResultadoWS with resultado 0. The later methods
 * build only the SQL and placeholder binder, and pass them with a row mapper to the inherited
 * getList and update helpers. Several queries use the "(?) in (column,0)" idiom, so passing 0 for
 * an id turns that filter off.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.dao.ProductoAlmacenDAO;
import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for product–warehouse limit rows, plus read-only reorder and stock reports that join
 * them with product, stock and location tables.
 */
public class ProductoAlmacenDAOImp extends AbstractDAO implements ProductoAlmacenDAO {
	private static final Logger log = LoggerFactory.getLogger(ProductoAlmacenDAOImp.class);

	@Override
	public ProductoAlmacenTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// Single-id lookup is not offered because rows are keyed by product and warehouse
		// together; callers must use getByEntity instead.
		throw new NotSupportedOperation("Metodo no Implementado");
	}

	@Override
	@Deprecated
	public ArrayList<ProductoAlmacenVO> getReportePuntosReorden(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ProductoAlmacenVO consulta = null;
		ArrayList<ProductoAlmacenVO> resultado = new ArrayList<ProductoAlmacenVO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// Reorder report: pedido is what brings stock back up to the maximum, but only once
			// stock has fallen below the minimum. For example, with minimo 10, maximo 50 and stock
			// 4, pedido is 46; with stock 12 it is 0, yet the row still appears because 50 - 12 >
			// 0.
			sql.append(
					"select tex.idEmpresa, p.producto, a.nombre, tpa.idProducto, tpa.idAlmacen,  tex.stock as existencia, tpa.maximo, ");
			sql.append("tpa.minimo, case when tex.stock < tpa.minimo then tpa.maximo-tex.stock else 0 end as pedido ");
			sql.append("from tblProductoAlmacen tpa ");
			// Stock is summed per company, warehouse and product. HAVING sum(stock) > 0 drops
			// products with zero or negative total stock, so they never show in the report even if
			// they are far below the minimum.
			sql.append(
					"join (select idEmpresa,idAlmacen, idProducto, sum(stock) as stock from tblExistencia where idEmpresa = ? and (?) in (idProducto,0) and (?) in (idAlmacen,0) group by idEmpresa, idAlmacen, idProducto having sum(stock) > 0) tex on tpa.idAlmacen = tex.idAlmacen and tpa.idProducto = tex.idProducto ");
			// tblProducto is joined twice: tp only supplies the ORDER BY column, while p supplies
			// the product name that is read back.
			sql.append(
					"left outer join tblProducto tp on tex.idEmpresa = tp.idEmpresa and tpa.idProducto = tp.idProducto ");
			sql.append("LEFT JOIN tblProducto p ON p.idProducto = tpa.idProducto ");
			sql.append("LEFT JOIN tblAlmacen a ON a.idAlmacen = tpa.idAlmacen ");
			sql.append("where 1=1 ");
			// A parameter of 0 makes "0 in (col,0)" true for every row, so 0 means no filter. Any
			// other id matches only rows where col equals it, e.g. 15 keeps only idProducto 15.
			sql.append("and (?) in (tpa.idProducto,0) ");
			// A specific warehouse is filtered through a placeholder. Otherwise the query is
			// limited to the list of allowed warehouses returned for this session, which is
			// inlined as text and adds no placeholder.
			if (entity.getIdAlmacen() > 0) {
				sql.append(" and (?) in (tpa.idAlmacen,0) ");
			} else {
				sql.append(" and tpa.idAlmacen IN(")
						.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}
			sql.append("and tpa.maximo-tex.stock > 0 ");
			sql.append("Order by tp.producto ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// Binding order must follow the SQL: company, product and warehouse for the stock
			// subquery, then product for the outer filter. The warehouse is bound again only when
			// the extra placeholder was appended, so the count always matches the SQL that was
			// built.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdProducto());
			pstmt.setInt(index++, entity.getIdAlmacen());
			pstmt.setInt(index++, entity.getIdProducto());
			if (entity.getIdAlmacen() > 0) {
				pstmt.setInt(index++, entity.getIdAlmacen());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Every row is stamped with the session company rather than the selected idEmpresa
			// column.
			while (rs.next()) {
				consulta = new ProductoAlmacenVO();
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setAlmacen(rs.getString("nombre"));
				consulta.setProducto(rs.getString("producto"));
				consulta.setMaximo(rs.getBigDecimal("maximo"));
				consulta.setMinimo(rs.getBigDecimal("minimo"));
				consulta.setExistencia(rs.getBigDecimal("existencia"));
				consulta.setPedido(rs.getBigDecimal("pedido"));
				consulta.setIdEmpresa(session.getIdEmpresa());
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			// SQL errors are only logged. The caller receives whatever rows were read before the
			// failure, often an empty list, and no exception.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			this.closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	@Override
	public List<ProductoAlmacenTO> getByEntity(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ProductoAlmacenTO consulta = null;
		ArrayList<ProductoAlmacenTO> resultado = new ArrayList<ProductoAlmacenTO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT idProducto, p.idAlmacen, maximo, minimo,consumo_prom,consumo_max,consumo_min ");
			sql.append("FROM tblProductoAlmacen p left join tblalmacen a on p.idAlmacen=a.idAlmacen ");
			sql.append("WHERE a.activo=1 and (?) in (idProducto,0)");

			if (entity.getIdAlmacen() > 0) {
				sql.append(" and (?) in (p.idAlmacen,0) ");
			} else {
				sql.append(" and p.idAlmacen IN(")
						.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}

			sql.append(" ORDER BY 1,2 ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdProducto());
			// The warehouse value goes into the second placeholder, which exists only when
			// idAlmacen > 0. When the allowed-warehouse list is inlined instead, only the product
			// placeholder is bound.
			if (entity.getIdAlmacen() > 0) {
				pstmt.setInt(index, entity.getIdAlmacen());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProductoAlmacenTO();
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setMaximo(rs.getBigDecimal("maximo"));
				consulta.setMinimo(rs.getBigDecimal("minimo"));
				consulta.setConsumoPromedio(rs.getBigDecimal("consumo_prom"));
				consulta.setConsumoMaximo(rs.getBigDecimal("consumo_max"));
				consulta.setConsumoMinimo(rs.getBigDecimal("consumo_min"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			this.closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblProductoAlmacen ");
			sql.append("(idProducto, idAlmacen, maximo, minimo, consumo_prom,consumo_max,consumo_min)");
			sql.append("VALUES (?,?,?,?,?,?,?) ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setBigDecimal(parameterIndex++, entity.getMaximo());
			pstmt.setBigDecimal(parameterIndex++, entity.getMinimo());
			pstmt.setBigDecimal(parameterIndex++, entity.getConsumoPromedio());
			pstmt.setBigDecimal(parameterIndex++, entity.getConsumoMaximo());
			pstmt.setBigDecimal(parameterIndex, entity.getConsumoMinimo());

			log.info(pstmt.toString());

			// resultado holds the affected row count, normally 1. valor is fixed at 0 and no
			// generated key is read.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			resultadoWS.setValor(0);
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				// If closing fails, the result is overwritten with 0 and the error message, even
				// after a successful insert.
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblProductoAlmacen ");
			strSQL.append("SET maximo= ?, minimo = ?, consumo_prom=?,consumo_max=?,consumo_min=? ");
			strSQL.append("WHERE idProducto = ? and idAlmacen = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setBigDecimal(index++, entity.getMaximo());
			pstmt.setBigDecimal(index++, entity.getMinimo());
			pstmt.setBigDecimal(index++, entity.getConsumoPromedio());
			pstmt.setBigDecimal(index++, entity.getConsumoMaximo());
			pstmt.setBigDecimal(index++, entity.getConsumoMinimo());
			pstmt.setInt(index++, entity.getIdProducto());
			pstmt.setInt(index, entity.getIdAlmacen());

			log.info(pstmt.toString());

			pstmt.executeUpdate();
			// resultado is set to 1 whenever the statement runs, even if no row matched the keys,
			// so 1 does not prove that a row existed.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Like update but touches only the three consumption columns, leaving maximo and minimo as
	 * they are. This makes it usable when only consumption figures have been recalculated.
	 */
	public ResultadoWS updateConsumos(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblProductoAlmacen ");
			strSQL.append("SET consumo_prom=?,consumo_max=?,consumo_min=? ");
			strSQL.append("WHERE idProducto = ? and idAlmacen = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setBigDecimal(index++, entity.getConsumoPromedio());
			pstmt.setBigDecimal(index++, entity.getConsumoMaximo());
			pstmt.setBigDecimal(index++, entity.getConsumoMinimo());
			pstmt.setInt(index++, entity.getIdProducto());
			pstmt.setInt(index, entity.getIdAlmacen());

			log.info(pstmt.toString());

			pstmt.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ProductoAlmacenTO entity, DBSessionTO session) {
		java.sql.Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblProductoAlmacen ");
			strSQL.append("WHERE idProducto = ? and idAlmacen = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdProducto());
			pstmt.setInt(index++, entity.getIdAlmacen());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The message uses the generic update text rather than a delete-specific one.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Removes the product's limit rows in every warehouse at once, through the inherited update
	 * helper using a fresh session connection.
	 */
	public ResultadoWS deletePorProducto(Integer idProducto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblProductoAlmacen ");
		strSQL.append("WHERE idProducto = ?");
		return update(strSQL.toString(), getConnection(session), st -> {
			st.setInt(1, idProducto);
		});
	}

	/**
	 * Without a product list, or with an empty one, every limit row of the warehouse is deleted.
	 * Otherwise only the listed products are deleted.
	 */
	public ResultadoWS deletePorAlmacen(Integer idAlmacen, List<ProductoAlmacen> productos, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblProductoAlmacen ");
		strSQL.append("WHERE idAlmacen = ? ");
		if (productos != null && productos.size() > 0) {
			// Product ids are joined into literal SQL text. For example, products 3 and 7 give
			// "AND idProducto in (3,7)", so idAlmacen stays the only bound parameter.
			strSQL.append(" AND idProducto in ("
					+ String.join(",", productos.stream().map(productoAlmacen -> productoAlmacen.getIdProducto() + "")
							.collect(Collectors.toList()))
					+ ")");
		}
		return update(strSQL.toString(), getConnection(session), st -> {
			st.setInt(1, idAlmacen);
		});
	}

	/**
	 * Lists the active inventory products of the company with their limits for one warehouse.
	 * Products with no limit row still appear, with null limits, because tblProductoAlmacen is
	 * left-joined on that warehouse.
	 */
	public List<ProductoAlmacen> getProducosAlmacenPorAlmacen(int almacenId, int idTipoProducto, int idProducto,
			DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT p.idProducto, p.Producto, p.codigo, p.idTipoProducto, tp.tipoProducto, maximo, minimo,consumo_prom,consumo_max,consumo_min, ");
		// Stock is chosen in priority order. First, when positive, stock derived from related
		// detail products; next, for a product with a parent, parent stock times factorConversion;
		// otherwise its own stock. For example, with a parent stock of 4 and a factor of 12, the
		// product shows 48.
		sql.append(
				"case when exk.existencia > 0 then exk.existencia else case when p.idProductoPadre > 0 then exp.existencia * p.factorConversion else ex.existencia end end as existencia  ");
		sql.append("FROM tblProducto p ");
		sql.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
		sql.append("LEFT OUTER JOIN tblProductoAlmacen lp ON p.idProducto = lp.idProducto AND lp.idAlmacen=? ");
		// almacenId is an int, so it is concatenated directly into the three stock subqueries.
		// Only the limit join, company, type and product use placeholders.
		sql.append(
				"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ")
				.append(almacenId).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex "
						+ "on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
		sql.append(
				"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ")
				.append(almacenId).append(" group by idEmpresa, idProducto having sum(stock) > 0) exp "
						+ "on p.idProductoPadre = exp.idProducto and p.idEmpresa = exp.idEmpresa ");
		// Derived stock is the smallest ratio of detail stock to required quantity. For example,
		// needing 2 of A and 3 of B with stocks 10 and 9 gives min(5, 3) = 3, and a missing detail
		// counts as 0.
		sql.append(
				"left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod "
						+ "left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ")
				.append(almacenId).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex "
						+ "on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on p.idProducto = exk.idProducto ");
		sql.append(
				"WHERE p.activo=1 AND paraInventario = 1 AND p.IdEmpresa = ? ");
		sql.append("AND (?) in (p.idTipoProducto,0) AND (?) in (p.idProducto,0) ");
		// Placeholders are bound in SQL order: the warehouse for the limit join, then company,
		// product type and product. Type and product accept 0 to mean all.
		return getList(sql.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, almacenId);
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, idTipoProducto);
			pstmt.setInt(4, idProducto);
		}, rs -> {
			ProductoAlmacen productoConsulta = new ProductoAlmacen();
			productoConsulta.setIdProducto(rs.getInt("idProducto"));
			productoConsulta.setProducto(rs.getString("Producto"));
			productoConsulta.setCodigo(rs.getString("Codigo"));
			productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
			productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
			productoConsulta.setMaximo(rs.getBigDecimal("maximo"));
			productoConsulta.setMinimo(rs.getBigDecimal("minimo"));
			productoConsulta.setConsumoPromedio(rs.getBigDecimal("consumo_prom"));
			productoConsulta.setConsumoMaximo(rs.getBigDecimal("consumo_max"));
			productoConsulta.setConsumoMinimo(rs.getBigDecimal("consumo_min"));
			// Products with no stock anywhere come back as SQL NULL and are reported as zero.
			if (rs.getBigDecimal("existencia") != null) {
				productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
			} else {
				productoConsulta.setExistencia(BigDecimal.ZERO);
			}
			return productoConsulta;

		});
	}

	/**
	 * Reorder list for one warehouse, filtered by category and supplier, with the shortfall
	 * against the maximum and the product's location names. Every warehouse placeholder takes the
	 * same filtro.getAlmacenId().
	 */
	public List<ProductoAlmacenVO2> getProducosConMaximos(FiltroReorden filtro,
			DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT p.idProducto, p.Producto, p.codigo,p.codigoBarras,p.costoBase, p.idTipoProducto, tp.tipoProducto, COALESCE(maximo, 0) AS maximo, minimo,consumo_prom,consumo_max,consumo_min, ");
		sql.append(
				"COALESCE(case when exk.existencia > 0 then exk.existencia else case when p.idProductoPadre > 0 then exp.existencia * p.factorConversion else ex.existencia end end,0) as existencia, ");
		// faltante repeats the stock expression and treats missing values as 0. For example,
		// maximo 20 with stock 25 gives -5, while a product with no maximum and no stock gives 0.
		sql.append(
				"(COALESCE(maximo, 0) - COALESCE((case when exk.existencia > 0 then exk.existencia else case when p.idProductoPadre > 0 then exp.existencia * p.factorConversion else ex.existencia end end),0)) as faltante, ");
		sql.append("pa.ubicaciones ");
		sql.append("FROM tblProducto p ");
		sql.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
		sql.append("LEFT OUTER JOIN tblProductoAlmacen lp ON p.idProducto = lp.idProducto AND lp.idAlmacen=? ");
		sql.append(
				"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex "
						+ "on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
		sql.append(
				"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) exp "
						+ "on p.idProductoPadre = exp.idProducto and p.idEmpresa = exp.idEmpresa ");
		sql.append(
				"left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod "
						+ "left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex "
						+ "on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on p.idProducto = exk.idProducto ");
		// Supplier joins can repeat a product once per supplier. GROUP BY p.idProducto below folds
		// those rows back to one per product, and pr.idProveedor is used only for the supplier
		// filter.
		sql.append(
				"left join tblProveedorProducto pp on p.IdProducto = pp.idProducto ");
		sql.append(
				"left join tblProveedor pr on pp.idProveedor=pr.idProveedor ");
		// Location names are concatenated per product and warehouse; the warehouse is matched in the join
		// condition through the fifth placeholder.
		sql.append(" left join (select up.producto_id as idProducto, idAlmacen, group_concat(u.nombre SEPARATOR ', ') as ubicaciones " +
				"from ubicaciones_productos up ,tblAlmacen a, ubicaciones u where up.almacen_id = a.idAlmacen and up.ubicacion_id = u.id " +
				"group by up.producto_id, a.idAlmacen) pa on pa.idProducto = p.idProducto and pa.idAlmacen = ? ");
		sql.append(
				"WHERE p.activo=1 AND paraInventario = 1 AND p.IdEmpresa = ? ");
		sql.append("AND (?) in (p.idTipoProducto,0) AND (?) in (pr.idProveedor,0) ");
		sql.append("GROUP BY p.idProducto ");
		// With soloFaltantes, products already above their maximum, meaning a negative faltante,
		// are dropped. Products exactly at the maximum or with no maximum and no stock are kept.
		if (filtro.isSoloFaltantes()) {
			sql.append("HAVING faltante >= 0 ");
		}
		return getList(sql.toString(), getConnection(session), pstmt -> {
			int idx=1;
			// Five bindings of the warehouse follow the order of the joins: limit row, own stock,
			// parent stock, detail stock, then locations.
			pstmt.setInt(idx++, filtro.getAlmacenId());
			pstmt.setInt(idx++, filtro.getAlmacenId());
			pstmt.setInt(idx++, filtro.getAlmacenId());
			pstmt.setInt(idx++, filtro.getAlmacenId());
			pstmt.setInt(idx++, filtro.getAlmacenId());
			// Company, category and supplier follow. Category and supplier use the 0-means-all
			// idiom.
			pstmt.setInt(idx++,session.getIdEmpresa());
			pstmt.setInt(idx++, filtro.getCategoriaId());
			pstmt.setInt(idx, filtro.getProveedorId());
		}, rs -> {

			ProductoAlmacenVO2 productoConsulta = new ProductoAlmacenVO2();
			productoConsulta.setIdProducto(rs.getInt("idProducto"));
			productoConsulta.setProducto(rs.getString("producto"));
			productoConsulta.setCodigo(rs.getString("codigo"));
			productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
			productoConsulta.setCosto(rs.getBigDecimal("costoBase"));
			// Location names come back null when the product has no location in this warehouse.
			productoConsulta.setUbicacion(rs.getString("pa.ubicaciones"));
			productoConsulta.setMaximo(rs.getBigDecimal("maximo"));
			productoConsulta.setMinimo(rs.getBigDecimal("minimo"));
			productoConsulta.setConsumoPromedio(rs.getBigDecimal("consumo_prom"));
			productoConsulta.setConsumoMaximo(rs.getBigDecimal("consumo_max"));
			productoConsulta.setConsumoMinimo(rs.getBigDecimal("consumo_min"));
			if (rs.getBigDecimal("existencia") != null) {
				productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
			} else {
				productoConsulta.setExistencia(BigDecimal.ZERO);
			}
			// faltante is read as computed in SQL, after the zero defaults, so it is never null
			// here.
			productoConsulta.setFaltante(rs.getBigDecimal("faltante"));
			return productoConsulta;
		});
	}
}
