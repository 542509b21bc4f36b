/*
 * Empty marker interface with no methods, so implementing it adds no obligations.
 */
package com.talribex.swingers.view.callback;

public interface AuthMarker {
}
