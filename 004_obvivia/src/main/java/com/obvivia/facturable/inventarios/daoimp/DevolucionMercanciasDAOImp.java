/*
 * Reads and writes merchandise-return records in tblDevolucionMercancias on top of the inherited
 * AbstractDAO helpers. Each method builds its SQL text, then passes the matching QueryParametrizer
 * lambda, which binds the placeholders in order. Reads also pass the shared getBinder row mapper,
 * and writes pass an Auditoria entry. Every statement binds the session's company id, so one
 * company never reads or changes another's rows. Deletion only clears the activo flag, and
 * getByFiltro keeps only rows with activo = 1.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.DevolucionMercanciasDAO;
import com.obvivia.facturable.inventarios.to.DevolucionMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroDevolucionMercanciasVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.AbstractMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @Descripcion Clase para implementar la interfaz {@link DevolucionMercanciasDAO}
 */
public class DevolucionMercanciasDAOImp extends AbstractDAO implements DevolucionMercanciasDAO {

	private static final Logger log = LoggerFactory.getLogger(DevolucionMercanciasDAOImp.class);

	/**
	 * Shared SELECT prefix for getById and getByEntity; the trailing space lets callers append a
	 * WHERE clause directly, and the alias d must be reused in those clauses.
	 */
	private static final String query = "SELECT d.idDevolucionMercancias, d.idProveedor, d.idEstatus, d.comentarios, d.fecha, d.referencia, d.idUsuario "
	+ "FROM tblDevolucionMercancias d ";

	/**
	 * Constructor por default
	 */
	public DevolucionMercanciasDAOImp() {
		super();
	}

	/**
	 * Maps one result row to a DevolucionMercanciasTO by column label, so any query using it must
	 * return these six columns under these names. JDBC label lookup ignores case, so getByFiltro's
	 * IdDevolucionMercancias still matches. The timestamp is converted through
	 * InventariosUtils.TimeStampToDate.
	 */
	private QueryBinder<DevolucionMercanciasTO> getBinder() {
		return (rs) -> {
			DevolucionMercanciasTO consulta = new DevolucionMercanciasTO();
			consulta.setIdDevolucionMercancias(rs.getInt("idDevolucionMercancias"));
			consulta.setIdProveedor(rs.getInt("idProveedor"));
			consulta.setIdEstatus(rs.getInt("idEstatus"));
			consulta.setComentarios(rs.getString("comentarios"));
			consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
			consulta.setReferencia(rs.getString("referencia"));
			return consulta;
		};
	}

	
	@Override
	public DevolucionMercanciasTO getById(Integer id, DBSessionTO session)
			throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		sql.append(query);
		// Adding the company condition means an id belonging to another company finds no row, as
		// if it did not exist.
		sql.append("WHERE d.idDevolucionMercancias = ? AND d.idEmpresa = ? ");
		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return get(sql.toString(), getConnection(session), parametrizer, getBinder());
	}

	@Override
	public List<DevolucionMercanciasTO> getByEntity(DevolucionMercanciasTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		sql.append(query);
		// A given reference is wrapped as %ref% for a substring match. With no reference the
		// pattern is %%, which matches any non-null value, though rows whose referencia is NULL
		// still fail LIKE and are left out.
		sql.append("WHERE d.referencia LIKE ? ");
		// Binding a real id, for example 7, makes the test 7 IN (id, 0), so only row 7 passes.
		sql.append("AND (?) IN (d.idDevolucionMercancias,0) ");
		sql.append("AND d.idEmpresa = ? ");
		sql.append("ORDER BY d.idDevolucionMercancias DESC ");
		QueryParametrizer parametrizer = (pstmt) -> {
			int index = 1;
			pstmt.setString(index++, entity.getReferencia() != null ? "%"+entity.getReferencia()+"%" : "%%");
			// 0 matches every id
			pstmt.setInt(index++, entity.getIdDevolucionMercancias() != null ? entity.getIdDevolucionMercancias() : 0);
			pstmt.setInt(index++, session.getIdEmpresa());

		};
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
	}

	/**
	 * Placeholders are bound in the same order as the column list. The company and user come from
	 * the session, not from the entity.
	 */
	@Override
	public ResultadoWS insert(DevolucionMercanciasTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblDevolucionMercancias ");
		sql.append("(idProveedor,idEstatus,fecha,comentarios,referencia, ");
		sql.append("idEmpresa,idUsuario) ");
		sql.append("VALUES (?,?,?,?,? ,?,?) ");
		QueryParametrizer parametrizer = (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
		};
		// Calls the inherited insert with the session and an audit entry holding the comments and
		// the ALTA action.
		return insert(sql.toString(), session, parametrizer,
				new Auditoria(Submodulo.DEVOLUCION_MERCANCIAS, entity.getComentarios(), Accion.ALTA));
	}

	@Override
	public ResultadoWS update(DevolucionMercanciasTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		// Here comentarios comes before fecha, unlike in insert, so the parametrizer below follows
		// this SET order. idUsuario is overwritten with the session user on every update.
		sql.append(" UPDATE tblDevolucionMercancias SET idProveedor = ?, idEstatus = ?, comentarios = ?, fecha = ?, referencia = ?, idUsuario = ? ");
		sql.append(" WHERE idDevolucionMercancias = ? AND idEmpresa = ? ");
		QueryParametrizer parametrizer = (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdDevolucionMercancias());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};	
		// The audit entry pairs the record id with its comments under the CAMBIO action.
		return update(sql.toString(), session, parametrizer,
			new Auditoria(Submodulo.DEVOLUCION_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdDevolucionMercancias(), 
			entity.getComentarios()), Accion.CAMBIO));
	}
	
	@Override
	public ResultadoWS delete(DevolucionMercanciasTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		// Soft delete: the row stays in the table with activo = 0, which getByFiltro then
		// excludes.
		sql.append(" UPDATE tblDevolucionMercancias SET activo = 0 ");
		sql.append(" WHERE idDevolucionMercancias = ? AND idEmpresa = ? ");
		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, entity.getIdDevolucionMercancias());
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return update(sql.toString(), session, parametrizer,
				new Auditoria(Submodulo.ENTRADA_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdDevolucionMercancias(), 
				entity.getComentarios()), Accion.BAJA));
	}
	
	@Override
	public ResultadoWS updateEstatus(DevolucionMercanciasTO entity, DBSessionTO session){
		StringBuilder sql = new StringBuilder();
		// Changes only the status, leaving the provider, date, comments and reference as they
		// were.
		sql.append(" UPDATE tblDevolucionMercancias SET idEstatus = ? ");
		sql.append(" WHERE idDevolucionMercancias = ? AND idEmpresa = ? ");
		QueryParametrizer parametrizer = (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setInt(parameterIndex++, entity.getIdDevolucionMercancias());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return update(sql.toString(), session, parametrizer,
				new Auditoria(Submodulo.ENTRADA_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdDevolucionMercancias(), 
				entity.getComentarios()), Accion.CAMBIO));
	}
	

	/**
	 * Builds the WHERE clause piece by piece from the filter. The parametrizer must test the same
	 * conditions in the same order, so that each appended placeholder gets exactly one bound
	 * value.
	 */
	@Override
	public List<DevolucionMercanciasTO> getByFiltro(FiltroDevolucionMercanciasVO filtro, DBSessionTO session){
		GeneralUtils utils = new GeneralUtils();
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT r.IdDevolucionMercancias, r.idProveedor, r.idEstatus, r.comentarios, r.fecha, r.referencia ");
		strSQL.append("FROM tblDevolucionMercancias r ");
		strSQL.append("WHERE ");
		// Provider id 0 disables this filter, since 0 IN (idProveedor, 0) is always true; any
		// other value keeps that provider only.
		strSQL.append("(?) IN (idProveedor,0) ");
		if (!utils.listIsEmpty(filtro.getEstatus())) {
			strSQL.append("AND idEstatus IN (");
			for (Integer estatus : filtro.getEstatus()) {
				// Emits one placeholder per status with commas between them, so [1, 3, 4] gives IN
				// (?,?,?). An empty or missing list drops the clause entirely.
				if (filtro.getEstatus().indexOf(estatus) < (filtro.getEstatus().size()-1)) {
					strSQL.append("?,");
				} else {
					strSQL.append("?");
				}
			}
			strSQL.append(") ");
		}
		// Both dates are required; BETWEEN includes both ends, and if only one date is given there
		// is no date filter.
		if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null){
			strSQL.append("AND fecha BETWEEN ? AND ? ");	
		}
		// Keeps returns that have at least one line in tblDevolucionMercancias_partida for the
		// given product; an id of 0 or less disables this filter.
		if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
			strSQL.append("AND idDevolucionMercancias IN (SELECT idDevolucionMercancias FROM tblDevolucionMercancias_partida ");
			strSQL.append("WHERE idProducto = ?)");
		}
		strSQL.append("AND idEmpresa = ? ");
		strSQL.append("AND activo = 1 ");
		strSQL.append("ORDER BY idDevolucionMercancias DESC ");
		QueryParametrizer parametrizer = (pstmt) -> {
			int parameterIndex = 1;
			// The provider is always bound first, matching the first placeholder of the WHERE
			// clause.
			pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
			if (!utils.listIsEmpty(filtro.getEstatus())) {
				for(Integer estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus);
				}
			}
			if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null){
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			}
			// The company id is always bound last, matching the idEmpresa condition appended after
			// all the optional filters.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

}
