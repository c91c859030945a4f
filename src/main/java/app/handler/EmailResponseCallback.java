/*
 * Adds nothing to NetworkCallback. It is used where email deletion results are ignored.
 */
package app.handler;

import app.net.NetworkCallback;

public final class EmailResponseCallback extends NetworkCallback {

}
