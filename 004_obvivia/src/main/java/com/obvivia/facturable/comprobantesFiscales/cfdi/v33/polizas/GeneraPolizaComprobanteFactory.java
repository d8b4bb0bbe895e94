package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;

/**
 * Nombre: GeneraPolizaComprobanteFactory Descripcion: Clase encargado de
 * elegir el tipo de comprobante que se generara la poliza.
 */
public class GeneraPolizaComprobanteFactory{
	
	// ########################################### Metodos ###########################################

	/**
	 * Metodo encargado de obtener el generador de la poliza.
	 * 
	 * @param tipoUsuario - Es el tipo de usuario que esta llamando el servicio.
	 * @param tipoFiltro - Es el tipo de filtro buscado en los registros.
	 * @param idComprobante - Es el idCfdi o el idNominaMultiples.
	 * @param esPago - Define si el comprobante es un pago.
	 * @return Regresa el generador de la poliza.
	 */
	public IGeneraPolizaComprobante getGeneraPoliza(TipoOrigenDocumento tipoUsuario, TipoCFD tipoFiltro, int idComprobante, boolean esPago){
		// Stays null for every combination not listed below, so callers must handle a null
		// generator.
		IGeneraPolizaComprobante generador = null;
		
		if(esPago){
			// Payments have generators only for CLIENTE users; NOMINA payments and LECTOR_XML or
			// PROVEEDOR users return null.
			if (tipoUsuario.equals(TipoOrigenDocumento.CLIENTE)){
				if (tipoFiltro.equals(TipoCFD.CLIENTE)){
					// A positive id selects the single payment generator; 0 or a negative id
					// selects the multiple payment variant.
					if(idComprobante>0){
						generador = new GeneraPolizaPago();
					}else{
						generador = new GeneraPolizaPagoMultiple();
					}
				}else if (tipoFiltro.equals(TipoCFD.NOMINA)){
					
				}else if (tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					if (idComprobante>0){
						generador = new GeneraPolizaPagoProveedor();
					}else{
						generador = new GeneraPolizaPagoMultipleProveedor();
					}
				}
			}else if (tipoUsuario.equals(TipoOrigenDocumento.LECTOR_XML)){
				
			}else if (tipoUsuario.equals(TipoOrigenDocumento.PROVEEDOR)){
				
			}
			return generador;
		}else{
			if (tipoUsuario.equals(TipoOrigenDocumento.CLIENTE)){
				if (tipoFiltro.equals(TipoCFD.CLIENTE)){
					generador = new GeneraPolizaCfdiEmitido();
				}else if (tipoFiltro.equals(TipoCFD.NOMINA)){
					generador = new GeneraPolizaNominaEmitida();
				}else if (tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					generador = new GeneraPolizaCfdiProveedor();
				}
			}else if (tipoUsuario.equals(TipoOrigenDocumento.LECTOR_XML)){
				if (tipoFiltro.equals(TipoCFD.CLIENTE)){
					generador = new GeneraPolizaCfdiEmitido();
				}else if (tipoFiltro.equals(TipoCFD.NOMINA)){
					// XML reader payroll needs a positive id. Otherwise the result is null,
					// because GeneraPolizaCfdiNomina needs a single receipt.
					if (idComprobante > 0) {
						generador = new GeneraPolizaCfdiNomina();
					}
				}else if (tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					generador = new GeneraPolizaCfdiProveedor();
				}
			}else if (tipoUsuario.equals(TipoOrigenDocumento.PROVEEDOR)){
				if (tipoFiltro.equals(TipoCFD.CLIENTE)){
					
				}else if (tipoFiltro.equals(TipoCFD.NOMINA)){
					
				}else if (tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					generador = new GeneraPolizaCfdiProveedor();
				}
			}else if (tipoUsuario.equals(TipoOrigenDocumento.CORREO)){
				if (tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					generador = new GeneraPolizaCfdiProveedor();
				}
			}else if(tipoUsuario.equals(TipoOrigenDocumento.SAT)){
				if(tipoFiltro.equals(TipoCFD.CLIENTE)){
					generador = new GeneraPolizaCfdiLectorEmitido();
				}else if(tipoFiltro.equals(TipoCFD.PROVEEDOR)){
					generador = new GeneraPolizaCfdiProveedor();
				}
			}
			return generador;
		}
	}
	
}
