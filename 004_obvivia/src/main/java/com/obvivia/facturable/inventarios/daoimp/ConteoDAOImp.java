/*
 * Reads and writes inventory count records in tblConteo for the session's company, and lists the
 * products to count in a warehouse. Each method builds SQL text, binds its placeholders in a
 * QueryParametrizer lambda and passes both to the inherited get, getList, insert or update
 * helpers. Reads map rows through the shared binder. Every statement filters by
 * session.getIdEmpresa(), and each write attaches an Auditoria entry for the counts submodule.
 * Delete only sets activo to 0, and the two list queries return only rows with activo = 1.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.ConteoDAO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.ResultSet;
import java.util.AbstractMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConteoDAOImp extends AbstractDAO implements ConteoDAO {

	private static final Logger log = LoggerFactory.getLogger(ConteoDAOImp.class);

	/**
	 * Shared column list. Callers append a clause that starts with "WHERE", so the trailing space
	 * is required.
	 */
	private static final String query = "SELECT c.idConteo, c.folio, c.referencia, c.fecha, c.encargado, c.idEstatus, c.comentarios, c.idUsuario FROM tblConteo c ";

	/**
	 * Maps one row to a ConteoTO. The numeric idEstatus is turned into an EstatusDocumentoAdmin by
	 * looking it up in the set returned by getEstatusConteo().
	 */
	private QueryBinder<ConteoTO> getBinder() {
		return (ResultSet rs) -> {
			ConteoTO consulta = new ConteoTO();
			consulta.setIdConteo(rs.getInt("idConteo"));
			consulta.setFolio(rs.getString("folio"));
			consulta.setReferencia(rs.getString("referencia"));
			consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
			consulta.setEncargado(rs.getString("encargado"));
			consulta.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusConteo(), rs.getInt("idEstatus")));
			consulta.setComentarios(rs.getString("comentarios"));
			consulta.setUsuarioId(rs.getInt("idUsuario"));
			return consulta;
		};
	}

	@Override
	public ConteoTO getById(Integer id, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		// No activo check here, so a logically deleted count is still returned by id.
		strSQL.append("WHERE idConteo = ? and idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

	@Override
	public List<ConteoTO> getByFiltro(FiltroConteoVO filtro, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		GeneralUtils utils = new GeneralUtils();
		strSQL.append(query);
		strSQL.append("WHERE ");
		// A null referencia or encargado binds "%%", which matches any non-null value; a row whose
		// column is NULL still fails LIKE.
		strSQL.append("c.referencia LIKE ? ");
		strSQL.append("AND encargado LIKE ? ");

		// Adds one placeholder per status. An empty or null list adds no IN clause, so status is
		// then limited only by the idEstatus check below.
		if (!utils.listIsEmpty(filtro.getEstatus())) {
			strSQL.append("AND idEstatus IN (");
			for (Integer estatus : filtro.getEstatus()) {
				// Puts a comma after every placeholder except the one whose value is found at the
				// last index. For example, [3, 5] yields "?,?".
				if (filtro.getEstatus().indexOf(estatus) < (filtro.getEstatus().size() - 1))
					strSQL.append("?,");
				else
					strSQL.append("?");
			}
			strSQL.append(") ");
		}
		// The date range is applied only when both bounds are present; one bound alone is ignored.
		if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
			strSQL.append("AND fecha BETWEEN ? AND ? ");
		}
		// Binding 0 turns this into "0 IN (idEstatus, 0)", which is always true and disables the
		// check. Binding 2 keeps only rows with idEstatus = 2.
		strSQL.append("AND (?) IN (idEstatus,0) ");
		if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0)
			strSQL.append("AND IdConteo IN (SELECT idConteo FROM tblconteo_partida WHERE idProducto = ?) ");

		strSQL.append("AND idEmpresa = ? ");
		strSQL.append("AND activo = 1 ");
		strSQL.append("ORDER BY c.idConteo DESC ");

		// The binding order must mirror the order of the appends above. Each optional clause is
		// bound under the same condition that added it, so the indexes stay aligned.
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, filtro.getReferencia() != null ? "%" + filtro.getReferencia() + "%" : "%%");
			pstmt.setString(parameterIndex++, filtro.getEncargado() != null ? "%" + filtro.getEncargado() + "%" : "%%");

			if (!utils.listIsEmpty(filtro.getEstatus())) {
				for (Integer estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus);
				}
			}

			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}

			// Unboxed into setInt, so the filter must carry a non-null idEstatus.
			pstmt.setInt(parameterIndex++, filtro.getIdEstatus());

			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdProducto());

			// The company id is always the last placeholder, so the index is not advanced.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		};

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());

	}

	@Override
	public List<ConteoTO> getByEntity(ConteoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append("WHERE ");
		strSQL.append("c.referencia LIKE ? ");
		strSQL.append("AND c.encargado LIKE ? ");
		// Same 0-means-any status check as in getByFiltro. The entity must therefore have a
		// non-null estatus, and an estatus with id 0 matches every status.
		strSQL.append("AND (?) IN (c.idEstatus,0) ");
		strSQL.append("AND c.idEmpresa = ? ");
		strSQL.append("AND c.activo = 1 ");

		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entity.getReferencia() != null ? "%" + entity.getReferencia() + "%" : "%%");
			pstmt.setString(parameterIndex++, entity.getEncargado() != null ? "%" + entity.getEncargado() + "%" : "%%");
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

	@Override
	public ResultadoWS insert(ConteoTO conteoTO, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO tblConteo");
		sql.append("(referencia,fecha,encargado,idEstatus,comentarios, idEmpresa,folio,idUsuario) ");
		// The eight placeholders are bound in column order. The company and user come from the
		// session, not from conteoTO.
		sql.append(" VALUES(?,?,?,?,?, ?,?,?) ");
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, conteoTO.getReferencia());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(conteoTO.getFecha()));
			pstmt.setString(parameterIndex++, conteoTO.getEncargado());
			pstmt.setInt(parameterIndex++, conteoTO.getEstatus().getId());
			pstmt.setString(parameterIndex++, conteoTO.getComentarios());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, conteoTO.getFolio());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
		};
		// The audit entry for the insert carries the count's comments.
		return insert(sql.toString(), session, parametrizer, new Auditoria(Submodulo.CONTEOS_MERCANCIAS, conteoTO.getComentarios(), Accion.ALTA));
	}

	/**
	 * Changes only the status, scoped to the company. The audit entry pairs the count id with the
	 * status name.
	 */
	public ResultadoWS setEstatus(int conteoId, EstatusDocumentoAdmin estatus, DBSessionTO session) {
		String sql = "UPDATE tblConteo SET idEstatus = ? WHERE idConteo = ? AND idEmpresa = ? ";
		return update(sql, session, st -> {
			st.setInt(1, estatus.getId());
			st.setInt(2, conteoId);
			st.setInt(3, session.getIdEmpresa());
		}, new Auditoria(Submodulo.CONTEOS_MERCANCIAS,new AbstractMap.SimpleEntry<>(conteoId, estatus.getNombre()) ,Accion.CAMBIO));
	}

	@Override
	public ResultadoWS update(ConteoTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		// Overwrites idUsuario with the session user. The folio is not part of the update, so it
		// keeps its inserted value.
		sql.append(" UPDATE tblConteo SET referencia = ?, fecha = ?, encargado = ?, idEstatus = ?, comentarios = ?, idUsuario=? ");
		sql.append(" WHERE idConteo = ? AND idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getEncargado());
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdConteo());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		// The audit entry pairs the count id with its comments.
		return update(sql.toString(), session, parametrizer, new Auditoria(Submodulo.CONTEOS_MERCANCIAS,new AbstractMap.SimpleEntry<>(entity.getIdConteo(), entity.getComentarios()), Accion.CAMBIO));
	}

	@Override
	public ResultadoWS delete(ConteoTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		// Logical delete. The row stays in the table but is excluded by the activo = 1 filters in
		// the list queries.
		sql.append(" UPDATE tblConteo SET activo = 0 ");
		sql.append(" WHERE idConteo = ? AND idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, entity.getIdConteo());
			pstmt.setInt(2, session.getIdEmpresa());

		};
		return update(sql.toString(), session, parametrizer, new Auditoria(Submodulo.CONTEOS_MERCANCIAS,new AbstractMap.SimpleEntry<>(entity.getIdConteo(), entity.getComentarios()), Accion.BAJA));
	}

	@Override
	public ResultadoWS updateEstatus(ConteoTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE tblConteo SET idEstatus = ? ");
		sql.append(" WHERE idConteo = ? AND idEmpresa = ? ");
		// Same effect as setEstatus, but the status and id are read from the entity and the audit
		// entry pairs the id with the comments.
		return update(sql.toString(), session, st -> {
			st.setInt(1, entity.getEstatus().getId());
			st.setInt(2, entity.getIdConteo());
			st.setInt(3, session.getIdEmpresa());
		}, new Auditoria(Submodulo.CONTEOS_MERCANCIAS,new AbstractMap.SimpleEntry<>(entity.getIdConteo(), entity.getComentarios()), Accion.CAMBIO));
	}

	/**
	 * Lists active inventory products with their warehouse location and positive stock. When
	 * conteoId is positive, it also returns the quantity already recorded for that count. The
	 * optional join and column are added only when conteoId > 0, so every later read of "contado"
	 * must use the same guard.
	 */
	public List<ProductoConteo> getProductosConteo(int almacenId, int categoriaId, int conteoId, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		// The stock is named existencia and the location name is aliased ubicacion, so the binder
		// can read both by those labels.
		strSQL.append("SELECT p.idProducto, p.Producto, p.codigo, p.idTipoProducto, tp.tipoProducto, p.costoBase, p.idUnidad, ex.existencia, u.nombre as ubicacion ");
		if (conteoId > 0)
			strSQL.append(",cp.CantidadConteo as contado ");
		strSQL.append("FROM tblProducto p ");
		strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
		// Left join para obtener la ubicación
		strSQL.append("left outer join ubicaciones_productos up on p.idProducto = up.producto_id and up.almacen_id = ? ");
		// The activo condition sits in the join, not in WHERE, so a product at an inactive
		// location is still listed, with a null ubicacion.
		strSQL.append("left outer join ubicaciones u on u.id = up.ubicacion_id and u.activo = 1 ");
		if (conteoId > 0)
			strSQL.append("left outer join tblconteo_partida cp on cp.IdProducto=p.IdProducto and cp.IdConteo=? ");
		// Left join para obtener las existencias del producto
		strSQL.append(
				"left outer join (select idEmpresa, idProducto, sum(stock) as existencia from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
		// paraInventario = 1 limits the list to products flagged for inventory counting.
		strSQL.append("WHERE p.activo=1 AND paraInventario = 1 AND p.IdEmpresa = ? ");
		if (categoriaId > 0)
			strSQL.append("AND p.IdTipoProducto in (").append(TiposHelper.getFiltroTipoProducto(categoriaId, session)).append(") ");
		return getList(strSQL.toString(), getConnection(session), (pstmt) -> {
			// Placeholder order: location warehouse, then the optional conteo id, then the stock
			// warehouse, then the company. For example, with conteoId 0 the indexes are 1, 2 and
			// 3; with a positive conteoId they are 1 to 4.
			int idx = 1;
			pstmt.setInt(idx++, almacenId);
			if (conteoId > 0)
				pstmt.setInt(idx++, conteoId);
			pstmt.setInt(idx++, almacenId);
			pstmt.setInt(idx, session.getIdEmpresa());
		}, (rs) -> {
			// Each result row is built with the requested warehouse id.
			ProductoConteo productoConsulta = new ProductoConteo(almacenId);
			productoConsulta.setIdProducto(rs.getInt("idProducto"));
			productoConsulta.setProducto(rs.getString("Producto"));
			productoConsulta.setCodigo(rs.getString("codigo"));
			productoConsulta.setIdUnidad(rs.getInt("idUnidad"));
			productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
			productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
			productoConsulta.setUbicacion(rs.getString("ubicacion"));
			// Null when the product has no positive stock in the warehouse.
			productoConsulta.setCantidadTeorica(rs.getBigDecimal("existencia"));
			if (conteoId > 0)
				productoConsulta.setCantidadContada(rs.getBigDecimal("contado"));
			return productoConsulta;
		});
	}
}
