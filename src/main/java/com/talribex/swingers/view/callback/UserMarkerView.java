/*
 * Extends UserView and adds no methods of its own.
 */
package com.talribex.swingers.view.callback;

public interface UserMarkerView extends UserView {
}
