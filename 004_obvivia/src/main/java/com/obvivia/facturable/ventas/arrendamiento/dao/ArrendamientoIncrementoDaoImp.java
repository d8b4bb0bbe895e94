/*
 * Stores the dated increments of a lease in incrementos_arrendamiento. Unlike the other lease
 * tables this one has no activo column, so reads return every row for the lease and
 * deleteByArrendamiento removes the rows for good.
 */
package com.obvivia.facturable.ventas.arrendamiento.dao;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoIncremento;

import java.time.LocalDate;
import java.util.List;

public class ArrendamientoIncrementoDaoImp extends AbstractDAO {
	
	private static final String SELECT="id,arrendamiento_id,fecha,incremento ";
	
	public List<ArrendamientoIncremento> getByArrendamiento(int arrendamientoId,DBSessionTO session){
		// The query has no ORDER BY, so the database decides the order of the increments.
		String sql="SELECT "+SELECT+" from incrementos_arrendamiento where arrendamiento_id=?";
		return getList(sql, getConnection(session), ps-> ps.setInt(1, arrendamientoId), rs->{
			ArrendamientoIncremento to=new ArrendamientoIncremento();
			to.setId(rs.getInt("id"));
			to.setArrendamientoId(rs.getInt("arrendamiento_id"));
			to.setFecha(rs.getObject("fecha",LocalDate.class));
			to.setIncremento(rs.getBigDecimal("incremento"));
			return to;
		});
	}

	/**
	 * The three placeholders are filled in column order: lease id, date, then increment amount.
	 */
	public ResultadoWS insert(ArrendamientoIncremento to, DBSessionTO session) {
		String sql="INSERT INTO incrementos_arrendamiento (arrendamiento_id,fecha,incremento) "+
					"VALUES (?,?,?) ";
		return insert(sql, getConnection(session), pstmt->{
			int idx=1;
			pstmt.setInt(idx++, to.getArrendamientoId());
			pstmt.setObject(idx++, to.getFecha());
			pstmt.setBigDecimal(idx, to.getIncremento());
		});
	}
	
	/**
	 * Physically deletes all increments of the lease; the rows cannot be brought back through this
	 * class.
	 */
	public ResultadoWS deleteByArrendamiento(int arrendamientoId, DBSessionTO session) {
		String sql="DELETE FROM incrementos_arrendamiento where arrendamiento_id=? ";
		return update(sql, getConnection(session), ps-> ps.setInt(1, arrendamientoId));
	}
}
