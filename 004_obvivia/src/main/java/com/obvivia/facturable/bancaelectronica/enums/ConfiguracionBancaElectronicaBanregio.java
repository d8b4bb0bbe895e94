package com.obvivia.facturable.bancaelectronica.enums;

/**
 * Keys of the Banregio settings stored per company (tblConfigBancaElectronicaEmpresa.parametro).
 */
public enum ConfiguracionBancaElectronicaBanregio {
    NO_CLIENTE("noCliente");

    /**
     * This string is the stored key, not the constant's name, so renaming the constant leaves
     * stored rows matching.
     */
    private final String config;

    ConfiguracionBancaElectronicaBanregio(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}
