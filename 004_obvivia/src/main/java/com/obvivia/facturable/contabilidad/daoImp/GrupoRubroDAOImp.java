/*
 * Reads and writes rows of tblGrupoRubro through the AbstractDAO helpers getList, get, insert and
 * update, each given the connection from getConnection(session). The reads share one binder that
 * turns a result row into a GrupoRubroTO. The writes set their parameters in the order of the
 * placeholders in their SQL. Groups are marked inactive rather than removed, and the filtered
 * reads return only active rows.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrupoRubroDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(ChequePolizaDAOImp.class);

	/**
	 * No WHERE clause is added, so every row comes back, active or not. The parameter setter is
	 * empty because the SQL has no placeholders.
	 */
	public List<GrupoRubroTO> getGrupoContableRespaldo(DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idGrupoRubro, grupo, tituloGrupo, descripcion, descripcionParaElTotal, activo ");
		sql.append("FROM tblGrupoRubro ");
		return getList(sql.toString(), getConnection(session), pstmt -> {
		}, getBinder());
	}

	public List<GrupoRubroTO> getByEntity(GrupoRubroTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idGrupoRubro, grupo, tituloGrupo, descripcion,descripcionParaElTotal,activo ");
		// a parameter of 0 matches every group
		sql.append("FROM tblGrupoRubro WHERE (?) IN (idGrupoRubro,0) AND activo=1 ");
		return getList(sql.toString(), getConnection(session), pstmt -> {
			int index = 1;
			// A null id is sent as 0, which the IN test matches against every row, so an entity
			// with no id lists all active groups. An id of 5 returns only group 5, and only if it
			// is active.
			pstmt.setInt(index,
					entity.getIdGrupoRubro() != null ? entity.getIdGrupoRubro() : 0);
		}, getBinder());
	}

	public GrupoRubroTO getById(Integer id, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idGrupoRubro, grupo, tituloGrupo, descripcion,descripcionParaElTotal,activo ");
		sql.append("FROM tblGrupoRubro WHERE (?) IN (idGrupoRubro,0) AND activo=1 ");
		// The id is bound straight into the same 0-matches-all filter, so an id of 0 matches every
		// active row rather than one.
		return get(sql.toString(), getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, id);

		}, getBinder());
	}

	/**
	 * Builds a new GrupoRubroTO for each row and reads columns by name, so every SELECT that uses
	 * this binder must return these six columns.
	 */
	private QueryBinder<GrupoRubroTO> getBinder() {
		return (rs) -> {
			try {
				GrupoRubroTO consulta = new GrupoRubroTO();

				consulta.setIdGrupoRubro(rs.getInt("idGrupoRubro"));
				consulta.setGrupo((rs.getString("grupo")));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTituloGrupo(rs.getString("tituloGrupo"));
				consulta.setDescripcionParaElTotal(rs.getString("descripcionParaElTotal"));
				consulta.setActivo(rs.getBoolean("activo"));
				return consulta;
			} catch (Throwable thrown) {
				// Any failure while reading a column, including a checked SQLException, leaves the
				// lambda through rethrow unchanged.
				throw rethrow(thrown);
			}
		};
	}

	public ResultadoWS insert(GrupoRubroTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblGrupoRubro (grupo,tituloGrupo,descripcion,descripcionParaElTotal,activo) ");
		sql.append("VALUES (?,?,?,?,?) ");

		return insert(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			pstmt.setString(p++, entity.getGrupo());
			pstmt.setString(p++, entity.getTituloGrupo());
			pstmt.setString(p++, entity.getDescripcion());
			pstmt.setString(p++, entity.getDescripcionParaElTotal());
			// New groups are always stored as active, whatever activo the entity carries.
			pstmt.setBoolean(p, true);
		});
	}

	public ResultadoWS update(GrupoRubroTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		// Only grupo, tituloGrupo and descripcionParaElTotal change; descripcion and activo keep
		// their stored values.
		sql.append("UPDATE tblGrupoRubro SET grupo=?, tituloGrupo=?, descripcionParaElTotal=? ");
		sql.append("WHERE idGrupoRubro=? ");

		return update(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			pstmt.setString(p++, entity.getGrupo());
			pstmt.setString(p++, entity.getTituloGrupo());
			pstmt.setString(p++, entity.getDescripcionParaElTotal());
			// getIdGrupoRubro is unboxed here, so the entity must carry an id.
			pstmt.setInt(p, entity.getIdGrupoRubro());
		});
	}

	public ResultadoWS delete(GrupoRubroTO entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		// Soft delete: the row stays and only activo drops to 0, so getByEntity and getById stop
		// returning it while getGrupoContableRespaldo still does.
		sql.append("UPDATE tblGrupoRubro SET activo=0 WHERE idGrupoRubro=? ");

		return update(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			pstmt.setInt(p, entity.getIdGrupoRubro());
		});
	}

	// rethrows checked exceptions from the binder without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets the compiler treat the throw as unchecked. The
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

}
