/*
 * Handles waste (merma) records through MermaDaoImp, adding a batch insert that stops at the first
 * failure and quantity lookups that return zero instead of null.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.extra.pos.daos.MermaDaoImp;
import com.obvivia.facturable.extra.pos.domain.Merma;
import com.obvivia.facturable.extra.pos.domain.reportes.FiltroMerma;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

public class MermaBlImp {

	private final MermaDaoImp dao = new MermaDaoImp();

	public Merma getById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	public List<Merma> getByFiltro(FiltroMerma entity, DBSessionTO session) {
		return dao.getByFiltro(entity, session);
	}

	/**
	 * Builds a filter with only the sale id set and reuses getByFiltro.
	 */
	public List<Merma> getByVenta(int venta, DBSessionTO session) {
		FiltroMerma filtro=new FiltroMerma();
		filtro.setVentaId(venta);
		return getByFiltro(filtro, session);
	}

	/**
	 * A null or empty list counts as success. Items are inserted in order, and the first failed
	 * result is returned at once; earlier inserts are not undone by this method.
	 */
	public ResultadoWS insert(List<Merma> entity, DBSessionTO session) {
		if (entity == null || entity.size() == 0) {
			return new ResultadoWS(1, 0, "No hay mermas");
		}
		for (Merma merma : entity) {
			ResultadoWS rw = dao.insert(merma, session);
			if (!rw.isSuccess()) {
				return rw;
			}
		}
		return new ResultadoWS(1, 0, "Mermas registradas");
	}

	public ResultadoWS insert(Merma entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	/**
	 * A null sum from the DAO, as when no waste matches, becomes ZERO so callers can add to it
	 * directly.
	 */
	public BigDecimal getCantidadMermaPorProducto(PosVentaSearchRequest request, int productoId, DBSessionTO session) {
		BigDecimal cantidad = dao.cantidadMermaPorProducto(request, productoId, session);
		if (cantidad == null) {
			cantidad = BigDecimal.ZERO;
		}
		return cantidad;
	}

	/**
	 * Same null-to-zero rule, with the sum limited to one sale instead of a search request.
	 */
	public BigDecimal getCantidadMermaPorProducto(int ventaId, int productoId, DBSessionTO session) {
		BigDecimal cantidad = dao.cantidadMermaPorProducto(ventaId, productoId, session);
		if (cantidad == null) {
			cantidad = BigDecimal.ZERO;
		}
		return cantidad;
	}
}
