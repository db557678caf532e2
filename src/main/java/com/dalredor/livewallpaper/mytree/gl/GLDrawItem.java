/*
 * Empty abstract base for the effect containers; it declares no members.
 */
package com.dalredor.livewallpaper.mytree.gl;

public abstract class GLDrawItem {
}
