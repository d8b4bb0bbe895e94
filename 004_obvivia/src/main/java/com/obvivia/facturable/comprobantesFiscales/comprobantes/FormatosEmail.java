/*
 * Lists the email formats a document type can use, each pairing a numeric id with the placeholders
 * its template may fill. The id is passed as idTipoComprobante when a request is built, as
 * FoliadoHelper does. The nested FormatoParametro gives each placeholder a readable descripcion
 * and the codigo used as the template key. Each parameter array is ordered, and getParametros
 * returns it in that order.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

public enum FormatosEmail {
	/**
	 * Most constants share the same eight parameters: company name, logo, client name and RFC,
	 * date, folio, total and phone.
	 */
	FACTURA(55, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	NOTA_CREDITO(56, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	PAGO(68, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	CARTA_PORTE(57, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	COMERCIO_EXTERIOR(59, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	REMISION(62, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	TRASLADO(63, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	ANTICIPO(64, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	/**
	 * PEDIDO adds FECHA_ENTREGA after the folio, giving nine parameters.
	 */
	PEDIDO(15, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.FECHA_ENTREGA, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	/**
	 * ORDEN_COMPRA names a supplier instead of a client, using PROVEEDOR_RS and PROVEEDOR_RFC.
	 */
	ORDEN_COMPRA(49, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.PROVEEDOR_RS, FormatoParametro.PROVEEDOR_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	FACTURA_40(81, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	NOTA_CREDITO_40(82, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	PAGO_40(90, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	/**
	 * The merchandise entry and exit formats carry a client name but no client RFC, and they list
	 * the date and folio before the name.
	 */
	ENTRADA_MERCANCIA(201, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.CLIENTE_RS, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	SALIDA_MERCANCIA(202, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.CLIENTE_RS, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	/**
	 * FECHA appears twice in this array, so anything that iterates it sees fechaEmision twice.
	 */
	ORDEN_SERVICIO(203, new FormatoParametro[] {FormatoParametro.EMPRESA_RS, FormatoParametro.LOGO, FormatoParametro.CLIENTE_RS, FormatoParametro.CLIENTE_RFC, FormatoParametro.FECHA, FormatoParametro.FOLIO, FormatoParametro.FECHA, FormatoParametro.TOTAL, FormatoParametro.TELEFONO}),
	;

	private int id;
	private FormatoParametro[] parametros;

	/**
	 * Both fields are assigned only here; nothing else in the enum writes them.
	 */
	FormatosEmail(int id, FormatoParametro[] parametros) {
        this.id = id;
        this.parametros = parametros;
    }
	
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the enum's own array rather than a copy, so writing into it changes the list for
	 * every later caller.
	 */
	public FormatoParametro[] getParametros() {
		return parametros;
	}

	/**
	 * Each codigo is the placeholder name that templates use. Several of them match the keys
	 * EmailNomina puts in its parameter map, such as folio, urlLogo and telefonosRemitente.
	 */
	public enum FormatoParametro
	{
		EMPRESA_RS("Razón Social de Empresa", "razonSocialEmpresaFacturable"),
		LOGO("Logotipo Empresa", "urlLogo"),
		CLIENTE_RS("Razón Social de Cliente", "razonSocialCliente"),
		CLIENTE_RFC("RFC de Cliente", "rfcCliente"),
		FECHA("Fecha de emisión", "fechaEmision"),
		TOTAL("Total de documento", "totalFactura"),
		FOLIO("Folio de documento", "folio"),
		TELEFONO("Teléfono de Empresa", "telefonosRemitente"),
		FECHA_ENTREGA("Fecha de Entrega", "fechaEntrega"),
		PROVEEDOR_RS("Razón Social de Proveedor", "razonSocialProveedor"),
		PROVEEDOR_RFC("RFC de Proveedor", "rfcProveedor");

		private String descripcion;
		private  String codigo;

		FormatoParametro(String descripcion, String codigo){
			this.descripcion = descripcion;
			this.codigo = codigo;
		}

		/**
		 * descripcion is the readable label, and codigo is the template key.
		 */
		public String getDescripcion() {return this.descripcion;}
		public String getCodigo() {return this.codigo;}
	}
}
