package org.eclipse.cdt.utils.ui.controls;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Stand-in for CDT's TabFolderLayout: a tab folder as big as its biggest page, each page filling
 * the client area.
 */
public class TabFolderLayout extends Layout {

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int x = 0, y = 0;
		for (Control child : composite.getChildren()) {
			Point size = child.computeSize(SWT_DEFAULT, SWT_DEFAULT, flushCache);
			x = Math.max(x, size.x);
			y = Math.max(y, size.y);
		}
		return new Point(wHint != SWT_DEFAULT ? wHint : x, hHint != SWT_DEFAULT ? hHint : y);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		for (Control child : composite.getChildren()) {
			child.setBounds(area);
		}
	}

	private static final int SWT_DEFAULT = org.eclipse.swt.SWT.DEFAULT;
}
