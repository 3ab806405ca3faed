// Stand-in for the platform's requirement specification form.
package com.ads.requirementsmanager.form;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RQMSpecificationForm {

	private String status;
}
