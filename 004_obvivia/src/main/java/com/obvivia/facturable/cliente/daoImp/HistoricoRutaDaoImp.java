package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.vo.FiltroHistoricoRuta;
import com.obvivia.facturable.cliente.vo.HistoricoRuta;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

/**
 * Operaciones de acceso a datos de Historicos de Rutas
 */
public class HistoricoRutaDaoImp extends AbstractDAO {
	

	/**
	 * Inserta una copia de la ruta de la BD al historico
	 * @param vendedorId int id de vendedor
	 * @param dia DayOfWeek dia de la ruta
	 * @param session DBSessionTO 
	 * @return ResultadoWS resultado del proceso
	 */
	public ResultadoWS insert(int vendedorId, DayOfWeek dia, DBSessionTO session) {
		// Copies the current route rows of one vendedor and day, stamped with the database's
		// now(); the left join adds no selected column, so every tblruta row is copied.
		String strSQL = "insert into historico_ruta ( "
						+"cliente_id, vendedor_id, fecha, dia, orden) "
				        +"select cliente_id,r.vendedor_id,now(),dia,orden " 
	    				+"FROM tblruta r " 
	    				+"left join tblcliente c on r.cliente_id=c.IdCliente "  
	    				+"WHERE r.vendedor_id=? "
	    				+"and dia=? ";
	
		QueryParametrizer parametrizer = (pstmt)-> {
				pstmt.setInt(1, vendedorId);
				// dia is stored as DayOfWeek.getValue(), 1 for Monday to 7 for Sunday, matching
				// DayOfWeek.of when read back.
				pstmt.setInt(2,dia.getValue());
		};
		return insert(strSQL,getConnection(session),parametrizer);
	}
	
	/**
	 * Inserta todas las rutas de un dia.
	 * @param fecha LocalDate
	 * @param dia DayOfWeek
	 * @param session DBSessionTO
	 * @return ResultadoWS
	 */
	public ResultadoWS insertAllRutas(LocalDate fecha, DayOfWeek dia, DBSessionTO session) {
		this.log.debug("fecha: "+fecha.toString());
		// Same copy for every vendedor of the given day, with the date taken from the caller
		// instead of now().
		String strSQL = "insert into historico_ruta ( "
						+"cliente_id, vendedor_id, fecha, dia, orden) "
				        +"select cliente_id,r.vendedor_id,?,dia,orden " 
	    				+"FROM tblruta r " 
	    				+"left join tblcliente c on r.cliente_id=c.IdCliente "  
	    				+"WHERE dia=? ";

		QueryParametrizer parametrizer = (pstmt)-> {
				pstmt.setObject(1, fecha);
				pstmt.setInt(2,dia.getValue());
		};
		// insertSinId is used because this statement can add many rows and no single generated id
		// applies.
		return insertSinId(strSQL,getConnection(session),parametrizer);
	}

	/**
	 * Obtiene la bitacora de rutas realizadas de acuerdo a su filtro
	 * @param filtro FiltroHistoricoRuta Datos de filtrado
	 * @param session DBSessionTO
	 * @return List<HistoricoRuta> lista de rutas historicas realizadas de acuerdo al filtro.
	 */
	public List<HistoricoRuta> getByFiltro(FiltroHistoricoRuta filtro,DBSessionTO session){
		// between includes both the initial and final date.
		String sql = "select cliente_id, vendedor_id, fecha, dia, orden "+
						"from historico_ruta "+
						"where vendedor_id=? "+
						"and fecha between ? and ? ";
		
		return getList(sql,
				getConnection(session), 
				ps -> { 
					ps.setInt(1, filtro.getVendedorId());
					ps.setObject(2, filtro.getRango().getFechaInicial());
					ps.setObject(3, filtro.getRango().getFechaFinal());
				},	
				rs -> {
					HistoricoRuta to = new HistoricoRuta();
					to.setClienteId(rs.getInt("cliente_id"));
					to.setVendedorId(rs.getInt("vendedor_id"));
					to.setFecha(rs.getObject("fecha",LocalDate.class));
					// DayOfWeek.of throws for any stored value outside 1 to 7.
					to.setDia(DayOfWeek.of(rs.getInt("dia")));
					to.setOrden(rs.getInt("orden"));
					 
					return to;
				});
	}
}
