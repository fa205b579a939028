package com.welmerex.eclipse.palmoscore.projects;

import java.util.Map;

/**
 * A source of project settings: a map from setting names (PROJECT_TYPE, CREATOR_ID, ...) to their
 * String values, filled into new projects and their templates.
 */
public interface IProjectDataProvider {

	public Map getProjectDataValues();
}
