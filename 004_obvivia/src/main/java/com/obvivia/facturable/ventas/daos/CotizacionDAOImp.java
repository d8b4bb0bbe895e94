/*
 * Reads and writes quotation rows in the cotizaciones table with hand-built SQL, passing each
 * statement, a connection from the session and a parameter-binding lambda to the AbstractDAO
 * helpers. Read results go through one of two row mappers: getBinder builds full CotizacionTO
 * objects and looks up each row's branch and currency, while getBinderBusqueda builds lighter
 * search results. Dynamic queries append optional clauses and bind their parameters in the same
 * order under the same conditions, so a clause and its binding must always change together.
 * setDocumentoReferencia fills the reference columns that getByFiltro later tests for null.
 */
package com.obvivia.facturable.ventas.daos;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.vo.FiltroBusquedaCotizacion;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class CotizacionDAOImp extends AbstractDAO {
	
	/**
	 * Column list shared by getById_2 and getByEntity; getBinder reads columns by name, so every
	 * column it reads (for example sucursal_id, idMoneda, estatus) must stay in this list.
	 */
	private String SELECT_QUERY = "id, receptor_id, tipo_receptor, fecha_creacion, fecha_estimada, fecha_entrega, fecha_vigencia, referencia, idMoneda, tipoCambio, sucursal_id, idDocReferencia, tipoReferencia, estatus, vendedor_id, descuentoManual, descuentoPoliticas, subtotal, retenciones, traslados, total, comentarios, folio ";

	/**
	 * Returns the quotation whose id matches, mapped by getBinder; the result when no row matches
	 * is decided by AbstractDAO.get.
	 */
	public CotizacionTO getById_2(Integer idCotizacion, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append(" FROM cotizaciones ");
		strSQL.append("WHERE id = ? ");

		return this.get(strSQL.toString(), this.getConnection(session), p -> {
			int i = 1;
			p.setInt(i++, idCotizacion);
		}, this.getBinder(session));
	}
        
        public List<CotizacionTO> getByEntity(CotizacionTO to, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append(SELECT_QUERY);
        strSQL.append(" FROM cotizaciones ");
        // The (?) IN (column,0) form makes 0 a wildcard: binding receptor 0 gives 0 IN
        // (receptor_id,0), true for every row, while 15 keeps only rows with receptor_id 15. Folio
        // is bound as a string into the same pattern.
        strSQL.append("WHERE (?) IN (folio,0) AND (?) IN (receptor_id,0)  ");
        // The status clause is appended only for a non-null status, and the binder below checks
        // the same condition, so placeholders and bound values stay equal in number.
        if (to.getEstatus()!=null) strSQL.append("AND (?) IN (estatus,0)");

        return this.getList(strSQL.toString(), this.getConnection(session), p -> {
            int i = 1;
            p.setString(i++, to.getFolio());
            p.setInt(i++, to.getIdReceptor());
            if (to.getEstatus()!=null)
            p.setInt(i++, to.getEstatus().getId());
        }, this.getBinder(session));
    }

	/**
	 * Lists quotations created within the filter's date range, excluding folio '0' and keeping
	 * only status codes 2, 3 and 4, with each row mapped by getBinder.
	 */
	public List<CotizacionTO> searchCotizaciones(FiltroBasicoVO filtro, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT ");
		strSQL.append("cotizaciones.id, receptor_id, tipo_receptor, fecha_creacion, fecha_estimada, fecha_entrega, ");
		strSQL.append("fecha_vigencia, cotizaciones.idMoneda, tipoCambio, sucursal_id, idDocReferencia, tipoReferencia, ");
		strSQL.append("cotizaciones.estatus, cotizaciones.vendedor_id, descuentoManual, descuentoPoliticas, subtotal, ");
		strSQL.append("retenciones, traslados, total, cotizaciones.comentarios, cotizaciones.referencia, cotizaciones.folio, ");

		//Datos Moneda
		strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
		// The currency join text is followed by cotizaciones.idMoneda, the column the join is
		// keyed on.
		strSQL.append("FROM cotizaciones ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("cotizaciones.idMoneda ");


		strSQL.append("WHERE fecha_creacion BETWEEN ? AND ? AND folio <> '0' AND (cotizaciones.estatus = 2 OR cotizaciones.estatus = 3 OR cotizaciones.estatus = 4) ")
			.append("AND (?) IN (receptor_id,0) ");
		strSQL.append("AND (?) IN (cotizaciones.idMoneda,0) ");

		// Folio is bound as given, with no added % signs, so LIKE matches the whole value unless
		// the caller supplies wildcards.
		if(filtro.getFolio()!=null && !filtro.getFolio().isEmpty()) strSQL.append("AND folio like ? ");
				
		return this.getList(strSQL.toString(), this.getConnection(session), p -> {
			// Positions are fixed numbers here, so the optional folio must stay the last
			// placeholder (5); a clause added before it needs every later index shifted.
			p.setObject(1, filtro.getFechaInicial());
			p.setObject(2, filtro.getFechaFinal());
			p.setInt(3, filtro.getIdCliente());
			p.setInt(4, filtro.getIdMoneda());
			if(filtro.getFolio()!=null && !filtro.getFolio().isEmpty())
				p.setString(5, filtro.getFolio());
		}, this.getBinder(session));
	}

	/**
	 * Builds a search over quotations from whichever filter fields are set, newest id first,
	 * mapping rows with getBinderBusqueda.
	 */
	public List<ResultadoBusquedaCotizacionVO> getByFiltro(FiltroBusquedaCotizacion filtro, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ");
		strSQL.append("cotizaciones.id, receptor_id, tipo_receptor, fecha_creacion, fecha_estimada, fecha_entrega, ");
		strSQL.append("fecha_vigencia, cotizaciones.idMoneda, tipoCambio, sucursal_id, idDocReferencia, tipoReferencia, ");
		strSQL.append("cotizaciones.estatus, cotizaciones.vendedor_id, descuentoManual, descuentoPoliticas, subtotal, ");
		strSQL.append("retenciones, traslados, total, cotizaciones.comentarios, cotizaciones.referencia, cotizaciones.folio, ");

		//Datos Moneda
		strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
		strSQL.append("FROM cotizaciones ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("cotizaciones.idMoneda ");

		//Condiciones del Filtro
		if(filtro.getEsProspecto()==null){
			strSQL.append("LEFT JOIN tblcliente c ON c.IdCliente=cotizaciones.receptor_id ");
			strSQL.append("LEFT JOIN prospectos p ON p.id=cotizaciones.receptor_id ");
		}else if(!filtro.getEsProspecto())
			strSQL.append("LEFT JOIN tblcliente c ON c.IdCliente=cotizaciones.receptor_id ");
		else
			strSQL.append("LEFT JOIN prospectos p ON p.id=cotizaciones.receptor_id ");


		// Currency is the one condition always present, and an id of 0 leaves it open.
		strSQL.append("WHERE (?) IN (cotizaciones.idMoneda,0) ");
		
		if(filtro.getFolio()!=null && !filtro.getFolio().isEmpty()) strSQL.append("AND folio like ? ");
		// With esProspecto null the name is matched against RazonSocial or nombre, which takes two
		// placeholders; true uses RazonSocial only and false nombre only.
		if(filtro.getRazonSocial()!=null && !filtro.getRazonSocial().isEmpty()){
			if(filtro.getEsProspecto()==null){
				strSQL.append("AND ( RazonSocial like ? ");
				strSQL.append("OR nombre like ? ) ");

			}else if(filtro.getEsProspecto())
				strSQL.append("AND RazonSocial like ? ");
			else
				strSQL.append("AND nombre like ? ");
		}

		//Estatus
		if(filtro.getEstatus()!=null){
			// One placeholder per status: a list of three yields IN( ?,?,? ), and each value is
			// bound in the same loop order below.
			strSQL.append("AND cotizaciones.estatus IN( ");
			String separador = "";
			for(EstatusDocumentoAdmin estatus : filtro.getEstatus()){
				strSQL.append(separador);
				separador = ",";
				strSQL.append("?");
			}
			strSQL.append(" ) ");
		}

		if(filtro.getReferencia()!=null && !filtro.getReferencia().isEmpty()) strSQL.append("AND cotizaciones.referencia like ? ");

		// Each date range adds two placeholders, start then end, bound in that order.
		if(filtro.getFechaCreacion()!=null)
			strSQL.append("AND (fecha_creacion BETWEEN ? AND ?) ");
		if(filtro.getFechaEstimada()!=null)
			strSQL.append("AND (fecha_estimada BETWEEN ? AND ?) ");


		// Relacionado tests whether setDocumentoReferencia has filled idDocReferencia; this clause
		// adds no parameter.
		if(filtro.isRelacionado()!=null){
			if(filtro.isRelacionado())
				strSQL.append("AND idDocReferencia IS NOT NULL ");
			else
				strSQL.append("AND idDocReferencia IS NULL ");
		}


		// ORDER BY is appended last because every WHERE fragment above must come before it.
		strSQL.append("ORDER BY cotizaciones.id desc");

		return this.getList(strSQL.toString(), this.getConnection(session), p -> {
			// Binding order mirrors the clause order: currency, folio, name, statuses, referencia,
			// creation dates, estimated dates. Example: folio A1, two statuses and a creation
			// range give 1 currency, 2 %A1%, 3 and 4 status ids, 5 start, 6 end.
			int i = 1;
			p.setInt(i++, filtro.getIdMoneda());

			if(filtro.getFolio()!=null && !filtro.getFolio().isEmpty())
				p.setString(i++, "%"+filtro.getFolio()+"%");
			if(filtro.getRazonSocial()!=null && !filtro.getRazonSocial().isEmpty()){
				p.setString(i++, "%"+filtro.getRazonSocial()+"%");
				// The second copy fills the OR nombre placeholder that exists only when
				// esProspecto is null.
				if(filtro.getEsProspecto()==null)
					p.setString(i++, "%"+filtro.getRazonSocial()+"%");
			}

			if(filtro.getEstatus()!=null)
				for(EstatusDocumentoAdmin estatus : filtro.getEstatus()){
					p.setInt(i++, estatus.getId());
				}

			if(filtro.getReferencia()!=null && !filtro.getReferencia().isEmpty())
				p.setString(i++, "%"+filtro.getReferencia()+"%");

			if(filtro.getFechaCreacion()!=null){
				p.setObject(i++, filtro.getFechaCreacion().getFechaInicial());
				p.setObject(i++, filtro.getFechaCreacion().getFechaFinal());
			}
			if(filtro.getFechaEstimada()!=null){
				p.setObject(i++, filtro.getFechaEstimada().getFechaInicial());
				p.setObject(i++, filtro.getFechaEstimada().getFechaFinal());
			}

		}, this.getBinderBusqueda(session));
	}
	

	/**
	 * Inserts a new quotation; the twenty placeholders are grouped 4, 5, 5, 6 to match the four
	 * column lines, and the setters follow that column order.
	 */
	public ResultadoWS insert(CotizacionTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO  cotizaciones (");
		strSQL.append("receptor_id, tipo_receptor, fecha_creacion, fecha_estimada, ");
		strSQL.append("fecha_entrega, fecha_vigencia, referencia, idMoneda, tipoCambio, ");
		strSQL.append("sucursal_id, estatus, vendedor_id, descuentoManual, descuentoPoliticas, ");
		strSQL.append("subtotal, retenciones, traslados, total, comentarios, folio");
		strSQL.append(") VALUES (?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,?,?) ");

		return this.insert(strSQL.toString(), this.getConnection(session), p -> {
			int i = 1;
			// tipoReceptor, moneda, sucursal and estatus are dereferenced, so each must be
			// non-null before calling; getFecha feeds fecha_creacion.
			p.setInt(i++, entidad.getIdReceptor());
			p.setInt(i++, entidad.getTipoReceptor().getId());
			p.setObject(i++, entidad.getFecha());
			p.setObject(i++, entidad.getFechaEstimada());
			p.setObject(i++, entidad.getFechaEntrega());
			p.setObject(i++, entidad.getFechaVigencia());
			p.setString(i++, entidad.getReferencia());
			p.setInt(i++, entidad.getMoneda().getidMoneda());
			p.setBigDecimal(i++, entidad.getTipoCambio());
			p.setInt(i++, entidad.getSucursal().getIdSucursal());
			p.setInt(i++, entidad.getEstatus().getId());
			p.setInt(i++, entidad.getIdVendedor());
			p.setBigDecimal(i++, entidad.getDescuentoManual());
			p.setBigDecimal(i++, entidad.getDescuentoPoliticas());
			p.setBigDecimal(i++, entidad.getSubTotal());
			p.setBigDecimal(i++, entidad.getImpuestosRetenidos());
			p.setBigDecimal(i++, entidad.getImpuestosTrasladados());
			p.setBigDecimal(i++, entidad.getTotal());
			p.setString(i++, entidad.getComentarios());
			p.setString(i++, entidad.getFolio());
		});
	}

	/**
	 * Overwrites the listed columns of the row with the entity's id, using the insert column order
	 * plus the id as the 21st parameter.
	 */
	public ResultadoWS update(CotizacionTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE cotizaciones SET ");
		strSQL.append("receptor_id=?, tipo_receptor=?, fecha_creacion=?, fecha_estimada=?, ");
		strSQL.append("fecha_entrega=?, fecha_vigencia=?, referencia=?, idMoneda=?, tipoCambio=?, ");
		strSQL.append("sucursal_id=?, estatus=?, vendedor_id=?, descuentoManual=?, descuentoPoliticas=?, ");
		strSQL.append("subtotal=?, retenciones=?, traslados=?, total=?, comentarios=? , folio=?");
		strSQL.append("WHERE id = ? ");

		return this.update(strSQL.toString(), this.getConnection(session), p -> {
			int i = 1;
			p.setInt(i++, entidad.getIdReceptor());
			p.setInt(i++, entidad.getTipoReceptor().getId());
			p.setObject(i++, entidad.getFecha());
			p.setObject(i++, entidad.getFechaEstimada());
			p.setObject(i++, entidad.getFechaEntrega());
			p.setObject(i++, entidad.getFechaVigencia());
			p.setString(i++, entidad.getReferencia());
			p.setInt(i++, entidad.getMoneda().getidMoneda());
			p.setBigDecimal(i++, entidad.getTipoCambio());
			p.setInt(i++, entidad.getSucursal().getIdSucursal());
			p.setInt(i++, entidad.getEstatus().getId());
			p.setInt(i++, entidad.getIdVendedor());
			p.setBigDecimal(i++, entidad.getDescuentoManual());
			p.setBigDecimal(i++, entidad.getDescuentoPoliticas());
			p.setBigDecimal(i++, entidad.getSubTotal());
			p.setBigDecimal(i++, entidad.getImpuestosRetenidos());
			p.setBigDecimal(i++, entidad.getImpuestosTrasladados());
			p.setBigDecimal(i++, entidad.getTotal());
			p.setString(i++, entidad.getComentarios());
			p.setString(i++, entidad.getFolio());
			// The id goes last because its placeholder sits in the WHERE clause after all SET
			// values.
			p.setInt(i++, entidad.getIdCotizacion());
		});
	}

	/**
	 * Removes the quotation by id, run through the same update helper as the other non-query
	 * statements.
	 */
	public ResultadoWS delete(int idCotizacion, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM cotizaciones ");
		strSQL.append("WHERE id = ? ");

		return this.update(strSQL.toString(), this.getConnection(session), p -> {
			int i = 1;
			p.setInt(i++, idCotizacion);
		});
	}

	/**
	 * Links a quotation to another document, storing its id and the comprobante type code from
	 * getTipo; getByFiltro's relacionado filter checks this column.
	 */
	public ResultadoWS setDocumentoReferencia(int idCotizacion, int idDocReferencia, TiposComprobante tipoReferencia, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE cotizaciones SET idDocReferencia = ?, tipoReferencia = ? ");
		sql.append("WHERE id = ? ");

		return this.update(sql.toString(), this.getConnection(session), p -> {
			p.setInt(1, idDocReferencia);
			p.setInt(2, tipoReferencia.getTipo());
			p.setInt(3, idCotizacion);
		});
	}

	/**
	 * Returns a row mapper for full CotizacionTO objects; one SucursalBLImp and one MonedaBLImp
	 * are created per binder and reused for every row.
	 */
	public QueryBinder<CotizacionTO> getBinder(DBSessionTO session) {
		SucursalBLImp sbl = new SucursalBLImp();
		MonedaBLImp mbl = new MonedaBLImp();

		return res -> {
			try {
				// Each row looks up its branch, and later its currency, with a
				// DBSessionTO.duplicate of the caller's session, so every row costs two extra
				// lookups.
				SucursalTO sucursal = sbl.getById(res.getInt("sucursal_id"), DBSessionTO.duplicate(session));
				CotizacionTO to = new CotizacionTO(sucursal);
				to.setIdCotizacion(res.getInt("id"));
				to.setIdReceptor(res.getInt("receptor_id"));
				to.setTipoReceptor(TipoReceptorCotizacion.fromId(res.getInt("tipo_receptor")));
				to.setFecha(res.getObject("fecha_creacion", LocalDateTime.class));
				to.setFechaEstimada(res.getObject("fecha_estimada", LocalDate.class));
				to.setFechaEntrega(res.getObject("fecha_entrega", LocalDate.class));
				to.setReferencia(res.getString("referencia"));

				MonedaTO moneda = mbl.getMonedaById(res.getInt("idMoneda"), DBSessionTO.duplicate(session));
				// A new MonedaTO is filled field by field from the looked-up currency, with the id
				// taken from the row rather than from the lookup.
				to.setMoneda(new MonedaTO());
				to.getMoneda().setidMoneda(res.getInt("idMoneda"));
				to.getMoneda().setmoneda(moneda.getmoneda());
				to.getMoneda().setdescripcion(moneda.getdescripcion());
				to.getMoneda().setSufijo(moneda.getSufijo());
				to.getMoneda().setDecimales(moneda.getDecimales());
				to.getMoneda().setsimbolo(moneda.getsimbolo());

				to.setTipoCambio(res.getBigDecimal("tipoCambio"));
				to.setFolio(res.getString("folio"));
				// Status codes are decoded against the quotation status set, and tipoReferencia
				// through TiposComprobante.fromInt.
				to.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusCotizaciones(), res.getInt("estatus")));
				to.setIdVendedor(res.getInt("vendedor_id"));
				to.setDescuentoManual(res.getBigDecimal("descuentoManual"));
				to.setDescuentoPoliticas(res.getBigDecimal("descuentoPoliticas"));
				to.setComentarios(res.getString("comentarios"));
				to.setIdDocumentoReferencia(res.getInt("idDocReferencia"));
				to.setTipoReferencia(TiposComprobante.fromInt(res.getInt("tipoReferencia")));


				return to;
			} catch (Throwable e) {
				// Checked exceptions from the lookups or the ResultSet leave the lambda as they
				// are through rethrow.
				throw rethrow(e);
			}
		};
	}

	/**
	 * Row mapper for getByFiltro results, reading totals and taxes plus the fields shown in a
	 * search list; all three dates are read as LocalDateTime here.
	 */
	public QueryBinder<ResultadoBusquedaCotizacionVO> getBinderBusqueda(DBSessionTO session) {
		SucursalBLImp sbl = new SucursalBLImp();
		MonedaBLImp mbl = new MonedaBLImp();

		return res -> {
			try {
				SucursalTO sucursal = sbl.getById(res.getInt("sucursal_id"), DBSessionTO.duplicate(session));
				ResultadoBusquedaCotizacionVO to = new ResultadoBusquedaCotizacionVO();
				to.setIdDocumento(res.getInt("id"));
				to.setIdReceptor(res.getInt("receptor_id"));
				to.setTipoReceptor(TipoReceptorCotizacion.fromId(res.getInt("tipo_receptor")));
				to.setFecha(res.getObject("fecha_creacion", LocalDateTime.class));
				to.setFechaEstimada(res.getObject("fecha_estimada", LocalDateTime.class));
				to.setFechaEntrega(res.getObject("fecha_entrega", LocalDateTime.class));
				to.setTotal(res.getBigDecimal("total"));
				to.setSubtotal(res.getBigDecimal("subtotal"));
				to.setRetenciones(res.getBigDecimal("retenciones"));
				to.setTraslados(res.getBigDecimal("traslados"));
				to.setFolio(res.getString("folio"));
				// Referencia is read by the table-qualified name used in the getByFiltro select
				// list.
				to.setReferencia(res.getString("cotizaciones.referencia"));
				to.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusCotizaciones(), res.getInt("estatus")));

				
				return to;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}

	// Rethrows any exception unchecked so the binder lambdas need not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler asks for no throws
		// clause while the original exception is thrown as is; the RuntimeException return type
		// only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
