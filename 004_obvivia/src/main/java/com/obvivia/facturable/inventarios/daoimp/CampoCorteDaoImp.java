/*
 * Reads and inserts campo_cortes rows through the AbstractDAO helpers get, getList and insert.
 * Each call passes SQL, a connection taken from the session and a lambda that fills the
 * placeholders; the reads also pass the getBinder row mapper, so getById and getByFiltro return
 * CampoCorte objects filled the same way from the shared SELECT column list.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class CampoCorteDaoImp extends AbstractDAO {

	/**
	 * getBinder reads each of these columns by name, so every column it reads must stay in this
	 * list; the trailing space lets FROM follow directly.
	 */
	private static final String SELECT = "SELECT id, fecha, vendedor_id, trasporte_id, aprobador_id, venta, cobrado, entregado ";
	
	public CampoCorte getById(int id, DBSessionTO session) {
		String sql = SELECT +
				"FROM campo_cortes " +
				"WHERE id = ? ";
		
		QueryParametrizer parametrizer = (ps) -> ps.setInt(1, id);
		return get(sql, getConnection(session), parametrizer, getBinder());
	}

	private QueryBinder<CampoCorte> getBinder() {
		// Maps one row: getInt yields 0 for NULL ids, while fecha and the amounts come back null;
		// any exception from the getters is rethrown unchanged through sneakyThrow.
		return (rs) -> {
			try {
				CampoCorte consulta = new CampoCorte();
				consulta.setId(rs.getInt("id"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setVendedorId(rs.getInt("vendedor_id"));
				consulta.setTrasporteId(rs.getInt("trasporte_id"));
				consulta.setAprobadorId(rs.getInt("aprobador_id"));
				consulta.setVenta(rs.getBigDecimal("venta"));
				consulta.setCobrado(rs.getBigDecimal("cobrado"));
				consulta.setEntregado(rs.getBigDecimal("entregado"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	public List<CampoCorte> getByFiltro(FiltroCorteCampoVO entity, DBSessionTO session) {
		String sql = SELECT +
				"FROM campo_cortes " +
				"WHERE 1>0 ";
		
		if(entity.getFechas() != null ) {
			sql += "AND fecha BETWEEN ? AND ? ";
		}
		
		// A zero or negative id adds no condition for that column.
		if(entity.getTrasporteId() > 0) {
			sql += "AND trasporte_id=? ";
		}
		
		if(entity.getVendedorId() > 0) {
			sql += "AND vendedor_id=? ";
		}
		
		// Binds in the same order and under the same conditions as the SQL was built; e.g. fechas
		// set, trasporteId 0, vendedorId 5 puts the date bounds at 1 and 2 and the vendedor id at
		// 3.
		QueryParametrizer parametrizer = (ps) -> {
			int idx = 1;
			if(entity.getFechas() != null ) {
				ps.setObject(idx++ , entity.getFechas().getFechaInicial());
				ps.setObject(idx++, entity.getFechas().getFechaFinal());
			}
			
			if(entity.getTrasporteId() > 0) {
				ps.setInt(idx++, entity.getTrasporteId());
			}
			
			if(entity.getVendedorId() > 0) {
				ps.setInt(idx, entity.getVendedorId());
			}
		};
		
	
		return getList(sql, getConnection(session), parametrizer, getBinder());
	}

	public ResultadoWS insert(CampoCorte entity, DBSessionTO session) {
		String sql = "INSERT INTO campo_cortes " +
				"(fecha, vendedor_id, trasporte_id, aprobador_id, venta, cobrado, entregado) VALUES (?,?,?,?,?,?,?)";
		// id is not bound; the seven placeholders follow the column order above.
		QueryParametrizer parametrizer = (ps) -> {
			ps.setObject(1, entity.getFecha());
			ps.setInt(2, entity.getVendedorId());
			ps.setInt(3, entity.getTrasporteId());
			ps.setInt(4, entity.getAprobadorId());
			ps.setBigDecimal(5, entity.getVenta());
			ps.setBigDecimal(6, entity.getCobrado());
			ps.setBigDecimal(7, entity.getEntregado());
		};
		return insert(sql, getConnection(session), parametrizer);
	}

	// Rethrows any exception unchanged without having to declare it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics are erased, so this cast checks nothing at runtime and the exception propagates
		// as it was thrown.
		throw (T) thrown;
	}
}
