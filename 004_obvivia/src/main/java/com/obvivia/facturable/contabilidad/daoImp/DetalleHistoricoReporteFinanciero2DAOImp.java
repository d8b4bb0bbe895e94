/*
 * Reads and writes detail lines of stored financial report snapshots, leaving connection handling
 * and statement execution to AbstractDAO's getList, insert and update helpers. Each method builds
 * its SQL and passes a lambda that binds values in placeholder order; reads also pass the row
 * mapper from getBinder. Filters use the pattern (?) IN (column, sentinel), so binding the
 * sentinel switches a condition off.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO2;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads, deletes and inserts use tbldetallehistoricoreportefinanciero2.
 */
public class DetalleHistoricoReporteFinanciero2DAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(DetalleHistoricoReporteFinanciero2DAOImp.class);

	public List<DetalleHistoricoReporteFinancieroTO2> getByEntity(DetalleHistoricoReporteFinancieroTO2 entity,
			DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idDetalleHistorico, idHistorico, dataset, nivel, conMovimientos, ");
		sql.append("descripcion, comentario, monto, acumulado, lineaSimple, ");
		sql.append("lineaDoble, bold, vacio ");
		sql.append("FROM tbldetallehistoricoreportefinanciero2 ");
		sql.append("WHERE (?) IN (idHistorico,0) ");
		sql.append("AND (?) IN (dataset,0) ");
		sql.append("ORDER BY idDetalleHistorico, dataset ");

		return getList(sql.toString(), getConnection(session), pstmt -> {

			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++,
					(entity.getIdHistorico() != null && entity.getIdHistorico() > 0) ? entity.getIdHistorico() : 0);
			pstmt.setInt(parameterIndex++,
					(entity.getDataset() != null && entity.getDataset() > 0) ? entity.getDataset() : 0);
		}, getBinder());

	}

	public List<DetalleHistoricoReporteFinancieroTO2> getByIdHistorico(Integer idHistorico, Integer idDatabase,
			Integer nivel, Boolean conMovmientos, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idDetalleHistorico, idHistorico, dataset, nivel, conMovimientos, ");
		sql.append("descripcion, comentario, monto, acumulado, lineaSimple, ");
		sql.append("lineaDoble, bold, vacio ");
		sql.append("FROM tbldetallehistoricoreportefinanciero2 ");
		sql.append("WHERE (?) IN (idHistorico,0) ");
		sql.append("AND (?) IN (dataset,0) ");
		// This condition and its binding below are both guarded by nivel > 0 so placeholders and
		// indexes stay aligned: nivel 0 binds three values, nivel 2 binds four with 2 in third
		// place.
		if (nivel > 0)
			sql.append("AND nivel <= ? ");
		sql.append("AND (?) IN (conMovimientos,-1) ");
		sql.append("ORDER BY dataset, idDetalleHistorico ");
		return getList(sql.toString(), getConnection(session), pstmt -> {

			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, (idHistorico != null && idHistorico > 0) ? idHistorico : 0);
			pstmt.setInt(parameterIndex++, (idDatabase != null && idDatabase > 0) ? idDatabase : 0);
			if (nivel > 0)
				pstmt.setInt(parameterIndex++, nivel);
			// true binds 1, keeping only rows flagged with movements; false binds -1, which (?) IN
			// (conMovimientos,-1) always accepts, so false means no filter rather than rows
			// without movements.
			pstmt.setInt(parameterIndex++, conMovmientos ? 1 : -1);
		}, getBinder());
	}

	/**
	 * Builds one DTO per ResultSet row, reading columns by name; any exception from the getters
	 * goes through rethrow, so a checked SQLException leaves the lambda as the same object instead
	 * of being wrapped.
	 */
	private QueryBinder<DetalleHistoricoReporteFinancieroTO2> getBinder() {

		return rs -> {
			try {
				DetalleHistoricoReporteFinancieroTO2 consulta = new DetalleHistoricoReporteFinancieroTO2();

				consulta.setIdDetalleHistorico(rs.getInt("idDetalleHistorico"));
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setDataset(rs.getInt("dataset"));
				consulta.setNivel(rs.getInt("nivel"));
				consulta.setConMovimientos(rs.getBoolean("conMovimientos"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setMonto(rs.getBigDecimal("monto"));
				consulta.setAcumulado(rs.getBigDecimal("acumulado"));
				consulta.setLineaSimple(rs.getString("lineaSimple"));
				consulta.setLineaDoble(rs.getString("lineaDoble"));
				consulta.setBold(rs.getString("bold"));
				consulta.setVacio(rs.getString("vacio"));

				return consulta;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}

	public ResultadoWS insert(DetalleHistoricoReporteFinancieroTO2 entity, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tbldetallehistoricoreportefinanciero2 ");
		sql.append("(idHistorico,dataset,nivel,conMovimientos,descripcion,");
		sql.append("comentario,monto,acumulado,lineaSimple,lineaDoble,");
		sql.append("bold,vacio) ");
		sql.append("VALUES (?,?,?,?,? ,?,?,?,?,? ,?,?) ");

		return insert(sql.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			// idHistorico, dataset, nivel and conMovimientos are unboxed here, so they must be
			// non-null before calling.
			pstmt.setInt(parameterIndex++, entity.getIdHistorico());
			pstmt.setInt(parameterIndex++, entity.getDataset());
			pstmt.setInt(parameterIndex++, entity.getNivel());
			pstmt.setBoolean(parameterIndex++, entity.getConMovimientos());
			// Null or empty text is stored as SQL NULL; non-empty text goes through
			// truncarPorNumeroCaracteres with a limit of 100 before binding, and the comentario
			// below follows the same rule.
			if (entity.getDescripcion() != null && entity.getDescripcion().length() > 0) {
				pstmt.setString(parameterIndex++,
						StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 100));
			} else
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			if (entity.getComentario() != null && entity.getComentario().length() > 0) {
				pstmt.setString(parameterIndex++,
						StringUtilities.truncarPorNumeroCaracteres(entity.getComentario(), 100));
			} else
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());
			pstmt.setBigDecimal(parameterIndex++, entity.getAcumulado());
			pstmt.setString(parameterIndex++, entity.getLineaSimple());
			pstmt.setString(parameterIndex++, entity.getLineaDoble());
			pstmt.setString(parameterIndex++, entity.getBold());
			pstmt.setString(parameterIndex++, entity.getVacio());
		});
	}

	public ResultadoWS deleteByIdHistorico(Integer idHistorico, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM tbldetallehistoricoreportefinanciero2 ");
		// Physically removes every detail row of the given snapshot; the ResultadoWS from the
		// update helper is returned unchanged.
		sql.append("WHERE idHistorico=? ");

		ResultadoWS rw = update(sql.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idHistorico);
		});
		return rw;
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so this cast is not checked at run time and the original throwable
		// is thrown as is; the RuntimeException return type only lets callers write throw
		// rethrow(e) so the compiler sees the branch end.
		throw (T) thrown;
	}
}
