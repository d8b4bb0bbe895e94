/*
 * Declares the rental contract over RentaTO on top of GenericAdminBL. It covers a batch insert
 * tagged with a relation type, and queries that return RentaVO lists of current or expired rentals
 * by user and id, by empresa or by despacho. It also declares synchronizing calls that return
 * lists of Integer ids.
 */
package com.obvivia.autenticacion.bl;

import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.autenticacion.vo.RentaVO;
import com.obvivia.autenticacion.vo.VencimientoManualVO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface RentaBL extends GenericAdminBL<RentaTO>{
	
	ResultadoWS insert(List<RentaTO> rentas, int idTipoRelacion);
	
	/**
	 * Results are grouped in a map keyed by Integer, with one RentaVO list per key.
	 */
	HashMap<Integer, ArrayList<RentaVO>> getRentasPorVencer();
	
	List<Integer> sincronizaRenta(Integer idUsuario, Integer id, TipoEntidad tipoEntidad);
	
	List<Integer> getModulosVigentesByUsuario(Integer idUsuario, Integer id, TipoEntidad tipoEntidad);
	
	List<Integer> sincronizaRentaProveedor(Integer idUsuario, Integer idProveedor);
	
	List<Integer> sincronizaRentaPartners(Integer idUsuario);

	List<RentaVO> getRentasVigentes(int idUsuario, int id);

	List<RentaVO> getRentasVigentesEmpresa(int idEmpresa);

	List<RentaVO> getRentasVigentesDespacho(int idDespacho);

	List<RentaVO> getRentasVencidas(int idUsuario, int id);

	List<RentaVO> getRentasVencidasEmpresa(int idEmpresa);

	List<RentaVO> getRentasVencidasDespacho(int idDespacho);

	/**
	 * Takes the entity type as a raw Integer, while getAllRentasByUsuario and the sync methods
	 * take a TipoEntidad.
	 */
	RentaTO getRenta(Integer idUsuario, Integer id, Integer tipoEntidad, Integer idModulo);

	List<RentaTO> getAllRentasByUsuario(Integer idUsuario, TipoEntidad tipoEntidad, Integer id);

	ResultadoWS vencerRenta(VencimientoManualVO vencimiento);

}
