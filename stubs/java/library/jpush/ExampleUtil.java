// Stand-in for the push SDK sample's ExampleUtil: checks an alias/tag holds only the allowed characters.
package library.jpush;

import java.util.regex.Pattern;

public class ExampleUtil {
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}
}
