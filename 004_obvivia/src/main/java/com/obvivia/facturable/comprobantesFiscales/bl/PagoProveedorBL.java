/*
 * Declares supplier payment operations on top of those inherited from GenericBL typed to
 * PagoProveedorTO, and each declared method takes a DBSessionTO. Several methods share names with
 * the client payment interface, but policy dates here are LocalDate and lists come back as
 * ArrayList.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

public interface PagoProveedorBL extends GenericBL<PagoProveedorTO> {

	public ResultadoWS insert(PagoProveedorVO pagoVO, DBSessionTO session);

	/**
	 * esCfdpr and esCfdi are Boolean objects, so the type admits null as well as true and false.
	 */
	public ResultadoWS delete(PagoProveedorTO pagoTO, Boolean esCfdpr, Boolean esCfdi,DBSessionTO session);
	
	public ArrayList<PagoProveedorTO> getPagosByPagosMultiples(Integer idPagosMultiples, DBSessionTO session);
	
	public Moneda getIdMonedaPago(Integer idPago, DBSessionTO session);
	
	/**
	 * Returns a BigDecimal, so the balance stays an exact decimal amount rather than floating
	 * point.
	 */
	public BigDecimal getSaldoPagosByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO session);
	
	public PagoProveedorVO getPagoPoliza(Integer idPoliza, LocalDate fecha, DBSessionTO session);
	
	public ResultadoWS regenerarPolizaEgreso(Integer idCfdProveedor, Integer idPago, LocalDate fecha, DBSessionTO session);

	public ArrayList<PagoProveedorTO> getPagosHistorialBancaElectronica(Integer idHistorial, DBSessionTO session);
}
