/*
 * Builds a display-ready copy of a MercanciaVO by copying the inherited fields through setters and
 * then deriving six flat strings from them. Two strings join pairs of copied values. The other
 * four come from the first entry of the customs documentation list. Jackson ignores the private
 * init methods. The derived values are only filled in by the copying constructor, so later changes
 * to the inherited fields do not update them.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class MercanciaFormateadoVO extends MercanciaVO {
	private String tipoD;
	private String pedimento;
	private String idDocumento;
	private String rfcImportacion;
	private String tipoMaterial;
	private String materialP;

	/**
	 * Leaves the six derived fields null; only the copying constructor or the setters fill them.
	 */
	public MercanciaFormateadoVO() {
		super();
	}

	public MercanciaFormateadoVO(MercanciaVO mercanciaVO) {
		super();
		this.setCantidad(mercanciaVO.getCantidad());
		this.setBienesTransp(mercanciaVO.getBienesTransp());
		this.setUnidad(mercanciaVO.getUnidad());
		this.setClaveUnidad(mercanciaVO.getClaveUnidad());
		this.setDescripcion(mercanciaVO.getDescripcion());
		this.setPesoEnKg(mercanciaVO.getPesoEnKg());
		this.setEmbalaje(mercanciaVO.getEmbalaje());
		this.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
		this.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
		this.setUuidComercioExt(mercanciaVO.getUuidComercioExt());
		this.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
		this.setTipoMateria(mercanciaVO.getTipoMateria());
		this.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
		this.setDocumentacionAduanas(mercanciaVO.getDocumentacionAduanas());

		// The init calls must come after the copies above, because each one reads the copied
		// values through inherited getters; run earlier, they would see nulls.
		this.initMaterial();
		this.initMaterialPeligroso();
		this.initTipoDocumentacion();
		this.initPedimento();
		this.initIdDocumento();
		this.initRfcImportacion();

	}

	public String getTipoD() {
		return tipoD;
	}

	public void setTipoD(String tipoD) {
		this.tipoD = tipoD;
	}

	public String getPedimento() {
		return pedimento;
	}

	public void setPedimento(String pedimento) {
		this.pedimento = pedimento;
	}

	public String getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(String idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getRfcImportacion() {
		return rfcImportacion;
	}

	public void setRfcImportacion(String rfcImportacion) {
		this.rfcImportacion = rfcImportacion;
	}

	public String getTipoMaterial() {
		return tipoMaterial;
	}

	public void setTipoMaterial(String tipoMaterial) {
		this.tipoMaterial = tipoMaterial;
	}

	public String getMaterialP() {
		return materialP;
	}

	public void setMaterialP(String materialP) {
		this.materialP = materialP;
	}

	/**
	 * Joins with a single space and replaces null with "", so the space is always present:
	 * tipoMateria "01" with a null description gives "01 ", and both null gives " ".
	 */
	@JsonIgnore
	private void initMaterial() {
		this.tipoMaterial = "";
		this.tipoMaterial = String.format("%s %s",
				this.getTipoMateria() != null ? this.getTipoMateria(): "",
						this.getDescripcionMateria() != null ?  this.getDescripcionMateria() : "");
	}

	@JsonIgnore
	private void initMaterialPeligroso() {
		this.materialP = "";
		this.materialP = String.format("%s %s",
				this.getMaterialPeligroso() != null ? this.getMaterialPeligroso() : "",
						this.getCveMaterialPeligroso() != null ? this.getCveMaterialPeligroso(): "");
	}

	/**
	 * Reads only the first customs document and gives "" for a null or empty list; that entry's
	 * type is passed through without a null check, so the result can still be null.
	 */
	@JsonIgnore
	private void initTipoDocumentacion() {
		this.tipoD = "";
		this.tipoD = this.getDocumentacionAduanas() != null && !this.getDocumentacionAduanas().isEmpty() ? this.getDocumentacionAduanas().get(0).getTipoDocumento() : "";
	}

	/**
	 * Uses the same first-entry rule, but also replaces a null number with "", so the result is
	 * never null.
	 */
	@JsonIgnore
	private void initPedimento() {
		this.pedimento = "";
		this.pedimento = this.getDocumentacionAduanas() != null && !this.getDocumentacionAduanas().isEmpty() ? this.getDocumentacionAduanas().get(0).getNumPedimento() != null ? this.getDocumentacionAduanas().get(0).getNumPedimento() : "" : "";
	}

	@JsonIgnore
	private void initIdDocumento() {
		this.idDocumento = "";
		this.idDocumento = this.getDocumentacionAduanas() != null && !this.getDocumentacionAduanas().isEmpty() ? this.getDocumentacionAduanas().get(0).getIdentDocAduanero() != null ? this.getDocumentacionAduanas().get(0).getIdentDocAduanero() : "" : "";
	}

	/**
	 * Follows initPedimento: only the first entry is read, and a null list, an empty list or a
	 * null value all give "".
	 */
	@JsonIgnore
	private void initRfcImportacion() {
		this.rfcImportacion = "";
		this.rfcImportacion = this.getDocumentacionAduanas() != null && !this.getDocumentacionAduanas().isEmpty() ? this.getDocumentacionAduanas().get(0).getRfcImpo() != null ? this.getDocumentacionAduanas().get(0).getRfcImpo() : "" : "";
	}

}
