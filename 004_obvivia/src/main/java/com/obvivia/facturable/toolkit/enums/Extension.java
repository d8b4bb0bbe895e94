package com.obvivia.facturable.toolkit.enums;

/**
 * Extensions of the files the system writes, with their dot.
 */
public enum Extension {
    PDF(".pdf"),
    XML(".xml"),
    XLS(".xls"),
    ZIP(".zip");

    /**
     * Every value starts with a dot, which getExtensionSinPunto relies on.
     */
    private final String extension;

    Extension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /** The extension without its dot, e.g. "xml". */
    public String getExtensionSinPunto() {
        return extension.substring(1);
    }
}
