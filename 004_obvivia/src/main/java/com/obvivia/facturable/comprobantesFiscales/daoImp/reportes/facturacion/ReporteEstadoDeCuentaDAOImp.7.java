package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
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
	
	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	
	private DateUtils utils = new DateUtils();
	
	/**
	 * Builds the credits side of the account statement: payments, credit notes and parcialidades
	 * for the session's company. Both the movement date and the document date must fall within the
	 * filter range. Returns null if the query fails before any row is read. If it fails while rows
	 * are being read, the rows read so far are returned.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonos (FiltroReporteVO filtro, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt = null;
		ResultSet rs=null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			//Pagos
			strSQL.append("(SELECT  c.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,")
			  .append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, c.rfcReceptor AS rfc, p.fecha, c.serie,c.folio, DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, ")
			  .append("p.tipoCambio, c.observaciones, 'Pago' AS Concepto, NULL AS cargo, p.importe AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (( (c.subtotal-(IFNULL(c.descuento,0))) / c.total) * p.importe) AS Subtotal, " +
			  		" p.importe as Total, ")
			  .append("((c.totalImpuestosTrasladados / c.total) * ( COALESCE(p.importe, 0))) AS traslados, ")
			  .append("((c.totalImpuestosRetenidos / c.total) * ( COALESCE(p.importe, 0))) AS retenciones ");
			strSQL.append("FROM tblcfd c ");
			strSQL.append("left join tbldocumento d on c.iddocumento=d.iddocumento ")
			  .append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
			  .append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			  .append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe, tipoCambio FROM tblpago p ")
			  .append("WHERE fecha BETWEEN ? AND ? " +
			  			"AND idParcialidad is null and p.activo = 1 ) AS p " +
			  			"ON c.iddocumento=p.iddocumento WHERE c.terminada=1  ")
			  .append("AND c.cancelada IS NULL AND d.idcomprobante in (")
			  .append(TiposComprobante.getTiposComprobanteFactura()).append(") ")
			  .append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ")
			  .append("AND c.TipoReceptor = 1 ")
			  .append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");
			  
			
			// Each optional filter is added only when the value is present: a positive client id,
			// a non-empty moneda, a non-empty serie. The same conditions guard the matching binds
			// below.
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				strSQL.append("AND d.idReceptor=?  ");
			}
			   
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				strSQL.append("AND mon.moneda = ?  ");
			}

			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				strSQL.append("AND c.serie = ? ");
			}

			//Notas de Crédito			
			strSQL.append(") UNION ");
			strSQL.append("(SELECT  c.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  cli.razonSocial," +
					"CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, " +
					"cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
			  .append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, c.observaciones, ")
			  .append("'Nota de Crédito' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (c.subtotal-(IFNULL(c.descuento,0)))  as Subtotal, " +
			  		" c.total AS Total, " +
			  		" c.totalImpuestosTrasladados AS traslados, ")
			  .append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
			  .append("left join tblcliente cli on cli.idCliente = d.idReceptor " +
			  					"left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
			  .append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in ("+TiposComprobante.getTiposComprobanteNotasDeCredito()+") " +
			  		"AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1 AND d.idempresa=? ")
			  .append("AND c.fecha BETWEEN ? AND ?  ");
			  if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
					strSQL.append("AND d.idReceptor=?  ");
			  }
			   
				if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
					strSQL.append("AND mon.moneda = ?  ");
				}
				
				if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
					strSQL.append("AND c.serie = ? ");
				}
			//Parcialidades
			strSQL.append(") UNION ");
			// A parcialidad is reported under its parent document's id. The serie and folio come
			// from the parent, which the par subquery limits to documents without a parent of
			// their own.
			strSQL.append("(SELECT  d.documentoPadre as IdDocumento, cli.codigo, cli.idCliente,  0 as IdPago, " +
					"cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, " +
					"cli.codigo, cli.diasCredito, " +
					"cli.limiteCredito, ")
			  .append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, par.serie, par.folio, ")
			  .append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, p.tipoCambio, ")
			  .append("CONCAT('Parcialidad para Factura: ',par.serie,par.folio) as observaciones, ")
			  .append("'Parcialidad' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ")
			  .append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal, " + 
			  			" c.total AS Total, " + 
			  			" c.totalImpuestosTrasladados as traslados, ")
			  .append(" c.totalImpuestosRetenidos as retenciones ");
			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento left join ")
				.append("(SELECT c.idDocumento, c.serie, c.folio from tbldocumento c where c.documentoPadre is null) as par " +
								"ON par.idDocumento = d.DocumentoPadre " +
								"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
				.append("LEFT JOIN(SELECT idDocumento, fecha, importe, tipoCambio FROM tblpago p " +
								"WHERE fecha BETWEEN ? AND ? AND p.activo =1 " +
								") AS p ")
				.append("ON c.iddocumento=p.iddocumento WHERE terminada=1 AND cancelada IS NULL ")
				.append("AND d.idcomprobante in (12,13,14) AND d.estatus NOT IN (1,5) AND c.TipoReceptor = 1  AND " +
							"d.idempresa=? AND c.fecha BETWEEN ? AND ?  ");
			
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				strSQL.append("AND d.idReceptor=?  ");
		    }
			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				strSQL.append("AND mon.moneda = ?  ");
			}
			
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				strSQL.append("AND c.serie = ? ");
			}
			strSQL.append(") ORDER BY RazonSocial, fecha ");
			// The ORDER BY sits after the last closing parenthesis, so it sorts the whole UNION
			// rather than the last branch. Its column names come from the first SELECT.
			conn=getConnection(session);
			pstmt =conn.prepareStatement(strSQL.toString());

			//Pagos
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());

			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			  
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			//Notas de Crédito
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			
			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			
			//Parcialidades
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			  
			//Filtros
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0){
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			  
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getMoneda());
			}
			  
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()){
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}
			  
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query succeeds, so a caller can tell a failed
			// query (null) from an empty result.
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>(); 

			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				// The Subtotal column holds the amount net of discount, and it is stored as
				// importe.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				// The Total column is stored as neto. For payments it equals the paid amount, not
				// the invoice total.
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));
				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
		}finally{
			// The resources are closed in reverse order of opening. An exception from one close
			// skips the closes after it.
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""),e);
			}
		}
		return abonos;
	}
}
