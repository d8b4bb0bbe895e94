/*
 * Extends GenericDAO for PagoProveedorTO and redeclares getById, getByEntity and update with
 * concrete types. It adds a saldo lookup by cfd, payments per idPagosMultiples, the payment's
 * currency id and a poliza lookup keyed by date.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

public interface PagoProveedorDAO extends GenericDAO<PagoProveedorTO>{

	@Override
	public PagoProveedorTO getById( Integer idPago , DBSessionTO dbSessionTO );

	@Override
	public ArrayList<PagoProveedorTO> getByEntity( PagoProveedorTO pagoProveedorTO, DBSessionTO dbSessionTO ); 

	/**
	 * Returns a BigDecimal, so the balance keeps exact decimal amounts without floating-point
	 * rounding.
	 */
	public BigDecimal getSaldoByIdCfd(Integer idcfdPreFactura, DBSessionTO dbSessionTO);

	@Override
	public ResultadoWS update(PagoProveedorTO pagoPreFacturaTO, DBSessionTO dbSessionTO);

	public ArrayList<PagoProveedorTO> getPagosByPagosMultiples(Integer idPagosMultiples , DBSessionTO dbSessionTO);

	public Integer getIdMonedaPago( Integer idPago , DBSessionTO dbSessionTO );
	
	/**
	 * Same name as PagoDAO.getPagoPoliza, but keyed by a LocalDate instead of a poliza string.
	 */
	public PagoProveedorTO getPagoPoliza(Integer idCfd, LocalDate fecha, DBSessionTO dbSessionTO);
}
