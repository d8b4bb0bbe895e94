/*
 * Lists the invoices still open for collection, with each invoice's total, the amount paid, the
 * amount pending and its currency. The SQL is assembled as text, and the date filter is added only
 * when a range is given. AbstractDAO.getList runs the query with two lambdas: one binds the
 * placeholders in the order they appear, the other maps each row into a CfdTO. sneakyThrow lets
 * checked exceptions from the row mapper pass out of the lambda unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDateTime;
import java.util.List;

public class CobranzaDAOImp extends AbstractDAO {
	
	/**
	 * An idCliente of 0 matches any receiver, a null mpago matches any form of payment, and a null
	 * rango applies no date filter. Only documents with estatus 2 or 7, a factura comprobante type
	 * and TipoReceptor 1 are returned.
	 */
	public List<CfdTO> getFacturasCobranzaByFecha(int idCliente, RangoFechasVO rango, FormaDePagoTO mpago,
	        DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		// Payments and compensations are each pre-summed per document in the derived tables, and
		// COALESCE turns a missing sum into 0. For example, a total of 1000 with payments of 300
		// and compensations of 200 gives TotalPagada 500 and TotalPendiente 500.
		strSQL.append("SELECT doc.idDocumento, doc.idMoneda, doc.estatus, doc.idComprobante, Serie, Folio, doc.Fecha, Total, "
				+ "coalesce(SUM(p.importe),0) + coalesce(SUM(c.importe),0) AS TotalPagada, "
				+ "COALESCE(total, 0) - ( coalesce(SUM(p.importe),0) + coalesce(SUM(c.importe),0) ) "
				+ "AS TotalPendiente, ").append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING).append("FROM tbldocumento doc ")
				.append("LEFT JOIN (select tblpago.iddocumento , sum(importe) as importe from tblpago WHERE tblpago.activo=1 group by tblpago.iddocumento) p on doc.iddocumento=p.iddocumento ")
				.append("LEFT JOIN (select iddocdestino, sum(importe) as importe from tblcompensacion WHERE tblcompensacion.activo = 1 group by iddocdestino) c ON doc.idDocumento = c.idDocDestino  ")
				.append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING)
				.append("doc.idMoneda ").append("WHERE (?) IN (idReceptor, 0) AND Estatus IN (2,7) AND idComprobante IN(")
				.append(TiposComprobante.getTiposComprobanteFactura()).append(") AND doc.TipoReceptor = 1 ");
		if (rango != null)
		{
			// Both bounds are inclusive, so documents dated exactly at the start or end of the range
			// are included.
			strSQL.append("AND doc.fecha >= (?) AND doc.fecha <= (?) ");
		}
		strSQL.append("AND (?) IN (doc.idFormaDePago , 0) ");
		strSQL.append(" GROUP BY IdDocumento ORDER BY doc.fecha");
		// Placeholders are bound in the order they appear in the SQL: idCliente first, then both
		// dates only when rango is present, and the form of payment last, at index 2 without a
		// range or 4 with one.
		return getList(strSQL.toString(), getConnection(session), s -> {
			int paramIdx = 1;
			s.setInt(paramIdx++, idCliente);
			if (rango != null) {
				s.setObject(paramIdx++, rango.getFechaInicial());
				s.setObject(paramIdx++, rango.getFechaFinal());
			}
			s.setInt(paramIdx, mpago != null ? mpago.getIdFormaDePago() : 0);
		}, rs -> {
			// Any exception from the mapper, including SQLException, is rethrown as is through
			// sneakyThrow, because the mapper lambda cannot declare checked exceptions.
			try {
				CfdTO consulta = new CfdTO();
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.settotalPagada(rs.getBigDecimal("TotalPagada"));
				consulta.settotalPendiente(rs.getBigDecimal("TotalPendiente"));
				consulta.setidEstatus(rs.getInt("estatus"));
				consulta.setMoneda(new MonedaTO());
				consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
				consulta.getMoneda().setmoneda(rs.getString("moneda"));
				consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
				consulta.getMoneda().setSufijo(rs.getString("sufijo"));
				consulta.getMoneda().setDecimales(rs.getInt("decimales"));
				consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
				return consulta;
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		});
	}

	// Relanza la excepción original sin declararla en el lambda
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased at runtime, so this cast performs no check and the original exception object
		// is thrown. The RuntimeException return type only lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}
}
