/*
 * Parameters for building an invoice from earlier documents: the source kind and ids, customer,
 * seller, seller account, currency, and flags for a global invoice, editable lines and concept
 * consolidation. Both constructors that take a source turn consolidation on. The no-argument
 * constructor leaves consolidation false, like the other flags. The customer, seller and
 * seller-account setters return this so calls can be chained; the other setters return void.
 */
package com.obvivia.facturable.ventas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferenciaFacturacion {

	private TipoReferenciaFacturacion tipo;

	private List<Integer> documentos;

	/**
	 * Defaults to false in every constructor and changes only through its setter.
	 */
	private boolean facturaGlobal = false;

	private boolean partidasEditables = false;

	private int clienteId;

	private int vendedorId;

	private int vendedorCtaId;

	private boolean consolidarConceptos;

	private int monedaId;

	/**
	 * Leaves documentos null and consolidarConceptos false, unlike the other two constructors,
	 * which set consolidation to true.
	 */
	public ReferenciaFacturacion() {

	}

	public ReferenciaFacturacion(TipoReferenciaFacturacion tipo, int clienteId, int entidad) {

		this.tipo = tipo;
		this.clienteId = clienteId;
		// Arrays.asList autoboxes the single int into a one-element List<Integer>. Copying it into
		// an ArrayList lets more ids be added later.
		this.documentos = new ArrayList<Integer>(Arrays.asList(entidad));
		this.consolidarConceptos = true;
	}

	public ReferenciaFacturacion(TipoReferenciaFacturacion tipo, int clienteId, List<Integer> entidad) {

		this.tipo = tipo;
		this.clienteId = clienteId;
		// Stores the caller's list reference without copying it.
		this.documentos = entidad;
		this.consolidarConceptos = true;
	}

	public TipoReferenciaFacturacion getTipo() {

		return tipo;
	}

	public void setTipo(TipoReferenciaFacturacion tipo) {

		this.tipo = tipo;
	}

	public List<Integer> getDocumentos() {

		return documentos;
	}

	public void setDocumentos(List<Integer> documentos) {

		this.documentos = documentos;
	}

	public boolean isFacturaGlobal() {

		return facturaGlobal;
	}

	public void setFacturaGlobal(boolean facturaGlobal) {

		this.facturaGlobal = facturaGlobal;
	}

	public boolean isConsolidarConceptos() {

		return consolidarConceptos;
	}

	public void setConsolidarConceptos(boolean consolidarConceptos) {

		this.consolidarConceptos = consolidarConceptos;
	}

	public int getClienteId() {
		return clienteId;
	}

	/**
	 * Returns this for chaining, e.g. ref.setClienteId(c).setVendedorId(v).setVendedorCtaId(a).
	 */
	public ReferenciaFacturacion setClienteId(int clienteId) {
		this.clienteId = clienteId;

		return this;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public ReferenciaFacturacion setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;

		return this;
	}

	public int getVendedorCtaId() {
		return vendedorCtaId;
	}

	public ReferenciaFacturacion setVendedorCtaId(int vendedorCtaId) {
		this.vendedorCtaId = vendedorCtaId;

		return this;
	}

	public int getMonedaId() {
		return monedaId;
	}

	public void setMonedaId(int monedaId) {
		this.monedaId = monedaId;
	}

	public boolean isPartidasEditables() {
		return partidasEditables;
	}

	public void setPartidasEditables(boolean partidasEditables) {
		this.partidasEditables = partidasEditables;
	}

}
