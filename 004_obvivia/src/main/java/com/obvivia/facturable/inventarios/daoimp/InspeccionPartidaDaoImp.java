/*
 * Reads and inserts the per-product lines of a transport inspection, held in
 * inspeccion_trasporte_partidas. Executing the statements, walking the result set and closing
 * resources are left to the inherited getList and insert helpers. Each public method supplies only
 * the SQL, a lambda that binds its parameters and, for reads, the row binder below.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO para las inspecciones de transporte de producto
 */
public class InspeccionPartidaDaoImp extends AbstractDAO {

	/**
	 * The trailing space is required because callers append the FROM clause directly to this
	 * string.
	 */
	private final static String SELECT = "SELECT id, producto_id, inspeccion_id, existencia_original, vendido,merma ,existencia_final ";
	
	/**
	 * Returns the lines of one inspection. What comes back for no match or a failure is decided by
	 * getList.
	 */
	public List<InspeccionPartida> getByInspeccion(int inspeccionId, DBSessionTO session) {
		String sql = SELECT + "FROM inspeccion_trasporte_partidas WHERE inspeccion_id = ? ";
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, inspeccionId);
		};
		return getList(sql, this.getConnection(session), parametrizer, this.getBinder());
	}
	
	/**
	 * Builds one InspeccionPartida per row. The SQLException is rethrown unchecked because the
	 * QueryBinder lambda cannot declare it. getInt turns a SQL NULL id into 0, while NULL
	 * quantities stay null as BigDecimal.
	 */
	private QueryBinder<InspeccionPartida> getBinder() {
		return rs -> {
			try {
				InspeccionPartida consulta = new InspeccionPartida();
				
				consulta.setId(rs.getInt("id")); 
				consulta.setProductoId(rs.getInt("producto_id"));
				consulta.setInspeccionId(rs.getInt("inspeccion_id"));
				consulta.setExistenciaOriginal(rs.getBigDecimal("existencia_original"));			
				consulta.setVendido(rs.getBigDecimal("vendido"));
				consulta.setMerma(rs.getBigDecimal("merma"));
				consulta.setExistenciaFinal(rs.getBigDecimal("existencia_final"));			
				
				return consulta;
			} catch (SQLException e) {
				throw sneakyThrow(e);
			}
		};
	}
	
	/**
	 * id is left out so the database assigns it. The six indexes must follow the column order in
	 * the INSERT.
	 */
	public ResultadoWS insert(InspeccionPartida entity, DBSessionTO session) {
		String sql = "INSERT INTO inspeccion_trasporte_partidas (producto_id, inspeccion_id, existencia_original, vendido, merma, existencia_final) VALUES (?,?,?,?,?,?)";
		
		return this.insert(sql, this.getConnection(session), ps -> {				
			ps.setInt(1, entity.getProductoId());
			ps.setInt(2, entity.getInspeccionId());				
			ps.setBigDecimal(3, entity.getExistenciaOriginal());
			ps.setBigDecimal(4, entity.getVendido());
			ps.setBigDecimal(5, entity.getMerma());
			ps.setBigDecimal(6, entity.getExistenciaFinal());				
		});
	}

	// Rethrows a checked exception unwrapped from a lambda that cannot declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
