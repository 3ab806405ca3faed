// Stand-in for the platform's code map helper: the code-map categories of CSM_MAP_CATEGORIES and
// the code mappings in them.
package com.icc.codesetmanager.util;

public class CodesetMapHelper {

	/** True when the code-map category holds no code mappings and no subcategories. */
	public boolean isCategoryEligibleForDelete(String categoryId) {
		int id = Integer.parseInt(categoryId);
		return CodesetHelper.Repo.query("SELECT 1 FROM CSM_CODE_MAPPINGS WHERE MAP_CATEGORY_ID = ? UNION ALL"
				+ " SELECT 1 FROM CSM_MAP_CATEGORIES WHERE PARENT_CATEGORY_ID = ?", rs -> 1, id, id).isEmpty();
	}
}
