/*
 * Empty subclass of AbstractDAO; it adds no fields or methods.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;

public class ReporteAbstract extends AbstractDAO{
}
