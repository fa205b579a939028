package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

// Class provides the sorting for columns
/**
 * The Class TableSorter.
 */
public class TableSorter extends ViewerSorter{

	/** The property index. */
	private int propertyIndex;
	
	/** The Constant DESCENDING. */
	private static final int DESCENDING = 1;
	
	/** The direction. */
	private int direction = DESCENDING;

	/**
	 * Instantiates a new table sorter.
	 */
	public TableSorter() {
		// Sorting starts on column 0, descending. The first setColumn(0) therefore switches it to
		// ascending.
		this.propertyIndex = 0;
		direction = DESCENDING;
	}

	/**
	 * Sets the column. 
	 * 
	 * @param column
	 *            the new column
	 */
	public void setColumn(int column) {
		if (column == propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; start with a descending sort
			propertyIndex = column;
			direction = DESCENDING;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// All elements must be HostManagerViewModel. Any other type throws ClassCastException.
		HostManagerViewModel p1 = (HostManagerViewModel) e1;
		HostManagerViewModel p2 = (HostManagerViewModel) e2;
		int rc = 0;
		switch (propertyIndex) {
		case 0:
			rc = p1.getHostName().compareTo(p2.getHostName());
			break;
		case 1:
			rc = p1.getConnectionStatus().compareTo(p2.getConnectionStatus());
			break;
		case 2:
			rc = p1.getUserID().compareTo(p2.getUserID());
			break;
		case 3:
			rc = p1.getOS().compareTo(p2.getOS());
			break;
		case 4:
			rc = p1.getConnName().compareTo(p2.getConnName());
			break;		
		
		// An unknown column keeps every pair equal, so the input order stays.
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING) {
			// Negating reverses the order for descending.
			rc = -rc;
		}
		return rc;
	}
}
