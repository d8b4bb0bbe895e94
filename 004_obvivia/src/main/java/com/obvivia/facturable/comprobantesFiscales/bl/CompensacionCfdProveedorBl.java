/*
 * Extends GenericBL for CompensacionCfdProveedorTO with compensation queries for supplier CFDs.
 * These cover the balance as a BigDecimal, compensations listed by credit note or by supplier CFD,
 * deletion by id, and adding a compensation from a CompensacionVO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract interface CompensacionCfdProveedorBl extends GenericBL<CompensacionCfdProveedorTO>
{
  /**
   * Returns the balance as BigDecimal for exact decimal amounts, keyed by the supplier CFD id.
   */
  public abstract BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO dbSession);

  public abstract ArrayList<CompensacionCfdProveedorTO> getCompensacionesByNotaCredito(Integer idNotaCredito, DBSessionTO dbSession);

  public abstract ArrayList<CompensacionCfdProveedorTO> getCompensacionesByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO dbSession);

  public abstract ResultadoWS deleteCompensacionCfdProveedor(Integer idCompensacionCfdProveedor, DBSessionTO dbSession);

  /**
   * Takes the target supplier CFD id separately from the CompensacionVO describing the
   * compensation.
   */
  public abstract ResultadoWS agregaCompensacion(Integer idCfdProveedor, CompensacionVO compensacion, DBSessionTO dbSession);
}
