/*
 * Formats an EditText as MM/YY during typing. It keeps at most four digits and puts a slash after
 * the month. A single first digit above 1 is padded to a two-digit month, e.g. "5" becomes "05/",
 * and a month starting with 1 is limited to 10–12.
 */
package app.text.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ExpiryDateWatcher implements TextWatcher
{
	/**
	 * Length of the last formatted text, used to tell typing forward from deleting.
	 */
	private int previousLength = 0;
	private EditText editText;

	public ExpiryDateWatcher(EditText editText)
	{
		this.editText = editText;
		editText.addTextChangedListener(this);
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
		editText.removeTextChangedListener(this);
		StringBuilder builder = new StringBuilder();
		int total = 0;
		int bm = 0; // Set when the month starts with 1
		for (int i = 0; i < s.length() && total < 4; i++)
		{
			// An existing slash in the input is skipped as a non-digit and added back here, so
			// "12/2" is rebuilt with one slash.
			if (builder.length() == 2)
				builder.append('/');

			final char digit = s.charAt(i);
			if (digit < '0' || digit > '9')
				continue;
			if (total == 0)
			{
				// A first digit above 1 can only be a single digit month, pad it with 0
				if (digit > '1')
				{
					builder.append('0');
					++total;
				}
				else
				{
					bm = digit != '0' ? 1 : 0;
				}
				builder.append(digit);
				++total;
			}
			else if (total == 1 && bm != 0)
			{
				// Do not allow months past 12
				if (digit > '2')
					continue;
				builder.append(digit);
				++total;
			}
			else
			{
				builder.append(digit);
				++total;
			}
		}

		// The trailing slash is added only when the text did not shrink, so typing "12" gives
		// "12/", while deleting from "12/" leaves "12" and lets the month be erased.
		if (builder.length() >= previousLength && builder.length() == 2)
			builder.append('/');

		String result = builder.toString();
		previousLength = result.length();
		editText.setText(result);
		editText.setSelection(result.length());
		editText.addTextChangedListener(this);
	}
}
