package com.openfeint.api;

/** Stand-in for the OpenFeint SDK's delegate, whose default callbacks do nothing. */
public abstract class OpenFeintDelegate {
}
