package com.obvivia.facturable.local.domain.contabilidad;

/**
 * One month of an account in the comparative balance sheet; it holds the same amounts as a month
 * of the comparative trial balance.
 */
public class BalanceAcumulativoDetalleVO extends BalanzaAcumulativaDetalleVO {
}
