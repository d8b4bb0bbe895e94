package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.combustible;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Clase Java para anonymous complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera
 * incluir en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.sat.gob.mx/EstadoDeCuentaCombustible12}Conceptos"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" fixed="1.2" />
 *       &lt;attribute name="TipoOperacion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Tarjeta" />
 *       &lt;attribute name="NumeroDeCuenta" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SubTotal" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="Total" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"conceptos" })
@XmlRootElement(name = "EstadoDeCuentaCombustible")
public class EstadoDeCuentaCombustible {

	// This is the only child element in propOrder. It is marked required, but JAXB does not reject
	// a null value here unless schema validation is turned on, so the caller has to set it.
	@XmlElement(name = "Conceptos", required = true)
	protected Conceptos conceptos;
	// The schema fixes Version to "1.2". The field stays null until it is set or unmarshalled, and
	// getVersion covers that case.
	@XmlAttribute(name = "Version", required = true)
	protected String version;
	@XmlAttribute(name = "TipoOperacion", required = true)
	protected String tipoOperacion;
	@XmlAttribute(name = "NumeroDeCuenta", required = true)
	protected String numeroDeCuenta;
	// SubTotal and Total are kept as BigDecimal, so decimal amounts keep their exact scale. For
	// example, 100.50 stays 100.50 and is not turned into a binary approximation.
	@XmlAttribute(name = "SubTotal", required = true)
	protected BigDecimal subTotal;
	@XmlAttribute(name = "Total", required = true)
	protected BigDecimal total;

	/**
	 * Obtiene el valor de la propiedad conceptos.
	 * 
	 * @return possible object is {@link Conceptos }
	 * 
	 */
	public Conceptos getConceptos() {
		return conceptos;
	}

	/**
	 * Define el valor de la propiedad conceptos.
	 * 
	 * @param value allowed object is {@link Conceptos }
	 * 
	 */
	public void setConceptos(Conceptos value) {
		this.conceptos = value;
	}

	/**
	 * Obtiene el valor de la propiedad version.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		// When nothing was set, the schema's fixed value comes back instead. Because the field
		// itself stays null, the attribute is not written on marshal; only the getter reports the
		// default.
		if (version == null) {
			return "1.2";
		} else {
			return version;
		}
	}

	/**
	 * Define el valor de la propiedad version.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		// Any value is accepted, even one other than the fixed "1.2". Setting null brings the
		// getter back to the default.
		this.version = value;
	}

	/**
	 * Obtiene el valor de la propiedad tipoOperacion.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTipoOperacion() {
		// The fallback to the fixed "Tarjeta" value works the same way as Version: the getter sees
		// it, but a null field does not write it to the XML.
		if (tipoOperacion == null) {
			return "Tarjeta";
		} else {
			return tipoOperacion;
		}
	}

	/**
	 * Define el valor de la propiedad tipoOperacion.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTipoOperacion(String value) {
		// There is no check against the fixed value here, so a different string would be
		// marshalled as it is.
		this.tipoOperacion = value;
	}

	/**
	 * Obtiene el valor de la propiedad numeroDeCuenta.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNumeroDeCuenta() {
		return numeroDeCuenta;
	}

	/**
	 * Define el valor de la propiedad numeroDeCuenta.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setNumeroDeCuenta(String value) {
		this.numeroDeCuenta = value;
	}

	/**
	 * Obtiene el valor de la propiedad subTotal.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getSubTotal() {
		return subTotal;
	}

	/**
	 * Define el valor de la propiedad subTotal.
	 * 
	 * @param value allowed object is {@link BigDecimal }
	 * 
	 */
	public void setSubTotal(BigDecimal value) {
		this.subTotal = value;
	}

	/**
	 * Obtiene el valor de la propiedad total.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getTotal() {
		return total;
	}

	/**
	 * Define el valor de la propiedad total.
	 * 
	 * @param value allowed object is {@link BigDecimal }
	 * 
	 */
	public void setTotal(BigDecimal value) {
		this.total = value;
	}

	/**
	 * <p>
	 * Clase Java para anonymous complex type.
	 * 
	 * <p>
	 * El siguiente fragmento de esquema especifica el contenido que se espera
	 * incluir en esta clase.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://www.sat.gob.mx/EstadoDeCuentaCombustible12}ConceptoEstadoDeCuentaCombustible" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"conceptoEstadoDeCuentaCombustible" })
	public static class Conceptos {

		// The schema allows one or more concept entries. An empty list produces no child elements,
		// which leaves the required sequence unmet.
		@XmlElement(name = "ConceptoEstadoDeCuentaCombustible", required = true)
		protected List<ConceptoEstadoDeCuentaCombustible> conceptoEstadoDeCuentaCombustible;

		/**
		 * Gets the value of the conceptoEstadoDeCuentaCombustible property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the conceptoEstadoDeCuentaCombustible
		 * property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getConceptoEstadoDeCuentaCombustible().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ConceptoEstadoDeCuentaCombustible }
		 * 
		 * 
		 */
		public List<ConceptoEstadoDeCuentaCombustible> getConceptoEstadoDeCuentaCombustible() {
			// The list is created lazily, so this getter never returns null. Callers add entries
			// to the returned live list, since the class has no setter.
			if (conceptoEstadoDeCuentaCombustible == null) {
				conceptoEstadoDeCuentaCombustible = new ArrayList<ConceptoEstadoDeCuentaCombustible>();
			}
			return this.conceptoEstadoDeCuentaCombustible;
		}

		/**
		 * <p>
		 * Clase Java para anonymous complex type.
		 * 
		 * <p>
		 * El siguiente fragmento de esquema especifica el contenido que se espera
		 * incluir en esta clase.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://www.sat.gob.mx/EstadoDeCuentaCombustible12}Traslados"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="Identificador" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
		 *       &lt;attribute name="Fecha" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
		 *       &lt;attribute name="Rfc" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="ClaveEstacion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="Cantidad" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
		 *       &lt;attribute name="TipoCombustible" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="Unidad" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="NombreCombustible" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
		 *       &lt;attribute name="FolioOperacion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="ValorUnitario" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
		 *       &lt;attribute name="Importe" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
				"traslados" })
		public static class ConceptoEstadoDeCuentaCombustible {

			// Each concept needs its own Traslados child. The object stays null until it is set,
			// because no lazy creation is done for single elements.
			@XmlElement(name = "Traslados", required = true)
			protected Traslados traslados;
			// Identificador and NombreCombustible are schema normalizedString values but are
			// stored as plain String. Whitespace handling is left to JAXB on unmarshal.
			@XmlAttribute(name = "Identificador", required = true)
			protected String identificador;
			// Fecha uses XMLGregorianCalendar, so the xs:dateTime text keeps exactly the timezone
			// and fractional-second fields it was given.
			@XmlAttribute(name = "Fecha", required = true)
			protected XMLGregorianCalendar fecha;
			@XmlAttribute(name = "Rfc", required = true)
			protected String rfc;
			@XmlAttribute(name = "ClaveEstacion", required = true)
			protected String claveEstacion;
			@XmlAttribute(name = "Cantidad", required = true)
			protected BigDecimal cantidad;
			@XmlAttribute(name = "TipoCombustible", required = true)
			protected String tipoCombustible;
			// Unidad is the only optional attribute on this type. When it is null, it is left out
			// of the output.
			@XmlAttribute(name = "Unidad")
			protected String unidad;
			@XmlAttribute(name = "NombreCombustible", required = true)
			protected String nombreCombustible;
			@XmlAttribute(name = "FolioOperacion", required = true)
			protected String folioOperacion;
			// ValorUnitario, Cantidad and Importe are stored as given. No arithmetic relation
			// between them is enforced in this class.
			@XmlAttribute(name = "ValorUnitario", required = true)
			protected BigDecimal valorUnitario;
			@XmlAttribute(name = "Importe", required = true)
			protected BigDecimal importe;

			/**
			 * Obtiene el valor de la propiedad traslados.
			 * 
			 * @return possible object is {@link Traslados }
			 * 
			 */
			public Traslados getTraslados() {
				return traslados;
			}

			/**
			 * Define el valor de la propiedad traslados.
			 * 
			 * @param value allowed object is {@link Traslados }
			 * 
			 */
			public void setTraslados(Traslados value) {
				this.traslados = value;
			}

			/**
			 * Obtiene el valor de la propiedad identificador.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getIdentificador() {
				return identificador;
			}

			/**
			 * Define el valor de la propiedad identificador.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setIdentificador(String value) {
				this.identificador = value;
			}

			/**
			 * Obtiene el valor de la propiedad fecha.
			 * 
			 * @return possible object is {@link XMLGregorianCalendar }
			 * 
			 */
			public XMLGregorianCalendar getFecha() {
				return fecha;
			}

			/**
			 * Define el valor de la propiedad fecha.
			 * 
			 * @param value allowed object is {@link XMLGregorianCalendar }
			 * 
			 */
			public void setFecha(XMLGregorianCalendar value) {
				this.fecha = value;
			}

			/**
			 * Obtiene el valor de la propiedad rfc.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getRfc() {
				return rfc;
			}

			/**
			 * Define el valor de la propiedad rfc.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setRfc(String value) {
				this.rfc = value;
			}

			/**
			 * Obtiene el valor de la propiedad claveEstacion.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getClaveEstacion() {
				return claveEstacion;
			}

			/**
			 * Define el valor de la propiedad claveEstacion.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setClaveEstacion(String value) {
				this.claveEstacion = value;
			}

			/**
			 * Obtiene el valor de la propiedad cantidad.
			 * 
			 * @return possible object is {@link BigDecimal }
			 * 
			 */
			public BigDecimal getCantidad() {
				return cantidad;
			}

			/**
			 * Define el valor de la propiedad cantidad.
			 * 
			 * @param value allowed object is {@link BigDecimal }
			 * 
			 */
			public void setCantidad(BigDecimal value) {
				this.cantidad = value;
			}

			/**
			 * Obtiene el valor de la propiedad tipoCombustible.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTipoCombustible() {
				return tipoCombustible;
			}

			/**
			 * Define el valor de la propiedad tipoCombustible.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setTipoCombustible(String value) {
				this.tipoCombustible = value;
			}

			/**
			 * Obtiene el valor de la propiedad unidad.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getUnidad() {
				return unidad;
			}

			/**
			 * Define el valor de la propiedad unidad.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setUnidad(String value) {
				this.unidad = value;
			}

			/**
			 * Obtiene el valor de la propiedad nombreCombustible.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNombreCombustible() {
				return nombreCombustible;
			}

			/**
			 * Define el valor de la propiedad nombreCombustible.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setNombreCombustible(String value) {
				this.nombreCombustible = value;
			}

			/**
			 * Obtiene el valor de la propiedad folioOperacion.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFolioOperacion() {
				return folioOperacion;
			}

			/**
			 * Define el valor de la propiedad folioOperacion.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setFolioOperacion(String value) {
				this.folioOperacion = value;
			}

			/**
			 * Obtiene el valor de la propiedad valorUnitario.
			 * 
			 * @return possible object is {@link BigDecimal }
			 * 
			 */
			public BigDecimal getValorUnitario() {
				return valorUnitario;
			}

			/**
			 * Define el valor de la propiedad valorUnitario.
			 * 
			 * @param value allowed object is {@link BigDecimal }
			 * 
			 */
			public void setValorUnitario(BigDecimal value) {
				this.valorUnitario = value;
			}

			/**
			 * Obtiene el valor de la propiedad importe.
			 * 
			 * @return possible object is {@link BigDecimal }
			 * 
			 */
			public BigDecimal getImporte() {
				return importe;
			}

			/**
			 * Define el valor de la propiedad importe.
			 * 
			 * @param value allowed object is {@link BigDecimal }
			 * 
			 */
			public void setImporte(BigDecimal value) {
				this.importe = value;
			}

			/**
			 * <p>
			 * Clase Java para anonymous complex type.
			 * 
			 * <p>
			 * El siguiente fragmento de esquema especifica el contenido que se espera
			 * incluir en esta clase.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://www.sat.gob.mx/EstadoDeCuentaCombustible12}Traslado" maxOccurs="unbounded"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
					"traslado" })
			public static class Traslados {

				// The schema requires at least one Traslado for each concept, but as with
				// Conceptos, this class does not enforce that count.
				@XmlElement(name = "Traslado", required = true)
				protected List<Traslado> traslado;

				/**
				 * Gets the value of the traslado property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list, not a
				 * snapshot. Therefore any modification you make to the returned
				 * list will be present inside the JAXB object. This is why there is
				 * not a <CODE>set</CODE> method for the traslado property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getTraslado().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link Traslado }
				 * 
				 * 
				 */
				public List<Traslado> getTraslado() {
					// Lazy creation means this getter never returns null. An accessor call can
					// create an empty list, and marshalling that list writes no Traslado elements.
					if (traslado == null) {
						traslado = new ArrayList<Traslado>();
					}
					return this.traslado;
				}

				/**
				 * <p>
				 * Clase Java para anonymous complex type.
				 * 
				 * <p>
				 * El siguiente fragmento de esquema especifica el contenido que se
				 * espera incluir en esta clase.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;attribute name="Impuesto" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="TasaOCuota" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
				 *       &lt;attribute name="Importe" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Traslado {

					@XmlAttribute(name = "Impuesto", required = true)
					protected String impuesto;
					/**
					 * TasaOCuota is kept as an exact BigDecimal, so a value such as 0.160000 keeps
					 * its trailing zeros when marshalled.
					 */
					@XmlAttribute(name = "TasaOCuota", required = true)
					protected BigDecimal tasaOCuota;
					@XmlAttribute(name = "Importe", required = true)
					protected BigDecimal importe;

					/**
					 * Obtiene el valor de la propiedad impuesto.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getImpuesto() {
						return impuesto;
					}

					/**
					 * Define el valor de la propiedad impuesto.
					 * 
					 * @param value allowed object is {@link String }
					 * 
					 */
					public void setImpuesto(String value) {
						this.impuesto = value;
					}

					/**
					 * Obtiene el valor de la propiedad tasaOCuota.
					 * 
					 * @return possible object is {@link BigDecimal }
					 * 
					 */
					public BigDecimal getTasaOCuota() {
						return tasaOCuota;
					}

					/**
					 * Define el valor de la propiedad tasaOCuota.
					 * 
					 * @param value allowed object is {@link BigDecimal }
					 * 
					 */
					public void setTasaOCuota(BigDecimal value) {
						this.tasaOCuota = value;
					}

					/**
					 * Obtiene el valor de la propiedad importe.
					 * 
					 * @return possible object is {@link BigDecimal }
					 * 
					 */
					public BigDecimal getImporte() {
						return importe;
					}

					/**
					 * Define el valor de la propiedad importe.
					 * 
					 * @param value allowed object is {@link BigDecimal }
					 * 
					 */
					public void setImporte(BigDecimal value) {
						this.importe = value;
					}

				}

			}

		}

	}

}
