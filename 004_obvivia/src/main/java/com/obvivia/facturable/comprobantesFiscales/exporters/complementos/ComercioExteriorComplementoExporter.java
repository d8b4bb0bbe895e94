/*
 * Builds the JDOM subtree for the foreign-trade complement of a fiscal document, all under the cce
 * namespace. generaComplementoComercioExterior reads the complement header from the value object
 * and writes its attributes. It then adds Emisor, Receptor and, when a destination name is
 * present, Destinatario with an optional Domicilio. Last, it hands the goods list to
 * generaElementoMercancias, which calls generaMercancia per item and generaDescripcion per
 * specific description. Optional text values are written only when non-null and non-empty, and
 * optional amounts only when strictly positive; the two DecimalFormat instances built in the
 * constructor are reused by every call and fix the precision of money and quantity text.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;

public class ComercioExteriorComplementoExporter {

	/**
	 * Public constants: NS is the URI bound to the cce prefix in comercioNS, and XSD is the schema
	 * location that goes with it.
	 */
	public static final String NS			= "http://www.sat.gob.mx/ComercioExterior";
	public static final String XSD			= "http://www.sat.gob.mx/sitio_internet/cfd/ComercioExterior/ComercioExterior10.xsd";
	private static final String VERSION 	= "1.0";
	
	//SE DECLARAN EL FORMATO EN EL CASO DE LOS DECIMALES
	protected DecimalFormat formatoDecimal;
	/**
	 * Quantities get exactly three decimals and money amounts (formatoDecimal) exactly two; both
	 * are built once in the constructor and reused by every export call.
	 */
	protected DecimalFormat formatoCantidad;
	
	/**
	 * Static and shared by every element this class creates, so all of them serialize under the
	 * cce prefix.
	 */
	public static final Namespace comercioNS = Namespace.getNamespace("cce",NS);
	private GeneralUtils utils = new GeneralUtils();
	
	/**
	 * The English locale pins the decimal separator to a dot whatever the default locale is, and
	 * grouping is off so no thousands separators appear; minimum and maximum fraction digits are
	 * equal, so output precision is fixed.
	 */
	public ComercioExteriorComplementoExporter() {
		// Example: 1234.5 becomes 1234.50, and 10.125 becomes 10.12 because DecimalFormat rounds
		// half-even by default.
		formatoDecimal = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.ENGLISH);
		formatoDecimal.setMaximumFractionDigits(2);
		formatoDecimal.setMinimumFractionDigits(2);
		formatoDecimal.setGroupingUsed(false);
		
		// Example: 7 becomes 7.000 and 2.5 becomes 2.500.
		formatoCantidad = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.ENGLISH);
		formatoCantidad.setMaximumFractionDigits(3);
		formatoCantidad.setMinimumFractionDigits(3);
		formatoCantidad.setGroupingUsed(false);
	}
	
	/**
	 * vo must not be null; if it carries no complement header, the returned ComercioExterior
	 * element is bare, with no attributes and no children, and the goods list is skipped even when
	 * it has items.
	 */
	public Element generaComplementoComercioExterior(ComercioExteriorComplementoVO vo) {
		Element comercioExteriorElement = new Element("ComercioExterior", comercioNS);
		
		//SOLO SI INCLUYE EL COMPLEMENTO
		if (vo.getComplemento()!=null) {
			
			//ATRIBUTOS DEL ELEMENTO
			comercioExteriorElement.setAttribute("Version", VERSION);
			// TipoOperacion and Version are the only header attributes written without a presence
			// check.
			comercioExteriorElement.setAttribute("TipoOperacion", vo.getComplemento().getTipoOperacion());
			
			if (vo.getComplemento().getClaveDePedimento()!=null && !vo.getComplemento().getClaveDePedimento().isEmpty()) {
				comercioExteriorElement.setAttribute("ClaveDePedimento", vo.getComplemento().getClaveDePedimento());
			}
			// CertificadoOrigen is checked only for null and written with toString, so its text is
			// whatever that type's toString yields.
			if (vo.getComplemento().getCertificadoOrigen()!=null) {
				comercioExteriorElement.setAttribute("CertificadoOrigen", vo.getComplemento().getCertificadoOrigen().toString());
			}
			if (vo.getComplemento().getIncoterm()!=null && !vo.getComplemento().getIncoterm().isEmpty()) {
				comercioExteriorElement.setAttribute("Incoterm", vo.getComplemento().getIncoterm());
			}
				
			if (vo.getComplemento().getSubdivision()!=null && !vo.getComplemento().getSubdivision().isEmpty()) {
				comercioExteriorElement.setAttribute("Subdivision", vo.getComplemento().getSubdivision());
			}
			
			if (vo.getComplemento().getNumCertificadoOrigen() != null && !vo.getComplemento().getNumCertificadoOrigen().isEmpty()) {
				comercioExteriorElement.setAttribute("NumCertificadoOrigen", vo.getComplemento().getNumCertificadoOrigen());
			}
			
			if (vo.getComplemento().getNumeroExportadorConfiable() != null && !vo.getComplemento().getNumeroExportadorConfiable().isEmpty()) {
				comercioExteriorElement.setAttribute("NumeroExportadorConfiable", vo.getComplemento().getNumeroExportadorConfiable());
			}
			
			if (vo.getComplemento().getObservaciones() != null && !vo.getComplemento().getObservaciones().isEmpty()) {
				comercioExteriorElement.setAttribute("Observaciones", vo.getComplemento().getObservaciones());
			}
			
			// The exchange rate is written with BigDecimal.toString and keeps the scale it was
			// stored with (19.8765 stays 19.8765), while TotalUSD below is forced to two decimals;
			// a zero or negative value omits the attribute entirely.
			if (vo.getComplemento().getTipoCambioUSD()!=null && vo.getComplemento().getTipoCambioUSD().compareTo(BigDecimal.ZERO) > 0) {
				comercioExteriorElement.setAttribute("TipoCambioUSD", vo.getComplemento().getTipoCambioUSD().toString());
			}
			
			if (vo.getComplemento().getTotalUSD()!=null && vo.getComplemento().getTotalUSD().compareTo(BigDecimal.ZERO) > 0) {
				comercioExteriorElement.setAttribute("TotalUSD", formatoDecimal.format(vo.getComplemento().getTotalUSD()));
			}
				
			
			//SE GENERA EL ELEMENTO DE EMISOR
			Element emisorElement = new Element("Emisor", comercioNS);
			// Emisor is appended even when no CURP is set, which yields an empty element.
			if (vo.getComplemento().getEmisorCURP()!=null && !vo.getComplemento().getEmisorCURP().isEmpty()) {
				emisorElement.setAttribute("Curp", vo.getComplemento().getEmisorCURP());
			}
			comercioExteriorElement.addContent(emisorElement);
			
			//SE GENERA EL ELEMENTO DE RECEPTOR
			Element receptorElement = new Element("Receptor", comercioNS);
			if (vo.getComplemento().getReceptorCURP()!=null && !vo.getComplemento().getReceptorCURP().isEmpty()) {
				receptorElement.setAttribute("Curp", vo.getComplemento().getReceptorCURP());
			}
			// NumRegIdTrib is set without a presence check, unlike the receptor CURP above it.
			receptorElement.setAttribute("NumRegIdTrib", vo.getComplemento().getNumRegIdTribReceptor());
			comercioExteriorElement.addContent(receptorElement);
			
			//SE GENERA EL ELEMENTO DE DESTINATAIO
			Element destinatarioElement = new Element("Destinatario", comercioNS);
			// The whole Destinatario element, address included, depends on a non-empty destination
			// name; without one, none of the destination fields are written.
			if (vo.getComplemento().getDestinoNombre()!=null && !vo.getComplemento().getDestinoNombre().isEmpty()) {
				
				if (vo.getComplemento().getNumRegIdTribDestinatario()!=null && !vo.getComplemento().getNumRegIdTribDestinatario().isEmpty()) {
					destinatarioElement.setAttribute("NumRegIdTrib", vo.getComplemento().getNumRegIdTribDestinatario());
				}
				if (vo.getComplemento().getDestinoRFC()!=null && !vo.getComplemento().getDestinoRFC().isEmpty()) {
					destinatarioElement.setAttribute("Rfc", vo.getComplemento().getDestinoRFC());
				}
				if (vo.getComplemento().getDestinoCURP()!=null && !vo.getComplemento().getDestinoCURP().isEmpty()) {
					destinatarioElement.setAttribute("Curp", vo.getComplemento().getDestinoCURP());
				}
				if (vo.getComplemento().getDestinoNombre()!=null && !vo.getComplemento().getDestinoNombre().isEmpty()) {
					destinatarioElement.setAttribute("Nombre", vo.getComplemento().getDestinoNombre());
				}
				// Domicilio is created only when a street is present; the other address fields are
				// then each optional, except CodigoPostal, which is always set.
				if (vo.getComplemento().getCalle()!=null && !vo.getComplemento().getCalle().isEmpty()) {
					Element domicilioElement = new Element("Domicilio", comercioNS);
					domicilioElement.setAttribute("Calle", vo.getComplemento().getCalle());
					if (vo.getComplemento().getNumExterior()!=null && !vo.getComplemento().getNumExterior().isEmpty()) {
						domicilioElement.setAttribute("NumeroExterior", vo.getComplemento().getNumExterior());
					}
					if (vo.getComplemento().getNumInterior()!=null && !vo.getComplemento().getNumInterior().isEmpty()) {
						domicilioElement.setAttribute("NumeroInterior", vo.getComplemento().getNumInterior());
					}
					if (vo.getComplemento().getColonia()!=null && !vo.getComplemento().getColonia().isEmpty()) {
						domicilioElement.setAttribute("Colonia", vo.getComplemento().getColonia());
					}
					if (vo.getComplemento().getLocalidad()!=null && !vo.getComplemento().getLocalidad().isEmpty()) {
						domicilioElement.setAttribute("Localidad", vo.getComplemento().getLocalidad());
					}
					if (vo.getComplemento().getReferencia()!=null && !vo.getComplemento().getReferencia().isEmpty()) {
						domicilioElement.setAttribute("Referencia", vo.getComplemento().getReferencia());
					}
					if (vo.getComplemento().getCodigoPais()!= null && !vo.getComplemento().getCodigoPais().isEmpty()) {
						domicilioElement.setAttribute("Pais", vo.getComplemento().getCodigoPais());
					}
					// The catalogue code wins over the free-text name: with code X and name Y the
					// attribute is X, and the name is used only when the code is null or empty;
					// Municipio below follows the same rule.
					if (vo.getComplemento().getCodigoEstado()!=null && !vo.getComplemento().getCodigoEstado().isEmpty()) {
						domicilioElement.setAttribute("Estado", vo.getComplemento().getCodigoEstado());
					}else if (vo.getComplemento().getEstado()!=null && !vo.getComplemento().getEstado().isEmpty()) {
						domicilioElement.setAttribute("Estado", vo.getComplemento().getEstado());
					}
					if (vo.getComplemento().getCodigoMunicipio()!=null && !vo.getComplemento().getCodigoMunicipio().isEmpty()) {
						domicilioElement.setAttribute("Municipio", vo.getComplemento().getCodigoMunicipio());
					}else if (vo.getComplemento().getMunicipio()!=null && !vo.getComplemento().getMunicipio().isEmpty()) {
						domicilioElement.setAttribute("Municipio", vo.getComplemento().getMunicipio());
					}
					domicilioElement.setAttribute("CodigoPostal", vo.getComplemento().getCodigoPostal());
					destinatarioElement.addContent(domicilioElement);
				}
				comercioExteriorElement.addContent(destinatarioElement);
			}
			
			//SE GENERA EL ELEMENTO DE MERCANCIAS
			Element mercancias = generaElementoMercancias(vo.getMercancias());
			// A null return means there were no goods, so no Mercancias element is added.
			if (mercancias!=null) {
				comercioExteriorElement.addContent(mercancias);
			}
		}
		return comercioExteriorElement;
	}

	/**
	 * Returns null rather than an empty element when listIsEmpty reports the list empty; otherwise
	 * it holds one Mercancia child per item, in list order.
	 */
	private Element generaElementoMercancias(List<CfdMercanciaTO> items) {
		Element mercancias = null;
		
		if (!utils.listIsEmpty(items)) {
			mercancias = new Element("Mercancias", comercioNS);
			
			for (CfdMercanciaTO item : items) {
				mercancias.addContent(generaMercancia(item));
			}
		}
		
		return mercancias;
	}

	/**
	 * NoIdentificacion is always written; the tariff fraction, customs unit and the three amounts
	 * are optional, and each amount is omitted when null, zero or negative.
	 */
	private Element generaMercancia(CfdMercanciaTO item) {
		Element mercancia = new Element("Mercancia", comercioNS);
		
		mercancia.setAttribute("NoIdentificacion", item.getNoIdentificacion());
		if (item.getFraccionArencelaria()!=null && !item.getFraccionArencelaria().isEmpty()) {
			mercancia.setAttribute("FraccionArancelaria", item.getFraccionArencelaria());
		}
		
		// The customs quantity uses the three-decimal format, while unit value and dollar value
		// use the two-decimal one: a quantity of 12 and a unit value of 3.5 become 12.000 and
		// 3.50.
		if (item.getCantidadAduana()!=null && item.getCantidadAduana().compareTo(BigDecimal.ZERO) > 0) {
			mercancia.setAttribute("CantidadAduana", formatoCantidad.format(item.getCantidadAduana()));
		}
		
		if (item.getValorUnitarioAduana()!=null && item.getValorUnitarioAduana().compareTo(BigDecimal.ZERO) > 0) {
			mercancia.setAttribute("ValorUnitarioAduana", formatoDecimal.format(item.getValorUnitarioAduana()));
		}
		
		if (item.getUnidadAduana()!=null && !item.getUnidadAduana().isEmpty()) {
			mercancia.setAttribute("UnidadAduana", item.getUnidadAduana());
		}
		
		if (item.getValorDolares() !=null && item.getValorDolares().compareTo(BigDecimal.ZERO) > 0) {
			mercancia.setAttribute("ValorDolares", formatoDecimal.format(item.getValorDolares()));
		}
		
		// Each specific description becomes its own DescripcionesEspecificas child of the
		// Mercancia, in list order.
		if (!utils.listIsEmpty(item.getDescripciones())) {
			
			for (CfdDescripcionEspecificaTO desc : item.getDescripciones()) {
				mercancia.addContent(generaDescripcion(desc));
			}
		}
		
		return mercancia;
	}

	/**
	 * Marca is written without a check; Modelo, SubModelo and NumeroSerie are added only when
	 * non-null and non-empty.
	 */
	private Element generaDescripcion(CfdDescripcionEspecificaTO item) {
		Element descripcion = new Element("DescripcionesEspecificas", comercioNS);
		
		descripcion.setAttribute("Marca", item.getMarca());
		if (item.getModelo()!= null && !item.getModelo().isEmpty()) {
			descripcion.setAttribute("Modelo", item.getModelo());
		}
		
		if (item.getSubmodelo()!=null && !item.getSubmodelo().isEmpty()) {
			descripcion.setAttribute("SubModelo", item.getSubmodelo());
		}
		
		if (item.getNumeroSerie()!=null && !item.getNumeroSerie().isEmpty()) {
			descripcion.setAttribute("NumeroSerie", item.getNumeroSerie());
		}
		
		return descripcion;
	}
	
}
