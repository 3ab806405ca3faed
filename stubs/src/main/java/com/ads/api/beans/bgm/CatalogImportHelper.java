// Stand-in for the platform's catalog import request bean.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.ImportHelper;

public class CatalogImportHelper extends ImportHelper {
}
