/*
 * Checks a decimal type built from a long mantissa and a power-of-ten exponent. The tests cover
 * its text form, division that stops once the digits no longer fit in a long, multiplication that
 * drops low digits, and comparison of values stored with different exponents.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecimalTest {

	@Test
	public void toStringWritesPlainOrScientific() {
		assertEquals("22.857", new Decimal(22857, -3).toString());
		assertEquals("0.005", new Decimal(5, -3).toString());
		assertEquals("12300", new Decimal(123, 2).toString());
		// With exponent 5 the value is written in scientific form, but with exponent 2 it is
		// written out in full.
		assertEquals("1.23E7", new Decimal(123, 5).toString());
		assertEquals("-22.857", new Decimal(-22857, -3).toString());
	}

	@Test
	public void divideStopsWithinLongRangeAndGivesNaNForZero() {
		// 70 / 3.0625 keeps 19 significant digits, which still fits in a long.
		assertEquals("22.85714285714285714",
				new Decimal(70).divide(new Decimal(30625, -4)).toString());
		assertEquals("0.3333333333333333333", Decimal.ONE.divideLong(3).toString());
		assertEquals("1.75", new Decimal(175).divideLong(100).toString());
		assertEquals("NaN", new Decimal(5).divideLong(0).toString());
	}

	@Test
	public void multiplyKeepsSignAndDropsDigitsToFit() {
		assertEquals("3.0625", new Decimal(175, -2).multiply(new Decimal(175, -2)).toString());
		assertEquals("-3", new Decimal(-15, -1).multiply(new Decimal(2)).toString());
		// (2⁶³−1)² overflows a long, so only the leading digits are kept and the exponent grows to
		// 37.
		assertEquals("8.507059165912655308E37", new Decimal(Long.MAX_VALUE)
				.multiply(new Decimal(Long.MAX_VALUE)).toString());
	}

	@Test
	public void isLessThanAlignsExponents() {
		assertTrue(new Decimal(150, -1).isLessThan(new Decimal(16)));
		assertFalse(new Decimal(16).isLessThan(new Decimal(150, -1)));
		// 25 and 25.0 are equal, so neither value is less than the other.
		assertFalse(new Decimal(25).isLessThan(new Decimal(250, -1)));
		// Here 9.2E17 is compared with 1E20.
		assertTrue(new Decimal(Long.MAX_VALUE / 10).isLessThan(new Decimal(1, 20)));
	}
}
