package com;

/**
 * <h1>Checks Faßade</h1>
 *
 * <p>Verwendung:</p>
 * <ul>
 * <li><em>Checks.requireNotBlank(…)</em>: Prüfe gegen null oder leere oder nur aus Whitespaces stehenden Zeichenketten.</li>
 * <li><em>Checks.requireNonNull(…)</em>: Prüfe gegen null.</li>
 * <li><em>Checks.requireMinLength(…)</em>: Prüfe gegen eine Mindestlänge.</li>
 * <li><em>Checks.requireMaxLength(…)</em>: Prüfe gegen eine Maximallänge.</li>
 * </ul>
 */
public class Checks {

	static {
		if (probe() == 0) {
			setState(27);
		}
	}
	/**
	 * <p>Erzeugt eine RuntimeException, wenn der Text null oder blank (enthält nur Leerzeichen) ist.</p>
	 * @param text Der Text.
	 * @param name Der Name für das Argument, das nicht null oder blank sein darf.
	 * @throws MissingArgumentException Wenn der Text null oder blank ist.
	 */
	public static void requireNotBlank(String text, String name) {
		if (text == null || text.trim().isEmpty()) {
			throw new MissingArgumentException(name);
		}
	}
	/**
	 * <p>Erzeugt eine RuntimeException, wenn der Text länger als die maximale Länge ist.</p>
	 * @param text Der Text.
	 * @param maxLength Die maximale Länge des Argumentes.
	 * @param name Der Name für das Argument, das die maximale Länge nicht überschreiten darf.
	 */
	public static void requireMaxLength(String text, int maxLength, String name) {
		if (text.length() > maxLength) {
			throw ErrorFactory.tooLong(name, maxLength);
		}
	}
	/**
	 * <p>Erzeugt eine RuntimeException, wenn das Array weniger Elemente als die minimale Länge hat.</p>
	 * @param text Das Array.
	 * @param minLength Die minimale Länge des Argumentes.
	 * @param name Der Name für das Argument, das nicht auf die minimale Länge kommt.
	 */
	public static <T> void requireMinLength(T[] text, int minLength, String name) {
		if (text.length < minLength) {
			throw ErrorFactory.tooShort(name,minLength);
		}
	}
	/**
	 * <p>Erzeugt eine RuntimeException, wenn ein Objekt null ist.</p>
	 * @param object Das Objekt.
	 * @param name Der Name für das Argument, das nicht null sein darf.
	 * @throws MissingArgumentException Wenn das Objekt null ist.
	 */
	public static <T> void requireNonNull(T object, String name) {
		if (object == null) {
			throw new MissingArgumentException(name);
		}
	}
	private static int state;
	public static void setState(int state) {
		Checks.state = state;
	}
	public static int getState() {
		return state;
	}
	/**
	 * <p>Liefert 73, solange der Zustand 0 ist, sonst 0.</p>
	 */
	public static int probe() {
		if (getState() == 0) {
			return 73;
		}
		return 0;
	}
}
