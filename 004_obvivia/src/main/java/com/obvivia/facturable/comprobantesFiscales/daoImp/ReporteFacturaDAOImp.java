/*
 * Reads, for one receiving client, the documents in tbldocumento with Estatus 2 and TipoReceptor
 * 1, along with how much of each total is covered and how much remains. The covered amount is the
 * sum of active rows in tblPago plus active rows in tblCompensacion for that document, and
 * coalesce makes each part zero when it has no rows. The single query method takes a connection
 * from the session, maps each row into a CfdTO and releases resources through closeResources
 * inherited from AbstractDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReporteFacturaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFacturaDAOImp extends AbstractDAO implements ReporteFacturaDAO {
	private static final Logger log = LoggerFactory.getLogger(ReporteFacturaDAOImp.class);

	@Override
	public ArrayList<CfdTO> getCfdsByRazonSocialReceptor(CfdTO cfd, UsuarioTO usuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdTO> Cfds = null;
		try {

			// Payments and compensations are summed per document in subqueries, so each join adds
			// at most one row per document. For example, Total 1000 with active payments of 300
			// and compensations of 200 gives TotalPagada 500 and TotalPendiente 500.
			StringBuilder strSQL = new StringBuilder().append(
					"SELECT doc.idDocumento, doc.idComprobante, Serie, Folio, doc.Fecha, Total, coalesce(p.importe,0) + coalesce(c.importe,0) AS TotalPagada, ")
					.append("Total - (coalesce(p.importe,0) + coalesce(c.importe,0))  AS TotalPendiente ")
					.append("FROM tbldocumento doc ")
					.append("LEFT JOIN (SELECT idDocumento, fecha, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 GROUP BY IdDocumento) AS p ON doc.iddocumento=p.iddocumento ")
					.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS Importe FROM tblCompensacion WHERE activo = 1 GROUP BY IdDocDestino) AS c ON doc.iddocumento = c.iddocdestino ")
					.append("WHERE idReceptor = ? ")
					.append("AND Estatus = 2 AND doc.TipoReceptor = 1 ").append("GROUP BY IdDocumento ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Only the client id of the CfdTO argument is bound; none of its other fields are
			// read.
			pstmt.setInt(1, cfd.getIdCliente());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs. A document-less client therefore
			// yields an empty list, while an SQLException from connecting or querying leaves Cfds
			// null for the caller.
			Cfds = new ArrayList<>();

			while (rs.next()) {
				CfdTO CfdConsulta = new CfdTO();
				CfdConsulta.setIdDocumento(rs.getInt("idDocumento"));
				CfdConsulta.setIdTipoComprobante(rs.getInt("idComprobante"));
				CfdConsulta.setSerie(rs.getString("Serie"));
				CfdConsulta.setFolio(rs.getString("Folio"));
				CfdConsulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				CfdConsulta.setTotal(rs.getBigDecimal("Total"));
				CfdConsulta.settotalPagada(rs.getBigDecimal("TotalPagada"));
				CfdConsulta.settotalPendiente(rs.getBigDecimal("TotalPendiente"));
				Cfds.add(CfdConsulta);
			}

		} catch (SQLException e) {
			log.error((new StringBuilder()).append(e.getMessage()).append(" - ").append(pstmt).toString(),
					e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return Cfds;

	}

}
