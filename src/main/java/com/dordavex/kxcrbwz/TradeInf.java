/*
 * Empty interface that declares no methods, so implementers owe nothing.
 */
package com.dordavex.kxcrbwz;

public interface TradeInf {
}
