/*
 * Static string helpers built on concatenation and StringBuilder appends; objects render through
 * string conversion, so a null argument appears as "null".
 */
package app.text;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class TextFormat {

	public static StringBuilder newBuilder(String string) {
		// Returns a builder already holding string; a null string appends "null".
		return (new StringBuilder()).append(string);
	}

	public static String concatInt(String string, int num) {
		return string+num;
	}

	public static String concatUri(String string, Uri uri) {
		return string+uri;
	}

	public static String concatFragment(String string, Fragment frag, String string2) {
		return string+frag+string2;
	}

	public static String concat(String string, String string2) {
		return string+string2;
	}

	public static String concatThree(String a, String b, String c) {
		return a + b + c;
	}

	public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String string) {
		// The returned text includes anything sb already held, followed by the parser's position
		// description and the suffix.
		return sb.append(parser.getPositionDescription()).append(string).toString();
	}

	public static String appendExceptionLabel(RecyclerView ex, StringBuilder sb) {
		// Yields text such as " <view>, adapter:<adapter>, layout:<layout>, context:<context>"
		// after sb's existing content; ex must be non-null because its getters are called.
		return sb.append(' ').append(ex).append(", adapter:").append(ex.getAdapter()).append(", layout:").append(ex.getLayoutManager()).append(", context:").append(ex.getContext()).toString();
	}

	public TextFormat() {
	}
}
