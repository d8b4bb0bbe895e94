/*
 * Data-access queries for payroll (nómina) CFDI documents. Each method builds one SQL statement,
 * binds its values in placeholder order on a connection from the session, maps the rows into value
 * objects or ids, and closes everything in finally. getNominasByFiltro computes per-CFD earnings,
 * deductions, other payments and net pay. The other methods find payrolls linked to a policy id, a
 * CFD's period identifier, and the pending payroll documents of a period and employer.
 * SQLExceptions are logged and swallowed, so callers get null or partial results rather than an
 * exception.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.DocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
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

/**
 * Connections come from AbstractDAO.getConnection(session). No state is kept between calls: each
 * method opens its own connection, statement and result set, and closes them itself.
 */
public class NominaDAOImp extends AbstractDAO{

	/**
	 * Every method logs the prepared statement's toString at info level before executing it.
	 * Errors are logged with the same text appended.
	 */
	private static final Logger logger = LoggerFactory.getLogger(NominaDAOImp.class);
	/**
	 * Obtiene una lista de Nominas dependiendo el filtro de busqueda
	 * @param filtro
	 * @param tiposComprobante
	 * @param session
	 * @return ArrayList<ResultadoBusquedaNominaVO>
	 */
	@SuppressWarnings("static-access")
	public ArrayList<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtro, ArrayList<Integer> tiposComprobante, DBSessionTO session){
		// result stays null if the failure happens before the query runs. The caller gets null on
		// such an error, an empty list when nothing matches, and a partly filled list if reading
		// the rows fails midway.
		ArrayList<ResultadoBusquedaNominaVO> result = null;
		ResultadoBusquedaNominaVO consulta = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idDocumento, idCfd, idComprobante, estatus, rfc, ");
			strSQL.append("razonSocial, uuid, fileName,cfdc.idComplemento, ");
			strSQL.append("Serie, Folio, Fecha, Subtotal, Total,  ");
			// Earnings add the grouped taxable and exempt sums. For type 23 with a stamp, they
			// also add the complement's overtime paid. Example: 1000 taxable, 200 exempt and 100
			// overtime give 1300.
			strSQL.append("(SUM(percepcionesG) + ");
			strSQL.append("SUM(percepcionesE) + ");
			strSQL.append("(CASE WHEN (23 = cfdc.idComprobante) THEN ((CASE WHEN (uuid IS NOT NULL) ");
			strSQL.append("THEN (IFNULL(horasExtra.importePagado,0))ELSE 0 END))ELSE 0 END)) AS percepciones, ");
			strSQL.append("(SUM(deduccionesG) + SUM(deduccionesE)) AS deducciones, ");
			// When the complement has no other-payment rows, IFNULL turns the missing sum into 0.
			// Continuing the example with 50 other payments and 300 deductions, neto = 1000 + 200
			// + 50 + 100 - 300 = 1050.
			strSQL.append("IFNULL(SUM(otrosPagos.importe),0) as otrosPagos, ");
			// Neto wraps SUM(otrosPagos.importe) in IFNULL like the otrosPagos column above, and adds
			// the overtime that percepciones adds.
			strSQL.append("(SUM(percepcionesG) + SUM(percepcionesE) + IFNULL(SUM(otrosPagos.importe),0) + ");
			strSQL.append("(CASE WHEN (23 = cfdc.idComprobante) THEN ((CASE WHEN (cfdc.uuid IS NOT NULL) ");
			strSQL.append("THEN (IFNULL(horasExtra.importePagado,0))ELSE 0 END))ELSE 0 END) - (SUM(deduccionesG) + SUM(deduccionesE))) as neto ");
			strSQL.append("FROM ( ");
			strSQL.append("SELECT doc.idDocumento, cfd.idCfd, doc.idComprobante, doc.estatus, cli.rfc, ");			
			strSQL.append("CONCAT(cli.nombre,' ', cli.apellidoPaterno,' ',cli.apellidoMaterno) as razonSocial, ");
			strSQL.append("cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Total, cfdc.idComplemento, timbre.uuid, ");
			// Builds the file name from the serie (blank when null), the folio, the issuer RFC,
			// the receiver RFC and the date as yyyymmdd. A null serie and folio 7 give
			// "7_<issuer>_<receiver>_<yyyymmdd>".
			strSQL.append("CONCAT(IFNULL(cfd.serie,''),cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) AS fileName, ");
			// Concept rows with idTipo 1 feed the earnings columns and idTipo 2 the deductions.
			// Each is split into taxable and exempt amounts, and only rows with a stamp uuid are
			// counted.
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTIpo=1 "); 
			strSQL.append("THEN conceptos.importeGravado else 0 END,0)) ELSE 0 END) as percepcionesG, "); //Se consideran las percepciones con timbre y se ignoran las de pre-cfdi																			
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTIpo=1 "); 
			strSQL.append("THEN conceptos.importeExento else 0 END,0)) ELSE 0 END) as percepcionesE, "); //Se consideran las percepciones con timbre y se ignoran las de pre-cfdi
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTipo=2 "); 
			strSQL.append("THEN conceptos.importeGravado else 0 END,0)) ELSE 0 END) as deduccionesG, "); //Se consideran las deducciones con timbre y se ignoran las de pre-cfdi
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTipo=2 "); 
			strSQL.append("THEN conceptos.importeExento else 0 END,0)) ELSE 0 END) as deduccionesE ");
			strSQL.append("FROM tblDocumento doc ");
			strSQL.append("LEFT JOIN tblNomina n ON n.idDocumento = doc.IdDocumento ");
			strSQL.append("LEFT JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			strSQL.append("LEFT JOIN tblCfd cfd ON cfd.idDocumento = doc.idDocumento ");			
			strSQL.append("LEFT JOIN tblCfdComplemento cfdc ON cfdc.idCfd = cfd.idCfd ");			
			strSQL.append("LEFT JOIN tbltimbrado timbre ON timbre.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblEmpleado cli ON doc.idReceptor=cli.idEmpleado ");
			strSQL.append("LEFT JOIN tblCfdConceptoNomina conceptos ON conceptos.idComplemento = cfdc.IdComplemento ");
			strSQL.append("WHERE 1=1 ");
			// The company id is always the first placeholder and is taken from the session, not
			// the filter.
			strSQL.append(" AND doc.idEmpresa = ? "); //1
			strSQL.append(" AND doc.TipoReceptor = 2 ");
			// Unless mostrarTodas is set, the status fragment and the exclusion of statuses 5 and
			// 3 are added right after the company clause. That is why the status values are bound
			// right after the company id.
			if(!filtro.getMostrarTodas()) {
				strSQL.append(DocumentoDAOImp.armaFiltroEstatus(filtro,"doc.Estatus",true));
				strSQL.append(" AND doc.estatus NOT IN (5,3) ");
			}
			// Binding 0 matches every row, because 0 is always in the list. Any other value
			// matches only documents with that folio.
			strSQL.append("AND (?) IN (doc.Folio, 0) "); //2 folio
			// The serie and the RFC are wrapped in % when bound. An empty serie therefore matches
			// any non-null serie, and an empty RFC any non-null RFC.
			strSQL.append("AND doc.Serie LIKE ? "); //3 serie
            strSQL.append(" AND timbre.uuid IS NOT NULL ");
			strSQL.append("AND cfdc.tipo = 1 ");
			// Period and employer are always compared by equality, so a search without them set
			// returns only rows equal to whatever value the filter holds.
			strSQL.append("AND n.idPeriodo = ? "); //4 periodo
			strSQL.append(" AND pd.idPatron = ? ");//5 patron
			strSQL.append(" AND cli.rfc LIKE ? ");	//6 rfc
			// The date bounds are optional and inclusive. Their placeholders exist only when the
			// filter value is non-null, and binding below checks the same condition.
			if (filtro.getFechaInicial() != null) {
				strSQL.append("AND doc.Fecha >= (?) ");//7 fecha inicio
			}
			if (filtro.getFechaFinal() != null) {
				strSQL.append("AND doc.Fecha <= (?) ");//8 fecha fin
			}
			if(filtro.getIdTipoComprobante() != 0 && !tiposComprobante.isEmpty()) {
			strSQL.append("AND (doc.idComprobante = ? ");//9 tipo comprobante
				// The first type id is bound by the fixed "doc.idComprobante = ?" above, so the
				// loop adds one placeholder per remaining entry; the clause is left out when no
				// type is selected or the list is empty.
				for (int i = 1; i < tiposComprobante.size(); i++) {
					strSQL.append("OR doc.idComprobante = ? ");
				}
			strSQL.append(") ");
			}
			// Grouping by cfd.idCfd collapses each CFD's concept rows into one row of sums. The
			// derived table takes the alias cfdc, so outer references to cfdc point at these
			// grouped columns.
			strSQL.append(" GROUP by cfd.idCfd) cfdc ");
			// Other payments and overtime are summed per complement before the join. Each grouped
			// CFD row therefore meets at most one row from each, and the outer SUMs are not
			// multiplied.
			strSQL.append(" LEFT JOIN (select  idCfdComplemento, sum(importe) as importe FROM tblCfdOtroPago GROUP BY idCfdComplemento) as otrosPagos ON otrosPagos.idCfdComplemento = cfdc.idComplemento ");
			strSQL.append(" LEFT JOIN  (select idComplemento, sum(importePagado) as importePagado from tblCfdHorasExtra GROUP BY idComplemento) as horasExtra ON horasExtra.idComplemento = cfdc.IdComplemento ");
			strSQL.append(" GROUP BY cfdc.idCfd ");
			strSQL.append("ORDER BY cfdc.Fecha ASC ");
	
			
			// The SQL is fully built before a connection is taken, so building the string never
			// holds a connection.
			conn = getConnection(session);
			// Junto los parametros con el fin de ejecutar la consulta con PreparedStatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa()); //1
			if(!filtro.getMostrarTodas() && filtro.getEstatus() != null) {
				for( EstatusDocumento estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus.getEstatus());
				}
			}
			// getFolio must be a numeric string. A non-numeric folio throws NumberFormatException,
			// which is not caught here and propagates after finally closes the connection.
			pstmt.setInt(parameterIndex++, Integer.valueOf(filtro.getFolio())); //2 folio
			pstmt.setString(parameterIndex++, "%" + filtro.getSerie() + "%"); //3 serie
			pstmt.setInt(parameterIndex++, filtro.getIdPeriodo());//4 periodo de la nomina
			pstmt.setInt(parameterIndex++, filtro.getIdPatron());//5 patron de la nomina
			pstmt.setString(parameterIndex++, "%" + filtro.getRfcReceptor() + "%");//6 rfc
			
			if (filtro.getFechaInicial() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());//7 fecha inicio
			}
			if (filtro.getFechaFinal() != null) {
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());//8 fecha fin
			}
			// Type ids are bound under the same condition that appended their placeholders, so
			// the count of "?" and of bound values must match or execution
			// fails.
			if(filtro.getIdTipoComprobante() != 0 && !tiposComprobante.isEmpty()) {
				for (  Integer tipo: tiposComprobante) {
					pstmt.setInt( parameterIndex++, tipo );//9 tipo comprobante
				}
			}
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<ResultadoBusquedaNominaVO>();

			// Each row becomes one ResultadoBusquedaNominaVO. The policy ids are set to 0 because
			// this query does not read them.
			while (rs.next()) {
				consulta = new ResultadoBusquedaNominaVO();
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setIdCfd(rs.getInt("idCfd"));
				consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
				consulta.setRfcCliente(rs.getString("rfc"));
				consulta.setRazonSocialCliente(rs.getString("razonSocial"));
				consulta.setSerie(rs.getString("Serie"));
				// getInt returns 0 for a NULL folio, so such a row gets folio "0".
				consulta.setFolio(String.valueOf(rs.getInt("Folio"))); 
				consulta.setFecha(rs.getObject("Fecha",LocalDateTime.class));
				consulta.setSubtotal(rs.getDouble("Subtotal"));
				consulta.setTotal(rs.getDouble("Total"));
				// Earnings, deductions, other payments and net are read as BigDecimal. Subtotal
				// and total are read as double.
				consulta.setPercepciones(rs.getBigDecimal("Percepciones"));
				consulta.setDeducciones(rs.getBigDecimal("Deducciones"));
				consulta.setOtrosPagos(rs.getBigDecimal("otrosPagos"));
				consulta.setNeto(rs.getBigDecimal("Neto"));
				consulta.setEstatus(rs.getInt("Estatus"));
				consulta.setIdPoliza(0);
				consulta.setIdPolizaEgreso(0);
				consulta.setFileName(rs.getString("fileName"));
				result.add(consulta);				
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// If the connection or statement could not be opened, rs or pstmt is still null here
			// and is not closed.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return result;
	}
	/**
	 * Obtiene una lista de los comprobantes(nominas) con las poliza correspondientes
	 * @param idPoliza
	 * @param idPolizaEgreso
	 * @param session
	 * @return ArrayList<ResultadoBusquedaNominaVO> 
	 */
	public ArrayList<ResultadoBusquedaNominaVO> getNominasByIdPoliza(Integer idPoliza, Integer idPolizaEgreso, DBSessionTO session) {
		ArrayList<ResultadoBusquedaNominaVO> result = null;
		ResultadoBusquedaNominaVO consulta = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
	// Finds the CFDs whose extra-info rows tie them to the given policy id or expense policy id.
	// Each CFD comes back with both ids, cast to numbers.
	strSQL.append("SELECT  doc.idDocumento, cfd.idCfd, cfd.fecha, cfd.serie, cfd.folio, cfd.total, cfd.razonSocialReceptor, ");
			strSQL.append("CAST(poliza.valor AS UNSIGNED) AS idPoliza, CAST(egreso.valor AS UNSIGNED) AS idPolizaEgreso ");
			strSQL.append("FROM tblDocumento doc ");
			strSQL.append("JOIN tblCfd cfd ON cfd.idDocumento = doc.idDocumento ");
			// The inner join keeps only documents with at least one extra-info row. It can repeat
			// each document once per row, which the final GROUP BY cfd.idCfd collapses.
			strSQL.append("JOIN infoExtraDocumento ex ON ex.idDocumento = doc.idDocumento ");
			// Each subquery turns one extra-info parameter into a column. A document without that
			// parameter gets NULL there, and the mapping below reads NULL as 0.
			strSQL.append("LEFT JOIN (SELECT idDocumento, parametro, valor FROM infoExtraDocumento WHERE parametro = 'idPoliza') AS poliza ON poliza.idDocumento = doc.idDocumento ");
			strSQL.append("LEFT JOIN (SELECT idDocumento, parametro, valor FROM infoExtraDocumento WHERE parametro = 'idPolizaEgreso') AS egreso ON egreso.idDocumento = doc.idDocumento ");
			strSQL.append("WHERE (poliza.valor = ? ");
			strSQL.append("OR egreso.valor = ? ) ");
			// Documents with status 3 or 5 are left out.
			strSQL.append("AND estatus NOT IN (3,5) ");
			strSQL.append("GROUP BY cfd.idCfd");

			conn = getConnection(session);
			// Junto los parametros con el fin de ejecutar la consulta con PreparedStatement
			pstmt = conn.prepareStatement(strSQL.toString());
			// Both ids must be non-null, because setInt unboxes them. A document matches when
			// either id equals its stored value.
			pstmt.setInt(parameterIndex++, idPoliza);
			pstmt.setInt(parameterIndex++, idPolizaEgreso);		
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<ResultadoBusquedaNominaVO>();

			while (rs.next()) {
				consulta = new ResultadoBusquedaNominaVO();
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				// In this result the CFD id goes into idComprobante, while getNominasByFiltro
				// stores it with setIdCfd.
				consulta.setIdComprobante(rs.getInt("idCfd"));
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdPolizaEgreso(rs.getInt("idPolizaEgreso"));
				consulta.setSerie(rs.getString("serie"));
				consulta.setFolio(rs.getString("folio"));	
				consulta.setTotal(rs.getDouble("total"));	
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setRazonSocialCliente(rs.getString("razonSocialReceptor"));
				result.add(consulta);				
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return result;
	}
	
	/**
	 * Returns the period identifier of the payroll behind the given CFD. It returns null when the
	 * CFD has no payroll period or the query fails.
	 */
	public String getPeriodoNomina(Integer idCfd, DBSessionTO session) {
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String resultado = null;
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT identificador FROM tblPeriodos p ");
			strSQL.append("JOIN tblNomina n ON n.idPeriodo = p.idPeriodo ");
			strSQL.append("JOIN tblDocumento d ON n.idDocumento = d.idDocumento ");
			strSQL.append("JOIN tblcfd c ON c.idDocumento = d.idDocumento ");
			strSQL.append("WHERE c.idCfd = ? ");
			// Grouping by identificador removes repeated values from the joins. Only the first row
			// is read, so if several periods matched, one would be returned in database order.
			strSQL.append("GROUP BY p.Identificador "); 
			
			conn = getConnection(session);
			// Junto los parametros con el fin de ejecutar la consulta con PreparedStatement
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idCfd);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();			
		
			if (rs.next()) {
				resultado = rs.getString("identificador");	
			}						
	
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return resultado;
	}

	/**
	 * Lists the document ids of one employer's payroll period. It keeps only pending payroll 1.2
	 * documents of either CFDI type, issued by the session's company to employee receivers, and
	 * orders them by document date.
	 */
	@SuppressWarnings("resource")
	public ArrayList<Integer> getIdDocumentosByIdPeriodo(Integer idPeriodo, Integer idPatron, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<Integer> ids = null;
        Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT doc.idDocumento ");
			sql.append("FROM tblDocumento doc ");
			sql.append("JOIN tblNomina n ON n.idDocumento = doc.idDocumento ");
			sql.append("JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			// The inner joins to tblAsegurado and tblPatron drop payrolls whose insured person or
			// employer row is missing. The employer filter itself uses the period's idPatron.
			sql.append("JOIN tblAsegurado a ON a.idAsegurado = n.idAsegurado ");
			sql.append("JOIN tblPatron p ON p.idPatron = a.idPatron ");
			sql.append("JOIN tblCfd cfd ON cfd.idDocumento = doc.idDocumento ");
			sql.append("WHERE pd.idPatron = ? ");
			sql.append("AND n.idPeriodo = ? ");
			// The two placeholders take the NOMINA_12 and CFDI_40_NOMINA_12 type ids, so both
			// payroll variants are returned.
			sql.append("AND doc.idComprobante in (?,?) ");
			sql.append("AND doc.idEmpresa = ? ");//emisor
			sql.append("AND doc.TipoReceptor = ? ");//empleado
			sql.append("AND doc.Estatus = ? ");//pendiente
			sql.append("GROUP BY cfd.idCfd ORDER BY doc.Fecha ASC;");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idPatron);
			pstmt.setInt(parameterIndex++, idPeriodo);
			pstmt.setInt(parameterIndex++, TiposComprobante.NOMINA_12.getTipo());
			pstmt.setInt(parameterIndex++, TiposComprobante.CFDI_40_NOMINA_12.getTipo());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, TipoReceptor.EMPLEADO.getTipo());
			// The status is the last placeholder, so the index is not advanced.
			pstmt.setInt(parameterIndex, EstatusDocumento.PENDIENTE.getEstatus());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
	
			while (rs.next()) {
				// The list is created only when the first row arrives. The method returns null,
				// not an empty list, when nothing matches or the query fails before any row is
				// read.
				if (ids == null)
					ids = new ArrayList<>();
				ids.add ( rs.getInt("doc.idDocumento") );
			}						
	
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return ids;
	}
	
}
