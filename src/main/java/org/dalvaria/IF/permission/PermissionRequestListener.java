/*
 * Told when the permissions of a request have been granted.
 */
package org.dalvaria.IF.permission;

public interface PermissionRequestListener {
	void onRequestSucess();
}
