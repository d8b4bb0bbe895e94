package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_Estado", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CEstado {

    @XmlEnumValue("AGU")
    AGU("AGU"),
    @XmlEnumValue("BCN")
    BCN("BCN"),
    @XmlEnumValue("BCS")
    BCS("BCS"),
    @XmlEnumValue("CAM")
    CAM("CAM"),
    @XmlEnumValue("CHP")
    CHP("CHP"),
    @XmlEnumValue("CHH")
    CHH("CHH"),
    @XmlEnumValue("COA")
    COA("COA"),
    @XmlEnumValue("COL")
    COL("COL"),
    @XmlEnumValue("DIF")
    DIF("DIF"),
    @XmlEnumValue("CMX")
    CMX("CMX"),
    @XmlEnumValue("DUR")
    DUR("DUR"),
    @XmlEnumValue("GUA")
    GUA("GUA"),
    @XmlEnumValue("GRO")
    GRO("GRO"),
    @XmlEnumValue("HID")
    HID("HID"),
    @XmlEnumValue("JAL")
    JAL("JAL"),
    @XmlEnumValue("MEX")
    MEX("MEX"),
    @XmlEnumValue("MIC")
    MIC("MIC"),
    @XmlEnumValue("MOR")
    MOR("MOR"),
    @XmlEnumValue("NAY")
    NAY("NAY"),
    @XmlEnumValue("NLE")
    NLE("NLE"),
    @XmlEnumValue("OAX")
    OAX("OAX"),
    @XmlEnumValue("PUE")
    PUE("PUE"),
    @XmlEnumValue("QUE")
    QUE("QUE"),
    @XmlEnumValue("ROO")
    ROO("ROO"),
    @XmlEnumValue("SLP")
    SLP("SLP"),
    @XmlEnumValue("SIN")
    SIN("SIN"),
    @XmlEnumValue("SON")
    SON("SON"),
    @XmlEnumValue("TAB")
    TAB("TAB"),
    @XmlEnumValue("TAM")
    TAM("TAM"),
    @XmlEnumValue("TLA")
    TLA("TLA"),
    @XmlEnumValue("VER")
    VER("VER"),
    @XmlEnumValue("YUC")
    YUC("YUC"),
    @XmlEnumValue("ZAC")
    ZAC("ZAC"),
    /**
     * Two-letter codes start here. Codes such as CA, CO, MI and IN sit beside three-letter codes
     * and are matched as whole strings, never by prefix.
     */
    @XmlEnumValue("AL")
    AL("AL"),
    @XmlEnumValue("AK")
    AK("AK"),
    @XmlEnumValue("AZ")
    AZ("AZ"),
    @XmlEnumValue("AR")
    AR("AR"),
    @XmlEnumValue("CA")
    CA("CA"),
    @XmlEnumValue("NC")
    NC("NC"),
    @XmlEnumValue("SC")
    SC("SC"),
    @XmlEnumValue("CO")
    CO("CO"),
    @XmlEnumValue("CT")
    CT("CT"),
    @XmlEnumValue("ND")
    ND("ND"),
    @XmlEnumValue("SD")
    SD("SD"),
    @XmlEnumValue("DE")
    DE("DE"),
    @XmlEnumValue("FL")
    FL("FL"),
    @XmlEnumValue("GA")
    GA("GA"),
    @XmlEnumValue("HI")
    HI("HI"),
    @XmlEnumValue("ID")
    ID("ID"),
    @XmlEnumValue("IL")
    IL("IL"),
    @XmlEnumValue("IN")
    IN("IN"),
    @XmlEnumValue("IA")
    IA("IA"),
    @XmlEnumValue("KS")
    KS("KS"),
    @XmlEnumValue("KY")
    KY("KY"),
    @XmlEnumValue("LA")
    LA("LA"),
    @XmlEnumValue("ME")
    ME("ME"),
    @XmlEnumValue("MD")
    MD("MD"),
    @XmlEnumValue("MA")
    MA("MA"),
    @XmlEnumValue("MI")
    MI("MI"),
    @XmlEnumValue("MN")
    MN("MN"),
    @XmlEnumValue("MS")
    MS("MS"),
    @XmlEnumValue("MO")
    MO("MO"),
    @XmlEnumValue("MT")
    MT("MT"),
    @XmlEnumValue("NE")
    NE("NE"),
    @XmlEnumValue("NV")
    NV("NV"),
    @XmlEnumValue("NJ")
    NJ("NJ"),
    @XmlEnumValue("NY")
    NY("NY"),
    @XmlEnumValue("NH")
    NH("NH"),
    @XmlEnumValue("NM")
    NM("NM"),
    @XmlEnumValue("OH")
    OH("OH"),
    @XmlEnumValue("OK")
    OK("OK"),
    @XmlEnumValue("OR")
    OR("OR"),
    @XmlEnumValue("PA")
    PA("PA"),
    @XmlEnumValue("RI")
    RI("RI"),
    @XmlEnumValue("TN")
    TN("TN"),
    @XmlEnumValue("TX")
    TX("TX"),
    @XmlEnumValue("UT")
    UT("UT"),
    @XmlEnumValue("VT")
    VT("VT"),
    @XmlEnumValue("VA")
    VA("VA"),
    @XmlEnumValue("WV")
    WV("WV"),
    @XmlEnumValue("WA")
    WA("WA"),
    @XmlEnumValue("WI")
    WI("WI"),
    @XmlEnumValue("WY")
    WY("WY"),
    @XmlEnumValue("ON")
    ON("ON"),
    @XmlEnumValue("QC")
    QC("QC"),
    @XmlEnumValue("NS")
    NS("NS"),
    @XmlEnumValue("NB")
    NB("NB"),
    @XmlEnumValue("MB")
    MB("MB"),
    @XmlEnumValue("BC")
    BC("BC"),
    @XmlEnumValue("PE")
    PE("PE"),
    @XmlEnumValue("SK")
    SK("SK"),
    @XmlEnumValue("AB")
    AB("AB"),
    @XmlEnumValue("NL")
    NL("NL"),
    @XmlEnumValue("NT")
    NT("NT"),
    @XmlEnumValue("YT")
    YT("YT"),
    @XmlEnumValue("UN")
    UN("UN");
    /**
     * Holds the exact XML text. The constant names happen to equal it in this enum, but in
     * CTipoFactor and CUsoCFDI they differ, so use value() for XML text.
     */
    private final String value;

    CEstado(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is a linear scan over all values. An unknown or differently cased code throws
     * IllegalArgumentException carrying that code. A null input matches nothing and also ends in
     * IllegalArgumentException, with a null message.
     */
    public static CEstado fromValue(String v) {
        for (CEstado c: CEstado.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
