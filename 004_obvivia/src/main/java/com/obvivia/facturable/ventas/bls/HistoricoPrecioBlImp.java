/*
 * Stores price-history entries and searches price changes, then fills in each change's user name.
 * The name comes from the company's active and inactive users, matched by user id.
 */
package com.obvivia.facturable.ventas.bls;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.HistoricoPrecio;
import com.obvivia.facturable.ventas.daos.HistoricoPrecioDaoImp;
import com.obvivia.facturable.ventas.vo.FiltroHistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HistoricoPrecioBlImp {
	private HistoricoPrecioDaoImp dao;
	
	public HistoricoPrecioBlImp() {
		dao = new HistoricoPrecioDaoImp();
	}
	
	public ResultadoWS insert(HistoricoPrecio to, DBSessionTO session) {
		return dao.insert(to, session);
	}
	
	public List<HistoricoPrecioVO> searchCambios(FiltroHistoricoPrecioVO filtro, DBSessionTO session){
		List<HistoricoPrecioVO> cambios = dao.searchCambios(filtro, session);
		UsuarioBLImp ubl = new UsuarioBLImp();
		// Collectors.toMap throws IllegalStateException if two users share an id.
		Map<Integer, UsuarioAdminTO> usuarios = ubl.getUsuariosActivosYInactivos(session.getIdEmpresa())
			.stream()
			.collect(Collectors.toMap(UsuarioAdminTO::getIdUsuario, Function.identity()));
		// A change whose user id is not in the map takes the name of a newly built UsuarioAdminTO,
		// whatever that default holds.
		cambios.forEach(x -> x.setUsuario(usuarios.getOrDefault(x.getUsuarioId(), new UsuarioAdminTO()).getUsuario()));
		return cambios;
	}
}
