/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.core.api;

public class ATAdInfo {
}
