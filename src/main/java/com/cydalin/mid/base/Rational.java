/*
 * A numerator/denominator pair of longs that defaults to 1/1, with copying, value equality,
 * toString and a JSON round trip. No reduction is done anywhere, so 2/4 and 1/2 are not equal.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class Rational implements ICopying<Rational>, IDataSerializer {

    public long num = 1;
    public long den = 1;

    /**
     * Copies both fields from value; a null value throws NullPointerException on the first field
     * read.
     */
    public Rational(Rational value) {
        den = value.den;
        num = value.num;
    }

    public Rational() {
    }

    /**
     * The denominator comes first: new Rational(2, 1) gives num 1 and den 2.
     */
    public Rational(int den, int num) {
        this.num = num;
        this.den = den;
    }

    @Override
    public Rational copy() {
        return new Rational(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Rational.class != o.getClass()) return false;
        Rational rational = (Rational) o;
        return num == rational.num && den == rational.den;
    }

    @Override
    public int hashCode() {
        return Objects.hash(num, den);
    }

    @Override
    public String toString() {
        return "Rational{" +
                "num=" + num +
                ", den=" + den +
                '}';
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject value = new JSONObject();
        try {
            value.put("num", this.num);
            value.put("den", this.den);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void deSerializer(JSONObject value) {

        if (value == null) {
            return;
        }

        try {

            // optLong gives 0 for a missing key, so JSON without "den" leaves a denominator of 0
            // rather than the default 1.
            this.num = value.optLong("num");
            this.den = value.optLong("den");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
