/*
 * Reads and writes lease rows in the arrendamientos table. The shared SELECT column list and
 * bind() are used by every read, so each query yields fully populated Arrendamiento objects.
 * Deletion only clears the activo flag, and the list queries return only rows with activo=1. Each
 * method builds its SQL, then passes a lambda that fills the statement parameters in the same
 * order as the placeholders.
 */
package com.obvivia.facturable.ventas.arrendamiento.dao;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ArrendamientoDaoImp extends AbstractDAO{

	
	/**
	 * The column names here must match the names read in bind(); a column dropped from this list
	 * makes bind() fail when it reads that column.
	 */
	private static final String SELECT="id,nombre,cliente_id,fecha_inicio,fecha_inicio_facturacion,fecha_fin, "+ 
	"moneda_base_id,moneda_facturacion_id,predio_id,recurrencia_facturacion,importe_base_facturacion, "+
	"producto_id,comentarios,metodo_pago,forma_pago ";
	/**
	 * Maps one row to an Arrendamiento; by JDBC rules getInt yields 0 for a SQL NULL, while
	 * getObject and getBigDecimal yield null.
	 */
	private Arrendamiento bind(ResultSet rs) throws SQLException {
		final Arrendamiento to=new Arrendamiento();
		to.setId(rs.getInt("id"));
		to.setNombre(rs.getString("nombre"));
		to.setClienteId(rs.getInt("cliente_id"));
		to.setFechaInicio(rs.getObject("fecha_inicio",LocalDate.class));
		to.setFechaInicioFacturacion(rs.getObject("fecha_inicio_facturacion",LocalDate.class));
		to.setFechaFin(rs.getObject("fecha_fin",LocalDate.class));
		to.setMonedaBaseId(rs.getInt("moneda_base_id"));
		to.setMonedaFacturacionId(rs.getInt("moneda_facturacion_id"));
		to.setPredioId(rs.getInt("predio_id"));
		to.setTipoRecurrencia(TipoRecurrenciaFacturacion.fromId(rs.getInt("recurrencia_facturacion")));
		to.setImporteBaseFacturacion(rs.getBigDecimal("importe_base_facturacion"));
		to.setProductoId(rs.getInt("producto_id"));
		to.setComentarios(rs.getString("comentarios"));
		to.setMetodoPago(rs.getInt("metodo_pago"));
		to.setFormaPago(rs.getInt("forma_pago"));	
		
		return to;
	}
	
	/**
	 * Unlike the list queries, this one does not filter on activo, so a lease removed by delete()
	 * is still returned here.
	 */
	public Arrendamiento getById(int id, DBSessionTO session) {
		String sql="SELECT "+SELECT+" from arrendamientos where id=?";
		return (Arrendamiento)get(sql, getConnection(session), ps->ps.setInt(1, id), this::bind);
	}
	
	public List<Arrendamiento> getByCliente(int clienteId,DBSessionTO session){
		String sql="SELECT "+SELECT+" from arrendamientos where cliente_id=? and activo=1 ";
		return getList(sql, getConnection(session), ps->ps.setInt(1, clienteId), this::bind);
	}
	
	/**
	 * A clienteId or predioId of zero or less means no filter on that column; with both at zero
	 * every active lease is returned.
	 */
	public List<Arrendamiento> getByFiltro(FiltroArrendamiento filtro, DBSessionTO session){
		String sql="SELECT "+SELECT+" from arrendamientos where activo=1 ";
		
		if(filtro.getClienteId()>0) {
			sql+="and cliente_id=? ";
		}
		
		if(filtro.getPredioId()>0) {
			sql+="and predio_id=? ";
		}
		
		// Parameter indexes follow the order the clauses were appended: with clienteId 5 and
		// predioId 9 the values go to indexes 1 and 2, and with clienteId 0 the predio value goes
		// to index 1.
		return getList(sql, getConnection(session), ps->{
			int idx=1;
			if(filtro.getClienteId()>0) {
				ps.setInt(idx++, filtro.getClienteId());
			}
			if(filtro.getPredioId()>0) {
				ps.setInt(idx,filtro.getPredioId());
			}
			
		}, this::bind);
		
	}
	
	public List<Arrendamiento> getByPredio(int predioId, DBSessionTO session) {
		String sql="SELECT "+SELECT+" from arrendamientos where predio_id=? and activo=1 ";
		return getList(sql, getConnection(session), ps->ps.setInt(1, predioId), this::bind);
	}
	
	/**
	 * Stores a new active lease; the activo value is the literal 1, so only 14 values are bound.
	 */
	public ResultadoWS insert(Arrendamiento to, DBSessionTO session) {
		String sql="INSERT INTO arrendamientos (nombre,cliente_id,fecha_inicio,fecha_inicio_facturacion,fecha_fin, "+ 
				"moneda_base_id,moneda_facturacion_id,predio_id,recurrencia_facturacion,importe_base_facturacion, "+
				"producto_id,metodo_pago,forma_pago,comentarios,activo) "+
				"VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,1) ";
		return insert(sql, getConnection(session), ps->{
			int i=1;
			ps.setString(i++,to.getNombre());
			ps.setInt(i++, to.getClienteId());
			// The setters must follow the column list, in which metodo_pago, forma_pago and
			// comentarios come in a different order than in SELECT.
			ps.setObject(i++, to.getFechaInicio());
			ps.setObject(i++, to.getFechaInicioFacturacion());
			ps.setObject(i++, to.getFechaFin());
			ps.setInt(i++, to.getMonedaBaseId());
			ps.setInt(i++, to.getMonedaFacturacionId());
			ps.setInt(i++, to.getPredioId());
			// getTipoRecurrencia() must not be null here, or this call throws a
			// NullPointerException.
			ps.setInt(i++, to.getTipoRecurrencia().getId());
			ps.setBigDecimal(i++, to.getImporteBaseFacturacion());
			ps.setInt(i++, to.getProductoId());
			ps.setInt(i++, to.getMetodoPago());
			ps.setInt(i++, to.getFormaPago());
			ps.setString(i, to.getComentarios());
		});
		
	}
	
	 /**
	  * Overwrites every editable column of the row with the given id; fields left null on the
	  * object are written as NULL.
	  */
	 public ResultadoWS update(Arrendamiento to, DBSessionTO session) {
		 String sql="UPDATE arrendamientos SET nombre=?,cliente_id=?,fecha_inicio=?,fecha_inicio_facturacion=?,fecha_fin=?, "+ 
				 "moneda_base_id=?,moneda_facturacion_id=?,predio_id=?,recurrencia_facturacion=?,importe_base_facturacion=?, "+
				 "producto_id=?,metodo_pago=?,forma_pago=?,comentarios=? WHERE id=? ";
		 return update(sql, getConnection(session), ps->{
			 	int i=1;
				ps.setString(i++,to.getNombre());
				ps.setInt(i++, to.getClienteId());
				ps.setObject(i++, to.getFechaInicio());
				ps.setObject(i++, to.getFechaInicioFacturacion());
				ps.setObject(i++, to.getFechaFin());
				ps.setInt(i++, to.getMonedaBaseId());
				ps.setInt(i++, to.getMonedaFacturacionId());
				ps.setInt(i++, to.getPredioId());
				ps.setInt(i++, to.getTipoRecurrencia().getId());
				ps.setBigDecimal(i++, to.getImporteBaseFacturacion());
				ps.setInt(i++, to.getProductoId());
				ps.setInt(i++, to.getMetodoPago());
				ps.setInt(i++, to.getFormaPago());
				ps.setString(i++, to.getComentarios());
				// The id is the 15th and last placeholder, bound after the 14 SET values.
				ps.setInt(i, to.getId());
		 });
	 }
	 
	 /**
	  * Soft delete: the row stays in the table but drops out of getByCliente, getByFiltro and
	  * getByPredio.
	  */
	 public ResultadoWS delete(int id,DBSessionTO session) {
		 String sql="UPDATE arrendamientos set activo=0 where id=? ";
		 return update(sql, getConnection(session), ps-> ps.setInt(1, id));
	 }
}
