package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.microemu.MIDletBridge;

public class LayoutLoader {
	/**
	 * Class used as the anchor for resource lookups. It is set to LayoutLoader.class on first use
	 * and reused after that.
	 */
	private static Class loaderClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
	 * catch it.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Localizer[] loadLayouts(String str, String[] names) {
		boolean[] loaded = new boolean[names.length];
		Vector<Localizer> vector = new Vector<Localizer>();
		try {
			str = str.toLowerCase();
			PropertiesStore layoutList = new PropertiesStore();
			layoutList.loadResource("/layouts/list");
			Enumeration keys = layoutList.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// Matching is by substring, e.g. key "ab" matches "xaby". Several matching keys
				// each add a Localizer for the same name, so one name can appear more than once.
				if (str.indexOf(key) >= 0) {
					for (int i = 0; i < names.length; i++) {
						try {
							String fileName = layoutList.get(key);
							String name = names[i];
							Class resourceClass;
							if (loaderClass == null) {
								resourceClass = LayoutLoader.class;
								loaderClass = resourceClass;
							} else {
								resourceClass = loaderClass;
							}
							vector.addElement(new Localizer(MIDletBridge.getResourceAsStream(
									resourceClass, "/layouts/" + fileName + "-" + name), name));
							System.out.println("filename: " + fileName);
							// The flag is set only after the Localizer was added, so a failed load
							// still gets the default.
							loaded[i] = true;
						} catch (Exception e) {
							// a layout that cannot be loaded is skipped
						}
					}
				}
			}

			// fall back to the default layout for every name not matched above
			for (int i = 0; i < names.length; i++) {
				boolean isLoaded = loaded[i];
				try {
					if (!isLoaded) {
						String name = names[i];
						Class resourceClass;
						if (loaderClass == null) {
							resourceClass = LayoutLoader.class;
							loaderClass = resourceClass;
						} else {
							resourceClass = loaderClass;
						}
						vector.addElement(new Localizer(MIDletBridge.getResourceAsStream(
								resourceClass, "/layouts/default-" + name), name));

						System.out.println("default: " + name);
					}
				} catch (Exception e) {
					// a layout that cannot be loaded is skipped
				}
			}
			// Order is kept: keyed layouts first, in key enumeration order, then the defaults.
			Localizer[] layouts = new Localizer[vector.size()];
			for (int i = 0; i < layouts.length; i++)
				layouts[i] = vector.elementAt(i);

			return layouts;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the list resource throws IOException.
		return null;
	}
}
