/*
 * Reads and writes per-company stock rows in tblExistencia and builds stock reports from them.
 * Each incoming item becomes a new stock row with its own date, quantity and cost, and outgoing
 * quantities are subtracted from chosen rows. Under weighted-average valuation,
 * calcularCostoInventario combines the warehouse's positive-stock total with the newest other
 * row's cost to derive a new unit cost. Every query filters on the session's company id, and most
 * methods open and close their own connection per call. Failures are mostly logged and turned into
 * empty results, null, false or a zero ResultadoWS rather than thrown.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.enums.ValuacionInventario;
import com.obvivia.facturable.inventarios.to.ExistenciaConTransitoTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.IPartida;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger, so one instance can serve many calls; each method receives the
 * DBSessionTO that selects the connection and company.
 */
public class ExistenciaDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(ExistenciaDAOImp.class);

	/**
	 * An entry never adds to an existing row here; it always inserts a fresh row through
	 * nuevoStockExistencia, so stock for one product and warehouse is spread over many dated rows.
	 */
	public ResultadoWS procesarEntrada(LocalDateTime fecha, IPartida partida, DBSessionTO session) {
		return nuevoStockExistencia(fecha, partida, session);
	}

	/**
	 * The stock field of the given TO is the quantity to remove, not the resulting stock: with
	 * stock 10 in the row and 3 in the TO, the row ends at 7.
	 */
	public void actualizaStockExistenciaSalida(ExistenciaTO existenciaTO, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql;
		int index = 1;
		// SQL errors are only logged, so the caller gets no signal when no row was changed or the
		// update failed.
		try {
			conn = getConnection(session);
			// The row is matched by its own id and the company id, so a row id from another
			// company changes nothing.
			sql = "UPDATE tblexistencia set stock = stock - ? WHERE idExistencia = ? and idEmpresa = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setBigDecimal(index++, existenciaTO.getStock());
			pstmt.setInt(index++, existenciaTO.getIdExistencia());
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info(pstmt.toString());
			pstmt.executeUpdate();

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}

		}
	}

	/**
	 * Adds the entry quantity to rows matching product, entry warehouse, exact timestamp and
	 * company; the ResultadoWS resultado carries the affected row count, which is 0 when no row
	 * has that exact timestamp.
	 */
	public ResultadoWS actualizaStockExistenciaEntrada(LocalDateTime fecha, IPartida partida, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			conn = getConnection(session);
			sql = "UPDATE tblexistencia set stock = stock + ? WHERE idProducto = ? and idAlmacen = ? and fecha = ? and idEmpresa = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setBigDecimal(index++, partida.getCantidad());
			pstmt.setInt(index++, partida.getIdProducto());
			pstmt.setInt(index++, partida.getIdAlmacenEntrada());
			// The timestamp must equal the stored fecha exactly for the row to match, so callers
			// have to pass the same LocalDateTime used when the row was inserted.
			pstmt.setTimestamp(index++, InventariosUtils.toTimeStamp(fecha));
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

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
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}

		}
		return resultadoWS;
	}

	/**
	 * Inserts one stock row for the entry and returns resultado 1 and valor set to the generated
	 * idExistencia on success, or resultado 0 with an error message on failure.
	 */
	public ResultadoWS nuevoStockExistencia(LocalDateTime fecha, IPartida partida, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {
			conn = getConnection(session);
			sql = "INSERT INTO tblExistencia ";
			sql += "(fecha, idAlmacen, idProducto, stock, costo, ";
			sql += "costoCalculado, idEmpresa) ";
			sql += "VALUES(?,?,?,?,?, ?,?)";
			// Generated keys are requested so the new idExistencia can be returned in valor, which
			// callers can pass to calcularCostoInventario to exclude this row.
			pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pstmt.setObject(index++, fecha);
			pstmt.setInt(index++, partida.getIdAlmacenEntrada());
			pstmt.setInt(index++, partida.getIdProducto());
			pstmt.setBigDecimal(index++, partida.getCantidad());
			// Both costo and costoCalculado start at the entry price; costoCalculado can later be
			// overwritten by actualizarCostoExistencia.
			pstmt.setBigDecimal(index++, partida.getPrecioEntrada());
			pstmt.setBigDecimal(index++, partida.getPrecioEntrada());
			pstmt.setInt(index, session.getIdEmpresa());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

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
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}

		}
		return resultadoWS;
	}

	/**
	 * Overwrites only costoCalculado of one row, matched by idExistencia and company; the original
	 * costo from the entry is left untouched.
	 */
	public void actualizarCostoExistencia(ExistenciaTO existenciaTO, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql;
		int index = 1;
		try {
			conn = getConnection(session);
			sql = "UPDATE tblexistencia set costoCalculado = ? WHERE idExistencia = ? and idEmpresa = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setBigDecimal(index++, existenciaTO.getCostoCalculado());
			pstmt.setInt(index++, existenciaTO.getIdExistencia());
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info(pstmt.toString());
			pstmt.executeUpdate();

		} catch (SQLException e) {
			// Errors are only logged; the caller cannot tell whether the cost was stored.
			log.error(e.getMessage());
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}

		}
	}

	/**
	 * Returns zero unless the company's valuation setting is weighted average (PP); other
	 * valuation types leave the cost at zero here.
	 */
	public BigDecimal calcularCostoInventario(Integer idExistencia, IPartida partida, DBSessionTO session) {
		ConfiguracionBLImp configImp = new ConfiguracionBLImp();
		ExistenciaTO existenciaTO;
		// The setting is stored as text holding a numeric id, which is parsed below; a non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		String configTO = configImp.getConfiguracionValor(Configuracion.TIPO_VALUACION_INVENTARIO.getConfiguracion(),
				session);

		BigDecimal existencia = new BigDecimal(0);
		BigDecimal costoActual = new BigDecimal(0);
		BigDecimal cantidadPartida = new BigDecimal(0);
		BigDecimal costoPartida = new BigDecimal(0);
		BigDecimal nuevaExistencia = new BigDecimal(0);
		BigDecimal nuevoCosto = new BigDecimal(0);

		// A null quantity or price on the entry is treated as zero so the arithmetic below never
		// meets null.
		if (partida.getCantidad() != null) {
			cantidadPartida = partida.getCantidad();
		}
		if (partida.getPrecioEntrada() != null) {
			costoPartida = partida.getPrecioEntrada();
		}

		if (configTO != null && configTO.length() > 0) {
			if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.PP.getId()) {

				existenciaTO = getExistenciaYCostoTotalPrecioPromedio(partida.getIdProducto(),
						partida.getIdAlmacenEntrada(), idExistencia, session);

				if (existenciaTO.getStock() != null) {
					// The warehouse total already includes the new entry's row, so the entry
					// quantity is subtracted to get the stock held before it.
					existencia = existenciaTO.getStock().subtract(cantidadPartida);
				}

				// When no earlier positive cost exists, the entry price is used as the previous
				// cost, so the first entry in a warehouse ends at its own price.
				if (existenciaTO.getCostoCalculado() != null && existenciaTO.getCostoCalculado().doubleValue() > 0) {
					costoActual = existenciaTO.getCostoCalculado();
				} else {
					costoActual = costoPartida;
				}

				// Costo promedio ponderado entre la existencia previa y la nueva partida
				nuevaExistencia = existencia.add(cantidadPartida);
				if (nuevaExistencia != null && nuevaExistencia.doubleValue() > 0) {
					// Example: total 15, entry 5 at 26, previous cost 20; prior stock is 10, so
					// (10*20 + 5*26)/15 = 330/15 = 22.0000, rounded half-up to four decimals.
					nuevoCosto = (existencia.multiply(costoActual)).add(cantidadPartida.multiply(costoPartida))
							.divide(nuevaExistencia, 4, RoundingMode.HALF_UP);
				}
			}
		}
		return nuevoCosto;
	}

	/**
	 * Builds a TO whose stock is the warehouse's positive-stock total and whose costoCalculado is
	 * the newest other row's calculated cost, both defaulting to zero.
	 */
	public ExistenciaTO getExistenciaYCostoTotalPrecioPromedio(Integer idProducto, Integer idAlmacen,
			Integer idExistencia, DBSessionTO session) {
		ExistenciaTO existencia = getExistenciaTotalByIdProductoAndIdAlmacen(idProducto.intValue(),
				idAlmacen.intValue(), session);
		// idExistencia is excluded so the cost read is the one before the row just inserted, not
		// that row's own entry price.
		ExistenciaTO costoPromedio = getCostoAnteriorPrecioPromedio(idProducto, idAlmacen, idExistencia, session);
		ExistenciaTO resultado = new ExistenciaTO();

		resultado.setIdProducto(idProducto);
		resultado.setIdAlmacen(idAlmacen);
		resultado.setStock(BigDecimal.ZERO);
		resultado.setCostoCalculado(BigDecimal.ZERO);

		if (existencia != null) {
			// A null or non-positive total is left as zero, so a warehouse with no positive rows
			// contributes no prior stock to the average.
			if (existencia.getStock() != null && existencia.getStock().doubleValue() > 0) {
				resultado.setStock(existencia.getStock());
			}
		}
		if (costoPromedio != null) {
			// Only a positive earlier cost is copied; zero or null leaves zero, which makes
			// calcularCostoInventario fall back to the entry price.
			if (costoPromedio.getCostoCalculado() != null && costoPromedio.getCostoCalculado().doubleValue() > 0) {
				resultado.setCostoCalculado(costoPromedio.getCostoCalculado());
			}
		}

		return resultado;
	}

	/**
	 * Lists the individual positive-stock rows for one product and warehouse, oldest first by
	 * default or newest first when ultimaPrimero is true.
	 */
	public ArrayList<ExistenciaTO> getExistenciaByIdProductoAndIdAlmacen(Integer idProducto, Integer idAlmacen,
			Boolean ultimaPrimero, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		int parameterIndex = 1;
		ArrayList<ExistenciaTO> resultado = new ArrayList<>();
		try {
			strSQL = new StringBuilder();
			strSQL.append(" SELECT idExistencia, fecha, idAlmacen, idProducto, stock, costo, costoCalculado ");
			strSQL.append("FROM tblExistencia ");
			strSQL.append("WHERE idAlmacen = ? ");
			strSQL.append("AND idProducto = ? ");
			strSQL.append("and stock > 0 ");
			strSQL.append("and idEmpresa = ? ");
			// idExistencia is the second sort key, so rows with the same date keep insertion order
			// and the listing is deterministic.
			if (ultimaPrimero) {
				strSQL.append("ORDER BY fecha desc, idExistencia desc ");
			} else {
				strSQL.append("ORDER BY fecha, idExistencia ");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				ExistenciaTO consulta = new ExistenciaTO();
				consulta.setIdExistencia(rs.getInt("idExistencia"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setStock(rs.getBigDecimal("stock"));
				consulta.setCosto(rs.getBigDecimal("costo"));
				consulta.setCostoCalculado(rs.getBigDecimal("costoCalculado"));
				consulta.setFecha(rs.getObject("fecha", LocalDate.class));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			// On an SQL error the list holds whatever rows were read before the failure, possibly
			// none.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Returns the most recent positive-stock row for the product and warehouse other than
	 * idExistencia, or whatever the shared get helper yields when there is none.
	 */
	public ExistenciaTO getCostoAnteriorPrecioPromedio(Integer idProducto, Integer idAlmacen, Integer idExistencia,
			DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(" SELECT idExistencia, fecha, idAlmacen, idProducto, stock, costo, costoCalculado ");
		strSQL.append("FROM tblExistencia ");
		strSQL.append("WHERE idAlmacen = ? ");
		strSQL.append("AND idProducto = ? ");
		strSQL.append("and stock > 0 ");
		// With a single placeholder, NOT IN (?) behaves as idExistencia <> ?, excluding just the
		// given row.
		strSQL.append("AND idExistencia not in (?) ");
		strSQL.append("and idEmpresa = ? ");
		// Only fecha orders the rows, so when several rows share the newest date the one returned
		// is chosen by the database.
		strSQL.append("ORDER BY fecha desc LIMIT 1 ");
		return get(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex++, idExistencia);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		}, getBinder());
	}

	/**
	 * Maps only idProducto, costo and costoCalculado; stock, fecha and the row id are not read
	 * into the TO.
	 */
	private QueryBinder<ExistenciaTO> getBinder() {
		return rs -> {
			try {
				ExistenciaTO to = new ExistenciaTO();
				to.setIdProducto(rs.getInt("idProducto"));
				to.setCosto(rs.getBigDecimal("costo"));
				to.setCostoCalculado(rs.getBigDecimal("costoCalculado"));
				return to;
			} catch (SQLException e) {
				// The SQLException is rethrown unchanged through sneakyThrow because QueryBinder's
				// lambda cannot declare checked exceptions.
				throw sneakyThrow(e);
			}
		};
	}

	/**
	 * Builds the stock report: for each company, warehouse and product it sums row stock, adds
	 * movements after the cut date and attaches the latest row's calculated cost.
	 */
	public List<ResultadoReporteExistenciasVO> getExistenciaByFiltro(FiltroExistenciasVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		int parameterIndex = 1;
		ArrayList<ResultadoReporteExistenciasVO> resultado = new ArrayList<>();
		try {
			strSQL = new StringBuilder();
			strSQL.append(
					"SELECT e.idEmpresa, e.idAlmacen, e.idProducto, e.idExistencia, e.fecha, a.nombre, pa.ubicaciones, p.producto,p.codigo,p.codigoBarras,p.idTipoProducto, tp.TipoProducto, SUM(e.stock) + IFNULL(b.cantidad,0) as stock, eD.costoCalculado, p.costoBase ");
			strSQL.append("FROM tblExistencia e ");

			// The ultima subquery picks the highest idExistencia per company, warehouse and
			// product; it joins eD so the report shows the newest row's calculated cost.
			strSQL.append("JOIN ( SELECT e.idEmpresa, e.idAlmacen, e.idProducto, max(e.idExistencia) as idExistencia from tblExistencia e ");
			// A positive warehouse id becomes a bound parameter; otherwise the allowed-warehouse
			// list from AlmacenBLImp is written straight into the SQL and adds no parameter.
			if (filtro.getIdAlmacen() > 0)
				strSQL.append("WHERE (?) IN (e.idAlmacen,0) ");
			else
				strSQL.append("WHERE e.idAlmacen IN (")
						.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			// The (?) IN (column, 0) pattern makes 0 match every value: product 0 keeps all
			// products, product 7 keeps only product 7.
			strSQL.append("AND (?) IN (e.idProducto,0) AND e.idEmpresa = ? group by e.idEmpresa, e.idAlmacen, e.idProducto) ");
			strSQL.append("ultima on ultima.idEmpresa = e.idEmpresa and ultima.idAlmacen = e.idAlmacen and ultima.idProducto = e.idProducto ");
			strSQL.append("left join tblExistencia eD on ultima.idExistencia = eD.idExistencia ");

			// Movements whose origin type is 1 count negatively and all others positively; the net
			// is added to the summed stock, with IFNULL making it 0 when none exist.
			strSQL.append("left join (select idEmpresa, idAlmacen, idProducto, sum(case when idTipoOrigen = 1 then cantidad*-1 else cantidad end) as cantidad from tblhistoricoexistencias ");
			if (filtro.getIdAlmacen() > 0)
				strSQL.append("WHERE (?) IN (idAlmacen,0) ");
			else
				strSQL.append("WHERE idAlmacen IN (")
						.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			// When no cut date is given, NULL is bound, so fecha > NULL is never true, b joins
			// nothing and the stock is the plain sum.
			strSQL.append("and fecha > ? group by idEmpresa, idAlmacen, idProducto) b on e.idEmpresa = b.idEmpresa and e.idAlmacen = b.idAlmacen and e.idProducto = b.idProducto ");

			strSQL.append("LEFT JOIN tblAlmacen a ON a.idAlmacen = e.idAlmacen ");
			strSQL.append("LEFT JOIN tblProducto p ON p.idProducto = e.idProducto ");
			strSQL.append(
					" left join (select up.producto_id as idProducto, idAlmacen, group_concat(u.nombre SEPARATOR ', ') as ubicaciones from ubicaciones_productos up ,tblAlmacen a, ubicaciones u ");
			strSQL.append(
					"where up.almacen_id = a.idAlmacen and up.ubicacion_id = u.id group by up.producto_id, a.idAlmacen) pa on pa.idProducto = p.idProducto and pa.idAlmacen = e.idAlmacen ");
			strSQL.append("LEFT JOIN tbltipoproducto tp ON tp.IdTipoProducto = p.idTipoProducto ");
			// Inactive warehouses and inactive products are dropped, and since the LEFT JOINed a
			// and p are tested here, rows without a matching warehouse or product are dropped too.
			strSQL.append("WHERE a.activo=true and p.activo=true ");
			if (filtro.getIdAlmacen() > 0)
				strSQL.append("AND (?) IN (e.idAlmacen,0) ");
			else
				strSQL.append("AND e.idAlmacen IN (")
						.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			strSQL.append("AND (?) IN (e.idProducto,0) ");
			// A positive product type is expanded by TiposHelper into a literal list of type ids
			// inserted into the SQL, so it takes no bound parameter.
			if (filtro.getIdTipoProducto() > 0)
				strSQL.append("AND p.idTipoProducto IN ( ")
						.append(TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session)).append(") ");
			strSQL.append("AND e.idEmpresa = ? ");
			if (filtro.getIdUnidad() > 0)
				strSQL.append("AND p.idUnidad = ? ");

			// Both branches group by the same columns, so agruparAlmacen does not change the
			// grouping.
			if (filtro.isAgruparAlmacen())
				strSQL.append("GROUP BY e.idEmpresa, e.idAlmacen, e.idProducto ");
			else
				strSQL.append("GROUP BY e.idEmpresa, e.idAlmacen, e.idProducto ");

			// Only the newest date is meaningful per group, and sorting on the non-grouped e.fecha
			// relies on the database picking a value from each group.
			strSQL.append("ORDER BY e.fecha DESC ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The binding order follows the SQL text: ultima warehouse, product, company, history
			// warehouse, cut date, main warehouse, product, company, unit.
			if (filtro.getIdAlmacen() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			if (filtro.getIdAlmacen() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			// The cut date is bound as a string, so its format must be one the database can
			// compare with the history fecha column.
			if (filtro.getFechaFinal() != null && !filtro.getFechaFinal().isEmpty())
				pstmt.setString(parameterIndex++, filtro.getFechaFinal());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			if (filtro.getIdAlmacen() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			if (filtro.getIdUnidad() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdUnidad());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {

				ResultadoReporteExistenciasVO consulta = new ResultadoReporteExistenciasVO();
				consulta.setIdExistencia(rs.getInt("idExistencia"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setAlmacen(rs.getString("nombre"));
				// The column label includes the pa. prefix, matching the ubicaciones column of the
				// location subquery.
				consulta.setUbicacion(rs.getString("pa.ubicaciones"));
				consulta.setProducto(rs.getString("producto"));

				consulta.setCodigo(rs.getString("codigo"));
				consulta.setCodigoBarras(rs.getString("codigoBarras"));

				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setStock(rs.getBigDecimal("stock"));
				// costo in the report comes from the product's base cost, not from the stock rows,
				// while costoCalculado comes from the newest stock row.
				consulta.setCosto(rs.getBigDecimal("costoBase"));
				consulta.setCostoCalculado(rs.getBigDecimal("costoCalculado"));
				consulta.setFecha(rs.getString("fecha"));

				// Unless zeros are requested, null, zero and negative stock rows are skipped after
				// reading, so the filter applies after the history adjustment.
				if (!filtro.isIncluirCeros()
						&& (consulta.getStock() == null || consulta.getStock().compareTo(BigDecimal.ZERO) <= 0))
					continue;

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Returns a map from product id to available stock in one warehouse for the listed products,
	 * keyed so callers can look up each product directly.
	 */
	public Map<Integer, ExistenciaTO> getExistenciaTotalByIdProductoAndIdAlmacen(List<Integer> idsProducto,
			int idAlmacen, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ExistenciaTO consulta = null;
		HashMap<Integer, ExistenciaTO> resultado = new HashMap<>();
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			strSQL.append("select prod.idProducto, ");
			strSQL.append(
					"case when min(exk.existencia) > 0 then min(exk.existencia) else case when prod.idProductoPadre > 0 then exp.existencia * prod.factorConversion else ex.existencia end end as stock, ex.costoCalculado as costo ");
			strSQL.append("from tblProducto prod ");
			strSQL.append(
					"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? ");
			strSQL.append(
					"group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
			strSQL.append(
					"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? ");
			strSQL.append(
					"group by idEmpresa, idProducto having sum(stock) > 0) exp on prod.idProductoPadre = exp.idProducto and prod.idEmpresa = exp.idEmpresa ");
			// For kits, each component's warehouse stock is divided by the quantity needed:
			// components at 10 needing 2 and 9 needing 3 give 5 and 3, and min yields 3.
			strSQL.append(
					"left outer join (select prod.idProducto, coalesce(ex.existencia, 0)/prod.cantidad as existencia, 0 as costoCalculado from tblproductorelacionado prod ");
			strSQL.append(
					"left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia ");
			// Component stock is read only from the same warehouse, so one placeholder per
			// subquery means the warehouse id is bound three times.
			strSQL.append(
					"where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProductoDetalle = ex.idProducto ) exk on prod.idProducto = exk.idProducto ");
			strSQL.append("WHERE prod.idEmpresa = ? ");
			strSQL.append("AND  prod.idProducto in (");
			// One placeholder is generated per product id, so the bound values must follow in the
			// same list order after the three warehouse ids and the company id.
			for (int i = 0; i < idsProducto.size(); i++) {
				strSQL.append(i == 0 ? "" : ",").append("?");
			}
			strSQL.append(") ");

			strSQL.append("GROUP BY prod.idProducto");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			for (Integer id : idsProducto) {
				pstmt.setInt(parameterIndex++, id);
			}
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new ExistenciaTO(idAlmacen, rs.getInt("idProducto"));
				BigDecimal tmpStock = rs.getBigDecimal("stock");
				BigDecimal tmpCosto = rs.getBigDecimal("costo");
				// A null stock or cost leaves the TO's own default in place, which happens when
				// the product has no positive stock in the warehouse.
				if (tmpStock != null)
					consulta.setStock(tmpStock);
				if (tmpCosto != null)
					consulta.setCosto(tmpCosto);
				// costo here carries the average calculated cost of the product's own rows, not
				// that of components or parents.
				resultado.put(consulta.getIdProducto(), consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Sums stock and averages calculated cost over the positive rows of one product and warehouse;
	 * an aggregate with no GROUP BY returns one row, so the result is null only after an SQL
	 * error.
	 */
	public ExistenciaTO getExistenciaTotalByIdProductoAndIdAlmacen(int idProducto, int idAlmacen, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ExistenciaTO consulta = null;
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			strSQL.append(" SELECT sum(stock) as stock, AVG(costoCalculado) as costo ");
			strSQL.append("FROM tblExistencia ");
			strSQL.append("WHERE idAlmacen = ? ");
			strSQL.append("AND idProducto = ? ");
			// Only positive rows take part, so negative or zero rows neither lower the total nor
			// drag down the average cost.
			strSQL.append("AND stock > 0 ");
			strSQL.append("AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new ExistenciaTO(idAlmacen, idProducto);
				BigDecimal tmpStock = rs.getBigDecimal("stock");
				BigDecimal tmpCosto = rs.getBigDecimal("costo");
				// With no positive rows both aggregates are null and the TO keeps its defaults;
				// the average is stored in costo, not costoCalculado.
				if (tmpStock != null)
					consulta.setStock(tmpStock);
				if (tmpCosto != null)
					consulta.setCosto(tmpCosto);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Lists every positive-stock row of one warehouse for the company, in no set order since the
	 * query has no ORDER BY.
	 */
	public List<ExistenciaTO> getExistencias(int idAlmacen, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		int parameterIndex = 1;
		List<ExistenciaTO> resultado = new ArrayList<>();
		try {
			strSQL = new StringBuilder();
			strSQL.append(" SELECT idExistencia, fecha, idAlmacen, idProducto, stock, costo, costoCalculado ");
			strSQL.append("FROM tblExistencia ");
			strSQL.append("WHERE idAlmacen = ? ");
			strSQL.append("and stock > 0 ");
			strSQL.append("and idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				ExistenciaTO consulta = new ExistenciaTO();
				consulta.setIdExistencia(rs.getInt("idExistencia"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setStock(rs.getBigDecimal("stock"));
				consulta.setCosto(rs.getBigDecimal("costo"));
				consulta.setCostoCalculado(rs.getBigDecimal("costoCalculado"));
				consulta.setFecha(rs.getObject("fecha", LocalDate.class));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Returns both the pending quantity on open purchase order lines and the stock held for one
	 * product and warehouse, using two scalar subqueries in one select.
	 */
	public ExistenciaConTransitoTO getExistenciaConTransito(int idProducto, int idAlmacen, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ExistenciaConTransitoTO consulta = null;
		int parameterIndex = 1;
		try {
			strSQL = new StringBuilder();
			strSQL.append("select ");
			// Only orders whose status is 2 or 3 count toward transit, and the quantity used is
			// the pending one per order line.
			strSQL.append("(").append("select sum(cantidadPendiente) ")
					.append("from tblordencompra oc inner join tblordencompra_partida tp on oc.idOrdenCompra = tp.idOrdenCompra ")
					.append("where idEstatus in (2,3) and idAlmacen=? and idProducto=? and idEmpresa=? ").append(") ")
					.append("as transito, ");
			// Unlike the other stock reads, this sum takes every row, including zero and negative
			// ones.
			strSQL.append("(").append("SELECT sum(stock) ").append("FROM tblExistencia ")
					.append("WHERE idAlmacen = ? AND idProducto = ? AND idEmpresa = ?) ").append("as stock");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, idAlmacen);
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new ExistenciaConTransitoTO(idAlmacen, idProducto);
				BigDecimal tmpTransito = rs.getBigDecimal("transito");
				BigDecimal tmpStock = rs.getBigDecimal("stock");
				// A null sum means no matching rows, and the TO's default stays in place instead
				// of a null.
				if (tmpStock != null)
					consulta.setEnAlmacen(tmpStock);
				if (tmpTransito != null)
					consulta.setEnTransito(tmpTransito);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Replaces the whole stock table with the given rows; an empty or null list returns true and
	 * leaves the table as it was.
	 */
	public boolean insertBatch(List<ExistenciaTO> existencias, DBSessionTO session) {
		if (existencias == null || existencias.size() == 0) {
			return true;
		}
		// The table is emptied before any row is inserted, and insertion is skipped when emptying
		// fails.
		if (!truncate("tblExistencia", session)) {
			log.error("Error al truncar la tabla tblExistencia");
			return false;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = null;
		try {
			sql = "INSERT INTO tblExistencia ";
			// Row ids are written explicitly so the reloaded rows keep the ids they were given in
			// the list.
			sql += "(idExistencia,fecha, idAlmacen, idProducto, stock, costo, ";
			sql += "costoCalculado, idEmpresa) ";
			sql += "VALUES(?,?,?,?,?,?, ?,?)";

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);

			int index = 1;
			for (ExistenciaTO exist : existencias) {
				pstmt.setInt(index++, exist.getIdExistencia());
				pstmt.setObject(index++, exist.getFecha());
				pstmt.setInt(index++, exist.getIdAlmacen());
				pstmt.setInt(index++, exist.getIdProducto());
				pstmt.setBigDecimal(index++, exist.getStock());
				pstmt.setBigDecimal(index++, exist.getCosto());
				pstmt.setBigDecimal(index++, exist.getCostoCalculado());
				pstmt.setInt(index, session.getIdEmpresa());
				pstmt.addBatch();
				// The index restarts at 1 after each addBatch so the next row's values fill the
				// same eight placeholders.
				index = 1;
			}
			// All rows go to the database in one executeBatch call; an SQLException returns false
			// after logging.
			pstmt.executeBatch();
			return true;
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return false;
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
	}

	// Relanza una excepción verificada sin envolverla
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original checked exception propagates unchanged
		// while callers see an unchecked return type they can throw.
		throw (T) thrown;
	}

}
