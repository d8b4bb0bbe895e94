/*
 * Reads and inserts transport inspection headers stored in inspeccion_trasportes, delegating
 * execution and row mapping to the inherited get, getList and insert helpers. getByFiltro builds
 * its WHERE clause from optional filters and binds parameters in a lambda that repeats the same
 * checks. The shared binder turns each row into an InspeccionTrasporte.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

/**
 * DAO para las inspecciones de transporte de producto
 */
public class InspeccionTrasporteDaoImp extends AbstractDAO {

	/**
	 * The trailing space lets callers append the FROM clause without a separator.
	 */
	private final static String SELECT = "SELECT id, fecha, trasporte_id, vendedor_id, aprobador_id ";
	
	public InspeccionTrasporte getById(int id, DBSessionTO session) {
		String sql = SELECT + "FROM inspeccion_trasportes WHERE id = ? ";
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
		};
		// What happens when no row matches is left to get.
		return this.get(sql, this.getConnection(session), parametrizer, this.getBinder());
	}
	
	private QueryBinder<InspeccionTrasporte> getBinder() {
		return rs -> {
			try {
				InspeccionTrasporte consulta = new InspeccionTrasporte();
				
				consulta.setId(rs.getInt("id")); 
				// getObject with a target class needs a driver that maps the fecha column to
				// LocalDateTime.
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setTrasporteId(rs.getInt("trasporte_id"));
				// A NULL vendedor_id or aprobador_id comes back as 0 from getInt.
				consulta.setVendedorId(rs.getInt("vendedor_id"));			
				consulta.setAprobadorId(rs.getInt("aprobador_id"));			
				
				return consulta;
			} catch (SQLException e) {
				throw sneakyThrow(e);
			}
		};
	}
	
	/**
	 * Filters inspections by an optional date range and an optional transport, and returns all
	 * rows when neither is set.
	 */
	public List<InspeccionTrasporte> getByFiltro(FiltroCargaTrasporteVO entity, DBSessionTO session) {
		// 1>0 is always true, so each optional condition can begin with AND whether or not one
		// came before it.
		String sql = SELECT + "FROM inspeccion_trasportes WHERE 1>0 ";
		
		if (entity.getFechas() != null) {
			sql+="AND fecha BETWEEN ? AND ? ";
		}
		
		// A trasporteId of 0 or less means no transport filter.
		if (entity.getTrasporteId() > 0) {
			sql+="AND trasporte_id=? ";
		}
				
		return this.getList(sql, this.getConnection(session), ps -> {
			int idx = 1;

			// These checks must mirror the ones that built the SQL, in the same order, so that the
			// placeholders line up. With both filters set, the dates bind to indexes 1 and 2 and
			// the transport to 3; with only the transport set, it binds to 1.
			if (entity.getFechas() != null) {
				ps.setObject(idx++, entity.getFechas().getFechaInicial());
				ps.setObject(idx++, entity.getFechas().getFechaFinal());
			}
			
			if (entity.getTrasporteId() > 0) {
				// idx is not advanced after this bind, so any filter added later must increment it
				// here.
				ps.setInt(idx, entity.getTrasporteId());
			}
		}, this.getBinder());
	}
	
	/**
	 * id is omitted so the database assigns it. fecha is bound with setObject so the driver
	 * converts the Java date-time value.
	 */
	public ResultadoWS insert(InspeccionTrasporte entity, DBSessionTO session) {
		String sql = "INSERT INTO inspeccion_trasportes (fecha, trasporte_id, vendedor_id, aprobador_id) VALUES (?,?,?,?)";
		
		return this.insert(sql, this.getConnection(session), ps -> {				
			ps.setObject(1, entity.getFecha());
			ps.setInt(2, entity.getTrasporteId());
			ps.setInt(3, entity.getVendedorId());				
			ps.setInt(4, entity.getAprobadorId());				
		});
	}

	// Rethrows a checked exception unwrapped from a lambda that cannot declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
