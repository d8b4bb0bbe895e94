/*
 * Carries a CFDI that is being imported, on top of the fields inherited from CfdTO. The copy
 * constructor takes values from a source CfdTO, forces the schema to CFDI and the status to
 * pending, and then rebuilds the tax summary. To build that summary it groups every concept tax by
 * tax key, factor and rate into one retained map and one transferred map, adding the amounts as it
 * goes. Each grouped tax lands in the general list and also in the list for its kind. Local-tax
 * totals, the storage request and the fuel-statement complement are never derived here and are
 * filled only through their setters.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible.EstadoDeCuentaCombustibleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CfdImportacionTO extends CfdTO {

	private static final long serialVersionUID = -126013984679988301L;

	private Integer idEmpresa;
	private StorageRequest ruta;
	private String lugarExpedicion;
	private String usuario;
	private Integer tipoUsuario;
	private Integer esquema;
	private Integer idRegistroProveedor;
	private ArrayList<CfdImpuestoTO> impuestos;

	/**
	 * Local retention and transfer totals are not computed anywhere in this class; they hold
	 * whatever a caller sets.
	 */
	private BigDecimal totalRetencionesLocales;
	private BigDecimal totalTrasladosLocales;

	private ArrayList<CfdImpuestoTO> impuestosLocales;
	/**
	 * Stays null after either constructor until setCfdiRelacionado is called.
	 */
	private ArrayList<String> cfdiRelacionado;

	/**
	 * Starts both tax lists empty so callers can add to them at once; cfdiRelacionado and the
	 * local totals stay null.
	 */
	public CfdImportacionTO() {
		this.impuestos = new ArrayList<>();

		this.impuestosLocales = new ArrayList<>();

	}

	/**
	 * The copy steps run in order, and the tax loop further down reads getConceptos, so
	 * setConceptos must come before it.
	 */
	public CfdImportacionTO(CfdTO cfd) {
		setIdComprobante(cfd.getIdComprobante());
		setDireccionReceptor(cfd.getDireccionReceptor());
		setDireccionFiscalEmisor(cfd.getDireccionFiscalEmisor());
		setrazonSocialReceptor(cfd.getrazonSocialReceptor());
		setrazonSocialEmisor(cfd.getrazonSocialEmisor());
		setRfcEmisor(cfd.getRfcEmisor());
		setRfcReceptor(cfd.getRfcReceptor());
		setIdCliente(cfd.getIdCliente());
		setDescuentoTotal(cfd.getDescuentoTotal());

		setSerie(cfd.getSerie());
		setFolio(cfd.getFolio());
		setUUID(cfd.getUUID());
		// The schema is not copied from the source; it is always set to the CFDI type.
		setEsquema(TiposComprobante.CFDI.getTipo());
		// Both status fields are reset to PENDIENTE whatever status the source carried.
		setestatus(EstatusDocumento.PENDIENTE.getString());
		setEstatusDocumento(EstatusDocumento.PENDIENTE);
		setFecha(cfd.getFecha());
		setSubtotal(cfd.getSubtotal());
		setTotal(cfd.getTotal());
		setTimbreFiscal(cfd.getTimbreFiscal());
		setMoneda(cfd.getMoneda());
		setIdTipoComprobante(cfd.getIdTipoComprobante());
		settotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
		settotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
		setTipoCambio(cfd.getTipoCambio());

		// Takes the postal code of the source's billing address, so a source whose
		// getDireccionFacturacion returns null throws NullPointerException here.
		setLugarExpedicion(cfd.getDireccionFacturacion().getCodigoPostal());
		setversion(cfd.getversion());
		setTipoDeComprobanteSAT(cfd.getTipoDeComprobanteSAT());
		setmetodoDePago(cfd.getmetodoDePago());
		setIdMetodoDePago(cfd.getIdMetodoDePago());
		setformaDePago(cfd.getformaDePago());
		setIdFormaDePago(cfd.getIdFormaDePago());
		setCodigoUso(cfd.getCodigoUso());
		setRegimenFiscal(cfd.getRegimenFiscal());

		setnoCertificado(cfd.getnoCertificado());
		setcertificado(cfd.getcertificado());
		setsello(cfd.getsello());
		setcadenaOriginal(cfd.getcadenaOriginal());
		// The source's getRecibido value is stored as the supplier registration id.
		setIdRegistroProveedor(cfd.getRecibido());

		setConceptos(cfd.getConceptos());

		// Impuestos del comprobante
		setImpuestos(new ArrayList<>());
		// Fresh lists replace any inherited ones, so the retained and transferred summaries hold
		// only what the loop below adds.
		setImpuestosRetenidosComprobante(new ArrayList<>());
		setImpuestosTrasladadosComprobante(new ArrayList<>());

		// Adds the source's extra entries into this object's own map and needs getInfoExtra to
		// return a non-null map.
		getInfoExtra().putAll(cfd.getInfoExtra());
		
		// Keyed by the composite tax key, so equal taxes from different concepts collapse into one
		// entry, with retained and transferred taxes kept apart.
		HashMap<String, CfdImpuestoTO> impuestosRetenidosCfdMap = new HashMap<>();
		HashMap<String, CfdImpuestoTO> impuestosTrasladadosCfdMap = new HashMap<>();

		// A concept whose tax list is null or empty is skipped.
		for (ConceptoDTO concepto : getConceptos()) {
			if (concepto.getImpuestos() == null || concepto.getImpuestos().size() <= 0)
				continue;

			for (ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
				// The key joins the SAT tax key, the factor id and the SAT rate; for example key
				// X, factor 1 and rate 0.16 give "X-1-0.16".
				String claveCompuesta = impuesto.getTipoImpuestoSAT().getClave() + "-"
						+ impuesto.getTipoFactor().getId() + "-" + impuesto.getTasaSAT();

				// Only RETENCION goes to the retained map; every other type, including null, is
				// treated as transferred.
				if (impuesto.getTipoImpuesto() == TipoImpuesto.RETENCION) {
					if (!impuestosRetenidosCfdMap.containsKey(claveCompuesta)) {
						// The first match copies the whole tax with concept id 0, so that entry's
						// base stays the base of that first tax.
						CfdImpuestoTO impuestoCfd = new CfdImpuestoTO(0, impuesto);
						impuestosRetenidosCfdMap.put(claveCompuesta, impuestoCfd);
					} else {
						CfdImpuestoTO impuestoCfd = impuestosRetenidosCfdMap.get(claveCompuesta);

						// Later matches add only importe, and a null importe is skipped; for
						// example 16.00 and then 8.00 under one key give 24.00.
						if (impuesto.getImporte() != null) {
							impuestoCfd.setImporte(impuestoCfd.getImporte().add(impuesto.getImporte()));
						}

					}
				} else {
					if (!impuestosTrasladadosCfdMap.containsKey(claveCompuesta)) {
						CfdImpuestoTO impuestoCfd = new CfdImpuestoTO(0, impuesto);
						impuestosTrasladadosCfdMap.put(claveCompuesta, impuestoCfd);
					} else {
						CfdImpuestoTO impuestoCfd = impuestosTrasladadosCfdMap.get(claveCompuesta);

						if (impuesto.getImporte() != null) {
							impuestoCfd.setImporte(impuestoCfd.getImporte().add(impuesto.getImporte()));
						}
					}
				}
			}
		}

		// The same instance goes into both lists, and the order follows HashMap iteration rather
		// than concept order, with retained taxes placed before transferred ones.
		for(String llave: impuestosRetenidosCfdMap.keySet()) {
			getImpuestos().add(impuestosRetenidosCfdMap.get(llave));
			getImpuestosRetenidosComprobante().add(impuestosRetenidosCfdMap.get(llave));
		}
		
		for(String llave: impuestosTrasladadosCfdMap.keySet()) {
			getImpuestos().add(impuestosTrasladadosCfdMap.get(llave));
			getImpuestosTrasladadosComprobante().add(impuestosTrasladadosCfdMap.get(llave));
		}
		
	}

	public String getLugarExpedicion() {
		return lugarExpedicion;
	}

	public void setLugarExpedicion(String lugarExpedicion) {
		this.lugarExpedicion = lugarExpedicion;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	@Override
	public String getUsuario() {
		return usuario;
	}

	@Override
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public StorageRequest getRuta() {
		return ruta;
	}

	public void setRuta(StorageRequest ruta) {
		this.ruta = ruta;
	}

	public Integer getEsquema() {
		return esquema;
	}

	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}

	public Integer getIdRegistroProveedor() {
		return idRegistroProveedor;
	}

	public void setIdRegistroProveedor(Integer idRegistroProveedor) {
		this.idRegistroProveedor = idRegistroProveedor;
	}

	public ArrayList<CfdImpuestoTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ArrayList<CfdImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}

	/**
	 * Returns null when the list is null or empty; otherwise it returns the sum of the TRASLADO
	 * entries only, which is zero when there are none. For example, traslados of 16 and 8 plus a
	 * retention of 10 give 24.
	 */
	public BigDecimal calculaTotalImpuestosTrasladados() {
		BigDecimal total = null;
		if (impuestos != null && !impuestos.isEmpty()) {
			total = BigDecimal.ZERO;
			for (CfdImpuestoTO i : impuestos) {
				if (i.getTipoImpuesto() != null && TipoImpuesto.TRASLADO == i.getTipoImpuesto()) {
					total = total.add(i.getImporte());
				}
			}
		}
		return total;
	}

	public Integer getTipoUsuario() {
		return tipoUsuario;
	}

	public void setTipoUsuario(Integer tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}

	public BigDecimal getTotalRetencionesLocales() {
		return totalRetencionesLocales;
	}

	public void setTotalRetencionesLocales(BigDecimal totalRetencionesLocales) {
		this.totalRetencionesLocales = totalRetencionesLocales;
	}

	public BigDecimal getTotalTrasladosLocales() {
		return totalTrasladosLocales;
	}

	public void setTotalTrasladosLocales(BigDecimal totalTrasladosLocales) {
		this.totalTrasladosLocales = totalTrasladosLocales;
	}

	public ArrayList<CfdImpuestoTO> getImpuestosLocales() {
		return impuestosLocales;
	}

	public void setImpuestosLocales(ArrayList<CfdImpuestoTO> impuestosLocales) {
		this.impuestosLocales = impuestosLocales;
	}

	@Override
	public String toString() {
		return "CfdImportacionTO [idEmpresa=" + idEmpresa + ", ruta=" + ruta + ", lugarExpedicion=" + lugarExpedicion
				+ ", usuario=" + usuario + ", tipoUsuario=" + tipoUsuario + ", esquema=" + esquema
				+ ", idRegistroProveedor=" + idRegistroProveedor + ", impuestos=" + impuestos
				+ ", totalRetencionesLocales=" + totalRetencionesLocales + ", totalTrasladosLocales="
				+ totalTrasladosLocales + ", impuestosLocales=" + impuestosLocales + ", getMetodosDePago()="
				+ getMetodosDePago() + ", getCodigoUso()=" + getCodigoUso() + ", getIdComprobante()="
				+ getIdComprobante() + ", getIdTipoComprobante()=" + getIdTipoComprobante() + ", getDocumentoPadre()="
				+ getDocumentoPadre() + ", getSerie()=" + getSerie() + ", getFolio()=" + getFolio() + ", getFecha()="
				+ getFecha() + ", getRfcEmisor()=" + getRfcEmisor() + ", getRfcReceptor()=" + getRfcReceptor();
	}

	public ArrayList<String> getCfdiRelacionado() {
		return cfdiRelacionado;
	}

	public void setCfdiRelacionado(ArrayList<String> cfdiRelacionado) {
		this.cfdiRelacionado = cfdiRelacionado;
	}

	private String totalFormato;
	/**
	 * Not set by the copy constructor; it is filled only through its setter.
	 */
	private EstadoDeCuentaCombustibleVO edoCtaCombComplementoVO;

	/** The Total attribute exactly as written in the XML. */
	public String gettotalFormato() {
		return totalFormato;
	}

	public void settotalFormato(String totalFormato) {
		this.totalFormato = totalFormato;
	}

	public EstadoDeCuentaCombustibleVO getEdoCtaCombComplementoVO() {
		return edoCtaCombComplementoVO;
	}

	public void setEdoCtaCombComplementoVO(EstadoDeCuentaCombustibleVO edoCtaCombComplementoVO) {
		this.edoCtaCombComplementoVO = edoCtaCombComplementoVO;
	}
}
