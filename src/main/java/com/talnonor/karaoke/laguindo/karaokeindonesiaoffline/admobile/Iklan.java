/*
 * Plain holder for one ad, with seven private fields that are read and written only through their
 * own getters and setters. Nothing is checked, so any value, including null for the strings, is
 * kept as given; the sizes panjang and lebar are strings, which the test server sends as "320" and
 * "50".
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

/**
 * One ad row of the local "iklan" table, as the server lists it.
 */
public class Iklan {
    private int id;
    private String urlGambar;
    private String urlIklan;
    private String panjang;
    private String lebar;
    private String jenisIklan;
    /**
     * Display count: the ads test expects the ad of a type with the lowest count to be shown, and
     * this count to rise by one, so a banner at 1 beats one at 3 and becomes 2.
     */
    private int jumlahTampil;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlGambar() {
        return urlGambar;
    }

    public void setUrlGambar(String urlGambar) {
        this.urlGambar = urlGambar;
    }

    public String getUrlIklan() {
        return urlIklan;
    }

    public void setUrlIklan(String urlIklan) {
        this.urlIklan = urlIklan;
    }

    public String getPanjang() {
        return panjang;
    }

    public void setPanjang(String panjang) {
        this.panjang = panjang;
    }

    public String getLebar() {
        return lebar;
    }

    public void setLebar(String lebar) {
        this.lebar = lebar;
    }

    public String getJenisIklan() {
        return jenisIklan;
    }

    public void setJenisIklan(String jenisIklan) {
        this.jenisIklan = jenisIklan;
    }

    public int getJumlahTampil() {
        return jumlahTampil;
    }

    public void setJumlahTampil(int jumlahTampil) {
        this.jumlahTampil = jumlahTampil;
    }
}
