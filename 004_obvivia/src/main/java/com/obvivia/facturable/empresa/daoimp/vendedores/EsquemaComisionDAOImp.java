/*
 * Maintains commission schemes in tblEsquemaComision and maps their integer codes to the scheme
 * enums. Removal is soft: delete sets activo to 0 and new schemes are inserted with activo 1.
 * getByEntity returns only active schemes, while getById reads a scheme whatever its activo flag
 * is.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.PeriodicidadPago;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EsquemaComisionDAOImp extends AbstractDAO implements GenericDAO<EsquemaComisionTO>
{
	@Override
	public EsquemaComisionTO getById(Integer id,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT idEsquema,nombre,tipo,baseComision,escalonado,periodicidadPago,inclusionPago ");
		sql.append("FROM tblEsquemaComision ");
		sql.append("WHERE idesquema=?");
		
		return get(sql.toString(),getConnection(dbSessionTO),
				ps->
				{
					ps.setInt(1, id);
				},getBinder());
	}
	
	/**
	 * This mapper is shared by both reads. tipo, baseComision, periodicidadPago and inclusionPago
	 * arrive as integers and are converted through each enum's fromInt.
	 */
	private QueryBinder<EsquemaComisionTO> getBinder()
	{
		return rs->
		{
			EsquemaComisionTO consulta=new EsquemaComisionTO();
			consulta.setIdEsquema(rs.getInt("idEsquema"));
			consulta.setNombre(rs.getString("nombre"));
			consulta.setTipo(TipoEsquema.fromInt(rs.getInt("tipo")));
			consulta.setBase(BaseEsquema.fromInt(rs.getInt("baseComision")));
			consulta.setEscalonado(rs.getBoolean("escalonado"));
			consulta.setPeriodicidad(PeriodicidadPago.fromInt(rs.getInt("periodicidadPago")));
			consulta.setTipoInclusion(TipoInclusionPago.fromInt(rs.getInt("inclusionPago")));
			return consulta;
		};
	}
	
	@Override
	public List<EsquemaComisionTO> getByEntity(EsquemaComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT idEsquema,nombre,tipo,baseComision,escalonado,periodicidadPago,inclusionPago ");
		sql.append("FROM tblEsquemaComision ");
		// (?) IN (column,0) turns a 0 parameter into a wildcard. activo=1 still hides deleted
		// schemes.
		sql.append("WHERE (?) IN (tipo,0) AND (?) IN (periodicidadPago,0) AND activo=1 ");
		
		return getList(sql.toString(),getConnection(dbSessionTO),
				ps->
				{
					// A null tipo or periodicidad is sent as 0, which the WHERE clause treats as
					// no filter. For example, a null tipo with a periodicidad set returns all
					// active schemes of that periodicity.
					ps.setInt(1, to.getTipo()!=null?to.getTipo().getId():0);
					ps.setInt(2, to.getPeriodicidad()!=null?to.getPeriodicidad().getId():0);
				},getBinder());
	}
	
	@Override
	public ResultadoWS insert(EsquemaComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("INSERT INTO tblEsquemaComision(nombre,tipo,baseComision,escalonado,periodicidadPago,inclusionPago,activo) ");
		// There are six placeholders plus a literal 1 for activo, so every new scheme starts
		// active.
		sql.append("VALUES (?,?,?,?,?, ?,1) ");
		
		return insert(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					int index=1;
					
					pstmt.setString(index++, to.getNombre());
					// tipo, base, periodicidad and tipoInclusion are dereferenced directly, so all
					// four must be set before calling insert.
					pstmt.setInt(index++, to.getTipo().getId());
					pstmt.setInt(index++, to.getBase().getId());
					pstmt.setBoolean(index++, to.isEscalonado());
					pstmt.setInt(index++, to.getPeriodicidad().getId());
					pstmt.setInt(index, to.getTipoInclusion().getId());
				}); 
	}
	
	@Override
	public ResultadoWS update(EsquemaComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("UPDATE tblEsquemaComision SET  nombre=?,tipo=?,baseComision=?,escalonado=?,periodicidadPago=?,inclusionPago=? ");
		// Rewrites every editable field but leaves activo untouched, so updating a deleted scheme
		// does not reactivate it.
		sql.append("WHERE idEsquema = ? ");
		
		return update(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					int index=1;
					pstmt.setString(index++, to.getNombre());
					pstmt.setInt(index++, to.getTipo().getId());
					pstmt.setInt(index++,to.getBase().getId());
					pstmt.setBoolean(index++, to.isEscalonado());
					pstmt.setInt(index++, to.getPeriodicidad().getId());
					pstmt.setInt(index++, to.getTipoInclusion().getId());
					
					pstmt.setInt(index,to.getIdEsquema());
				});
	}
	
	@Override
	public ResultadoWS delete(EsquemaComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		// This is a soft delete done with an update: the row and its idEsquema stay, and only
		// activo changes to 0.
		sql.append("UPDATE tblEsquemaComision SET  activo = 0 ");
		sql.append("WHERE idEsquema = ? ");
		
		return update(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					pstmt.setInt(1,to.getIdEsquema());
				});
	}

}
