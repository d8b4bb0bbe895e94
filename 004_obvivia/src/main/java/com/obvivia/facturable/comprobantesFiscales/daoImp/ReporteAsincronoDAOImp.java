/*
 * Tracks asynchronously produced reports in tblReportesAsincronos, keyed by a uuid the caller
 * supplies rather than by a database key. A row is inserted with a status. Later its idEstatus and
 * archivoSalida are changed separately by uuid. It can be read back by uuid or filtered by
 * company, report and status. Reads share the getBinder mapper, and every statement fills its
 * placeholders in order through a QueryParametrizer.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteAsincronoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class ReporteAsincronoDAOImp extends AbstractDAO {

	public ReporteAsincronoTO getByUuid(String uuid, DBSessionTO session) {

		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT uuid, idReporte, fecha, idEstatus, parametros, archivoSalida ");
		strSQL.append("FROM tblReportesAsincronos ");
		strSQL.append("WHERE uuid = ? ");

		final QueryParametrizer parametrizer = pstmt -> pstmt.setString(1, uuid);
		return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

	public List<ReporteAsincronoTO> getByFiltro(ReporteAsincronoTO entidad, DBSessionTO session) {

		final StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT uuid, idReporte, fecha, idEstatus, parametros, archivoSalida ");
		strSQL.append("FROM tblReportesAsincronos ");
		// The (?) IN (column, 0) form makes 0 a wildcard. Passing idReporte 0 matches every
		// report, while 5 matches only idReporte = 5. A null estatus is sent as 0, so status
		// filtering is skipped.
		strSQL.append("WHERE (?) IN (idReporte,0) ");
		strSQL.append("AND (?) IN (idEstatus, 0) ");
		// Results are always limited to the company of the session.
		strSQL.append("AND idEmpresa = ? ");
		// The uuid clause is appended only when a uuid is given. The same check guards its
		// parameter, which keeps the placeholder count aligned. The value goes to LIKE without
		// added %, so it matches exactly unless the caller includes wildcards.
		if (entidad.getUuid() != null && entidad.getUuid().length() > 0)
			strSQL.append("AND uuid like ? ");
		strSQL.append("ORDER BY fecha desc ");

		final QueryParametrizer parametrizer = pstmt -> {
			int idParameter = 1;
			pstmt.setInt(idParameter++, entidad.getIdReporte());
			pstmt.setInt(idParameter++, (entidad.getEstatus() != null ? entidad.getEstatus().getId() : 0));
			pstmt.setInt(idParameter++, session.getIdEmpresa());
			if (entidad.getUuid() != null && entidad.getUuid().length() > 0)
				pstmt.setString(idParameter++,
						(entidad.getUuid() != null && entidad.getUuid().length() > 0 ? entidad.getUuid() : "%%"));
		};

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}

	/**
	 * idEstatus is converted through EstatusReporteAsincrono.fromInt, and fecha is read directly
	 * as a LocalDateTime.
	 */
	private QueryBinder<ReporteAsincronoTO> getBinder() {
		return rs -> {
			try {
				final ReporteAsincronoTO consulta = new ReporteAsincronoTO();
				consulta.setUuid(rs.getString("uuid"));
				consulta.setIdReporte(rs.getInt("idReporte"));
				consulta.setEstatus(EstatusReporteAsincrono.fromInt(rs.getInt("idEstatus")));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setArchivoSalida(rs.getString("archivoSalida"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	public ResultadoWS insert(ReporteAsincronoTO entidad, DBSessionTO session) {

		// idEmpresa comes from the session, not the TO. getEstatus must be non-null because getId
		// is called on it.
		final String strSQL = "INSERT INTO tblReportesAsincronos (uuid, fecha, idEmpresa, idReporte, parametros, idEstatus) VALUES (?,?,?,?,?, ?) ";

		final QueryParametrizer parametrizer = pstmt -> {
			int parameter = 1;

			pstmt.setString(parameter++, entidad.getUuid());
			pstmt.setObject(parameter++, entidad.getFecha());
			pstmt.setInt(parameter++, session.getIdEmpresa());
			pstmt.setInt(parameter++, entidad.getIdReporte());
			pstmt.setString(parameter++, entidad.getParametros());
			pstmt.setInt(parameter++, entidad.getEstatus().getId());
		};

		return insertSinId(strSQL, getConnection(session), parametrizer);
	}

	public ResultadoWS updateByUuid(final String uuid, final EstatusReporteAsincrono estatus, DBSessionTO session) {

		final String strSQL = "UPDATE tblReportesAsincronos set idEstatus = ? WHERE uuid=?";
		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, estatus.getId());
			pstmt.setString(2, uuid);
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	public ResultadoWS updateArchivoByUuid(final String uuid, final String archivoSalida, DBSessionTO session) {

		final String strSQL = "UPDATE tblReportesAsincronos set archivoSalida = ? WHERE uuid=?";

		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setString(1, archivoSalida);
			pstmt.setString(2, uuid);
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	public ResultadoWS deleteByUuid(final String uuid, DBSessionTO session) {

		final String strSQL = "DELETE FROM tblReportesAsincronos WHERE uuid=?";

		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setString(1, uuid);
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * No row is deleted here. Rows still GENERANDO whose fecha is two or more hours before now are
	 * switched to GENERADO. At 14:00, a row from 11:30 is updated and a row from 12:30 is not.
	 */
	public ResultadoWS deleteVencidos(DBSessionTO session) {

		final String strSQL = "UPDATE tblReportesAsincronos set idEstatus = ? WHERE fecha <= ? and idEstatus = ? ";

		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, EstatusReporteAsincrono.GENERADO.getId());
			pstmt.setObject(2, LocalDateTime.now().minusHours(2));
			pstmt.setInt(3, EstatusReporteAsincrono.GENERANDO.getId());
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	// QueryBinder does not declare checked exceptions, so they are rethrown unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
