// Stand-in for the platform's key value bean: an extended property of an object, its settings and value.
package com.ads.api.beans.kv;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KeyValue {

	private int id;
	private String key;
	private String value;
	private String type;
	private ExtendedProperty.UIType uiType;
	private String prefType;
	private String regularExpression;
	private String valueRefId;
	private String objectId;
	private String objectTypeId;
	private String parentObjectId;
	private String parentObjectTypeId;
	private boolean mandatory;
	private boolean fromParent;
	private boolean fromChild;
	private boolean published;
	private boolean html;
	private int visibility;
	private int formProperty;
	private int gridProperty;
	private int pivoTable;
	private int discoverAssetProperty;
	/** Options of a choice-type property. */
	private List<KeyValue> keyValues = new ArrayList<>();
	private List<KeyValue> subKeyValues = new ArrayList<>();

	public boolean getMandatory() {
		return mandatory;
	}

	public ExtendedProperty.UIType getUIType() {
		return uiType;
	}

	public void setUIType(ExtendedProperty.UIType uiType) {
		this.uiType = uiType;
	}
}
