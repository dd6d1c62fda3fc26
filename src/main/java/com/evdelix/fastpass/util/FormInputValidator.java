/*
 * Validates one FPFormInput against a chosen ValidationType. It re-runs the check after every edit
 * and shows a tick while the value passes. validate can also be called directly with a string
 * resource id, which is shown as an error when the check fails. For Expiry, the current month and
 * year are captured once at construction and used as the earliest accepted date.
 */
package com.evdelix.fastpass.util;

import android.text.Editable;
import android.text.TextWatcher;

import app.text.StringUtils;
import app.text.watcher.CardNumberWatcher;
import app.util2.SafeCast;
import com.evdelix.fastpass.components.FPFormInput;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FormInputValidator implements TextWatcher
{
    public enum ValidationType { CardNumber, Expiry, CVV, Text, Name, NameOrInitial, Email }
    private final ValidationType type ;
    private final FPFormInput input;
    /**
     * For Expiry these hold month 1-12 and the four-digit year at construction. For every other
     * type they are 0 and are never read.
     */
    private final int expiryMonth;
    private final int expiryYear;

    public FormInputValidator(FPFormInput fPFormInput, ValidationType validationType)
    {
       type = validationType;
       input = fPFormInput;
       input.getEditText().addTextChangedListener(this);

       if (validationType == ValidationType.Expiry)
       {
           Calendar cal = GregorianCalendar.getInstance();
           cal.setTime(new Date());
           // Calendar.MONTH is zero based
           expiryMonth = cal.get(Calendar.MONTH) + 1;
           expiryYear = cal.get(Calendar.YEAR);
       }
       else
       {
           expiryMonth = 0;
           expiryYear = 0;
       }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Passing 0 runs the check without showing an error while the user types.
        this.input.setTickShowing(validate(0));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){}

    /**
     * Returns whether the current value passes. A non-zero errorId is shown on the input only on
     * failure.
     */
    public boolean validate(int errorId)
    {
        boolean result = false;
        final String value = input.getValue();
        switch (type)
        {
            case CardNumber:
                result = CardNumberWatcher.isValid(value, true, false);
                break;
            case Name:
            case NameOrInitial:
                // Name needs each of the first two words to be longer than 1 character;
                // NameOrInitial needs them longer than 0. So "J Smith" passes only NameOrInitial,
                // and "Jo Li" passes both. The whole value must exceed 3 characters. A leading or
                // doubled space produces an empty part, which fails.
                int minLength = type == ValidationType.Name ? 1 : 0;
                if (value != null && value.contains(" ")) {
                    String[] parts = value.split(" ");
                    if (parts.length >= 2)
                    {
                        result = value.length() > 3 &&
                                 parts[0] != null && parts[0].length() > minLength &&
                                 parts[1] != null && parts[1].length() > minLength;
                    }
                }
                break;
            case Email:
                result = StringUtils.isValidEmail(value);
                break;
            case CVV:
                // A value that does not parse as an integer, null included, returns false at once
                // without showing errorId.
                try
                {
                    final Integer i = Integer.valueOf(value);
                }
                catch (Exception e)
                {
                    return false;
                }
                // Counts characters, so "123" and "1234" pass while "12" fails.
                result = value.length() == 3 || value.length() == 4;
                break;
            case Expiry:
                // Expects MM/YY. "08/27" gives month 8 and year 2027, which is accepted if 2027 is
                // after the captured year, or equal to it with month 8 not before the captured
                // month.
                if (value.length() != 5 || !value.contains("/"))
                    break;
                final String[] parts = value.split("/");
                final int month = SafeCast.safeParseInt(parts[0]);
                final int year = SafeCast.safeParseInt(parts[1]) + 2000;

                if (month >= 1 && month <= 12 && (year > expiryYear || (year == expiryYear && month >= expiryMonth)))
                      result = true;

                break;
            case Text:
                result = value.length() >= 3;
                break;
        }

        if (errorId != 0 && !result)
            input.showErrorRes(errorId);

        return result;
    }

    /**
     * Returns {month, two-digit year} as typed, so "08/27" gives {8, 27}. For other types, or a
     * value that is not 5 characters with a slash, it returns {0, 0}.
     */
    public int[] getExpiryParts()
    {
        final int[]  result = new int[2];

        final String value = input.getValue();

        if (type != ValidationType.Expiry || value.length() != 5 || !value.contains("/"))
            return result;

        final String[] parts = value.split("/");
        result[0] = SafeCast.safeParseInt(parts[0]);
        result[1] = SafeCast.safeParseInt(parts[1]);

        return result;
    }
}
