/*
 * Builds sales report rows for the session's company by running SQL over the CFD, document, tax,
 * seller and client tables and folding the result sets into ReporteVentasTO and AnioVentasTO
 * objects. Four report methods extend the shared base query in queryPrincipal with extra AND
 * clauses and placeholders. The department report and the free-filter query build their own SQL,
 * and the monthly chart query groups totals by year and month. Each method opens its own
 * connection through getConnection(session), binds placeholders in the same order it appended
 * them, merges consecutive rows per document, logs any SQLException and returns whatever it had
 * built.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReporteVentasDAO;
import com.obvivia.facturable.comprobantesFiscales.to.AnioVentasTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteVentasTO;
import com.obvivia.facturable.comprobantesFiscales.to.SalesByPeriodTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets its JDBC connections from AbstractDAO.getConnection(session); every method closes its own
 * result set, statement and connection in a finally block, so no JDBC state lives between calls.
 */
public class ReporteVentasDAOImp extends AbstractDAO implements ReporteVentasDAO{

	private static final Logger log = LoggerFactory.getLogger(ReporteVentasDAOImp.class);
	
	/**
	 * Base SELECT built once per instance. It ends with the company filter and the finished and
	 * not-cancelled conditions plus a trailing space, so callers can append further "AND ..."
	 * clauses. Its single placeholder is the company id, which must always be bound first. Callers
	 * copy it into a new StringBuilder, so the field itself is never changed after construction.
	 */
	private StringBuilder queryPrincipal;

	public ReporteVentasDAOImp(){
		super();
		// Joins three per-CFD tax subqueries. "i" has one row per CFD and tax id, which is why a
		// CFD can come back as several rows. "ret" and "tras" are per-CFD sums filtered on tax
		// type 1 and tax type 2. They feed the withheld and transferred totals. All three are LEFT
		// JOINs, so CFDs without taxes still appear, with NULL tax columns. The subtotal column is
		// subtotal minus discount; for example, 1000 and 100 give 900.
		queryPrincipal=new StringBuilder()
		.append("SELECT cfd.idcfd, cfd.folio, cfd.serie, cfd.fecha, cfd.razonsocialreceptor, cfd.subtotal AS sub_sin_desc, cfd.descuento, ")
		.append("(cfd.subtotal - cfd.descuento) AS subtotal, " )
		.append ("tras.importe AS totalImpuestosTrasladados, ret.importe AS totalImpuestosRetenidos, cfd.total, i.idimpuesto, i.importe AS totalImpuesto, " )
		.append("cfd.idvendedor, v.numeroVendedor ") 
		.append("FROM tblcfd AS cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento ")
		.append("LEFT JOIN ( ")
		.append("SELECT conc.idcfd AS idcfd, imp.idimpuesto, SUM(imp.importe) AS importe " ) 
		.append("FROM tblcfdconcepto AS conc INNER JOIN tblcfdimpuesto AS imp ON conc.idcfdconcepto=imp.idcfdconcepto " ) 
		.append("GROUP BY conc.idcfd, imp.idimpuesto ) AS i ON cfd.idcfd=i.idcfd " ) 
		.append("LEFT JOIN tblvendedor AS v ON cfd.idVendedor=v.idvendedor " )
		.append("LEFT JOIN ( " )
		.append("SELECT idcfd, sum(ci.importe) AS importe " )
		.append("FROM tblcfdimpuesto ci " )
		.append("INNER JOIN tblimpuesto im ON im.idImpuesto=ci.idImpuesto " )
		.append("INNER JOIN tblCfdConcepto co ON co.idCfdConcepto=ci.idCfdConcepto " )
		.append("WHERE idTipoImpuesto=1 ")
		.append("GROUP BY co.idcfd, idTipoImpuesto) AS ret ON cfd.idcfd=ret.idcfd " )
		.append("LEFT JOIN ( " )
		.append("SELECT idcfd, sum(ci.importe) AS importe " )
		.append("FROM tblcfdimpuesto ci " )
		.append("INNER JOIN tblimpuesto im ON im.idImpuesto=ci.idImpuesto " )
		.append("INNER JOIN tblCfdConcepto co ON co.idCfdConcepto=ci.idCfdConcepto " )
		.append("WHERE idTipoImpuesto=2 ")
		.append("GROUP BY co.idcfd, idTipoImpuesto) AS tras ON cfd.idcfd=tras.idcfd ")
		.append("WHERE d.idEmpresa=? ")
		.append("AND cfd.terminada=1 AND cfd.cancelada IS NULL ");
	}

	
	/**
	 * @category DAO
	 * Regresa la lista de Ventas a un Cliente durante un periodo de tiempo dado
	 * @param ReporteVentasTO reporte, DBSessionTO session
	 * @return ArrayList<ReporteVentasTO>
	 */
	@Override
	public ArrayList<ReporteVentasTO> getReportesByPeriodo(ReporteVentasTO reporte, DBSessionTO session) {

		// reportes stays null until the query has run. A SQLException thrown while building or
		// executing the statement therefore makes this method return null rather than an empty
		// list.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteVentasTO> reportes = null;


		try {
			

			// Appends the sales document-type filter to a copy of the base query. The same base
			// text is reused with a different type list for the credit-note report.
			StringBuilder strSQL = new StringBuilder()
			.append(this.queryPrincipal)
			.append("AND d.idcomprobante in (1,3,4) ");

			//Se agrega el filtro de fechas
			if (!reporte.getFechaBusquedaIni().isEmpty() && !reporte.getFechaBusquedaFin().isEmpty()) {
				// Both date strings must be non-null, because isEmpty() is called on them
				// directly. If either one is empty the date range is left out entirely and no
				// placeholders are added for it.
				strSQL.append("AND (cfd.Fecha BETWEEN ? AND ?) ");
			}
			//Se agrega el filtro del ClienteID
			if (reporte.getIdCliente()!=null && reporte.getIdCliente()>0) {
				// The client filter applies only to a positive id. Null or zero means all clients.
				strSQL.append("AND d.idReceptor= ? ");
			}

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// The placeholder index walks the clauses in the order they were appended. With both
			// dates and a client given, index 1 is the company, 2 and 3 are the dates and 4 is the
			// client. The conditions must match the ones used while building the SQL, or the
			// indices shift.
			Integer i=1;
			pstmt.setInt(i++, session.getIdEmpresa());
			if (!reporte.getFechaBusquedaIni().isEmpty() && !reporte.getFechaBusquedaFin().isEmpty()) {
				pstmt.setString(i++, reporte.getFechaBusquedaIni());
				pstmt.setString(i++, reporte.getFechaBusquedaFin());
			}
			if (reporte.getIdCliente()!=null && reporte.getIdCliente()>0) {
				pstmt.setInt(i++, reporte.getIdCliente());
			}
			
			// Logs the statement text as the driver renders it, which may include the bound
			// values.
			log.info(pstmt.toString());

			rs=pstmt.executeQuery();

			reportes=new ArrayList<ReporteVentasTO>();

			// -1 is a sentinel that no real idcfd is expected to equal, so the first row always
			// opens a new report entry.
			Integer idCfd=-1;

			// This placeholder instance is replaced on the first row before any setter is called
			// on it.
			ReporteVentasTO reporteConsulta=new  ReporteVentasTO();

			while (rs.next()) {

				// Rows come one per CFD and tax id. A new entry is started only when idcfd changes
				// from the previous row, so merging depends on the rows of one CFD arriving
				// consecutively. Example: rows (10, tax 3), (10, tax 1), (11, tax 3) give two
				// entries, and entry 10 gets both IVA 16% and ISR set.
				if (idCfd!=rs.getInt("idcfd")) {

					idCfd=rs.getInt("idcfd");

					reporteConsulta=new  ReporteVentasTO();
					
					// useNulls is forced to false only when the request has it false. Otherwise
					// the entry keeps whatever ReporteVentasTO defaults to.
					if (!reporte.isUseNulls()) {
						reporteConsulta.setUseNulls(false);
					}

					reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
					reporteConsulta.setFolio(rs.getInt("Folio"));
					reporteConsulta.setSerie(rs.getString("Serie"));
					reporteConsulta.setFecha(rs.getString("Fecha"));
					reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));

					// getDouble returns 0 for SQL NULL, so wasNull() right after each read turns a
					// NULL column into a null field instead of a misleading zero.
					reporteConsulta.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotalSinDesc(null);
					}
					reporteConsulta.setDescuento(rs.getDouble("descuento"));
					if(rs.wasNull())
					{
						reporteConsulta.setDescuento(null);
					}
					reporteConsulta.setSubtotal(rs.getDouble("subtotal"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotal(null);
					}

					reporteConsulta.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosTrasladados(null);
					}
					reporteConsulta.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosRetenidos(null);
					}
					reporteConsulta.setTotal(rs.getDouble("total"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotal(null);
					}
					// The entry is added to the list before its tax rows are processed. Later rows
					// for the same CFD still update it through reporteConsulta.
					reportes.add(reporteConsulta);
				}
				// Read on every row, including the first row of each CFD. A NULL tax id comes from
				// a CFD without concept taxes and sets no tax field.
				Integer idImpuesto=rs.getInt("idImpuesto");
				if(!rs.wasNull()){
					Double impuesto=rs.getDouble("totalImpuesto");
					switch (idImpuesto) {
					case 1: //Retencion ISR
						reporteConsulta.setRetencionISR(impuesto);
						break;
					case 2: //Retencion IVA
						reporteConsulta.setRetencionIVA(impuesto);
						break;
					case 3: //Trasladado IVA 16%
						reporteConsulta.setTrasladadoIVA_16(impuesto);
						break;
					case 4:		
						//Trasladado IVA 10%
						reporteConsulta.setTrasladadoIVA_10(impuesto);
						break;
					case 5: //Trasladado IVA 0%
						reporteConsulta.setTrasladadoIVA_0(impuesto);
						break;
					case 6: //Trasladado IEPS
						reporteConsulta.setTrasladadoIEPS(impuesto);
						break;
					case 7: //Trasladado IVA 4%
						reporteConsulta.setTrasladadoIVA_4(impuesto);
						break;
					case 8: //Trasladado IVA 7%	
						reporteConsulta.setTrasladadoIVA_7(impuesto);
						break;
					case 9: //Trasladado IVA Exento	
						reporteConsulta.setTrasladadoIVA_exento(impuesto);
						break;
					// Tax ids outside 1 to 9 are ignored.
					default:
						break;
					}
				}
			}

		} catch (SQLException e) {
			// On failure the method logs and falls through to return. The caller gets null or a
			// partially filled list depending on how far the loop got, never an exception.
			log.error(e.getMessage() + " - " + pstmt.toString() , e);
		} finally{
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}



		return reportes;
	}


	/**
	 * Zone report: sales for the company whose receptor country, state and municipality match the
	 * given patterns, with the same per-CFD merge and tax breakdown as the period report.
	 */
	@Override
	public ArrayList<ReporteVentasTO> getReportesByZona(ReporteVentasTO reporte, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteVentasTO> reportes = null;


		try {


			// The three location values are passed straight to LIKE. Any wildcards must come from
			// the caller, and a plain value matches only exactly.
			StringBuilder strSQL = new StringBuilder()
			.append(this.queryPrincipal)
			.append("AND d.idcomprobante in (1,3,4) ")
			.append("AND cfd.receptorPais LIKE (?) ")
			.append("AND cfd.receptorEstado LIKE (?) ")
			.append("AND cfd.receptorMunicipio LIKE (?) ");

			//Se agrega el filtro de fechas
			boolean hasDatesRange = (reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty()) &&
				(reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty());
			
			// Unlike the period report, this check is null-safe. A null or empty date on either
			// side drops the range.
			if (hasDatesRange) {
				strSQL.append("AND (cfd.Fecha BETWEEN ? AND ?) ");
			}

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// Fixed indices work because the location clauses are always present. Company is 1,
			// country 2, state 3, municipality 4, and the dates, when present, are 5 and 6.
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, reporte.getReceptorPaisBusqueda());
			pstmt.setString(3, reporte.getReceptorEstadoBusqueda());
			pstmt.setString(4, reporte.getReceptorMunicipioBusqueda());
			if (hasDatesRange) {
				pstmt.setString(5, reporte.getFechaBusquedaIni());
				pstmt.setString(6, reporte.getFechaBusquedaFin());
			}
			log.info(pstmt.toString());

			rs=pstmt.executeQuery();

			reportes=new ArrayList<ReporteVentasTO>();

			Integer idCfd=-1;

			ReporteVentasTO reporteConsulta=new  ReporteVentasTO();

			while (rs.next()) {

				if (idCfd!=rs.getInt("idcfd")) {

					idCfd=rs.getInt("idcfd");

					reporteConsulta=new  ReporteVentasTO();
					
					if (!reporte.isUseNulls()) {
						reporteConsulta.setUseNulls(false);
					}

					reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
					reporteConsulta.setFolio(rs.getInt("Folio"));
					reporteConsulta.setSerie(rs.getString("Serie"));
					reporteConsulta.setFecha(rs.getString("Fecha"));
					reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));

					reporteConsulta.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotalSinDesc(null);
					}
					// Reads the same columns as the period report. Only the order of the setter
					// calls differs, and each wasNull() check still follows its own getDouble.
					reporteConsulta.setSubtotal(rs.getDouble("subtotal"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotal(null);
					}

					reporteConsulta.setDescuento(rs.getDouble("descuento"));
					if(rs.wasNull())
					{
						reporteConsulta.setDescuento(null);
					}

					reporteConsulta.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosTrasladados(null);
					}
					reporteConsulta.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosRetenidos(null);
					}
					reporteConsulta.setTotal(rs.getDouble("total"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotal(null);
					}
					reportes.add(reporteConsulta);
				}
				// Same tax-id dispatch as the period report. Each CFD/tax row from subquery "i"
				// fills exactly one field.
				Integer idImpuesto=rs.getInt("idImpuesto");
				if(!rs.wasNull()){
					Double impuesto=rs.getDouble("totalImpuesto");
					switch (idImpuesto) {
					case 1: //Retencion ISR
						reporteConsulta.setRetencionISR(impuesto);
						break;
					case 2: //Retencion IVA
						reporteConsulta.setRetencionIVA(impuesto);
						break;
					case 3: //Trasladado IVA 16%
						reporteConsulta.setTrasladadoIVA_16(impuesto);
						break;
					case 4:		
						//Trasladado IVA 10%
						reporteConsulta.setTrasladadoIVA_10(impuesto);
						break;
					case 5: //Trasladado IVA 0%
						reporteConsulta.setTrasladadoIVA_0(impuesto);
						break;
					case 6: //Trasladado IEPS
						reporteConsulta.setTrasladadoIEPS(impuesto);
						break;
					case 7: //Trasladado IVA 4%
						reporteConsulta.setTrasladadoIVA_4(impuesto);
						break;
					case 8: //Trasladado IVA 7%	
						reporteConsulta.setTrasladadoIVA_7(impuesto);
						break;
					case 9: //Trasladado IVA Exento	
						reporteConsulta.setTrasladadoIVA_exento(impuesto);
						break;
					default:
						break;
					}
				}
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString() , e);
		} finally{
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}


		return reportes;

	}

	/**
	 * Department report: works from documents and their concepts instead of CFD rows, keeping only
	 * concepts whose product has the requested product type. There is no per-tax breakdown, only
	 * totals.
	 */
	@Override
	public ArrayList<ReporteVentasTO> getReportesByDepartamento(ReporteVentasTO reporte, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteVentasTO> reportes = null;


		try {

			// Concept amount is cantidad times price minus discount, with NULL price or discount
			// counted as 0. The total is amount plus transferred minus withheld. Example: 900 +
			// 144 - 0 = 1044. sub_sin_desc and subtotal both read the same discounted amount.
			// Product type and price come from tblTipoProducto right-joined to tblProducto.
			StringBuilder strSQL = new StringBuilder()
			.append("SELECT d.iddocumento, c.idTipoProducto, d.folio, d.serie, d.fecha, cl.razonSocial, c.retenciones AS TotalImpuestosRetenidos, c.traslados AS TotalImpuestosTrasladados, ")
			.append("c.Importe AS sub_sin_desc, c.Descuento AS descuento, c.importe AS subtotal, ")
			.append("(COALESCE(c.importe,0) + COALESCE(c.traslados,0) - COALESCE(c.retenciones,0)) AS total, ")
			.append("d.idVendedor, ven.numeroVendedor, d.estatus  ")
			.append("FROM tblDocumento d ")
			.append("LEFT JOIN( ")
			.append("SELECT idDocumento, con.idConcepto, t.idTipoProducto, COALESCE(descuento,0) as Descuento, (con.cantidad * COALESCE(t.precio,0) - COALESCE(descuento,0)) as importe, ")
			.append("ret.retenciones, tras.traslados ")
			.append("FROM tblConcepto con ")
			.append("INNER JOIN ( ")
			.append("SELECT idProducto, t.idTipoProducto, precio FROM tblTipoProducto t RIGHT JOIN tblProducto p ON p.idTipoProducto = t.idtipoproducto ")
			.append("GROUP BY IdProducto ")
			.append(") AS t ")
			.append("LEFT JOIN ( ")
			.append("SELECT idConcepto, SUM(COALESCE(impcon.importe,0)) AS retenciones FROM tblImpuestosConcepto impcon ")
			.append("LEFT JOIN tblImpuesto imp ON imp.IdImpuesto = impcon.idImpuesto WHERE IdTipoImpuesto = 1 ")
			.append("GROUP BY IdConcepto ")
			.append(") AS ret ON ret.IdConcepto = con.IdConcepto ")
			.append("LEFT JOIN ( ")
			.append("SELECT idConcepto, SUM(COALESCE(impcon.importe,0)) AS traslados FROM tblImpuestosConcepto impcon ")
			.append("LEFT JOIN tblImpuesto imp ON imp.IdImpuesto = impcon.idImpuesto WHERE IdTipoImpuesto = 2 ")
			.append("GROUP BY IdConcepto ")
			.append(") AS tras ON tras.IdConcepto = con.IdConcepto ")
			.append("WHERE t.idProducto = con.idProducto ")
			.append("GROUP BY con.idConcepto ")
			.append(") AS c ON c.idDocumento = d.idDocumento ")
			.append("LEFT JOIN tblCliente cl ON d.idReceptor = cl.idCliente ")
			.append("LEFT JOIN tblVendedor ven ON d.idVendedor = ven.idVendedor ")
			.append("WHERE c.idTipoProducto=? ")
			.append("AND d.idEmpresa=? ")
			.append("AND d.idcomprobante in (1,3,4) ")
			.append("AND d.estatus in (2,4) ");

			//Se agrega el filtro de fechas
			boolean hasDatesRange = (reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty()) &&
				(reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty());
			
			if (hasDatesRange) {
				strSQL.append("AND (d.Fecha BETWEEN ? AND ?) ");
			}
			
			// GROUP BY goes after the optional date clause because SQL needs every WHERE condition
			// before the grouping. It leaves one row per document.
			strSQL.append("GROUP BY IdDocumento ");

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// The placeholder order here is product type first, then company, unlike the other
			// reports. getIdTipoProductoBusqueda() is unboxed, so it must be non-null.
			pstmt.setInt(1, reporte.getIdTipoProductoBusqueda());
			pstmt.setInt(2, session.getIdEmpresa());
			if (hasDatesRange) {
				pstmt.setString(3, reporte.getFechaBusquedaIni());
				pstmt.setString(4, reporte.getFechaBusquedaFin());
			}
			log.info(pstmt.toString());

			rs=pstmt.executeQuery();

			reportes=new ArrayList<ReporteVentasTO>();

			Integer idCfd=-1;

			ReporteVentasTO reporteConsulta=new  ReporteVentasTO();

			while (rs.next()) {

				// Keyed on idDocumento instead of idcfd. After the GROUP BY each id arrives once,
				// so every row becomes its own entry.
				if (idCfd!=rs.getInt("idDocumento")) {

					idCfd=rs.getInt("idDocumento");

					reporteConsulta=new  ReporteVentasTO();
					
					if (!reporte.isUseNulls()) {
						reporteConsulta.setUseNulls(false);
					}

					reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
					reporteConsulta.setFolio(rs.getInt("Folio"));
					reporteConsulta.setSerie(rs.getString("Serie"));
					reporteConsulta.setFecha(rs.getString("Fecha"));
					// The client name comes from tblCliente via idReceptor, not from the CFD's
					// stored receptor name.
					reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocial"));

					reporteConsulta.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotalSinDesc(null);
					}
					reporteConsulta.setDescuento(rs.getDouble("descuento"));
					if(rs.wasNull())
					{
						reporteConsulta.setDescuento(null);
					}
					reporteConsulta.setSubtotal(rs.getDouble("subtotal"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotal(null);
					}

					reporteConsulta.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosTrasladados(null);
					}
					reporteConsulta.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosRetenidos(null);
					}
					reporteConsulta.setTotal(rs.getDouble("total"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotal(null);
					}
					reportes.add(reporteConsulta);
				}
			}

		} catch (SQLException e) {
			// Failure handling matches the other reports: the caller sees null or a partial list
			// and the error only in the log.
			log.error(e.getMessage() + " - " + pstmt.toString() , e);
		} finally{
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}


		return reportes;

	}

	/**
	 * Same flow as the period report over a different set of document types, without the client
	 * filter.
	 */
	@Override
	public ArrayList<ReporteVentasTO> getReportesNotasCreditoByPeriodo(ReporteVentasTO reporte, DBSessionTO session){

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteVentasTO> reportes = null;


		try {

			// Uses document types 2, 5 and 7 where the sales reports use 1, 3 and 4.
			StringBuilder strSQL = new StringBuilder()
			.append(this.queryPrincipal)
			.append("AND d.idcomprobante in (2,5,7) ");

			//Se agrega el filtro de fechas
			if (!reporte.getFechaBusquedaIni().isEmpty() && !reporte.getFechaBusquedaFin().isEmpty()) {
				strSQL.append("AND (cfd.Fecha BETWEEN ? AND ?) ");
			}

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			if (!reporte.getFechaBusquedaIni().isEmpty() && !reporte.getFechaBusquedaFin().isEmpty()) {
				pstmt.setString(2, reporte.getFechaBusquedaIni());
				pstmt.setString(3, reporte.getFechaBusquedaFin());
			}
			log.info(pstmt.toString());

			rs=pstmt.executeQuery();

			reportes=new ArrayList<ReporteVentasTO>();

			Integer idCfd=-1;

			ReporteVentasTO reporteConsulta=new  ReporteVentasTO();

			while (rs.next()) {

				if (idCfd!=rs.getInt("idcfd")) {

					idCfd=rs.getInt("idcfd");

					reporteConsulta=new  ReporteVentasTO();
					
					// Copies the request's useNulls in both directions, unlike the period and zone
					// reports, which only force it to false.
					reporteConsulta.setUseNulls(reporte.isUseNulls());

					reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
					reporteConsulta.setFolio(rs.getInt("Folio"));
					reporteConsulta.setSerie(rs.getString("Serie"));
					reporteConsulta.setFecha(rs.getString("Fecha"));
					reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));

					reporteConsulta.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotalSinDesc(null);
					}
					reporteConsulta.setDescuento(rs.getDouble("descuento"));
					if(rs.wasNull())
					{
						reporteConsulta.setDescuento(null);
					}
					reporteConsulta.setSubtotal(rs.getDouble("subtotal"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotal(null);
					}

					reporteConsulta.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosTrasladados(null);
					}
					reporteConsulta.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosRetenidos(null);
					}
					reporteConsulta.setTotal(rs.getDouble("total"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotal(null);
					}
					reportes.add(reporteConsulta);
				}
				// Same per-row tax dispatch as the sales reports, applied to the entry opened for
				// the current idcfd.
				Integer idImpuesto=rs.getInt("idImpuesto");
				if(!rs.wasNull()){
					Double impuesto=rs.getDouble("totalImpuesto");
					switch (idImpuesto) {
					case 1: //Retencion ISR
						reporteConsulta.setRetencionISR(impuesto);
						break;
					case 2: //Retencion IVA
						reporteConsulta.setRetencionIVA(impuesto);
						break;
					case 3: //Trasladado IVA 16%
						reporteConsulta.setTrasladadoIVA_16(impuesto);
						break;
					case 4:		
						//Trasladado IVA 10%
						reporteConsulta.setTrasladadoIVA_10(impuesto);
						break;
					case 5: //Trasladado IVA 0%
						reporteConsulta.setTrasladadoIVA_0(impuesto);
						break;
					case 6: //Trasladado IEPS
						reporteConsulta.setTrasladadoIEPS(impuesto);
						break;
					case 7: //Trasladado IVA 4%
						reporteConsulta.setTrasladadoIVA_4(impuesto);
						break;
					case 8: //Trasladado IVA 7%	
						reporteConsulta.setTrasladadoIVA_7(impuesto);
						break;
					case 9: //Trasladado IVA Exento	
						reporteConsulta.setTrasladadoIVA_exento(impuesto);
						break;
					default:
						break;
					}
				}
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString() , e);
		} finally{
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}



		return reportes;


	}

	/**
	 * Seller report: the base query plus the seller filter, with the same merge and tax breakdown.
	 */
	@Override
	public ArrayList<ReporteVentasTO> getReportesByVendedor(ReporteVentasTO reporte,DBSessionTO session ) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReporteVentasTO> reportes = null;


		try {

			StringBuilder strSQL = new StringBuilder().append(this.queryPrincipal)
					.append("AND d.idcomprobante in (1,3,4) ").append("AND v.idVendedor=? ");
			// Null-safe check: a null or empty date on either side leaves out the range and its
			// two placeholders.
			boolean hasDatesRange = (reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty()) &&
					(reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty());

			if (hasDatesRange) {
				// The dates are cast to DATETIME in SQL, so the strings must be in a form the
				// database can cast. This clause is appended last, so it needs no trailing space.
				strSQL.append("AND cfd.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME)");
			}

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			// getIdVendedor() is unboxed, so a null seller id fails here. Index order is company
			// 1, seller 2, then dates 3 and 4.
			pstmt.setInt(2, reporte.getIdVendedor());

			if (hasDatesRange) {
				pstmt.setString(3, reporte.getFechaBusquedaIni());
				pstmt.setString(4, reporte.getFechaBusquedaFin());
			}

			log.info(pstmt.toString());

			rs=pstmt.executeQuery();

			reportes=new ArrayList<ReporteVentasTO>();

			Integer idCfd=-1;

			ReporteVentasTO reporteConsulta=new  ReporteVentasTO();

			while (rs.next()) {

				if (idCfd!=rs.getInt("idcfd")) {

					idCfd=rs.getInt("idcfd");

					reporteConsulta=new  ReporteVentasTO();
					
					// Copies the request's useNulls onto each entry, as the credit-note report
					// does.
					boolean useNulls = reporte.isUseNulls();
					reporteConsulta.setUseNulls(useNulls);

					reporteConsulta.setNumeroVendedor(rs.getString("numeroVendedor"));
					reporteConsulta.setFolio(rs.getInt("Folio"));
					reporteConsulta.setSerie(rs.getString("Serie"));
					reporteConsulta.setFecha(rs.getString("Fecha"));
					reporteConsulta.setRazonSocialReceptor(rs.getString("RazonSocialReceptor"));
					reporteConsulta.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotalSinDesc(null);
					}
					reporteConsulta.setDescuento(rs.getDouble("descuento"));
					if(rs.wasNull())
					{
						reporteConsulta.setDescuento(null);
					}
					reporteConsulta.setSubtotal(rs.getDouble("subtotal"));
					if(rs.wasNull())
					{
						reporteConsulta.setSubtotal(null);
					}

					reporteConsulta.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosTrasladados(null);
					}
					reporteConsulta.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotalImpuestosRetenidos(null);
					}
					reporteConsulta.setTotal(rs.getDouble("total"));
					if(rs.wasNull())
					{
						reporteConsulta.setTotal(null);
					}
					reportes.add(reporteConsulta);
				}
				// A NULL idImpuesto means the CFD has no concept taxes, so the row only
				// contributes the header fields read above.
				Integer idImpuesto=rs.getInt("idImpuesto");
				if(!rs.wasNull()){
					Double impuesto=rs.getDouble("totalImpuesto");
					switch (idImpuesto) {
					case 1: //Retencion ISR
						reporteConsulta.setRetencionISR(impuesto);
						break;
					case 2: //Retencion IVA
						reporteConsulta.setRetencionIVA(impuesto);
						break;
					case 3: //Trasladado IVA 16%
						reporteConsulta.setTrasladadoIVA_16(impuesto);
						break;
					case 4:		
						//Trasladado IVA 10%
						reporteConsulta.setTrasladadoIVA_10(impuesto);
						break;
					case 5: //Trasladado IVA 0%
						reporteConsulta.setTrasladadoIVA_0(impuesto);
						break;
					case 6: //Trasladado IEPS
						reporteConsulta.setTrasladadoIEPS(impuesto);
						break;
					case 7: //Trasladado IVA 4%
						reporteConsulta.setTrasladadoIVA_4(impuesto);
						break;
					case 8: //Trasladado IVA 7%	
						reporteConsulta.setTrasladadoIVA_7(impuesto);
						break;
					case 9: //Trasladado IVA Exento	
						reporteConsulta.setTrasladadoIVA_exento(impuesto);
						break;
					default:
						break;
					}
				}

			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString() , e);
		} finally{
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}



		return reportes;
	}


	/**
	 * @category DAO - BusinessDelegate
	 * Metodo para recuperar las ventas obteniendo el scope de la consulta desde IHM
	 * @param ReporteVentasTO reporte, DBSessionTO session
	 * @return ArrayList<ReporteVentasTO>
	 */
	@Override
	public ArrayList<ReporteVentasTO> getConsultaVentas(ReporteVentasTO reporte, DBSessionTO session) {
		// Created before anything can fail, so this method returns an empty list, never null, when
		// the query errors out.
		ArrayList<ReporteVentasTO> list = new ArrayList<ReporteVentasTO>();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sbQuery = new StringBuffer();
		
		// Free-filter query with its own SQL. The tax totals come from the CFD's stored columns
		// instead of the ret/tras subqueries. The INNER JOIN to tblconcepto repeats each CFD/tax
		// row once per concept and drops CFDs whose document has no concepts.
		sbQuery.append("SELECT cfd.idCfd ")
		.append(", ven.numeroVendedor ")
		.append(", cfd.serie, cfd.folio ")
		.append(", cfd.fecha ")
		.append(", cfd.razonSocialReceptor AS cliente ")
		.append(", cfd.subtotal AS sub_sin_desc ")
		.append(", cfd.descuento ")
		.append(", (cfd.subtotal - cfd.descuento) AS sub_menos_desc ")
		.append(", cfd.TotalImpuestosTrasladados ")
		.append(", cfd.TotalImpuestosRetenidos ")
		.append(", cfd.total ")
		.append(", i.idImpuesto ")
		.append(", i.importe ")
		.append("FROM tblCfd cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento ")
		.append("INNER JOIN tblconcepto con ON cfd.iddocumento = con.iddocumento ")
		.append("LEFT JOIN tblVendedor ven ON cfd.IdVendedor = ven.IdVendedor ")
		.append("LEFT JOIN ( ")
		.append("SELECT conc.idcfd AS idcfd ")
		.append(", imp.idimpuesto ")
		.append(", SUM(imp.importe) AS importe ")
		.append("FROM tblcfdconcepto AS conc ")
		.append("INNER JOIN tblcfdimpuesto AS imp ON conc.idcfdconcepto = imp.idcfdconcepto ")
		.append("GROUP BY conc.idcfd, imp.idimpuesto ")
		.append(") AS i ON cfd.idcfd=i.idcfd  ")
		.append("WHERE cfd.terminada = 1 ")
		.append("AND cfd.cancelada IS NULL ")
		.append("AND d.idComprobante in (1,3,4) ")
		.append("AND d.idEmpresa = ? ");
		//Aplicamos un scope dinamico con filtros 
		if (reporte.getIdCliente() != null && reporte.getIdCliente() > 0) {
			// Each optional filter is appended only when its value is set. The same condition is
			// checked again when binding, so the placeholder count and order stay in step.
			sbQuery.append("AND d.idReceptor = ? ");
			
		}
		// Location filters are skipped when null or blank after trimming. They use exact equality,
		// unlike the LIKE patterns in the zone report, and bind the untrimmed value.
		if (reporte.getReceptorPaisBusqueda() != null && !reporte.getReceptorPaisBusqueda().trim().equals("")) {
			sbQuery.append("AND cfd.receptorPais = ? ");
		}
		if (reporte.getReceptorEstadoBusqueda() != null && !reporte.getReceptorEstadoBusqueda().trim().equals("")) {
			sbQuery.append("AND cfd.receptorEstado = ? ");
		}
		if (reporte.getReceptorMunicipioBusqueda() != null && !reporte.getReceptorMunicipioBusqueda().trim().equals("")) {
			sbQuery.append("AND cfd.receptorMunicipio = ? ");
		}
		// Product type is matched against each concept, so a CFD qualifies if any one of its
		// concepts has that type.
		if (reporte.getIdTipoProductoBusqueda() != null && reporte.getIdTipoProductoBusqueda() > 0) {
			sbQuery.append("AND con.idTipoProducto = ? ");
		}
		if (reporte.getIdVendedor() != null && reporte.getIdVendedor() > 0) {
			sbQuery.append("AND ven.idVendedor = ? ");
		}
		// The date range is added only when both ends are present. The strings are cast to
		// DATETIME in SQL.
		if (reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty() 
				&& reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty()) {
			sbQuery.append("AND cfd.fecha BETWEEN CAST( ? AS DATETIME) AND CAST( ? AS DATETIME) ");
		}
		
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sbQuery.toString());
			
			// Starts at 0 with pre-increment so the first bind goes to index 1. Example: a client
			// and a seller with no other filters give company 1, client 2, seller 3.
			int paramIdx = 0;
			
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			if (reporte.getIdCliente() != null && reporte.getIdCliente() > 0) {
				pstmt.setInt(++paramIdx, reporte.getIdCliente());
			}
			if (reporte.getReceptorPaisBusqueda() != null && !reporte.getReceptorPaisBusqueda().trim().equals("")) {
				pstmt.setString(++paramIdx, reporte.getReceptorPaisBusqueda());
			}
			if (reporte.getReceptorEstadoBusqueda() != null && !reporte.getReceptorEstadoBusqueda().trim().equals("")) {
				pstmt.setString(++paramIdx, reporte.getReceptorEstadoBusqueda());
			}
			if (reporte.getReceptorMunicipioBusqueda() != null && !reporte.getReceptorMunicipioBusqueda().trim().equals("")) {
				pstmt.setString(++paramIdx, reporte.getReceptorMunicipioBusqueda());
			}
			if (reporte.getIdTipoProductoBusqueda() != null && reporte.getIdTipoProductoBusqueda() > 0) {
				pstmt.setInt(++paramIdx, reporte.getIdTipoProductoBusqueda());
			}
			if (reporte.getIdVendedor() != null && reporte.getIdVendedor() > 0) {
				pstmt.setInt(++paramIdx, reporte.getIdVendedor());
			}
			if (reporte.getFechaBusquedaIni() != null && !reporte.getFechaBusquedaIni().isEmpty() 
				&& reporte.getFechaBusquedaFin() != null && !reporte.getFechaBusquedaFin().isEmpty()) {
				pstmt.setString(++paramIdx, reporte.getFechaBusquedaIni());
				pstmt.setString(++paramIdx, reporte.getFechaBusquedaFin());
			}
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// record stays null until the first row. Tax rows always follow at least one header
			// row in the same iteration, so it is set before the switch uses it.
			ReporteVentasTO record = null;
			Integer idCfd = -1;
			
			while (rs.next()) {
				// Merges consecutive rows of the same idcfd. Repeated concept rows hit the same
				// setter again with the same per-tax sum, so the value does not change.
				if (idCfd != rs.getInt("idcfd")) {
					idCfd = rs.getInt("idcfd");
					record = new ReporteVentasTO();
					
					boolean useNulls = reporte.isUseNulls();
					record.setUseNulls(useNulls);
					
					record.setNumeroVendedor(rs.getString("numeroVendedor"));
					record.setSerie(rs.getString("serie"));
					record.setFolio(rs.getInt("folio"));
					record.setFecha(rs.getString("fecha"));
					record.setRazonSocialReceptor(rs.getString("cliente"));
					record.setSubtotalSinDesc(rs.getDouble("sub_sin_desc"));
					if (rs.wasNull()) {
						record.setSubtotalSinDesc(null);
					}
					
					record.setDescuento(rs.getDouble("descuento"));
					if (rs.wasNull()) {
						record.setDescuento(null);
					}
					
					// The subtotal field gets subtotal minus discount, read from the alias
					// sub_menos_desc.
					record.setSubtotal(rs.getDouble("sub_menos_desc"));
					if (rs.wasNull()) {
						record.setSubtotal(null);
					}
					
					record.setTotalImpuestosTrasladados(rs.getDouble("totalImpuestosTrasladados"));
					if (rs.wasNull()) {
						record.setTotalImpuestosTrasladados(null);
					}
					
					record.setTotalImpuestosRetenidos(rs.getDouble("totalImpuestosRetenidos"));
					if (rs.wasNull()) {
						record.setTotalImpuestosRetenidos(null);
					}
					
					record.setTotal(rs.getDouble("total"));
					if (rs.wasNull()) {
						record.setTotal(null);
					}
					list.add(record);
				}
				//Cargar los impuestos por conceptos
				Integer idImpuesto = rs.getInt("idImpuesto");
					
					// Reads the summed amount from column "importe" of subquery "i". This query
					// has no totalImpuesto alias.
					if (!rs.wasNull()) {
						Double impuesto = rs.getDouble("importe");
						
						switch (idImpuesto) {
						case 1: //Retencion ISR
							record.setRetencionISR(impuesto);
							break;
						case 2: //Retencion IVA
							record.setRetencionIVA(impuesto);
							break;
						case 3: //Trasladado IVA 16%
							record.setTrasladadoIVA_16(impuesto);
							break;
						case 4:	//Trasladado IVA 10%
							record.setTrasladadoIVA_10(impuesto);
							break;
						case 5: //Trasladado IVA 0%
							record.setTrasladadoIVA_0(impuesto);
							break;
						case 6: //Trasladado IEPS
							record.setTrasladadoIEPS(impuesto);
							break;
						case 7: //Trasladado IVA 4%
							record.setTrasladadoIVA_4(impuesto);
							break;
						case 8: //Trasladado IVA 7%	
							record.setTrasladadoIVA_7(impuesto);
							break;
						case 9: //Trasladado IVA Exento	
							record.setTrasladadoIVA_exento(impuesto);
							break;
						default:
							break;
						}
					}
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			// Each resource is closed only if it was opened, and each close has its own try, so a
			// failing close does not skip the rest.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Monthly chart data: sums finished, non-cancelled CFD totals per year and month for one
	 * currency or for all, and groups the months under one AnioVentasTO per year.
	 */
	@Override
	public ArrayList<AnioVentasTO> getReporteGraficoDeVentasPorMes(MonedaTO moneda, DBSessionTO session) {
		
		ArrayList<AnioVentasTO> list = null;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		StringBuffer sbQuery = new StringBuffer();
		// ventasTipoCambio multiplies each total by its exchange rate, with a NULL or 0 rate
		// counted as 1. Example: total 100 at rate 20 adds 2000, and total 50 with no rate adds
		// 50. ventasMoneda sums the raw totals. Rows come newest year first and months ascending
		// within each year.
		sbQuery
			.append("SELECT year(cfd.fecha) AS ano, month(cfd.fecha) AS mes, ")
			.append("SUM(cfd.total * CASE WHEN (cfd.TipoCambio IS NULL OR cfd.TipoCambio = 0) THEN 1 ELSE cfd.TipoCambio END) AS ventasTipoCambio, ")
			.append("SUM(cfd.total) AS ventasMoneda, ")
			.append("(CASE WHEN ? > 0 THEN mon.moneda ELSE 'Moneda Base' END) AS moneda ")
			.append("FROM tblcfd cfd left join tbldocumento d on cfd.iddocumento=d.iddocumento INNER JOIN tblmoneda mon ON cfd.IdMoneda = mon.IdMoneda ")
			.append("WHERE cfd.terminada = 1 AND cfd.cancelada IS NULL ")
			.append("AND ? IN (mon.IdMoneda, -1) ")
			.append("AND d.idEmpresa = ? ")
			.append("GROUP BY ano, mes ")
			.append("ORDER  BY ano DESC, mes ASC ");
			
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sbQuery.toString());
						
			int paramIdx = 0;
			
			// The same currency id fills the first two placeholders. The first one chooses the label: a
			// positive id shows the currency name, anything else shows 'Moneda Base'. The second
			// one filters: either that currency or -1 for all. The third is the session's company.
			pstmt.setInt(++paramIdx, moneda.getidMoneda());
			pstmt.setInt(++paramIdx, moneda.getidMoneda());
			pstmt.setInt(++paramIdx, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();			
			// The list is created only after the query runs, so a failure before this point
			// returns null.
			list = new ArrayList<AnioVentasTO>();
			AnioVentasTO anioVentasTemp = null;
			SalesByPeriodTO periodoVentas = null;
					
			while (rs.next()) {
				int year = rs.getInt("ano");
				
				// A new year group starts on the first row or when the year differs from the
				// current group's. Because rows are ordered by year, each year gets a single
				// group. Example: rows for year Y months 1 and 2, then year Y-1 month 5, give two
				// groups holding two months and one month.
				if (anioVentasTemp == null || (anioVentasTemp != null && anioVentasTemp.getYear() != 0 && anioVentasTemp.getYear() != year)) {
					anioVentasTemp = new AnioVentasTO();
					anioVentasTemp.setSerie(new ArrayList<SalesByPeriodTO> ());
					list.add(anioVentasTemp);
				}
				
				// A year of 0 marks a group that has not been filled yet. The first row of each
				// group sets its year and its currency label.
				if (anioVentasTemp.getYear() == 0) {
					anioVentasTemp.setYear(year);
					// The year is also recorded through the static AnioVentasTO.getYears(),
					// outside the returned list.
					AnioVentasTO.getYears().add(year);
					anioVentasTemp.setCurrencyDesc(rs.getString("moneda"));
				}
				
				periodoVentas = new SalesByPeriodTO();
				periodoVentas.setPeriod(rs.getInt("mes"));
				// salesAmount holds the exchange-rate-converted sum and salesReal the sum in the
				// CFD's own currency.
				periodoVentas.setSalesAmount(rs.getDouble("ventasTipoCambio"));
				periodoVentas.setSalesReal(rs.getDouble("ventasMoneda"));
				
				anioVentasTemp.getSerie().add(periodoVentas);
			}			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt.toString(), e);
				}
			}
		}
		
		// Returns null if the query failed before the list was created, or the groups built so far
		// if it failed during the loop.
		return list;
	}
}
