/*
 * Formats an EditText as a card number during typing, grouping digits in fours up to 16 digits, or
 * 19 when extension is allowed. isValid checks a finished number's length and Luhn checksum.
 */
package app.text.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher
{
	private final int maxLength;
	private EditText editText;

	public CardNumberWatcher(EditText editText, boolean allowExtension)
	{
		this.editText = editText;
		// Counts digits only; the spaces between groups are not included.
		this.maxLength = allowExtension ? 19 : 16;
		editText.addTextChangedListener(this);
	}

	// Checks the length and the checksum of a card number, ignoring spaces.
	public static boolean isValid(String fullNumber, boolean isAmex, boolean allowExtension)
	{
		if (fullNumber == null)
			return false;
		fullNumber = fullNumber.replace(" ", "");
		int minLength = isAmex ? 15 : 16;
		int maxLength = allowExtension ? 19 : 16;

		// Minimum length supported
		if (fullNumber.length() < minLength)
			return false;

		// Maximum length supported
		if (fullNumber.length() > maxLength)
			return false;

		// Luhn algorithm
		int sum = 0;
		boolean alternate = false;
		// Walking from the rightmost digit, every second digit is doubled and a two-digit result
		// has its digits summed, e.g. 7 becomes 14, then 1 + 4 = 5.
		for (int i = fullNumber.length() - 1; i >= 0; i--)
		{
			int n = fullNumber.charAt(i) - '0';
			if (alternate)
			{
				n *= 2;
				if (n >= 10)
					n = 1 + (n % 10);
			}

			sum += n;

			alternate = !alternate;
		}
		return (sum % 10 == 0);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!editText.isEnabled())
			return;
		// Text holding a masked bullet character is left as it is.
		if (editText.getText().toString().contains("•"))
			return;
		// The listener is removed while setText runs so the change does not call this method
		// again, and it is added back afterwards.
		editText.removeTextChangedListener(this);
		StringBuilder builder = new StringBuilder();
		int total = 0;
		int sectionLength = 0;
		for (int i = 0; i < s.length() && total < maxLength; i++)
		{
			// Group the digits in blocks of four
			if (sectionLength == 4)
			{
				builder.append(' ');
				sectionLength = 0;
			}

			final char digit = s.charAt(i);
			if (digit < '/' || digit > '9')
				continue;
			builder.append(digit);
			++sectionLength;
			++total;
		}

		String result = builder.toString();
		editText.setText(result);
		editText.setSelection(result.length());
		editText.addTextChangedListener(this);
	}
}
