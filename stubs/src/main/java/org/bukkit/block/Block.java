// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.Material;

public record Block(Material getType) {
}
