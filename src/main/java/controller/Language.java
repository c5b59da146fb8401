/*
 * Holds the current language code in one static field that the controllers read when building
 * their locales.
 */
package controller;

public class Language {
	public static String language;
	
	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		Language.language = language;
	}
	
	
}
