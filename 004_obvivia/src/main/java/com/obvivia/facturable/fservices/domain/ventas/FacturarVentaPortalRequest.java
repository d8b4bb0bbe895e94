/*
 * Carries the two inputs for invoicing a portal sale: the search criteria that locate the sale and
 * the quick-entry customer to bill. It is a plain holder with no checks, so either field may be
 * null.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;

public class FacturarVentaPortalRequest {

  private VentaPortalSearchRequest searchRequest;
  private ClienteRapido cliente;

  public FacturarVentaPortalRequest() {
  }

  public FacturarVentaPortalRequest(VentaPortalSearchRequest searchRequest, ClienteRapido cliente) {
    this.searchRequest = searchRequest;
    this.cliente = cliente;
  }

  public VentaPortalSearchRequest getSearchRequest() {
    return searchRequest;
  }

  public void setSearchRequest(VentaPortalSearchRequest searchRequest) {
    this.searchRequest = searchRequest;
  }

  public ClienteRapido getCliente() {
    return cliente;
  }

  public void setCliente(ClienteRapido cliente) {
    this.cliente = cliente;
  }
}
