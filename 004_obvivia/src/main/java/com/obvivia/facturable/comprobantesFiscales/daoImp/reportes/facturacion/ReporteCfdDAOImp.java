/*
 * Loads the extra report fields configured for the session's company, a comprobante id and a
 * report id. It returns one ReporteAgregadosTO per row, holding the field name, data type and
 * value. The statement and connection are opened and closed within the single method.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteCfdDAOImp extends AbstractDAO  {

	private static final Logger log = LoggerFactory.getLogger(ReporteCfdDAOImp.class);

	/**
	 * A null idComprobante throws a NullPointerException when it is unboxed for setInt, and the
	 * catch does not handle that. A SQLException is logged instead of thrown, and the list
	 * gathered so far, possibly empty, is returned.
	 */
	public List<ReporteAgregadosTO> getReporteAgregados(Integer idComprobante, int idReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteAgregadosTO agregado;
		StringBuilder strSQL = null;

		List<ReporteAgregadosTO> agregados = new ArrayList<>();
		try {
			strSQL = new StringBuilder()
					.append("SELECT * FROM tblreporteagregados ")
					.append("WHERE idempresa=? ")
					.append("AND idcomprobante = ? ")
					.append("AND idReporte = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, idComprobante);
			pstmt.setInt(3, idReporte);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				agregado = new ReporteAgregadosTO();
				agregado.setNombreCampo(rs.getString("nombrecampo"));
				agregado.setTipoDato(rs.getString("tipodato"));
				agregado.setValor(rs.getString("valor"));
				agregados.add(agregado);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				// Closing the statement also closes its ResultSet under JDBC, and the connection
				// is closed after it.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return agregados;
	}

}
