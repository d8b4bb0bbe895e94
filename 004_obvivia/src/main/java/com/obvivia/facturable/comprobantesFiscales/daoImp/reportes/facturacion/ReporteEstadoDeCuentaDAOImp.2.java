package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {
	private final static Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	private	DateUtils		utils = new DateUtils();

	/**
	 * Invoices, payments and credit notes dated before the filter's start date,
	 * used to compute the opening balance of the account statement.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getSaldoInicial(
			FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null; 
		try {
			// The three SELECTs in the UNION must keep the same column count and order, since
			// UNION matches columns by position. Payments leave vencimiento as null, and invoices
			// and credit notes use 0 as IdPago.
			String strSQL = "(SELECT "
				+"0 as IdPago, cli.idCliente, "
				+"cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, "
				+"c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, "
				+"c.observaciones, 'Factura' AS Concepto, ( c.total) AS cargo, NULL AS abono, 1 AS tipo, mon.moneda "				
				+"FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
				+"WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (" + TiposComprobante.getTiposComprobanteFactura() + ") "
				+"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 "
				+"AND d.idempresa=? AND c.fecha < ? ";
			// A client id of null or 0 or less means all clients; in that case no placeholder is
			// added.
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			// A null or empty currency or series applies no filter on that column.
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND c.serie = ? ";
			// Payments are dated by pago.fecha rather than by the invoice date, so a payment made
			// before the start date counts even when its invoice is later. Rows with idParcialidad
			// set and inactive payments are left out.
			strSQL += ") UNION "
				+"(SELECT pago.idpago, cli.idCliente, cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, cfd.rfcReceptor AS rfc, pago.fecha, "
				+"cfd.serie,cfd.folio, null, cfd.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, "
				+"( pago.importe) AS abono, 2 AS tipo, mon.moneda FROM tblcfd AS cfd "
				+"INNER JOIN tblpago AS pago ON cfd.iddocumento=pago.iddocumento AND pago.activo = 1 left join tbldocumento d on cfd.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = cfd.idMoneda "
				+"WHERE cfd.terminada=1 AND pago.idParcialidad is null AND cfd.cancelada IS NULL "
				+" AND d.idcomprobante in ("+ TiposComprobante.getTiposComprobanteFactura() + ")"
				+"AND d.estatus NOT IN (1,5) AND cfd.TipoReceptor = 1 AND d.idempresa=? AND pago.fecha < ? ";
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND cfd.serie = ? ";
			// Credit notes are reported as abono with tipo 2, the same as payments, so they reduce
			// the balance; invoices alone carry cargo with tipo 1.
			strSQL += ") UNION "
				+"(SELECT 0 as IdPago, cli.idCliente,  cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, "
				+"cli.codigo, cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, " 
				+"c.serie, c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, "
				+"c.observaciones, 'Nota de Crédito' AS Concepto, null AS cargo, ( c.total) AS abono, 2 AS tipo, "
				+"mon.moneda FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento "
				+"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda "
				+"WHERE terminada=1 AND cancelada IS NULL  AND d.idcomprobante in ("+ TiposComprobante.getTiposComprobanteNotasDeCredito() + ") "
				+"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 "
				+"AND d.idempresa=? AND c.fecha < ? ";
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				strSQL+= "AND d.idReceptor=?  ";
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				strSQL+= "AND mon.moneda = ?  ";
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				strSQL+= "AND c.serie = ? ";
			// In the UNION, ORDER BY applies to the combined rows and sorts by client name, then
			// by date. UNION also drops rows that repeat exactly across all columns.
			strSQL += ") ORDER BY RazonSocial, fecha ";
			
			conn = getConnection(session); 
			pstmt = conn.prepareStatement( strSQL);
			// Placeholders are bound in the order they appear in the SQL: each of the three UNION
			// branches takes company and start date, then the optional client, currency and series
			// in that order. The three binding blocks below must keep the exact same conditions as
			// the string building above, or the indexes shift and values land on the wrong
			// placeholders.
			Integer j = 1;
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			
			pstmt.setInt(j++, session.getIdEmpresa());
			pstmt.setObject(j++, filtro.getFechaInicial());
			if (filtro.getIdCliente()!=null && filtro.getIdCliente()>0)
				pstmt.setInt(j++, filtro.getIdCliente());
			if (filtro.getMoneda()!=null && !filtro.getMoneda().isEmpty())
				pstmt.setString(j++, filtro.getMoneda());
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty())
				pstmt.setString(j++, filtro.getSerie());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. On a SQLException the method
			// returns null instead of an empty list, so callers need to tell those two cases
			// apart.
			estadosDeCuenta	 = new ArrayList<>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdCliente(rs.getInt("idCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion")); 
				estadoDeCuenta.setRfc(rs.getString("RFC")); 
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));				
				// Fecha is read as a string and reformatted, while Vencimiento is passed on
				// exactly as the database returns it.
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));			
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				// Cargo or Abono is SQL NULL depending on the row type, and getBigDecimal returns
				// null for it, so consumers have to handle null amounts.
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadosDeCuenta.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
		}finally{
			// Resources are closed in reverse order of opening. If one close throws, the later
			// closes in this block are skipped.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close(); 
				if (conn != null)
					conn.close();
			}catch (SQLException e) {
				logger.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
			}
		}
		return estadosDeCuenta;
	}

}
