/*
 * Writes and queries the stock movement history in tblhistoricoExistencias; each row holds one
 * movement with its quantity and cost before and after. selectQuery is shared: the reads prefix it
 * with id, and insert uses it as its column list. Both reads filter with (?) IN (column, 0) tests,
 * where binding 0 switches a filter off. They are also limited to the session's company and to
 * either one warehouse or the warehouses that AlmacenBLImp reports as permitted.
 */
package com.obvivia.facturable.inventarios.daoimp.historico;

import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class HistoricoExistenciasDAOImp extends AbstractDAO {

	/**
	 * Lists every column except id, 24 in all, each group ending in a space so appended text stays
	 * separated. It must stay in step with the binder and with insert's 24 placeholders and
	 * setters.
	 */
	private final StringBuffer selectQuery;

	public HistoricoExistenciasDAOImp() {
		selectQuery  = new StringBuffer();
        selectQuery.append("idAlmacen,idDocumento,idPartida,fecha,ejercicio, ");
        selectQuery.append("mes,dia,referencia,motivo, ");
        selectQuery.append("idProducto,producto,codigoProducto,idTipoProducto,tipoProducto, ");
        selectQuery.append("idUnidad,cantidad,cantidadAnterior,cantidadActual,precio, ");
        selectQuery.append("idTipoOrigen,idEmpresa,idUsuario, costoAnterior, costoNuevo ");
	}

	public List<HistoricoExistenciasTO> getByEntity(HistoricoExistenciasTO entidad, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
        
        strSQL.append("SELECT  ");
        strSQL.append("id, ");
        strSQL.append(selectQuery.toString());
        strSQL.append("FROM tblhistoricoExistencias ");

        // Each test is true when the bound value equals the column or is 0: binding idDocumento 0
        // keeps every document, while binding 15 keeps only document 15.
        strSQL.append("WHERE (?) in (idDocumento,0) ");
		if (entidad.getIdAlmacen() > 0) {
			strSQL.append("AND (?) IN (idAlmacen,0) ");
		} else {		
			// Without a warehouse id, the permitted list is spliced in with no placeholder, so the
			// binder below must skip that parameter under the same condition.
			strSQL.append("AND idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
		}
        strSQL.append("AND (?) in (idPartida,0)  ");
        strSQL.append("AND (?) in (ejercicio,0)  ");
        strSQL.append("AND (?) in (mes,0)  ");
        strSQL.append("AND (?) in (dia,0)  ");
        strSQL.append("AND (?) in (idProducto,0)  ");
        strSQL.append("AND (?) in (idTipoOrigen,0)  ");
        if (entidad.getFecha() != null) {
        	strSQL.append("AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        strSQL.append("AND idEmpresa = ? ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			
			// Parameters are bound in exactly the order in which the conditions were appended
			// above.
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getIdDocumento());
			if (entidad.getIdAlmacen() > 0) {
				pstmt.setInt(parameterIndex++, entidad.getIdAlmacen());
			}
			pstmt.setInt(parameterIndex++, entidad.getIdPartida());
			pstmt.setInt(parameterIndex++, entidad.getEjercicio());
			pstmt.setInt(parameterIndex++, entidad.getMes());
			pstmt.setInt(parameterIndex++, entidad.getDia());
			pstmt.setInt(parameterIndex++, entidad.getIdProducto());
			// idTipoMovimiento fills the idTipoOrigen test; zero or a negative value binds 0,
			// which switches that filter off.
			if (entidad.getIdTipoMovimiento() > 0) {
				pstmt.setInt(parameterIndex++, entidad.getIdTipoMovimiento());
			} else {
				pstmt.setInt(parameterIndex++, 0);
			}
			if (entidad.getFecha() != null) {
				// The time in fecha is discarded: any moment of a day becomes 00:00:00 to 23:59:59
				// of that day, with both ends included by BETWEEN.
				pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atStartOfDay());
				pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atTime(23, 59, 59));
			}
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		}, getBinder());
	}


	/**
	 * Returns the newest movement row, ordered by fecha with the higher id breaking ties.
	 * idProducto is unboxed when bound, so it must not be null; 0 matches every product and gives
	 * the latest movement of any product.
	 */
	public HistoricoExistenciasTO getExistenciaActualProducto(final Integer idProducto, final Integer idAlmacen, final DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
        
        strSQL.append("SELECT  ");
        strSQL.append("id, ");
        strSQL.append(selectQuery.toString());
        strSQL.append("FROM tblhistoricoExistencias ");

        strSQL.append("WHERE (?) in (idProducto,0)  ");
        if (idAlmacen != null && idAlmacen > 0) {
        	strSQL.append("AND (?) IN (idAlmacen,0) ");
        } else {       	
        	strSQL.append("AND idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
        }
        strSQL.append("AND idEmpresa = ? ");
        strSQL.append("ORDER BY fecha DESC , id DESC limit 1");

		return get(strSQL.toString(), getConnection(session), pstmt -> {
			
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idProducto);
			if (idAlmacen != null && idAlmacen > 0) {
				pstmt.setInt(parameterIndex++, idAlmacen);
			}
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		}, getBinder());        
	}

    /**
     * Maps the columns by label, reading idTipoOrigen into idTipoMovimiento and costoNuevo into
     * costoActual.
     */
    private QueryBinder<HistoricoExistenciasTO> getBinder() {
		return rs -> {
			try {
				HistoricoExistenciasTO to = new HistoricoExistenciasTO();
				to.setIdDocumento(rs.getInt("idDocumento"));
				to.setIdAlmacen(rs.getInt("idAlmacen"));
				to.setIdPartida(rs.getInt("idPartida"));
				to.setFecha(rs.getObject("fecha", LocalDateTime.class));
				to.setEjercicio(rs.getInt("ejercicio"));
				to.setMes(rs.getInt("mes"));
				to.setDia(rs.getInt("dia"));
				to.setReferencia(rs.getString("referencia"));
				to.setMotivo(rs.getString("motivo"));
				to.setIdProducto(rs.getInt("idProducto"));
				to.setProducto(rs.getString("producto"));
				to.setCodigo(rs.getString("codigoProducto"));
				to.setIdTipoProducto(rs.getInt("idTipoProducto"));
				to.setTipoProducto(rs.getString("tipoProducto"));
				to.setIdUnidad(rs.getInt("idUnidad"));
				to.setCantidad(rs.getBigDecimal("cantidad"));
				to.setCantidadAnterior(rs.getBigDecimal("cantidadAnterior"));
				to.setCantidadActual(rs.getBigDecimal("cantidadActual"));
				to.setPrecio(rs.getBigDecimal("precio"));
				to.setIdTipoMovimiento(rs.getInt("idTipoOrigen"));
				to.setIdUsuario(rs.getInt("idUsuario"));
				to.setCostoAnterior(rs.getBigDecimal("costoAnterior"));
				to.setCostoActual(rs.getBigDecimal("costoNuevo"));
				
				return to;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}

	/**
	 * Setters follow selectQuery order exactly; the company and user come from the session, not
	 * from the TO.
	 */
	public ResultadoWS insert(HistoricoExistenciasTO to, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
        
        strSQL.append("INSERT INTO tblhistoricoExistencias ");
        
        strSQL.append("(");
        strSQL.append(selectQuery);
        strSQL.append(") ");
        
        strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?) ");
        
		return insert(strSQL.toString(), getConnection(session), pstmt -> {
			
			int parameterIndex = 1;
			
			pstmt.setInt(parameterIndex++, to.getIdAlmacen());
			pstmt.setInt(parameterIndex++, to.getIdDocumento());
			pstmt.setInt(parameterIndex++, to.getIdPartida());
			pstmt.setObject(parameterIndex++, to.getFecha());
			pstmt.setInt(parameterIndex++, to.getEjercicio());
			pstmt.setInt(parameterIndex++, to.getMes());
			pstmt.setInt(parameterIndex++, to.getDia());
			pstmt.setString(parameterIndex++, to.getReferencia());
			pstmt.setString(parameterIndex++, to.getMotivo());
			
			// Product, product type and unit ids of zero or below are stored as SQL NULL instead
			// of 0.
			if (to.getIdProducto() > 0) {
				pstmt.setInt(parameterIndex++, to.getIdProducto());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			pstmt.setString(parameterIndex++, to.getProducto());
			pstmt.setString(parameterIndex++, to.getCodigo());

			if (to.getIdTipoProducto() > 0) {
				pstmt.setInt(parameterIndex++, to.getIdTipoProducto());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			pstmt.setString(parameterIndex++, to.getTipoProducto());

			if (to.getIdUnidad() > 0) {
				pstmt.setInt(parameterIndex++, to.getIdUnidad());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}

			pstmt.setBigDecimal(parameterIndex++, to.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, to.getCantidadAnterior());
			pstmt.setBigDecimal(parameterIndex++, to.getCantidadActual());			
			pstmt.setBigDecimal(parameterIndex++, to.getPrecio());			
			// idTipoMovimiento is written to idTipoOrigen, the 20th column.
			pstmt.setInt(parameterIndex++, to.getIdTipoMovimiento());			
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
			pstmt.setBigDecimal(parameterIndex++, to.getCostoAnterior());
			pstmt.setBigDecimal(parameterIndex, to.getCostoActual());
		});
	}

	// Relanza cualquier Throwable sin declararlo, para usarlo dentro de lambdas
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the caught exception propagates as-is; the lambda's
		// checked SQLException escapes without being wrapped.
		throw (T) thrown;
	}

}
