/*
 * Resolves the text for any IBundle. It tests the argument's concrete enum type in turn and
 * delegates to the matching ResourceBundleUtil.getString overload. A null argument, or a type with
 * no branch here, yields an empty string instead of an exception.
 */
package com.obvivia.facturable.resouceBundle;

public class Bundle {

    /**
     * The instanceof chain is needed because each getString overload takes one concrete enum type.
     * An IBundle enum without its own branch here, such as a new one, falls to the final else and
     * always gets back an empty string.
     */
    public static String get(IBundle b) {
        if(b == null) {
            return "";
        } else if(b instanceof DaosBundle) {
            return ResourceBundleUtil.getString((DaosBundle)b);
        } else if(b instanceof ConstantesBundle) {
            return ResourceBundleUtil.getString((ConstantesBundle)b);
        } else if(b instanceof VarNominaBundle) {
            return ResourceBundleUtil.getString((VarNominaBundle)b);
        } else if(b instanceof ContabilidadBundle) {
            return ResourceBundleUtil.getString((ContabilidadBundle)b);
        } else if(b instanceof FacturacionBundle) {
            return ResourceBundleUtil.getString((FacturacionBundle)b);
        } else if(b instanceof FileSystemBundle) {
            return ResourceBundleUtil.getString((FileSystemBundle)b);
        } else if(b instanceof AdministratorBundle) {
            return ResourceBundleUtil.getString((AdministratorBundle)b);
        } else if(b instanceof DespachoBundle) {
            return ResourceBundleUtil.getString((DespachoBundle)b);
        } else if(b instanceof AdministradorXMLBundle) {
            return ResourceBundleUtil.getString((AdministradorXMLBundle)b);
        } else if(b instanceof ComprobanteServiceBundle) {
            return ResourceBundleUtil.getString((ComprobanteServiceBundle)b);
        } else if(b instanceof NominaBundle) {
            return ResourceBundleUtil.getString((NominaBundle) b);
        } else {
            return "";
        }
    }

}
