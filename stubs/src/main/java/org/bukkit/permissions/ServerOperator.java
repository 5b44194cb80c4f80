// Stand-in for the Paper API.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();
}
