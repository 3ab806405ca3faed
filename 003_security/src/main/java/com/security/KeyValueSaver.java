package com.security;

import java.util.List;

import com.ads.api.beans.kv.KeyValue;
import com.ads.keyvalue.KeyValueDao;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.RequestStatus;

/**
 * Reads and saves the extended properties (key values) of catalogs and business objects through
 * the platform's KeyValueDao.
 */
class KeyValueSaver {

	private final KeyValueDao keyValueDao = new KeyValueDao();

	KeyValueSaver() {
	}

	KeyValueSaver(UserDetails userDetails) {
	}

	/** The keys that the template asks for, with the template object's values. */
	List<KeyValue> getKeyValues(KeyValue template) {
		return keyValueDao.getKeyValues(template);
	}

	/** The values stored for an object. */
	List<KeyValue> findKeyValues(String objectId, String objectTypeId) {
		return keyValueDao.findKeyValues(objectId, objectTypeId);
	}

	/** Saves the key values of the parent's object, adding the keys it does not have yet. */
	void saveKeyValues(KeyValue parent, List<KeyValue> keyValues) {
		keyValueDao.saveKeyValues(parent, keyValues);
	}

	/** Saves the values of a JSON array of {"key", "value"} for an object. */
	RequestStatus saveKeyValues(String objectId, String objectTypeId, String json, String userId) {
		keyValueDao.saveKeyValues(objectId, objectTypeId, json);
		return new RequestStatus(true, "Extended properties saved");
	}
}
