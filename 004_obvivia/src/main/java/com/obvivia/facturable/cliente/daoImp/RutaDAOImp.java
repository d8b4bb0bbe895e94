/*
 * Keeps a salesperson's visit route in tblruta, with one row per salesperson, client and weekday
 * holding a visit position, and reads it back joined with tblcliente. Weekdays are stored and
 * bound as DayOfWeek.getValue(), so Monday is 1 and Sunday is 7. The same number also picks the
 * character of frecuencia_visitas that marks a client as due that day. Each method builds its SQL,
 * binds parameters through a QueryParametrizer lambda and passes a row mapper to the inherited
 * getList, insert or update, with the connection taken from the session.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.RutaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.cliente.vo.OrdenVisita;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RutaDAOImp extends AbstractDAO {
	

	/**
	 * Adds one stop. dia is stored as its ISO number, so a Wednesday stop gets dia=3, and orden is
	 * written unchanged.
	 */
	public ResultadoWS insert(RutaTO to,DBSessionTO session) {
		String strSQL = "INSERT INTO tblruta (vendedor_id, cliente_id, dia, orden) VALUES (?,?,?,?) ";
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, to.getVendedorId());
			pstmt.setInt(2, to.getClienteId());
			pstmt.setInt(3, to.getDia().getValue());
			pstmt.setInt(4, to.getOrden());

		};
		
		return insert(strSQL,getConnection(session),parametrizer);
		
	}
	
	/**
	 * Removes every stop of one salesperson on one weekday and leaves other days and salespeople
	 * untouched.
	 */
	public ResultadoWS deleteByDiaVendedor(DayOfWeek dia, int vendedorId,DBSessionTO session) {
		String strSQL = "DELETE FROM tblruta WHERE vendedor_id=? and dia=?";
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, vendedorId);
			pstmt.setInt(2, dia.getValue());
		};
		return update(strSQL,getConnection(session),parametrizer);
	}
	
	/**
	 * Uses an inner join, so only stops whose client exists in tblcliente come back, sorted by
	 * their stored visit position.
	 */
	public List<OrdenVisita> getRutaVendedor(DayOfWeek dia, int vendedorId,DBSessionTO session) {
		String strSQL = "SELECT cliente_id, rfc,razonsocial,codigo,orden FROM tblruta r, tblcliente c" 
		              +" WHERE  idcliente=cliente_id and vendedor_id=? and dia=? order by orden ";
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, vendedorId);
			pstmt.setInt(2, dia.getValue());
		};
		
		return getList( strSQL,getConnection(session),parametrizer,rs -> {
			ClienteBase cte = new ClienteBase();
			cte.setIdCliente(rs.getInt("cliente_id"));
			cte.setRfc(rs.getString("rfc"));
			cte.setRazonSocial(rs.getString("razonsocial"));
			cte.setCodigo(rs.getString("codigo"));
			return new OrdenVisita(cte, rs.getInt("orden"));
			
		});
			
	}
	
	/**
	 * Lists the company's active clients of this salesperson that are due on dia, whether or not
	 * they already have a stop that day. The left join is limited to that weekday, so a due client
	 * with no stop still appears, with a null orden.
	 */
	public List<OrdenVisita> getClientesRuta(int vendedorId,DayOfWeek dia,DBSessionTO session){
		String sql = "SELECT idcliente, rfc,razonsocial,c.codigo, r.orden FROM tblcliente c"
				+ " left join tblruta r on c.IdCliente=r.cliente_id and dia=? "
				+"WHERE IdEmpresa=? and c.activo=1 and c.vendedor_id=? "
				+ "and frecuencia_visitas is not null AND substr(frecuencia_visitas,?,1)='1' AND (orden is null or dia=?) "
				+ "ORDER BY orden ";
		
		// Bind order follows the placeholders: the join's dia, then company and salesperson, then
		// dia twice more. The first of those is the 1-based character position in
		// frecuencia_visitas and the second is the orden filter. For a Friday, frecuencia_visitas
		// '0000100' passes because its fifth character is '1'.
		return getList(sql,getConnection(session),pstmt -> {		
			int idx = 1;
			pstmt.setInt(idx++, dia.getValue());
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx++, vendedorId);
			pstmt.setInt(idx++, dia.getValue());
			pstmt.setInt(idx, dia.getValue());
	}, rs -> {
			ClienteBase cte = new ClienteBase();
			cte.setIdCliente(rs.getInt("idcliente"));
			cte.setRfc(rs.getString("rfc"));
			cte.setRazonSocial(rs.getString("razonsocial"));
			cte.setCodigo(rs.getString("codigo"));
			// getInt returns 0 for a SQL NULL, so a client with no stop that day is reported with
			// position 999, and so is any stored orden of 0.
			int orden = rs.getInt("orden");
			// clientes sin orden asignado van al final
			if(orden == 0)
				orden = 999;
			return new OrdenVisita(cte,orden);
		});
	}
	
	/**
	 * Selects the same clients as getClientesRuta but returns their coordinates and keeps the
	 * visit position inside the client object instead of an OrdenVisita.
	 */
	public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId,DayOfWeek dia,DBSessionTO session){
		String sql = "SELECT idcliente, rfc,razonsocial,longitud,latitud, r.orden FROM tblcliente c"
				+ " left join tblruta r on c.IdCliente=r.cliente_id and dia=? "
				+"WHERE IdEmpresa=? and c.activo=1 and c.vendedor_id=? "
				+ "and frecuencia_visitas is not null AND substr(frecuencia_visitas,?,1)='1' AND (orden is null or dia=?) "
				+ "ORDER BY orden ";
		
		return getList(sql,getConnection(session),pstmt -> {		
			int idx = 1;
			pstmt.setInt(idx++, dia.getValue());
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx++, vendedorId);
			pstmt.setInt(idx++, dia.getValue());
			pstmt.setInt(idx, dia.getValue());
	}, rs -> {
			ClienteConUbicacion cte = new ClienteConUbicacion();
			cte.setIdCliente(rs.getInt("idcliente"));
			cte.setRfc(rs.getString("rfc"));
			cte.setRazonSocial(rs.getString("razonsocial"));
			// getDouble also yields 0 for a null coordinate, so a client without a location comes
			// back at 0,0.
			cte.setLongitud(rs.getDouble("longitud"));
			cte.setLatitud(rs.getDouble("latitud"));
			int orden = rs.getInt("orden");
			// Maps a missing stop to 999, as getClientesRuta does.
			if(orden == 0)
				orden = 999;
			cte.setOrden(orden);
			return cte;
		});
	}
	

	/**
	 * Multi-day variant. Null or empty input gives an empty list and a single day reuses the
	 * one-day query, so the SQL built below always covers at least two days.
	 */
	public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId,List<DayOfWeek> dias,DBSessionTO session){
		if(dias == null || dias.size() == 0)
			return new ArrayList<>();
		if( dias.size() == 1)
			return getClientesConUbicacionRuta( vendedorId, dias.get(0), session);
		
		// DISTINCT also covers r.orden, so a client with different positions on two of the days
		// comes back once per distinct position.
		StringBuilder sql = new StringBuilder("SELECT distinct idcliente, rfc,razonsocial,longitud,latitud, r.orden ")
				.append("FROM tblcliente c left join tblruta r on c.IdCliente=r.cliente_id and dia in (");
		// Each list of days adds one placeholder per day, for 3n+2 parameters in all. For Monday
		// and Wednesday that is eight, bound as 1,3, company, salesperson, 1,3, 1,3.
		sql.append(dias.stream().map(z -> "?").collect(Collectors.joining(",")));
		sql.append(") WHERE IdEmpresa=? and c.activo=1 and c.vendedor_id=? ")
			.append("AND frecuencia_visitas is not null AND (");
		// A client passes if it is due on any of the given days.
		sql.append(dias.stream().map(x -> "substr(frecuencia_visitas,?,1)='1' ").collect(Collectors.joining(" OR ")));
		sql.append(") AND (orden is null or dia in (");
		sql.append(dias.stream().map(z -> "?").collect(Collectors.joining(",")));
		sql.append(")) ORDER BY orden ");
		
		return getList(sql.toString(),getConnection(session),pstmt -> {		
			int idx = 1;
			
			// These three loops must walk dias in the same order and count as the SQL builders
			// above, or every later parameter shifts.
			for (DayOfWeek d: dias) 
				pstmt.setInt(idx++, d.getValue());
			
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setInt(idx++, vendedorId);
			
			for (DayOfWeek d: dias)
				pstmt.setInt(idx++,d.getValue());
			
			for (DayOfWeek d: dias)
				pstmt.setInt(idx++,d.getValue());
			
	}, rs -> {
			ClienteConUbicacion cte = new ClienteConUbicacion();
			cte.setIdCliente(rs.getInt("idcliente"));
			cte.setRfc(rs.getString("rfc"));
			cte.setRazonSocial(rs.getString("razonsocial"));
			cte.setLongitud(rs.getDouble("longitud"));
			cte.setLatitud(rs.getDouble("latitud"));
			int orden = rs.getInt("orden");
			if(orden == 0)
				orden = 999;
			cte.setOrden(orden);
			return cte;
		});
		
	}
}
