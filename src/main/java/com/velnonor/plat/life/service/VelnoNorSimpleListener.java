/*
 * Declares an empty interface with no methods; implementing it adds no behavior or obligations.
 */
package com.velnonor.plat.life.service;

public interface VelnoNorSimpleListener {
}
