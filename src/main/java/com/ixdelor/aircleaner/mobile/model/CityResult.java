/*
 * Holds a response whose obj member carries twenty-six lists of CityInfo, one per field A to Z,
 * next to a version string. The outer class and the nested ObjEntity are plain holders with no
 * logic. Each setter stores the reference it receives and each getter returns that same reference,
 * so edits made through a returned list change the held data. Both classes implement Serializable
 * with a fixed serialVersionUID, so a filled instance can be written out and read back whole.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * obj starts as null and nothing here creates it, so getObj returns null until setObj runs.
 */
public class CityResult implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes; changing it makes
     * previously written instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private ObjEntity obj;
    /**
     * Kept as an opaque String; this class never parses or compares it.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Static, so it holds no link to an enclosing CityResult and serializes on its own, with its
     * own serialVersionUID.
     */
    public static class ObjEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        // Field names match the JSON keys (cities grouped by initial letter)
        private List<CityInfo> A;
        /**
         * Every letter field starts as null and stays null unless its setter runs, so code walking
         * A to Z must check each list for null before iterating.
         */
        private List<CityInfo> B;
        private List<CityInfo> C;
        private List<CityInfo> D;
        private List<CityInfo> E;
        private List<CityInfo> F;
        private List<CityInfo> G;
        private List<CityInfo> H;
        private List<CityInfo> I;
        private List<CityInfo> J;
        private List<CityInfo> K;
        private List<CityInfo> L;
        private List<CityInfo> M;
        private List<CityInfo> N;
        private List<CityInfo> O;
        private List<CityInfo> P;
        private List<CityInfo> Q;
        private List<CityInfo> R;
        private List<CityInfo> S;
        private List<CityInfo> T;
        private List<CityInfo> U;
        private List<CityInfo> V;
        private List<CityInfo> W;
        private List<CityInfo> X;
        private List<CityInfo> Y;
        private List<CityInfo> Z;

        /**
         * Returns the stored list itself, not a copy; null means the letter was never set, while
         * an empty list means it was set with no entries.
         */
        public List<CityInfo> getA() {
            return A;
        }

        /**
         * Stores the given reference as-is with no check; passing null clears the letter, and
         * later edits to the caller's list show through getA.
         */
        public void setA(List<CityInfo> cityList) {
            this.A = cityList;
        }

        public List<CityInfo> getB() {
            return B;
        }

        public void setB(List<CityInfo> cityList) {
            this.B = cityList;
        }

        public List<CityInfo> getC() {
            return C;
        }

        public void setC(List<CityInfo> cityList) {
            this.C = cityList;
        }

        public List<CityInfo> getD() {
            return D;
        }

        public void setD(List<CityInfo> cityList) {
            this.D = cityList;
        }

        public List<CityInfo> getE() {
            return E;
        }

        public void setE(List<CityInfo> cityList) {
            this.E = cityList;
        }

        public List<CityInfo> getF() {
            return F;
        }

        public void setF(List<CityInfo> cityList) {
            this.F = cityList;
        }

        public List<CityInfo> getG() {
            return G;
        }

        public void setG(List<CityInfo> cityList) {
            this.G = cityList;
        }

        public List<CityInfo> getH() {
            return H;
        }

        public void setH(List<CityInfo> cityList) {
            this.H = cityList;
        }

        public List<CityInfo> getI() {
            return I;
        }

        public void setI(List<CityInfo> cityList) {
            this.I = cityList;
        }

        public List<CityInfo> getJ() {
            return J;
        }

        public void setJ(List<CityInfo> cityList) {
            this.J = cityList;
        }

        public List<CityInfo> getK() {
            return K;
        }

        public void setK(List<CityInfo> cityList) {
            this.K = cityList;
        }

        public List<CityInfo> getL() {
            return L;
        }

        public void setL(List<CityInfo> cityList) {
            this.L = cityList;
        }

        public List<CityInfo> getM() {
            return M;
        }

        public void setM(List<CityInfo> cityList) {
            this.M = cityList;
        }

        public List<CityInfo> getN() {
            return N;
        }

        public void setN(List<CityInfo> cityList) {
            this.N = cityList;
        }

        public List<CityInfo> getO() {
            return O;
        }

        public void setO(List<CityInfo> cityList) {
            this.O = cityList;
        }

        public List<CityInfo> getP() {
            return P;
        }

        public void setP(List<CityInfo> cityList) {
            this.P = cityList;
        }

        public List<CityInfo> getQ() {
            return Q;
        }

        public void setQ(List<CityInfo> cityList) {
            this.Q = cityList;
        }

        public List<CityInfo> getR() {
            return R;
        }

        public void setR(List<CityInfo> cityList) {
            this.R = cityList;
        }

        public List<CityInfo> getS() {
            return S;
        }

        public void setS(List<CityInfo> cityList) {
            this.S = cityList;
        }

        public List<CityInfo> getT() {
            return T;
        }

        public void setT(List<CityInfo> cityList) {
            this.T = cityList;
        }

        public List<CityInfo> getU() {
            return U;
        }

        public void setU(List<CityInfo> cityList) {
            this.U = cityList;
        }

        public List<CityInfo> getV() {
            return V;
        }

        public void setV(List<CityInfo> cityList) {
            this.V = cityList;
        }

        public List<CityInfo> getW() {
            return W;
        }

        public void setW(List<CityInfo> cityList) {
            this.W = cityList;
        }

        public List<CityInfo> getX() {
            return X;
        }

        public void setX(List<CityInfo> cityList) {
            this.X = cityList;
        }

        public List<CityInfo> getY() {
            return Y;
        }

        public void setY(List<CityInfo> cityList) {
            this.Y = cityList;
        }

        public List<CityInfo> getZ() {
            return Z;
        }

        /**
         * Last of the twenty-six getter and setter pairs. No map or array sits behind them, so
         * reaching a letter by a computed key means branching over these methods.
         */
        public void setZ(List<CityInfo> cityList) {
            this.Z = cityList;
        }
    }
}
