package com.openfeint.api;

import java.util.Map;

/** Stand-in for the OpenFeint SDK's settings: the stand-in server needs none of them. */
public class OpenFeintSettings {
	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
	}
}
