package core.anim.convert;

/** A rate or duration as num / den (e.g. 20 / 1 frames a second). */
public class Rational {
    public final int num;
    public final int den;

    public Rational(int num, int den) {
        this.num = num;
        this.den = den == 0 ? 1 : den;
    }

    public double value() {
        return num / (double) den;
    }

    @Override
    public String toString() {
        return num + "/" + den;
    }
}
