/*
 * Persists pre-invoices generated from leases in prefacturas_arrendamiento. Each row keeps its
 * receipt as serialized text in the data column: insert() and updatePrefactura() serialize a
 * ComprobanteCapturaVO into it, and bind() turns it back into an object on every read. The queries
 * select by status, by lease or by a combined filter. Status changes go through
 * updatePrefactura(), which can also replace the receipt and record a cfd_id.
 */
package com.obvivia.facturable.ventas.arrendamiento.dao;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class PrefacturaArrendamientoDaoImp extends AbstractDAO {

	private static final String SELECT="id,arrendamiento_id,fecha,predio_id,cliente_id,data,estatus,cfd_id ";
	
	private PrefacturaArrendamiento bind(ResultSet rs) throws SQLException {
		final PrefacturaArrendamiento to=new PrefacturaArrendamiento();
		to.setId(rs.getInt("id"));
		to.setArrendamientoId(rs.getInt("arrendamiento_id"));
		to.setFecha(rs.getObject("fecha",LocalDateTime.class));
		to.setClienteId(rs.getInt("cliente_id"));
		to.setPredioId(rs.getInt("predio_id"));
		// The data column is read as a string and deserialized into the receipt object that is
		// attached to each pre-invoice.
		to.setCfd((ComprobanteCapturaVO)SerializerHelper.desearlizeWithIgnore(rs.getString("data"), ComprobanteCapturaVO.class));
		to.setEstatus(EstatusPrefactura.fromId(rs.getInt("estatus")));
		to.setCfdId(rs.getInt("cfd_id"));
		return to;
	}
	
	/**
	 * Returns drafts only; an arrendamientoId of zero or less returns the drafts of every lease.
	 */
	public List<PrefacturaArrendamiento>getBorradoresByArrendamiento(int arrendamientoId,DBSessionTO session) {
		String sql="SELECT "+SELECT+" from prefacturas_arrendamiento where estatus=? ";
		if(arrendamientoId>0) {
			sql+="and arrendamiento_id=? ";
		}
		
		return getList(sql, getConnection(session), ps->{
			ps.setInt(1, EstatusPrefactura.BORRADOR.getId());
			if(arrendamientoId>0) {
				ps.setInt(2, arrendamientoId);
			}
		}, this::bind);
	}
	
	public List<PrefacturaArrendamiento> getByEstatus(EstatusPrefactura estatus,DBSessionTO session){
		String sql="SELECT "+SELECT+" from prefacturas_arrendamiento where estatus=? ";
		return getList(sql, getConnection(session), ps-> ps.setInt(1, estatus.getId()), this::bind);
	}
	
	public List<PrefacturaArrendamiento> getByFiltro(FiltroPrefactura filtro, DBSessionTO session){
		// The always-true 1>0 lets each optional condition below begin with "and" whether or not
		// any earlier one was added.
		StringBuilder sql=new StringBuilder("SELECT "+SELECT+" from prefacturas_arrendamiento where 1>0 ");
		
		if(filtro.getArrendamientoId()>0) {
			sql.append("and arrendamiento_id=? ");
		}
		
		if(filtro.getPredioId()>0) {
			sql.append("and predio_id=? ");
		}
		
		if(filtro.getClienteId()>0) {
			sql.append("and cliente_id=? ");
		}

		if(filtro.getCfdId()>0) {
			sql.append("and cfd_id=? ");
		}
		
		if(filtro.getFecha()!=null) {
			// BETWEEN includes both bounds, so records exactly on the start or end date are
			// returned.
			sql.append("and (fecha between ? and ?) ");
		}
		
		// Adds one placeholder for each status: three statuses give "in (?,?,?)"; a null or empty
		// list leaves status unfiltered.
		if(filtro.getEstatus()!=null && filtro.getEstatus().size()>0) {
			sql.append("and estatus in (");
			String prefix="";
			for(EstatusPrefactura ignored:filtro.getEstatus()) {
				sql.append(prefix);
				prefix=",";
				sql.append("?");
			}
			sql.append(") ");
		}
		
		return getList(sql.toString(), getConnection(session), ps->{
			// Binding repeats the checks above in the same order, so indexes line up: with
			// arrendamientoId 7, clienteId 3, a date range and two statuses, the values go to
			// indexes 1, 2, 3-4 and 5-6.
			int idx=1;
			
			if(filtro.getArrendamientoId()>0) {
				ps.setInt(idx++, filtro.getArrendamientoId());
			}
			if(filtro.getPredioId()>0) {
				ps.setInt(idx++,filtro.getPredioId());
			}
				
			if(filtro.getClienteId()>0) {
				ps.setInt(idx++, filtro.getClienteId());
			}
				
			if(filtro.getCfdId()>0) {
				ps.setInt(idx++, filtro.getCfdId());
			}
			
			if(filtro.getFecha()!=null) {
				ps.setObject(idx++, filtro.getFecha().getFechaInicial());
				ps.setObject(idx++, filtro.getFecha().getFechaFinal());
			}
			
			if(filtro.getEstatus()!=null && filtro.getEstatus().size()>0) {
				for(EstatusPrefactura e:filtro.getEstatus()) {
					ps.setInt(idx++, e.getId());
				}
			}
		}, this::bind);
	}
	
	/**
	 * The cfd_id column is not set on insert; updatePrefactura() fills it in later.
	 */
	public ResultadoWS insert(PrefacturaArrendamiento to, DBSessionTO session) {
		String sql="INSERT INTO prefacturas_arrendamiento (arrendamiento_id,fecha,predio_id,cliente_id,data,estatus) "+
				"VALUES (?,?,?,?,?,?) ";
		return insert(sql, getConnection(session), pstmt->{
			int idx=1;
			pstmt.setInt(idx++, to.getArrendamientoId());
			pstmt.setObject(idx++, to.getFecha());
			pstmt.setInt(idx++, to.getPredioId());
			pstmt.setInt(idx++, to.getClienteId());
			// The receipt is serialized with the CFDI XML date format from DateUtils, so dates are
			// written in that form.
			pstmt.setString(idx++,SerializerHelper.serializeWithIgnore(to.getCfd(), DateUtils.FECHA_XML_CFDI));
			pstmt.setInt(idx, to.getEstatus().getId());
		});
	}
	
	/**
	 * Always sets the status; data is replaced only when cfd is not null, and cfd_id only when it
	 * is above zero, so other values keep what is stored.
	 */
	public ResultadoWS updatePrefactura(int id, EstatusPrefactura estatus, ComprobanteCapturaVO cfd, int cfd_id,DBSessionTO session) {
		String sql="UPDATE prefacturas_arrendamiento set estatus=? ";
		if(cfd!=null) {
			sql+=", data=? ";
		}
		if(cfd_id>0) {
			sql+=", cfd_id=? ";
		}
		sql+="where id=? ";
		
		// With cfd null and cfd_id 12 the SQL is "set estatus=?, cfd_id=? where id=?", so estatus
		// goes to index 1, 12 to index 2 and the id to index 3.
		return update(sql, getConnection(session), ps->{
			int i=1;
			ps.setInt(i++, estatus.getId());
			if(cfd!=null) {
				ps.setString(i++,SerializerHelper.serializeWithIgnore(cfd, DateUtils.FECHA_XML_CFDI));
			}
			if(cfd_id>0) {
				ps.setInt(i++,cfd_id);
			}
			ps.setInt(i, id);
		});
	}
}
