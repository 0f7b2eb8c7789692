/* Stand-in for the OpenFeint SDK's delegate, whose default callbacks do nothing. */
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
