// Stand-in for the platform's signed-in user.
package com.icc.resourcemanager.vo;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UserDetails {

	private final String userId;
}
