/*
 * Maintains code equivalences, each tying an alternate code, product and supplier to a quantity
 * factor that DevolucionMercanciasBLImp multiplies line quantities by. Insert, update and both
 * bulk inserts replace a zero or negative quantity with 1 before saving. The bulk methods replace
 * all equivalences of one supplier or of one product by deleting the stored set and then inserting
 * the new list. The upsert method updates a found match or inserts a new one.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.EquivalenciasCodigoBL;
import com.obvivia.facturable.inventarios.daoimp.EquivalenciasCodigoDAOImp;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.vo.EquivalenciasCodigoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EquivalenciasCodigoBLImp implements EquivalenciasCodigoBL{

	/**
	 * Created in the constructor and used by every method; the class has no other state.
	 */
	private EquivalenciasCodigoDAOImp equivalenciasDAO = null;
	
	public EquivalenciasCodigoBLImp(){
		equivalenciasDAO = new EquivalenciasCodigoDAOImp();
	}
	
	
	@Override
	public EquivalenciasCodigoTO getById(Integer id, DBSessionTO session) {
		EquivalenciasCodigoTO equivalenciaTO = null;
		
		equivalenciaTO = equivalenciasDAO.getById(id, session);
		
		return equivalenciaTO;
	}

	public EquivalenciasCodigoTO getByIdsProductoProveedor(Integer idProd, Integer idProv, DBSessionTO session){
		EquivalenciasCodigoTO equivalenciaTO = null;
		
		equivalenciaTO = equivalenciasDAO.getByIdsProductoProveedor(idProd, idProv, session);
		
		return equivalenciaTO;
	}
	
	@Override
	public List<EquivalenciasCodigoTO> getByEntity(EquivalenciasCodigoTO entity, DBSessionTO session) {
		List<EquivalenciasCodigoTO> list = new ArrayList<EquivalenciasCodigoTO>();
		
		list = equivalenciasDAO.getByEntity(entity, session);
		return list;
	}
	
	@Override
	public ArrayList<EquivalenciasCodigoVO> getBySearch(EquivalenciasCodigoVO entity, DBSessionTO session) {
		ArrayList<EquivalenciasCodigoVO> list = new ArrayList<EquivalenciasCodigoVO>();
		
		try{
			list = equivalenciasDAO.getBySearch(entity, session);
			list.addAll(equivalenciasDAO.getProductosDefault(entity, session));
		}catch(Exception e){}
		
		return list;
	}
	

	@Override
	public ResultadoWS insert(EquivalenciasCodigoTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		// A zero or negative factor is stored as 1, so 0 or -5 both become 1. The passed entity
		// itself is modified, and a null quantity throws before the DAO is called.
		if( entity.getCantidad().compareTo(BigDecimal.ZERO) <= 0 ){
			entity.setCantidad( BigDecimal.ONE );
		}
			
		resultado = equivalenciasDAO.insert(entity, session);
		return resultado;
	}
	
	/**
	 * Null or empty input returns result 1 without touching stored data. Otherwise the first
	 * element's supplier decides which stored equivalences are deleted, so every element should
	 * share that supplier. Delete results are ignored, and only the last insert's result is
	 * returned.
	 */
	public ResultadoWS insertAllProveedor(List<EquivalenciasCodigoTO> entities, DBSessionTO session){
		ResultadoWS resultado = null;
		
		if( entities==null || entities.size()==0 ){
			resultado = new ResultadoWS();
			resultado.setResultado(1);
			return resultado;
		}
		
		EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
		find.setIdProveedor(entities.get(0).getIdProveedor());
		List<EquivalenciasCodigoTO> equivalencias = null;
		equivalencias = equivalenciasDAO.getByEntity(find, session);
		if( equivalencias != null && equivalencias.size() > 0 ){
			for( EquivalenciasCodigoTO equivalencia : equivalencias ){
				equivalenciasDAO.delete(equivalencia,session);
			}
		}
		for( EquivalenciasCodigoTO equivalencia : entities ){
			
			if(equivalencia.getCantidad().compareTo(BigDecimal.ZERO) <= 0){
				equivalencia.setCantidad(BigDecimal.ONE);
			}
			resultado = equivalenciasDAO.insert(equivalencia, session);
		}
		return resultado;
	}
	
	/**
	 * Works like insertAllProveedor, but the stored set to delete is chosen by the first element's
	 * product id.
	 */
	public ResultadoWS insertAllProducto(List<EquivalenciasCodigoTO> entities, DBSessionTO session){
		ResultadoWS resultado = null;
		
		if( entities==null || entities.size()==0 ){
			resultado = new ResultadoWS();
			resultado.setResultado(1);
			return resultado;
		}
		
		EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
		find.setIdProducto(entities.get(0).getIdProducto());
		List<EquivalenciasCodigoTO> equivalencias = null;
		equivalencias = equivalenciasDAO.getByEntity(find, session);
		if( equivalencias != null && equivalencias.size() > 0 ){
			for( EquivalenciasCodigoTO equivalencia : equivalencias ){
				equivalenciasDAO.delete(equivalencia,session);
			}
		}
		for( EquivalenciasCodigoTO equivalencia : entities ){
			
			if(equivalencia.getCantidad().compareTo(BigDecimal.ZERO) <= 0){
				equivalencia.setCantidad(BigDecimal.ONE);
			}
			resultado = equivalenciasDAO.insert(equivalencia, session);
		}
		return resultado;
	}
	

	@Override
	public ResultadoWS update(EquivalenciasCodigoTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		
		if(entity.getCantidad().compareTo(BigDecimal.ZERO) <= 0){
			entity.setCantidad(BigDecimal.ONE);
		}
			
		resultado = equivalenciasDAO.update(entity, session);
		return resultado;
	}

	@Override
	public ResultadoWS delete(EquivalenciasCodigoTO entity, DBSessionTO session) {
		ResultadoWS resultado = null;
		resultado = equivalenciasDAO.delete(entity, session);
		return resultado;
	}

	public ResultadoWS updateUltimaCompra(EquivalenciasCodigoTO entity, DBSessionTO session){
		return equivalenciasDAO.updateUltimaCompra(entity, session);
	}
	
	public ResultadoWS updateCosto(EquivalenciasCodigoTO entity, DBSessionTO session){
		return equivalenciasDAO.updateCosto(entity, session);
	}
	
	/**
	 * With a positive id, only the cost is updated. Otherwise the entity's own fields serve as
	 * search criteria. On a match, the first hit receives the new last-purchase value and price,
	 * both updates run, and a fixed success result is returned whatever their outcome. With no
	 * match, the entity is inserted through insert, which also clamps its quantity.
	 */
	public ResultadoWS actualizarAgregarEquivalenciaCodigoProveedor(EquivalenciasCodigoTO entity, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		if( entity.getIdEquivalencia() != null && entity.getIdEquivalencia()>0 )
			return updateCosto(entity, session);
		else{
			List<EquivalenciasCodigoTO> equivalencias = equivalenciasDAO.getByEntity(entity, session);
			if( equivalencias !=null && equivalencias.size()>0 ){
				equivalencias.get(0).setUltimaCompra(entity.getUltimaCompra());
				equivalencias.get(0).setPrecio(entity.getPrecio());
				updateUltimaCompra(equivalencias.get(0), session);
				updateCosto(equivalencias.get(0), session);
				return new ResultadoWS(1, 0,"Equivalencia actualizada.");
			} else
				return insert(entity, session);
		}
	}
	
}
