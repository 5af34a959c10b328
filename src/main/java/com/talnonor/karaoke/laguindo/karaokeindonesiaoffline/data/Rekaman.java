/*
 * Holds one recording entry as nine String fields with a setter and getter for each. The id and
 * kecepatanVokal, volMusik, volSuara and tanggal are Strings too, so any numeric or date meaning
 * must be parsed by callers. Nothing here parses, validates or converts a value.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data;

public class Rekaman {
    /**
     * The fields have package access rather than private, so classes in the same data package can
     * read and write them directly without going through the setters.
     */
    String id, band, lagu, pathRekaman, pathMusik, kecepatanVokal, volMusik, volSuara, tanggal;

    /**
     * Leaves all nine fields null until the setters are called.
     */
    public Rekaman(){

    }

    /**
     * All nine parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order. The order must be id, band, lagu, pathRekaman, pathMusik, kecepatanVokal, volMusik,
     * volSuara, tanggal.
     */
    public Rekaman(String id, String band, String lagu, String pathRekaman, String pathMusik, String kecepatanVokal, String volMusik, String volSuara, String tanggal) {
        this.id = id;
        this.band = band;
        this.lagu = lagu;
        this.pathRekaman = pathRekaman;
        this.pathMusik = pathMusik;
        this.kecepatanVokal = kecepatanVokal;
        this.volMusik = volMusik;
        this.volSuara = volSuara;
        this.tanggal = tanggal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setLagu(String lagu) {
        this.lagu = lagu;
    }

    public void setPathRekaman(String pathRekaman) {
        this.pathRekaman = pathRekaman;
    }

    public void setPathMusik(String pathMusik) {
        this.pathMusik = pathMusik;
    }

    public void setKecepatanVokal(String kecepatanVokal) {
        this.kecepatanVokal = kecepatanVokal;
    }

    public void setVolMusik(String volMusik) {
        this.volMusik = volMusik;
    }

    public void setVolSuara(String volSuara) {
        this.volSuara = volSuara;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getId() {
        return id;
    }

    public String getBand() {
        return band;
    }

    public String getLagu() {
        return lagu;
    }

    public String getPathRekaman() {
        return pathRekaman;
    }

    public String getPathMusik() {
        return pathMusik;
    }

    public String getKecepatanVokal() {
        return kecepatanVokal;
    }

    public String getVolMusik() {
        return volMusik;
    }

    public String getVolSuara() {
        return volSuara;
    }

    public String getTanggal() {
        return tanggal;
    }
}
