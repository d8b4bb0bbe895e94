package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class ParametrosReporteVentasVO {



}
