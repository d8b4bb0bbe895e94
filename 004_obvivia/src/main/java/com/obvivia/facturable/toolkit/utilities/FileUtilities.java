package com.obvivia.facturable.toolkit.utilities;

/**
 * File name helpers: extension (without its dot) and name without folder or extension.
 */
public final class FileUtilities {

    private static final String[] LOGO_EXTENSIONS = {"png", "jpg", "jpeg", "gif", "bmp"};

    private FileUtilities() {
    }

    private static String nombre(String ruta) {
        return getNombreArchivoSinRuta(ruta);
    }

    /** The extension after the last dot of the file name, without the dot; "" when there is none. */
    public static String getExtension(String ruta) {
        String nombre = nombre(ruta);
        // Only the name part is searched, so a dot in a folder does not count; a name starting
        // with its only dot, like ".config", has extension "config".
        int punto = nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1);
    }

    public static boolean tieneExtension(String ruta) {
        return !getExtension(ruta).isEmpty();
    }

    /** Whether the file has the extension given, with or without its dot, in any case. */
    public static boolean extensionIs(String ruta, String extension) {
        // A null extension throws NullPointerException.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        return getExtension(ruta).equalsIgnoreCase(ext);
    }

    public static boolean extensionIs(String ruta, com.obvivia.facturable.toolkit.enums.Extension extension) {
        return extensionIs(ruta, extension.getExtension());
    }

    /** The file name without the extension (and without the folder). */
    public static String quitarExtension(String ruta) {
        String nombre = nombre(ruta);
        // "a." gives "a", and a name whose only dot is the first character gives "".
        int punto = nombre.lastIndexOf('.');
        return punto < 0 ? nombre : nombre.substring(0, punto);
    }

    /** The file name without the folders before it (either separator). */
    public static String getNombreArchivoSinRuta(String ruta) {
        if (ruta == null) {
            return "";
        }
        // With no separator corte is -1 and the whole text is kept.
        int corte = Math.max(ruta.lastIndexOf('/'), ruta.lastIndexOf('\\'));
        return ruta.substring(corte + 1);
    }

    /** A logo is an image file name (png, jpg, jpeg, gif or bmp). */
    public static boolean isLogoValido(String logo) {
        if (logo == null || logo.trim().isEmpty()) {
            return false;
        }
        for (String ext : LOGO_EXTENSIONS) {
            if (extensionIs(logo, ext)) {
                return true;
            }
        }
        return false;
    }
}
