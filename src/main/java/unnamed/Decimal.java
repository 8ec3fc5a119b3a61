/*
 * Represents a number as mantissa × 10^exponent in two longs and does arithmetic on it without
 * floating point. multiply and divide scale mantissas by powers of ten to keep intermediate values
 * inside a long, trading low digits for range. Both use isEqualTo to detect zero and one. A
 * reserved pair of Long.MAX_VALUE fields marks NaN, which division by zero produces and toString
 * prints. toString and divide call normalize, which strips trailing zeros in place, so toString
 * changes the fields but not the value.
 */
package unnamed;

public final class Decimal {

	/**
	 * Public and mutable; the value is mantissa × 10^exponent, so 175 with -2 is 1.75.
	 */
	public long mantissa, exponent;

	/**
	 * This is Long.MAX_VALUE / 100 truncated, so a mantissa below it can be multiplied by 10
	 * without overflow during exponent alignment.
	 */
	private long tolerance = 92233720368547758L; 

	public final static Decimal ZERO = new Decimal();

	public final static Decimal ONE = new Decimal(1);

	public final static Decimal PI = new Decimal(3141592653589793238l, -18);

	public final static Decimal HALF_PI = PI.divideLong(2);

	public final static Decimal SIXTH_PI = HALF_PI.divideLong(3);

	// Further constants whose values are not kept.
	static {
		new Decimal(1732050807568877294L, -18L);
		new Decimal(271828182845904512L, -17L);
		new Decimal(2302585092994045684L, -18L);
		HALF_PI.divideLong(2);
		SIXTH_PI.divideLong(2);
		PI.multiplyLong(2);
		PI.multiplyLong(4);
		new Decimal(-6931471805599453094L, -19L);
	}

	/**
	 * Sentinel recognised by field values in isNaN; the private copy constructor keeps both fields
	 * of a nonzero mantissa, so returned NaN copies still match.
	 */
	private static final Decimal NAN = new Decimal(Long.MAX_VALUE,
			Long.MAX_VALUE);

	public Decimal() {
		this.mantissa = 0;
		this.exponent = 0;
	}

	public Decimal(long mantissa) {
		this.mantissa = mantissa;
		this.exponent = 0;
	}

	public Decimal(long mantissa, long exponent) {
		this.mantissa = mantissa;
		// Every zero gets exponent 0, so all zeros share the same fields.
		this.exponent = (this.mantissa == 0) ? 0 : exponent;
	}

	private Decimal(Decimal decimal) {
		this.mantissa = decimal.mantissa;
		this.exponent = (this.mantissa == 0) ? 0 : decimal.exponent;
	}

	private boolean isNaN() {
		return (mantissa == NAN.mantissa && exponent == NAN.exponent);
	}

	public final String toString() {

		if (isNaN()) {
			return "NaN";
		}
		// Trailing zeros are stripped first so the digit count decides the layout. A negative
		// exponent places a point inside or pads with leading zeros (5e-3 gives 0.005). A small
		// positive exponent appends zeros (12e2 gives 1200). Past six digits the output switches
		// to scientific form (1234567 gives 1.234567E6).
		normalize();
		String manStr = Long.toString(mantissa);
		int length = manStr.length();
		boolean negative = false;
		if (mantissa < 0) {
			negative = true;
			length--;
			// Drops the minus sign so length counts only digits; the sign is put back at the end.
			manStr = manStr.substring(1, length + 1);
		}

		StringBuffer buf = new StringBuffer();
		if (exponent < 0) {
			int dist = (int) Math.abs(exponent);
			if (dist >= length) {
				buf.append(manStr);
				for (int i = 0; i < dist - length; i++)
					buf.insert(0, "0");
				buf.insert(0, "0.");
			} else {
				buf.append(manStr.substring(0, length - dist));
				buf.append(".");
				buf.append(manStr.substring(length - dist));
			}
		} else if ((length + exponent) <= 6) {
			buf.append(manStr);
			for (int i = 0; i < exponent; i++)
				buf.append("0");
		} else {
			buf.append(manStr.charAt(0));
			if (manStr.length() > 1) {
				buf.append(".");
				buf.append(manStr.substring(1));
			} else {
				buf.append(".0");
			}
			buf.append("E" + (length - 1 + exponent));
		}

		String result = buf.toString();

		if (negative)
			result = "-" + result;

		return result;

	}

	private Decimal multiplyLong(long multiplier) {
		return multiply(new Decimal(multiplier, 0));
	}

	public final Decimal multiply(Decimal multiplier) {
		// A product with zero or one returns a new instance rather than an operand, so callers
		// never share an object with an input.
		if (multiplier.isEqualTo(ZERO) || isEqualTo(ZERO)) {
			return new Decimal(ZERO);
		}
		if (multiplier.isEqualTo(ONE)) {
			return new Decimal(this);
		}
		// Neither mantissa is zero past the early return, so the divisions below are defined.
		// Works on copies, so dropping digits leaves neither operand changed.
		long mantissa = this.mantissa, exponent = this.exponent;
		multiplier = new Decimal(multiplier);
		boolean neg1 = false, neg2 = false;

		if (mantissa < 0) {
			neg1 = true;
			mantissa = -mantissa;
		}

		if (multiplier.mantissa < 0) {
			neg2 = true;
			multiplier.mantissa = -multiplier.mantissa;
		}

		// Drops one digit from the larger mantissa, raising its exponent, until Long.MAX_VALUE
		// divided by one is at least the other, so the product fits. For 30625e-4 × 185e-1 it fits
		// at once, giving 5665625e-5 = 56.65625.
		while (true) {
			if (multiplier.mantissa > mantissa) {
				if (Long.MAX_VALUE / mantissa >= multiplier.mantissa)
					break;
				multiplier.mantissa /= 10;
				multiplier.exponent++;
			} else {
				if (Long.MAX_VALUE / multiplier.mantissa >= mantissa)
					break;
				mantissa /= 10;
				exponent++;
			}
		}
		if (neg1)
			mantissa = -mantissa;
		if (neg2)
			multiplier.mantissa = -multiplier.mantissa;

		long resultExponent = exponent + multiplier.exponent;
		long resultMantissa = mantissa * multiplier.mantissa;

		return new Decimal(resultMantissa, resultExponent);
	}

	public final Decimal divideLong(long divisor) {
		return divide(new Decimal(divisor, 0));
	}

	public final Decimal divide(Decimal dDenom) {
		if (dDenom.isEqualTo(ONE)) {
			return new Decimal(this);
		}
		long exp1 = exponent;
		long exp2 = dDenom.exponent;
		long manDenom = dDenom.mantissa;
		// Division by zero yields a NaN copy; dividing by ONE was already handled above and
		// returns a copy of the numerator.
		if (manDenom == 0)
			return new Decimal(NAN);
		long manNume = mantissa;
		if (manNume == 0)
			return new Decimal(ZERO);
		long outputNew = 0;
		// Long division one decimal digit at a time. Each pass adds the integer quotient and keeps
		// the remainder, then shifts the remainder up a digit (exp1 down) or, near the long limit,
		// shortens the divisor (exp2 up), and shifts outputNew left. For 175 / 100: 1 rem 75, 17
		// rem 50, 175 rem 0 with exp1 at -2, giving 1.75.
		do {
			outputNew += manNume / manDenom;
			manNume %= manDenom;
			// Stops when the remainder is exhausted or another digit could overflow outputNew;
			// 922337203685477580 is Long.MAX_VALUE / 10 truncated.
			if (manNume == 0 || Math.abs(outputNew) > 922337203685477580L)
				break;
			if (Math.abs(manNume) > 922337203685477580L) {
				manDenom /= 10;
				exp2++;
			} else {
				manNume *= 10;
				exp1--;
			}
			outputNew *= 10;
		} while (true);

		Decimal result = new Decimal(outputNew, exp1 - exp2);
		result.normalize();
		return result;
	}

	private void normalize() {

		// Zero must be skipped, since 0 % 10 is 0 and the loop below would never end.
		if (mantissa == 0)
			return;

		while (true) {
			// Moves each trailing zero into the exponent, so 1500e-3 becomes 15e-1.
			if (mantissa % 10 == 0) {
				mantissa /= 10;
				exponent++;
			} else {
				break;
			}
		}
	}

	public final boolean isLessThan(Decimal dOther) {
		long e1 = exponent, e2 = dOther.exponent;
		long m1 = mantissa, m2 = dOther.mantissa;
		// Aligns exponents on local copies: the side with the larger exponent gains a digit (×10)
		// while below tolerance, otherwise the other side loses its last digit. For 2285e-2
		// against 250e-1, 250 becomes 2500 at -2, and 2285 < 2500 holds.
		while (true) {
			if (e1 != e2) {
				if (e1 > e2) {
					if (Math.abs(m1) >= tolerance) {
						m2 /= 10;
						e2++;
					} else {
						m1 *= 10;
						e1--;
					}
				} else if (e1 < e2) {
					if (Math.abs(m2) >= tolerance) {
						m1 /= 10;
						e1++;
					} else {
						m2 *= 10;
						e2--;
					}
				}
			} else {
				break;
			}
		}
		return m1 < m2;
	}

	private boolean isEqualTo(Decimal dOther) {
		long e1 = exponent, e2 = dOther.exponent;
		long m1 = mantissa, m2 = dOther.mantissa;

		if (m1 == 0 && m2 == 0 || m1 == m2 && e1 == e2) {
			return true;
		}
		long exp_diff = e1 - e2;
		// Exponents more than 20 apart are reported unequal without alignment, which also bounds
		// the loop below.
		if (exp_diff < -20 || exp_diff > 20) {
			return false;
		}

		// Same alignment as isLessThan; 10e-1 aligns with ONE as 10 against 10, so it counts as
		// equal and multiply returns a copy.
		while (true) {
			if (e1 != e2) {
				if (e1 > e2) {
					if (Math.abs(m1) >= tolerance) {
						m2 /= 10;
						e2++;
					} else {
						m1 *= 10;
						e1--;
					}
				} else if (e1 < e2) {
					if (Math.abs(m2) >= tolerance) {
						m1 /= 10;
						e1++;
					} else {
						m2 *= 10;
						e2--;
					}
				}
			} else {
				break;
			}
		}
		if (m1 == m2) {
			return true;
		  }
		return false;
		}

}
