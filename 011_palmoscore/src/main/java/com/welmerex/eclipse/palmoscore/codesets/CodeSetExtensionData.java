package com.welmerex.eclipse.palmoscore.codesets;

/**
 * A code set as a wizard lists it: its title, description and the project type it is for.
 */
public class CodeSetExtensionData {

	private String title;

	private String description;

	private String projectType;

	private ICodeSetProvider codeSetProvider;

	public CodeSetExtensionData(String title, String description, String projectType, ICodeSetProvider codeSetProvider) {
		this.title = title;
		this.description = description;
		this.projectType = projectType;
		this.codeSetProvider = codeSetProvider;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/** "appl", "slib", "lib" or "pdb". */
	public String getProjectType() {
		return projectType;
	}

	public ICodeSetProvider getCodeSetProvider() {
		return codeSetProvider;
	}
}
