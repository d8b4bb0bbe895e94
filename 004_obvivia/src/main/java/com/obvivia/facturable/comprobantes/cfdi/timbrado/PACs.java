package com.obvivia.facturable.comprobantes.cfdi.timbrado;

/**
 * The stamping providers (PAC) the program can use, by the idPac stored with the company's PAC
 * keys.
 */
public enum PACs {
	/**
	 * The number must equal the stored idPac. Reordering the constants is harmless; renumbering
	 * them is not.
	 */
	FACTURE_HOY(1),
	FEL(2);

	private final int pacId;

	PACs(int pacId) {
		this.pacId = pacId;
	}

	public int getPacId() {
		return pacId;
	}
}
