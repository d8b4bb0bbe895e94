/*
 * Reads and writes rows of tblReevaluacion, always limited to the session's company (idEmpresa).
 * Each method builds SQL text plus a QueryParametrizer lambda that fills the placeholders in the
 * same order the text was built. Both go to the inherited AbstractDAO helpers get, getList, insert
 * or update, and reads map each row through getBinder. Writes pass an Auditoria record under
 * REEVALUACION_MERCANCIAS tagged ALTA, CAMBIO or BAJA. Deletion is logical: delete sets activo to
 * 0, and getByFiltro and getByEntity return only rows with activo = 1, while getById does not
 * check activo.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.ReevaluacionDAO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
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

public class ReevaluacionDAOImp extends AbstractDAO implements ReevaluacionDAO  {
	private static final Logger log                                       = LoggerFactory.getLogger(ReevaluacionDAOImp.class);
	/**
	 * Shared column list that every read appends its WHERE clause to; the trailing space lets
	 * getByFiltro append "WHERE " with no leading space.
	 */
	private static final String query= "SELECT h.idReevaluacion, h.idEstatus, h.fecha, h.referencia, h.idUsuario FROM tblReevaluacion h ";
	
	/**
	 * Maps the current result row to a new ReevaluacionTO; per JDBC, getInt yields 0 for SQL NULL
	 * in idEstatus or idUsuario.
	 */
	private QueryBinder<ReevaluacionTO> getBinder() {
		return rs ->{
			ReevaluacionTO consulta = new ReevaluacionTO();
			consulta.setIdReevaluacion(rs.getInt("idReevaluacion"));
			consulta.setIdEstatus(rs.getInt("idEstatus"));
			consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
			consulta.setReferencia(rs.getString("referencia"));
			consulta.setUsuarioId(rs.getInt("idUsuario"));
			
			return consulta;
		};
	}

	@Override
	public ReevaluacionTO getById(Integer id, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		// Matching on idEmpresa as well means an id that belongs to another company returns no
		// row.
		strSQL.append(" WHERE h.idReevaluacion = ? and h.idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return get(strSQL.toString(), this.getConnection(session), parametrizer, getBinder());
	}

	@Override
	public List<ReevaluacionTO> getByFiltro(FiltroReevaluacionVO filtro, DBSessionTO session) {
		GeneralUtils utils = new GeneralUtils();
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append("WHERE ");		
		// an id of 0 matches every record
		strSQL.append("(?) IN (h.idReevaluacion,0)  ");
		
		// Emits one placeholder per status, with commas only between them, so a list of three
		// statuses becomes "IN (?,?,?)".
		if(!utils.listIsEmpty(filtro.getEstatus())) {
			strSQL.append("AND h.idEstatus IN (");
			for (Integer estatus : filtro.getEstatus()) {
				if(filtro.getEstatus().indexOf(estatus) < filtro.getEstatus().size() - 1) {
					strSQL.append("?,");
				} else {
					strSQL.append("?");
				}
			}
			strSQL.append(") ");
		}
		// The date range is applied only when both ends are set; a single bound on its own is
		// ignored.
		if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
			strSQL.append("AND h.fecha BETWEEN ? AND ? ");
		}
		// Restricts to reevaluations that have a line in tblReevaluacion_partida for the product;
		// a null, zero or negative product id skips this filter.
		if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
			strSQL.append("AND h.idReevaluacion IN (SELECT idReevaluacion FROM tblReevaluacion_partida WHERE idProducto = ?) ");
		}
		// Rows with a null referencia are accepted too, so the default "%%" pattern still returns
		// records that have no reference.
		strSQL.append("AND (h.Referencia LIKE ? or h.referencia is null) ");
		strSQL.append("AND h.idEmpresa = ? ");
		strSQL.append("AND h.activo = 1 ");
		strSQL.append("ORDER BY h.IdReevaluacion DESC ");
		
		// The parameter binding must test the same conditions in the same order as the SQL
		// building above, or every later placeholder index shifts.
		QueryParametrizer parametrizer = pstmt ->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, filtro.getIdReevaluacion());
			if(!utils.listIsEmpty(filtro.getEstatus())) {
				for (Integer estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus);
				}
			}
			if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			}
			// Wraps the text for a substring match, so "ABC" is bound as "%ABC%"; a null
			// referencia becomes "%%".
			pstmt.setString(parameterIndex++,filtro.getReferencia()!=null?"%" + filtro.getReferencia()  + "%":"%%");
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return getList(strSQL.toString(), this.getConnection(session), parametrizer, getBinder());
	}

	@Override
	public List<ReevaluacionTO> getByEntity(ReevaluacionTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(query);
		strSQL.append(" WHERE ");
		strSQL.append(" (?) IN(h.IdReevaluacion,0) ");
		// Unlike getByFiltro, this query has no null-referencia alternative, so rows whose
		// referencia is null never match.
		strSQL.append(" AND h.referencia LIKE ? ");
		strSQL.append(" AND h.idEmpresa = ? ");		
		strSQL.append(" AND h.activo = 1 ");
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdReevaluacion());
			// The reference text is wrapped in percent signs for a substring match, and the
			// pattern "%%" is used otherwise.
			pstmt.setString(parameterIndex++,entity.getReferencia()!=""?"%"+entity.getReferencia()+"%":"%%");
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		return getList(strSQL.toString(), this.getConnection(session), parametrizer, getBinder());
	}

	@Override
	public ResultadoWS insert(ReevaluacionTO reevaluacionTO, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblReevaluacion ");
		sql.append("(fecha, referencia, idEstatus, idEmpresa, idUsuario) VALUES (?,?,?,?,?)");
		QueryParametrizer parametrizer = pstmt ->{
			int parameterIndex = 1;
			// The company and user come from the session, not from the TO, so callers cannot
			// insert rows for another company.
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(reevaluacionTO.getFecha()));
			pstmt.setString(parameterIndex++, reevaluacionTO.getReferencia());
			pstmt.setInt(parameterIndex++, reevaluacionTO.getIdEstatus());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
		};
		// The audit record is keyed by the referencia alone, whereas update, delete and
		// updateEstatus key theirs by the id and referencia pair.
		return insert(sql.toString(), session, parametrizer, new Auditoria(Submodulo.REEVALUACION_MERCANCIAS, reevaluacionTO.getReferencia(),Accion.ALTA));
	}

	@Override
	public ResultadoWS update(ReevaluacionTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		// Records the session user as the last editor, and the idEmpresa condition keeps an update
		// from touching another company's row.
		sql.append("UPDATE tblReevaluacion SET fecha=?, referencia=?, idEstatus=?, idUsuario = ? WHERE IdReevaluacion = ? and idEmpresa = ?");
		QueryParametrizer parametrizer = pstmt ->{
			int parameterIndex = 1;
			pstmt.setTimestamp(parameterIndex++,InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++,entity.getReferencia());
			pstmt.setInt(parameterIndex++,entity.getIdEstatus());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdReevaluacion());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
 		return update(sql.toString(),session, parametrizer, new Auditoria(Submodulo.REEVALUACION_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdReevaluacion(), entity.getReferencia()), Accion.CAMBIO));

		
	}

	@Override
	public ResultadoWS delete(ReevaluacionTO entity, DBSessionTO session) throws NotSupportedOperation {
		StringBuilder sql = new StringBuilder();
		// Soft delete: the row stays in the table, and only the activo = 1 checks in the list
		// queries hide it.
		sql.append("UPDATE tblReevaluacion SET activo = 0 WHERE IdReevaluacion = ? and idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, entity.getIdReevaluacion());
			pstmt.setInt(2, session.getIdEmpresa());
		};
		return update(sql.toString(), session, parametrizer,new Auditoria(Submodulo.REEVALUACION_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdReevaluacion(), entity.getReferencia()), Accion.BAJA));
	}

	@Override
	public ResultadoWS updateEstatus(ReevaluacionTO entity, DBSessionTO session) {
		
		StringBuilder sql = new StringBuilder();
		// Changes only the status and leaves fecha, referencia and idUsuario as they are, yet it
		// is audited as CAMBIO, just like a full update.
		sql.append(" UPDATE tblreevaluacion SET idEstatus = ? ");
		sql.append(" WHERE idReevaluacion = ? and idEmpresa = ? ");
		QueryParametrizer parametrizer = pstmt ->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setInt(parameterIndex++, entity.getIdReevaluacion());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		
		return update(sql.toString(),session, parametrizer, new Auditoria(Submodulo.REEVALUACION_MERCANCIAS,new AbstractMap.SimpleEntry<>(entity.getIdReevaluacion(),entity.getReferencia()),Accion.CAMBIO));

	}

	
}
