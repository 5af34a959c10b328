/*
 * Holds one song record as plain mutable fields: an int id and six strings. Values are set either
 * through the all-argument constructor or one by one through setters after the empty constructor,
 * and read back through matching getters. No method checks or changes a value, so null or empty
 * strings are kept exactly as given.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data;

public class Lagu {
    private int id;
    private String path;
    private String band;
    private String lagu;
    private String lirik;
    private String sourceFile;
    private String urlFile;

    /**
     * Leaves id at 0 and every string field null until the setters are called.
     */
    public Lagu(){

    }

    /**
     * Arguments map one-to-one onto fields. Six of them are Strings, so swapping two compiles
     * without error; callers must keep the order path, band, lagu, lirik, sourceFile, urlFile.
     */
    public Lagu(int id, String path, String band, String lagu, String lirik, String sourceFile, String urlFile) {
        this.id = id;
        this.path = path;
        this.band = band;
        this.lagu = lagu;
        this.lirik = lirik;
        this.sourceFile = sourceFile;
        this.urlFile = urlFile;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setLagu(String lagu) {
        this.lagu = lagu;
    }

    public void setLirik(String lirik) {
        this.lirik = lirik;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public void setUrlFile(String urlFile) {
        this.urlFile = urlFile;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getBand() {
        return band;
    }

    public String getLagu() {
        return lagu;
    }

    public String getLirik() {
        return lirik;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public String getUrlFile() {
        return urlFile;
    }
}
