package com.fenrenix.tde.core;

import java.util.ArrayList;

/** A work file (qualifier*file) and the list of its ElementSelectionObjects. */
public class InfoPack {

	private String QSFName;
	private ArrayList<ElementSelectionObject> infoList;

	public InfoPack() {
	}

	/** A copy of pack, with a list of its own. */
	public InfoPack(InfoPack pack) {
		QSFName = pack.QSFName;
		if (pack.infoList != null)
			infoList = new ArrayList<ElementSelectionObject>(pack.infoList);
	}

	public String getQSFName() {
		return QSFName;
	}

	public void setQSFName(String name) {
		QSFName = name;
	}

	public ArrayList<ElementSelectionObject> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ElementSelectionObject> list) {
		infoList = list;
	}
}
