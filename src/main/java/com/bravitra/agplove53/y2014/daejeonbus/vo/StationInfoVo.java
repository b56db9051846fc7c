/*
 * Holds one metro station's facility fields, read from a JSON object and served back as text. The
 * JSON constructor fills every field, so only the no-arg object has nulls. The getters hide those
 * nulls by passing each field through nz, while toString prints the raw fields.
 */
package com.bravitra.agplove53.y2014.daejeonbus.vo;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * A metro station's facility details, shown by MetroStationReal's info popup; an empty STATION_CD
 * means there are none. String getters never return null.
 */
public class StationInfoVo {

    /**
     * These 22 fields have no setters, so they keep whatever the chosen constructor gave them.
     * After the no-arg constructor every one is null.
     */
    private String ADDRESS, BRANCH_OFFICE_NM, TOILET, TEL, FAX, MINWON, INFOTESK, CULTURE, TICKET, OBSTACLE, MEETPLACE, PARKING, OFFICE, NURSING, ELEVATOR, ESCALATOR, WHEELCHAIR, MUIN, SPEEDNATE, BICYCLE, URE, STATION_CD;

    /**
     * Leaves every field null; each getter still returns "" for it through nz.
     */
    public StationInfoVo() {
    }

    /**
     * One station's object of the facility data file; a key it does not hold stays empty.
     */
    public StationInfoVo(JSONObject json) {
        // optString returns "" for a key the object lacks. A non-string value comes back as its
        // text, so a number 104 is stored as "104".
        ADDRESS = json.optString("ADDRESS");
        BRANCH_OFFICE_NM = json.optString("BRANCH_OFFICE_NM");
        TOILET = json.optString("TOILET");
        TEL = json.optString("TEL");
        FAX = json.optString("FAX");
        MINWON = json.optString("MINWON");
        INFOTESK = json.optString("INFOTESK");
        CULTURE = json.optString("CULTURE");
        TICKET = json.optString("TICKET");
        OBSTACLE = json.optString("OBSTACLE");
        MEETPLACE = json.optString("MEETPLACE");
        PARKING = json.optString("PARKING");
        OFFICE = json.optString("OFFICE");
        NURSING = json.optString("NURSING");
        ELEVATOR = json.optString("ELEVATOR");
        ESCALATOR = json.optString("ESCALATOR");
        WHEELCHAIR = json.optString("WHEELCHAIR");
        MUIN = json.optString("MUIN");
        SPEEDNATE = json.optString("SPEEDNATE");
        BICYCLE = json.optString("BICYCLE");
        URE = json.optString("URE");
        STATION_CD = json.optString("STATION_CD");
    }

    /**
     * Maps null to "" and passes any other string through unchanged. Fields filled from JSON reach
     * it already non-null.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Every getter below goes through nz, so none of them returns null, even on a no-arg instance.
     */
    public String getADDRESS() { return nz(ADDRESS); }
    public String getBRANCH_OFFICE_NM() { return nz(BRANCH_OFFICE_NM); }
    public String getTOILET() { return nz(TOILET); }
    public String getTEL() { return nz(TEL); }
    public String getFAX() { return nz(FAX); }
    public String getMINWON() { return nz(MINWON); }
    public String getINFOTESK() { return nz(INFOTESK); }
    public String getCULTURE() { return nz(CULTURE); }
    public String getTICKET() { return nz(TICKET); }
    public String getOBSTACLE() { return nz(OBSTACLE); }
    public String getMEETPLACE() { return nz(MEETPLACE); }
    public String getPARKING() { return nz(PARKING); }
    public String getOFFICE() { return nz(OFFICE); }
    public String getNURSING() { return nz(NURSING); }
    public String getELEVATOR() { return nz(ELEVATOR); }
    public String getESCALATOR() { return nz(ESCALATOR); }
    public String getWHEELCHAIR() { return nz(WHEELCHAIR); }
    public String getMUIN() { return nz(MUIN); }
    public String getSPEEDNATE() { return nz(SPEEDNATE); }
    public String getBICYCLE() { return nz(BICYCLE); }
    public String getURE() { return nz(URE); }
    public String getSTATION_CD() { return nz(STATION_CD); }

    @Override
    public String toString() {
        // Uses the raw fields rather than the getters, so a no-arg instance prints as
        // "StationInfoVo[null, null, …]" in declaration order. List.toString supplies the brackets
        // and commas.
        return "StationInfoVo" + Arrays.asList(ADDRESS, BRANCH_OFFICE_NM, TOILET, TEL, FAX, MINWON, INFOTESK, CULTURE, TICKET, OBSTACLE, MEETPLACE, PARKING, OFFICE, NURSING, ELEVATOR, ESCALATOR, WHEELCHAIR, MUIN, SPEEDNATE, BICYCLE, URE, STATION_CD);
    }
}
