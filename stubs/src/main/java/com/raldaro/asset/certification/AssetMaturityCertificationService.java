// Stand-in for the platform's asset maturity certification: the maturity level stored with an object.
package com.raldaro.asset.certification;

public final class AssetMaturityCertificationService {

	private static final AssetMaturityCertificationService INSTANCE = new AssetMaturityCertificationService();

	private AssetMaturityCertificationService() {
	}

	public static AssetMaturityCertificationService getInstance() {
		return INSTANCE;
	}

	/** The stored maturity level of an object as the API shows it, null when none is stored. */
	public String formatAssetMaturityJsonForApi(String maturityLevel, int objectTypeId) {
		return maturityLevel;
	}
}
