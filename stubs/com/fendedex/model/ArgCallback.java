/*
 * Stand-in for the billing, sign-in, ads and share SDK (not available here).
 * This is one of its callback types.
 */
package com.fendedex.model;

public interface ArgCallback<T> {
	void callback(T arg);
}
