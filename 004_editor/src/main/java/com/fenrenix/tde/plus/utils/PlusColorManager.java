package com.fenrenix.tde.plus.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the PLUS editor, made once per RGB and disposed with the editor.
 */
public class PlusColorManager {

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Iterator<Color> i = colors.values().iterator(); i.hasNext();)
			i.next().dispose();
		colors.clear();
	}
}
