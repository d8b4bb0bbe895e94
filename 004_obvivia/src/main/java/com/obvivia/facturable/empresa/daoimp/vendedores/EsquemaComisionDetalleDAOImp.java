/*
 * Stores the detail rows of a commission scheme in tblEsquemaComisionDetalle. Each row ties the
 * scheme to an entity with base and promo commission values, plus their VC variants. Rows are
 * handled per parent scheme: getByIdPadre reads all details of one idEsquema and deleteByIdPadre
 * removes them all. insert adds one row at a time, and there is no single-row update or delete.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.empresa.to.EsquemaComisionDetalleTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.PartidaGenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EsquemaComisionDetalleDAOImp extends AbstractDAO implements PartidaGenericDAO<EsquemaComisionDetalleTO>
{
	/**
	 * Returns every detail row whose idEsquema equals idPadre. idDetalle is read back, so callers
	 * can tell the rows apart.
	 */
	public List<EsquemaComisionDetalleTO> getByIdPadre(Integer idPadre,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT idDetalle,idEsquema,idEntidad,tipoEntidad,comisionBase,comisionPromo,comisionBaseVC,comisionPromoVC ");
		sql.append("FROM tblEsquemaComisionDetalle ");
		sql.append("WHERE idEsquema=?");
		
		return getList(sql.toString(),getConnection(dbSessionTO),
				ps->
				{
					ps.setInt(1, idPadre);
				},getBinder());
	}
	
	private QueryBinder<EsquemaComisionDetalleTO> getBinder()
	{
		return rs->
		{
			EsquemaComisionDetalleTO consulta=new EsquemaComisionDetalleTO();
			consulta.setIdDetalle(rs.getInt("idDetalle"));
			consulta.setIdEsquema(rs.getInt("idEsquema"));
			consulta.setIdEntidad(rs.getInt("idEntidad"));
			// tipoEntidad is stored as an integer code and converted with
			// TipoEntidadProducto.fromInt; insert writes it back with getId.
			consulta.setTipoEntidad(TipoEntidadProducto.fromInt(rs.getInt("tipoEntidad")));
			consulta.setComisionBase(rs.getBigDecimal("comisionBase"));
			consulta.setComisionPromo(rs.getBigDecimal("comisionPromo"));
			consulta.setComisionBaseVC(rs.getBigDecimal("comisionBaseVC"));
			consulta.setComisionPromoVC(rs.getBigDecimal("comisionPromoVC"));
			return consulta;
		};
	}
	
	@Override
	public ResultadoWS insert(EsquemaComisionDetalleTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		// idDetalle is left out of the column list and is not set here. getTipoEntidad is
		// dereferenced, so it must be set before calling insert.
		sql.append("INSERT INTO tblEsquemaComisionDetalle(idEsquema,idEntidad,tipoEntidad,comisionBase,comisionPromo,comisionBaseVC,comisionPromoVC) ");
		sql.append("VALUES (?,?,?,?,?, ?,?) ");
		
		return insert(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					int index=1;
					
					pstmt.setInt(index++, to.getIdEsquema());
					pstmt.setInt(index++, to.getIdEntidad());
					pstmt.setInt(index++, to.getTipoEntidad().getId());
					pstmt.setBigDecimal(index++, to.getComisionBase());
					pstmt.setBigDecimal(index++, to.getComisionPromo());
					pstmt.setBigDecimal(index++, to.getComisionBaseVC());
					pstmt.setBigDecimal(index++, to.getComisionPromoVC());
				}); 
	}
	
	public ResultadoWS deleteByIdPadre(Integer idPadre,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		// This is a hard delete, unlike the soft delete of schemes. It removes all detail rows of
		// the scheme and runs through the update helper because it is a write statement.
		sql.append("DELETE FROM tblEsquemaComisionDetalle ");
		sql.append("WHERE idEsquema = ? ");
		
		return update(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					pstmt.setInt(1,idPadre);
				});
	}
	
}
