/*
 * Checks the amount, length and card-number input handlers on real EditText fields, and reads the
 * toast that each refusal shows. Input is either typed one key at a time or put in place of a span
 * of text. The decimal maximum is set through the class, not through the filter instance the field
 * holds.
 */
package com.mt.classonline.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import com.mt.classonline.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /** Types the text one key at a time into a field with the filter. */
    private static String type(InputFilter filter, String keys) {
        EditText field = new EditText(App.getAppContext());
        field.setFilters(new InputFilter[]{filter});
        for (char key : keys.toCharArray()) {
            // Each key passes the filter alone, so a refused key is dropped and the later keys are
            // still tried.
            field.append(String.valueOf(key));
        }
        return field.getText().toString();
    }

    /** Puts the text in place of the field's characters from..to, as a paste or a key over a selection does. */
    private static String edit(InputFilter filter, String text, int from, int to, String input) {
        EditText field = new EditText(App.getAppContext());
        // The text is set before the filter is attached, so only the replacement is filtered, not
        // the starting text.
        field.setText(text);
        field.setFilters(new InputFilter[]{filter});
        field.getText().replace(from, to, input);
        return field.getText().toString();
    }

    @Test
    public void integerAmountsTakeDigitsWithoutALeadingZeroAndStayUnderTenThousand() {
        // 0 is refused as a leading zero and a as a non-digit, while 1 to 4 are kept. 5 would make
        // 12345, which is not under ten thousand, so it is refused with the toast.
        assertEquals("1234", type(new IntegerInputFilter(), "0a12345"));
        assertEquals("网络课堂:最大输入金额不要超过一万", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decimalAmountsKeepTwoPlacesAndAtLeastOneCent() {
        assertEquals("12.34", type(new DecimalInputFilter(), "12.345"));
        // The last 0 would make 0.00, which is below one cent, so it is refused and the toast
        // names 0.01.
        assertEquals("0.0", type(new DecimalInputFilter(), "0.00"));
        assertEquals("网络课堂:最小输入金额为0.01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountIsCheckedAsTheFieldWouldHoldIt() {
        // Replacing all of 5000 with 9 leaves 9. The check is on the text the field would hold,
        // not on the old text plus the key.
        assertEquals("9", edit(new IntegerInputFilter(), "5000", 0, 4, "9"));
        assertEquals("7", edit(new DecimalInputFilter(), "12", 0, 2, "7"));
        DecimalInputFilter filter = new DecimalInputFilter();
        DecimalInputFilter.setMaxAmount(50);
        // Putting 9 before 1 would make 91, which is over the maximum of 50, so the field keeps 1.
        assertEquals("1", edit(filter, "1", 0, 0, "9"));
        assertEquals("网络课堂:当前最多提现50.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondDotIsRefused() {
        assertEquals("", edit(new DecimalInputFilter(), "", 0, 0, "1.2.3"));
        // Two dots after 1.5 would add a second dot, so the whole paste is refused.
        assertEquals("1.5", edit(new DecimalInputFilter(), "1.5", 3, 3, ".."));
    }

    @Test
    public void decimalAmountsStopAtTheSetMaximum() {
        DecimalInputFilter filter = new DecimalInputFilter();
        DecimalInputFilter.setMaxAmount(50);
        assertEquals("5", type(filter, "56"));
        assertEquals("网络课堂:当前最多提现50.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lengthFilterCutsAtTheMaximumAndSaysSo() {
        LengthInputFilter filter = new LengthInputFilter();
        filter.setMaxLength(3);
        assertEquals("abc", type(filter, "abcd"));
        assertEquals("网络课堂:最多只能输入3个字符！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardNumbersAreGroupedByFour() {
        EditText field = new EditText(App.getAppContext());
        CardNumberFormatter.bind(field);
        for (char key : "6222021234567890123".toCharArray()) {
            field.append(String.valueOf(key));
        }
        // Nineteen digits become four groups of four and a last group of three, separated by
        // spaces.
        assertEquals("6222 0212 3456 7890 123", field.getText().toString());
    }
}
