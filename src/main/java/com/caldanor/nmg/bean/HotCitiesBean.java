/*
 * Holds a city listing as plain data: a CitiesBean with 26 single-letter fields that each hold a
 * list of NormalCityBean, and a separate hotCities list of the same element type. Every class here
 * is Serializable and only stores and returns references, so a caller that changes a returned list
 * changes the bean itself. The only logic sits in NormalCityBean, whose getFirst and getFull turn
 * a null let or pin into an empty string.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class HotCitiesBean implements Serializable {

    /**
     * Null until setCities is called; nothing here creates a default CitiesBean, so callers must
     * check it before reading any letter.
     */
    private CitiesBean cities;
    /**
     * Uses the same NormalCityBean type as the lists in CitiesBean, so entries from either source
     * can go through the same code; it may be null, and nothing here removes entries that also
     * appear there.
     */
    private List<NormalCityBean> hotCities;

    public CitiesBean getCities() {
        return cities;
    }

    public List<NormalCityBean> getHotCities() {
        return hotCities;
    }

    public void setCities(CitiesBean cities) {
        this.cities = cities;
    }

    public void setHotCities(List<NormalCityBean> hotCities) {
        this.hotCities = hotCities;
    }

    /**
     * Static nested, so it can be created without an outer HotCitiesBean; it declares one list per
     * letter name from A to Z and offers no way to iterate them, so code that walks all letters
     * must call the 26 getters itself.
     */
    public static class CitiesBean implements Serializable {
        /**
         * Each letter field starts null and stays null unless its setter runs, so an absent letter
         * reads as null rather than as an empty list.
         */
        private List<NormalCityBean> A;

        private List<NormalCityBean> B;

        private List<NormalCityBean> C;

        private List<NormalCityBean> D;

        private List<NormalCityBean> E;

        private List<NormalCityBean> F;

        private List<NormalCityBean> G;

        private List<NormalCityBean> H;

        private List<NormalCityBean> I;

        private List<NormalCityBean> J;

        private List<NormalCityBean> K;

        private List<NormalCityBean> L;

        private List<NormalCityBean> M;

        private List<NormalCityBean> N;

        private List<NormalCityBean> O;

        private List<NormalCityBean> P;

        private List<NormalCityBean> Q;

        private List<NormalCityBean> R;

        private List<NormalCityBean> S;

        private List<NormalCityBean> T;

        private List<NormalCityBean> U;

        private List<NormalCityBean> V;

        private List<NormalCityBean> W;

        private List<NormalCityBean> X;

        private List<NormalCityBean> Y;

        private List<NormalCityBean> Z;

        /**
         * Every getter in this block returns the stored list itself, with no copy and no null
         * guard.
         */
        public List<NormalCityBean> getA() {
            return A;
        }

        public List<NormalCityBean> getB() {
            return B;
        }

        public List<NormalCityBean> getC() {
            return C;
        }

        public List<NormalCityBean> getD() {
            return D;
        }

        public List<NormalCityBean> getE() {
            return E;
        }

        public List<NormalCityBean> getF() {
            return F;
        }

        public List<NormalCityBean> getG() {
            return G;
        }

        public List<NormalCityBean> getH() {
            return H;
        }

        public List<NormalCityBean> getI() {
            return I;
        }

        public List<NormalCityBean> getJ() {
            return J;
        }

        public List<NormalCityBean> getK() {
            return K;
        }

        public List<NormalCityBean> getL() {
            return L;
        }

        public List<NormalCityBean> getM() {
            return M;
        }

        public List<NormalCityBean> getN() {
            return N;
        }

        public List<NormalCityBean> getO() {
            return O;
        }

        public List<NormalCityBean> getP() {
            return P;
        }

        public List<NormalCityBean> getQ() {
            return Q;
        }

        public List<NormalCityBean> getR() {
            return R;
        }

        public List<NormalCityBean> getS() {
            return S;
        }

        public List<NormalCityBean> getT() {
            return T;
        }

        public List<NormalCityBean> getU() {
            return U;
        }

        public List<NormalCityBean> getV() {
            return V;
        }

        public List<NormalCityBean> getW() {
            return W;
        }

        public List<NormalCityBean> getX() {
            return X;
        }

        public List<NormalCityBean> getY() {
            return Y;
        }

        public List<NormalCityBean> getZ() {
            return Z;
        }

        /**
         * Every setter stores the caller's list reference as is; a later change to that list, or a
         * null passed here, shows through the matching getter.
         */
        public void setA(List<NormalCityBean> a) {
            A = a;
        }

        public void setB(List<NormalCityBean> b) {
            B = b;
        }

        public void setC(List<NormalCityBean> c) {
            C = c;
        }

        public void setD(List<NormalCityBean> d) {
            D = d;
        }

        public void setE(List<NormalCityBean> e) {
            E = e;
        }

        public void setF(List<NormalCityBean> f) {
            F = f;
        }

        public void setG(List<NormalCityBean> g) {
            G = g;
        }

        public void setH(List<NormalCityBean> h) {
            H = h;
        }

        public void setI(List<NormalCityBean> i) {
            I = i;
        }

        public void setJ(List<NormalCityBean> j) {
            J = j;
        }

        public void setK(List<NormalCityBean> k) {
            K = k;
        }

        public void setL(List<NormalCityBean> l) {
            L = l;
        }

        public void setM(List<NormalCityBean> m) {
            M = m;
        }

        public void setN(List<NormalCityBean> n) {
            N = n;
        }

        public void setO(List<NormalCityBean> o) {
            O = o;
        }

        public void setP(List<NormalCityBean> p) {
            P = p;
        }

        public void setQ(List<NormalCityBean> q) {
            Q = q;
        }

        public void setR(List<NormalCityBean> r) {
            R = r;
        }

        public void setS(List<NormalCityBean> s) {
            S = s;
        }

        public void setT(List<NormalCityBean> t) {
            T = t;
        }

        public void setU(List<NormalCityBean> u) {
            U = u;
        }

        public void setV(List<NormalCityBean> v) {
            V = v;
        }

        public void setW(List<NormalCityBean> w) {
            W = w;
        }

        public void setX(List<NormalCityBean> x) {
            X = x;
        }

        public void setY(List<NormalCityBean> y) {
            Y = y;
        }

        public void setZ(List<NormalCityBean> z) {
            Z = z;
        }
    }

    /**
     * Flat record of seven string fields; none is parsed or checked, so lat and lon stay text and
     * any number conversion happens outside this class.
     */
    public static class NormalCityBean implements Serializable {
        private String id;
        private String nam;
        private String let;
        private String pin;
        private String lat;
        private String lon;
        private String tel;

        /**
         * Exposes field let under the property name first and maps null to "", so callers can
         * compare or concatenate without a null check; id, nam and the other getters get no such
         * guard.
         */
        public String getFirst() {
            return let == null ? "" : let;
        }

        /**
         * Same null-to-empty rule as getFirst, applied to field pin under the property name full.
         */
        public String getFull() {
            return pin == null ? "" : pin;
        }

        public String getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getNam() {
            return nam;
        }

        public String getTel() {
            return tel;
        }

        /**
         * Stores the argument unchanged, null included; only the getter substitutes "".
         */
        public void setFirst(String let) {
            this.let = let;
        }

        public void setFull(String pin) {
            this.pin = pin;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setNam(String nam) {
            this.nam = nam;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
