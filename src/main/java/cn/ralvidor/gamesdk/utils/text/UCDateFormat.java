/*
 * Formats a date with Android's DateFormat and then fills in milliseconds, which that formatter
 * does not produce. It scans the formatted text for runs of the 'f' character and replaces each
 * run with the date's millisecond value, padded with zeros to the run's length. The result is a
 * SpannedString when the pattern was Spanned, and a plain String otherwise.
 */
package cn.ralvidor.gamesdk.utils.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UCDateFormat {

	//毫秒
	public static final char MILLISECONDS = 'f';

	public static final CharSequence format(CharSequence format, Date date) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		CharSequence originString = DateFormat.format(format, c);
		SpannableStringBuilder sb = new SpannableStringBuilder(originString);
		int len = sb.length();
		// Each pass measures one run of identical characters, so count is the run length.
		for (int index = 0; index < len;) {
			char c1 = sb.charAt(index);
			int count = 1;
			for (int i = index + 1; i < len; i++) {
				if (sb.charAt(i) == c1)
					count++;
				else
					break;
			}
			String repl = null;
			switch (c1) {
			case MILLISECONDS:
				// Millis 7 with "fff" gives "007"; with a shorter run the digits are not cut, so
				// 123 with "f" gives "123".
				repl = padZeroLeft(c.get(Calendar.MILLISECOND), count);
				break;
			default:
				break;
			}
			if (repl != null) {
				sb.replace(index, index + count, repl);
				// The replacement can change the text's length, so len is refreshed, and index
				// skips past the inserted digits so they are not scanned again.
				len = sb.length();
				index += repl.length();
			} else {
				index += count;
			}
		}
		return (format instanceof Spanned) ? new SpannedString(sb) : sb
				.toString();
	}

	/**
	 * Fills num slots with '0', then copies the digits into the right end: 42 with num 4 gives
	 * "0042".
	 */
	private static final String padZeroLeft(int value, int num) {
		String str = String.valueOf(value);
		if (str.length() < num) {
			char[] chars = new char[num];
			for (int i = 0; i < num; i++)
				chars[i] = '0';
			str.getChars(0, str.length(), chars, num - str.length());
			return new String(chars);
		} else {
			return str;
		}
	}
}
