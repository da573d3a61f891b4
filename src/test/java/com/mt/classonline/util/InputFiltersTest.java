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
            field.append(String.valueOf(key));
        }
        return field.getText().toString();
    }

    @Test
    public void integerAmountsTakeDigitsWithoutALeadingZeroAndStayUnderTenThousand() {
        assertEquals("1234", type(new IntegerInputFilter(), "0a12345"));
        assertEquals("网络课堂:最大输入金额不要超过一万", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decimalAmountsKeepTwoPlacesAndAtLeastOneCent() {
        assertEquals("12.34", type(new DecimalInputFilter(), "12.345"));
        assertEquals("0.0", type(new DecimalInputFilter(), "0.00"));
        assertEquals("网络课堂:最小输入金额为0.01", ShadowToast.getTextOfLatestToast());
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
        assertEquals("6222 0212 3456 7890 123", field.getText().toString());
    }
}
